package com.ralrolin.yade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.calterex.csrmeshdemo2.events.MeshSystemEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.base.BaseVisibleFragment;
import com.ralrolin.yade.ui.fragment.GalleryFragment;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.ui.fragment.SettingFragment;
import com.squareup.otto.Subscribe;

/**
 * The launcher screen: home, photo wall and settings as three tabs in one container. Each tab's
 * fragment is added once and then shown or hidden, so it keeps its state. The home tab shows the
 * bridge's state, which MeshSystemEvents on App.mainBridge announce.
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
        App.mainBridge.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pushBridgeStatus();
    }

    @Override
    protected void onDestroy() {
        App.mainBridge.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMeshSystemEvent(MeshSystemEvent event) {
        pushBridgeStatus();
    }

    /** The home tab's bridge status: the bridge's address, or the disconnected text. */
    void pushBridgeStatus() {
        MainFragment home = (MainFragment) tabs[TAB_HOME];
        if (home != null && home.getView() != null) {
            MeshLibraryManager manager = MeshLibraryManager.getInstance();
            home.updateBridgeStatus(manager != null ? manager.getBridgeStatus() : getString(R.string.bluetooth_disconnect));
        }
    }

    /**
     * A result of a request a tab started through the activity (the photo wall's camera) goes to
     * the tab on show; results of requests a fragment started itself reach it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && currentTab >= 0 && tabs[currentTab] != null) {
            tabs[currentTab].onActivityResult(requestCode, resultCode, data);
        }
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
            if (tabs[i] == null) {
                tabs[i] = (BaseVisibleFragment) getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            if (i == index && tabs[i] == null) {
                tabs[i] = createTab(i);
                if (tabs[i] != null) {
                    ft.add(R.id.fl_content, tabs[i], "tab" + i);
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

    /** The fragment of one tab. */
    private BaseVisibleFragment createTab(int index) {
        switch (index) {
            case TAB_HOME:
                return new MainFragment();
            case TAB_GALLERY:
                return new GalleryFragment();
            case TAB_SETTING:
                return new SettingFragment();
        }
        return null;
    }
}
