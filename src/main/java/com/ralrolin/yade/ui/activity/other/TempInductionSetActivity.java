/*
 * Shows the temperature-sensing settings screen from its layout and closes it when any of the
 * three left-side header views is tapped.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;

import butterknife.OnClick;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseActivity;

// 温感设置
public class TempInductionSetActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_induction_set;
    }

    @OnClick({R.id.iv_left, R.id.tv_left, R.id.rl_left})
    @Override
    public void onClick(View v) {
        // All three header ids fall through to finish(), and any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;

        }
    }
}
