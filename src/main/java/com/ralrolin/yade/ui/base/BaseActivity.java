/*
 * Base screen that applies the stored language to the resources, locks portrait orientation,
 * inflates the subclass layout and binds views, and wires an optional toolbar plus left and right
 * header controls. Header clicks go through onClick, which either closes the screen, calls the
 * onRightAction hook, or flips between normal and edit mode and then calls onEditModeChanged. The
 * back key follows backMode, and the double-press modes share lastBackPressTime. When
 * screenLockEnabled is set, onStart disables the keyguard and onStop re-enables it, with
 * keyguardLocked tracking which of the two calls happened last.
 */
package com.ralrolin.yade.ui.base;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.LanDao;
import com.ralrolin.yade.biz.model.db.Language;
import com.ralrolin.yade.common.FragmentHelper;
import com.ralrolin.yade.utils.AppManager;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.Locale;

/**
 * 基类activity
 */

public abstract class BaseActivity extends com.trello.rxlifecycle.components.support.RxAppCompatActivity implements View.OnClickListener {
    /**
     * Values for mode. They are static but not final, so any class can reassign them.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_EDIT = 1;
    private Toolbar toolbar;
    private TextView titleView;
    protected ImageView leftIcon,rightIcon;
    private FragmentHelper dialogHelper = null;
    /**
     * Creates the helper on first use and returns that same instance on later calls.
     */
    public FragmentHelper getDialogHelper() {
        if (dialogHelper == null)
            dialogHelper = new FragmentHelper();
        return dialogHelper;
    }
    /**
     * Layout resource that onCreate passes to setContentView.
     */
    protected abstract int getLayoutId();
    protected Activity activity;

    protected TextView leftText;
    protected TextView rightText;
    View rightLayout,leftLayout;

    /**
     * Time of the last counted back press, in milliseconds. Starting at 0 makes the first press
     * always count as a first press.
     */
    private long lastBackPressTime = 0;
    /**
     * Values for backMode, which onKeyDown reads on each back press.
     */
    protected final int BACK_DEFAULT = 0;
    protected final int BACK_EXIT_TWICE = 1;
    protected final int BACK_IGNORE = 2;
    protected final int BACK_MINIMIZE = 3;
    protected final int BACK_MINIMIZE_TWICE = 4;
    protected int backMode = BACK_DEFAULT;
    /**
     * When true, the keyguard is disabled while the screen is started.
     */
    protected boolean screenLockEnabled;
    protected KeyguardManager keyguardManager;
    protected KeyguardManager.KeyguardLock keyguardLock;
    /**
     * True while the keyguard is enabled as far as this screen knows; false after disableKeyguard
     * has run.
     */
    protected boolean keyguardLocked = false;
    protected int mode = MODE_NORMAL;

    private void initToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        titleView = (TextView)findViewById(R.id.title);
        // Layouts without a toolbar skip this, and the title text view may still be used on its
        // own.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Subclasses set busy during long work. While it is set, this shows the wait message and
     * returns false so the caller can skip the action.
     */
    protected boolean checkNotBusy() {
        if (busy) {
            showToast(getString(R.string.txt_wait_msg));
            return false;
        } else {
            return true;
        }
    }

