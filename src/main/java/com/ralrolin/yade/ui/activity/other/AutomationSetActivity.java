/*
 * Acts as a menu of automation settings for one device. onCreate reads the device id from the
 * "did" extra, and onClick turns a tap on a row into an Intent that carries that id to the
 * matching settings screen, while the back controls finish the activity. Long presses on the
 * presence and temperature rows open their own settings screens without passing the id.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.utils.IntentUtil;

public class AutomationSetActivity extends BaseActivity {

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView mTvRight;

    /**
     * Device id from the "did" extra, 0 when absent. It is forwarded as "deviceID" or "did",
     * depending on which screen is launched.
     */
    private int deviceId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_automation_set;
    }

    @Override
    @OnClick({R.id.rl_body, R.id.rl_temp, R.id.rl_sunlight, R.id.iv_left, R.id.tv_left, R.id.rl_left})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_temp:       //温度
                intent = new Intent(this, PirAutoActivity.class);
                // One PirAutoActivity serves both the temperature row and the presence row.
                // sourNumber tells it which source applies: 2 here, 1 for the presence row.
                intent.putExtra("sourNumber", 2);  //1	PIR；2	温湿度
                intent.putExtra("deviceID", deviceId);
                break;
            case R.id.rl_sunlight:   //阳光
                intent = new Intent(this, SunlightInductionSetActivity.class);
                intent.putExtra("did", deviceId);
                break;
            case R.id.rl_body:       //人体感应
                intent = new Intent(this, PirAutoActivity.class);
                intent.putExtra("sourNumber", 1);
                intent.putExtra("deviceID", deviceId);
                break;
            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                finish();
                return;
            // Unknown ids return here, so the launch below only runs after one of the three row
            // cases has assigned an Intent.
            default:
                return;
        }
        // Reached only from the row cases; the back controls returned earlier, after finish().
        IntentUtil.startActivitySafely(this, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_t_title.setText(getString(R.string.txt_automation_setting));
        mTvRight.setVisibility(View.GONE);

        deviceId = getIntent().getIntExtra("did", 0);
        // A long press on the presence or temperature row opens that sensor's own settings screen.
        findViewById(R.id.rl_body).setOnLongClickListener(v -> {
            IntentUtil.startActivitySafely(this, new Intent(this, BodyInductionSetActivity.class));
            return true;
        });
        findViewById(R.id.rl_temp).setOnLongClickListener(v -> {
            IntentUtil.startActivitySafely(this, new Intent(this, TempInductionSetActivity.class));
            return true;
        });

    }


}
