/*
 * Shows a help page in a WebView: the Chinese page when the checked language's locale is "zh",
 * otherwise the English page, including when no language is checked. The host in the chosen URL is
 * replaced with the "firmware_server" shared preference. Links clicked inside the page load in the
 * same WebView.
 */
package com.ralrolin.yade.ui.activity.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.LanDao;
import com.ralrolin.yade.biz.model.db.Language;
import com.ralrolin.yade.ui.base.BaseActivity;

public class HelpActivity extends BaseActivity {
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;

    private WebView webView;
    @SuppressLint("SetJavaScriptEnabled")
    static String helpUrlCn = "http://203.0.113.10/help.html";
    static String helpUrlEn = "http://203.0.113.10/help_e.html";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_t_title.setText(getString(R.string.txt_help));
        tv_right.setVisibility(View.GONE);
        tv_left.setText(getString(R.string.txt_setting));

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();

        // JavaScript is on for the help pages.
        settings.setJavaScriptEnabled(true);
        Language curLan = LanDao.INSTANCE.get_cur_checked();
        // The pages' server: the "firmware_server" setting, else the fixed address.
        String server = PreferenceManager.getDefaultSharedPreferences(this).getString("firmware_server", "http://203.0.113.10");
        if (curLan != null && "zh".equals(curLan.getLocal())) {
            // The fixed host prefix is swapped for the stored server, so a value S gives S
            // followed by "/help.html". The default value leaves the URL unchanged.
            webView.loadUrl(helpUrlCn.replace("http://203.0.113.10", server));
        } else {
            webView.loadUrl(helpUrlEn.replace("http://203.0.113.10", server));
        }

        // The client is set right after the first load and applies to links followed later.
        webView.setWebViewClient(new HelpWebViewClient());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Loading the URL here and returning true keeps every followed link inside this WebView
     * instead of passing it to another app.
     */
    private class HelpWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        // Nothing is released beyond what the base class does.
        super.onDestroy();
    }
}
