/*
 * Shows the about screen: onCreate sets the header title, hides the right-hand header text, labels
 * the left header text with the settings string, and patches the version text from the layout. The
 * options menu is inflated from the done menu.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.iv_version)
    TextView iv_version;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_t_title.setText(getString(R.string.txt_about));
        tv_right.setVisibility(View.GONE);

        tv_left.setText(getString(R.string.txt_setting));

        // Replaces the substring "1.0.0" in whatever text the layout gave this view with "1.1.22".
        // If the text does not contain that substring, it is shown unchanged.
        iv_version.setText(iv_version.getText().toString().replace("1.0.0", "1.1.22"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
