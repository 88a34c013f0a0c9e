/*
 * Runs the settings screens in Robolectric and checks their effects beyond the screen. The
 * language test checks the stored language and the app started again in it, catching the app's own
 * process exit so the test survives it. The help and privacy tests check the URLs loaded from a
 * FirmwareServer, whose address is put into the default shared preferences, and page() fetches
 * those URLs to check the content. The control-options test checks the values that the bridge's
 * devices receive.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.LanDao;
import com.ralrolin.yade.biz.model.db.Language;
import com.ralrolin.yade.common.AppEngine;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.stub.firmware.FirmwareServer;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import static com.ralrolin.yade.ui.activity.other.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens: language, about, help and privacy pages, feedback, more, control options. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void pickedLanguageIsKeptAndTheAppStartsAgainInIt() throws Exception {
        SetLanguageActivity screen = open(SetLanguageActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int row = 0;
        // Rows are found by their text rather than position, so the test does not depend on the
        // order of the languages.
        while (!Start.texts(item(list, row)).contains("Deutsch")) {
            row++;
        }
        tap(item(list, row));
        // Tapping the row alone stores the choice as the checked language.
        assertEquals("de", LanDao.INSTANCE.get_cur_checked().getLocal());
        // the app ends its process after starting again; the test keeps its own
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            screen.findViewById(R.id.tv_right).performClick();
            // Reaching this line would mean the app did not exit.
            fail();
        } catch (SecurityException exit) {
            Intent again = shadowOf(screen).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
            // The restart clears the task, and the screen's configuration already uses German.
            assertNotEquals(0, again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
            assertEquals("de", screen.getResources().getConfiguration().locale.getLanguage());
        } finally {
            // Removing the manager in finally lets later code exit as normal.
            System.setSecurityManager(null);
        }
        // a new process in the phone's own language, started from the launcher
        Locale.setDefault(Locale.US);
        RuntimeEnvironment.setQualifiers("en-rUS");
        MainActivity main = (MainActivity) Start.launch();
        assertEquals(Arrays.asList("Start", "Fotos", "Einstellungen"), Start.texts(main.findViewById(R.id.rg_tabs)));
    }

    @Test
    public void aboutShowsTheVersionAndHelpAndPrivacyComeFromTheServerSetting() throws Exception {
        assertTrue(((TextView) open(AboutActivity.class, new Intent()).findViewById(R.id.iv_version)).getText().toString().contains("1.1.22"));
        FirmwareServer server = new FirmwareServer(Files.createTempDirectory("server").toFile());
        String address = server.start();
        // commit() writes synchronously, so the screens opened next read the server's address.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("firmware_server", address).commit();
        String help = shadowOf((WebView) open(HelpActivity.class, new Intent()).findViewById(R.id.webview)).getLastLoadedUrl();
        String privacy = shadowOf((WebView) open(UserStatementActivity.class, new Intent()).findViewById(R.id.privacy_webview)).getLastLoadedUrl();
        // With a non-Chinese language checked, help loads help_e.html, while privacy loads the
        // statement page under privacy.
        assertEquals(address + "/help_e.html", help);
        assertEquals(address + "/privacy/statement.html", privacy);
        assertTrue(page(help).contains("<h1>Help</h1>"));
        assertTrue(page(privacy).contains("<h1>Privacy</h1>"));
        // in Chinese the help page is the other one
        for (Language lan : LanDao.INSTANCE.getdatas()) {
            lan.setChecked(lan.getLocal().equals("zh"));
            lan.update();
        }
        help = shadowOf((WebView) open(HelpActivity.class, new Intent()).findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(address + "/help.html", help);
        assertTrue(page(help).contains("<h1>帮助</h1>"));
        server.stop();
    }

    static String page(String url) throws Exception {
        // Reads the whole page as UTF-8, which the Chinese heading needs.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * From the launcher, with a dimmer and a socket of the usual table added: feedback is sent,
     * and the control options reach both devices, which keep them.
     */
    @Test
    public void feedbackIsSentAndControlOptionsAreKeptInEveryDevice() throws Exception {
        MainActivity main = Launcher.start();
        // Each device is looked up on the bridge by the mesh id the app stored, so the test reads
        // what the devices themselves hold.
        BridgeDevice dimmer = MeshBridge.get().device(Launcher.add(main, "D300B").getCsrDeviceId());
        BridgeDevice socket = MeshBridge.get().device(Launcher.add(main, "TP10B").getCsrDeviceId());
        tap(main, R.id.rb_setting);
        tap(main, R.id.rl_feedback);
        FeedbackActivity feedback = next(main);
        tap(feedback, R.id.btn_commit);
        assertEquals("ok", toast());
        assertTrue(feedback.isFinishing());

        tap(main, R.id.rl_more);
        MoreActivity more = next(main);
        tap(more, R.id.rl_control_options);
        ControlOptionsActivity options = next(more);
        // One tap on each plus button; afterwards both devices must hold fade time 6 and dim speed
        // 31.
        tap(options, R.id.iv_plus);
        tap(options, R.id.iv_plus2);
        until(() -> dimmer.fadeTime == 6 && socket.fadeTime == 6 && dimmer.dimSpeed == 31 && socket.dimSpeed == 31);
        // The app also keeps the fade time in its own preferences under STR_CONTROL_OPTION_TIME1.
        assertEquals(6, AppEngine.sharedPreferencesUtil.getInt("STR_CONTROL_OPTION_TIME1", 0));
        MeshBridge.get().stop();
    }
}
