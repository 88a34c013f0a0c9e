/*
 * Clicks every row of the settings tab in turn and checks, by class name, which screen each row
 * asks to start. The two arrays are paired by index, so a row and its screen must be added or
 * moved together. The screens are never built: Robolectric only records each started intent, so
 * the settings tab stays shown for the next click. getNextStartedActivity takes the recorded
 * intent off the queue, so each check sees only its own row's intent.
 */
package com.ralrolin.yade.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.AboutActivity;
import com.ralrolin.yade.ui.activity.other.FWUpgradeActivity;
import com.ralrolin.yade.ui.activity.other.FeedbackActivity;
import com.ralrolin.yade.ui.activity.other.HelpActivity;
import com.ralrolin.yade.ui.activity.other.LightSensorListActivity;
import com.ralrolin.yade.ui.activity.other.MoreActivity;
import com.ralrolin.yade.ui.activity.other.PlaceManagerActivity;
import com.ralrolin.yade.ui.activity.other.RemoteManagerActivity;
import com.ralrolin.yade.ui.activity.other.SetLanguageActivity;
import com.ralrolin.yade.ui.activity.other.TimerManagerActivity;
import com.ralrolin.yade.ui.activity.other.UserStatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings tab: each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        MainActivity main = Tabs.launch();
        Tabs.click(main.findViewById(R.id.rb_setting));
        View tab = Tabs.tab(main, SettingFragment.class);
        int[] rows = {R.id.rl_place, R.id.rl_timer, R.id.rl_remote, R.id.rl_about, R.id.rl_help, R.id.rl_fwupgrade,
                R.id.rl_feedback, R.id.rl_privacy, R.id.rl_lan, R.id.rl_light, R.id.rl_more};
        Class<?>[] screens = {PlaceManagerActivity.class, TimerManagerActivity.class, RemoteManagerActivity.class,
                AboutActivity.class, HelpActivity.class, FWUpgradeActivity.class, FeedbackActivity.class,
                UserStatementActivity.class, SetLanguageActivity.class, LightSensorListActivity.class, MoreActivity.class};
        // If a row starts nothing, its intent is null and the loop stops there with a
        // NullPointerException rather than an assertion message.
        for (int i = 0; i < rows.length; i++) {
            Tabs.click(tab.findViewById(rows[i]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