    protected boolean busy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language and locale must be applied before setContentView, so the inflated layout
        // picks up strings in the chosen language.
        Language language = LanDao.INSTANCE.get_cur_checked();
        Locale locale = new Locale(language.getLocal());
        Resources resources =getResources();//获得res资源对象　
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();//获得屏幕参数:主要是分辨率，像素等
        Configuration configuration = resources.getConfiguration();//获得设置对象
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getLayoutId());
        activity = this;
        AppManager.addActivity(this);
        // Binding must come after setContentView, because the views only exist once the layout is
        // inflated.
        ButterKnife.bind(this);
        initToolbar();
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        leftLayout = findViewById(R.id.rl_left);
        rightLayout = findViewById(R.id.rl_right);
        // Listeners are attached only if the layout has the left icon. The right-hand pair also
        // needs rl_right.
        if (leftIcon != null) {
            leftIcon.setOnClickListener(this);
            leftText.setOnClickListener(this);
            rightText.setOnClickListener(this);
            leftLayout.setOnClickListener(this);
            if (rightLayout != null) {
                rightLayout.setOnClickListener(this);
                rightIcon.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the shared registry before the framework tears it down.
        AppManager.removeActivity(this);
        super.onDestroy();
        activity = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backMode == BACK_DEFAULT) {
                return super.onKeyDown(keyCode, event);
            } else if (backMode == BACK_EXIT_TWICE) {
                // Repeat events from a held key are ignored, so only separate presses count. For
                // example, a press at 10000 ms after a stored 0 records 10000, and a second press
                // at 11500 (1500 ms later) finishes the screen.
                if (event.getRepeatCount() == 0) {
                    if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                }
                return true;
            } else if (backMode == BACK_IGNORE) {
                // Consuming the event keeps the screen open.
                return true;
            } else if (backMode == BACK_MINIMIZE) {
                moveTaskToBack(false);
                return true;
            } else if (backMode == BACK_MINIMIZE_TWICE) {
                if (event.getRepeatCount() == 0) {
                    // The first press shows a hint, and a second press within 2000 ms sends the
                    // whole task to the background. If the system refuses, the screen is finished
                    // instead. Repeat events skip this branch and reach the default handling
                    // below.
                    if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                        showToastRes(R.string.tip_back_exit);
                        lastBackPressTime = System.currentTimeMillis();
                    } else if (!moveTaskToBack(true)) {
                        finish();
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Both toast helpers use the application instance as context rather than this activity.
     */
    public void showToastRes(int resId, Object... args) {
        ToastUtil.showText(App.getInstance(), App.getInstance().getString(resId, args));
    }

    public void showToast(CharSequence text) {
        ToastUtil.showText(App.getInstance(), text);
    }
    void disableKeyguard() {
        // Build.VERSION.SDK is the API level as a string. API levels 5 through 7 are skipped
        // entirely.
        String v = Build.VERSION.SDK;
        if (Integer.parseInt(v) < 5 || Integer.parseInt(v) > 7) {
            // The first call creates the lock and marks it as enabled, so the next check disables
            // it straight away.
            if (keyguardManager == null) {
                keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                keyguardLock = keyguardManager.newKeyguardLock("Sipdroid");
                keyguardLocked = true;
            }
            if (keyguardLocked) {
                keyguardLock.disableKeyguard();
                keyguardLocked = false;
            }
        }
    }
    void reenableKeyguard() {
        String v = Build.VERSION.SDK;
        // Runs only if the keyguard was disabled earlier. On API levels below 5 it waits one
        // second before re-enabling.
        if ((Integer.parseInt(v) < 5 || Integer.parseInt(v) > 7) && !keyguardLocked) {
            try {
                if (Integer.parseInt(v) < 5)
                    Thread.sleep(1000);
            } catch (InterruptedException e) {}
            keyguardLock.reenableKeyguard();
            keyguardLocked = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (screenLockEnabled)
            disableKeyguard();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (screenLockEnabled)
            reenableKeyguard();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                // In normal mode, any left control closes the screen.
                if (mode == MODE_NORMAL) {
                    finish();
                    break;
                }
                // in edit mode the left button acts like the right action
            case R.id.iv_right:
            case R.id.rl_right:
                onRightAction();
                break;
            // Swaps the header labels and icons between the edit look and the normal look, then
            // notifies the subclass.
            case R.id.tv_right: {
                if (mode == MODE_NORMAL) {
                    rightText.setText(getString(R.string.txt_done));
                    leftIcon.setImageResource(R.drawable.btn_add);
                    leftText.setText("");
                    mode = MODE_EDIT;
                } else {
                    rightText.setText(getString(R.string.txt_edit));
                    leftIcon.setImageResource(R.drawable.icon_back_or);
                    leftText.setText(R.string.txt_back);
                    mode = MODE_NORMAL;
                }
                onEditModeChanged();
                break;
            }
        }


    }
    /**
     * Turns the header into a settings header: the left label reads settings, the right text is
     * hidden and the right layout is shown.
     */
    protected void showSettings() {
        leftText.setText(getString(R.string.txt_setting));
        rightText.setVisibility(View.GONE);
        rightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hook called after each mode switch from the right text. mode already holds the new value.
     */
    protected void onEditModeChanged() {

    }

    /**
     * Hook for the right icon or layout, and for the left controls in edit mode.
     */
    protected void onRightAction() {

    }
}
