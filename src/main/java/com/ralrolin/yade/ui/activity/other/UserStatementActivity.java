/*
 * Shows the user statement screen: sets the title, hides the right-hand header text, and loads the
 * statement page from a server address taken from default preferences.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseActivity;

public class UserStatementActivity extends BaseActivity{

    /**
     * These fields are filled by UserStatementActivity_ViewBinding from the ids below.
     */
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.privacy_webview)
    WebView webView;

    private final int requestCodeStart = 1010;
    private final int requestCodeEnd = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_statement;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_t_title.setText(getString(R.string.txt_userstatement));
        // The right header text has no use on this screen, so it is hidden.
        tv_right.setVisibility(View.GONE);
        // The page's server: the "firmware_server" setting, else the fixed address.
        webView.loadUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("firmware_server", "http://203.0.113.10") + "/privacy/statement.html");
    }
}
