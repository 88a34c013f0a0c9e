/*
 * A feedback page whose only logic is closing itself. The title is set on create, and the
 * right-hand action is hidden. A submit tap shows an "ok" toast and then closes the page, as do
 * the back controls.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;

    /**
     * Bound as a field, but only used as a click id in `onClick`.
     */
    @BindView(R.id.tv_left)
    TextView tv_left;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedfack;
    }

    @Override
    @OnClick({R.id.iv_left,  R.id.rl_left, R.id.tv_left, R.id.tv_right,  R.id.btn_commit})
    public void onClick(View view) {
        // Ids with no case, such as any other view, do nothing and leave the page open.
        switch (view.getId()) {
            case R.id.btn_commit:
                ToastUtil.showText(this, "ok");
                // falls through: the page closes after the confirmation toast
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
            case R.id.tv_right:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_t_title.setText(getString(R.string.fragment_setting_txt10));

        // Hidden, but `tv_right` is still listed in `onClick` and would close the page if it were
        // shown and tapped.
        tv_right.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
