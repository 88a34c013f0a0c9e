package com.ralrolin.yade.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.base.BaseVisibleFragment;

/**
 * The launcher screen: home, photo wall and settings as three tabs in one container. Each tab's
 * fragment is added once and then shown or hidden, so it keeps its state.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_GALLERY = 1;
    public static final int TAB_SETTING = 2;

    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_gallery, R.id.rb_setting};

    private final BaseVisibleFragment[] tabs = new BaseVisibleFragment[TAB_IDS.length];
    private int currentTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backMode = BACK_MINIMIZE_TWICE;
        RadioGroup tabBar = (RadioGroup) findViewById(R.id.rg_tabs);
        tabBar.setOnCheckedChangeListener(this);
        tabBar.check(TAB_IDS[TAB_HOME]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
            }
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index && tabs[i] == null) {
                tabs[i] = createTab(i);
                if (tabs[i] != null) {
                    ft.add(R.id.fl_content, tabs[i]);
                }
            } else if (tabs[i] != null) {
                if (i == index) {
                    ft.show(tabs[i]);
                } else {
                    ft.hide(tabs[i]);
                }
            }
        }
        ft.commitAllowingStateLoss();
        currentTab = index;
    }

    /** The fragment of one tab; a tab whose screen is not built yet has none. */
    private BaseVisibleFragment createTab(int index) {
        return null;
    }
}
