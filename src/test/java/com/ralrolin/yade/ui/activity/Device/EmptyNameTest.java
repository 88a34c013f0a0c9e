/*
 * Runs one parameterised test per listed screen. Each run stores a device with the screen's model
 * name and opens that screen. It then types a name made only of spaces and taps save. The screen
 * is expected to show the edit-name tip, stay open and leave the stored name unchanged.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.widget.EditText;

import com.ralrolin.yade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Screens whose save button takes the typed name refuse a blank one and stay open (the dry contact: DeviceFragmentTest). */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EmptyNameTest {
    final Class<? extends Activity> screen;
    final String subName;

    /**
     * The runner calls this once for each row returned by screens(), in the row's order: screen
     * class first, then model name.
     */
    public EmptyNameTest(Class<? extends Activity> screen, String subName) {
        this.screen = screen;
        this.subName = subName;
    }

    /**
     * {0} names each run after its screen class.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {DeviceEditActivity.class, "D350B"}, {Dimmer3ChannelEditActivity.class, "TS18B-3G"},
                {DDSB2Activity.class, "DDSB2"}, {DeviceSI08BActivity.class, "SI08B"},
                {DDSBActivity.class, "DDSB"}});
    }

    @Test
    public void blankNameIsRefused() {
        // Every run uses id 0x8010; each parameter row is run as its own test.
        Screens.device(1, subName, 0x8010);
        Activity activity = Screens.open(screen, 0x8010);
        ((EditText) activity.findViewById(R.id.edt_name)).setText("  ");
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(activity.getString(R.string.tip_edit_name), Screens.toast());
        assertFalse(activity.isFinishing());
        // The stored name is expected to still equal the model name that Screens.device was given.
        assertEquals(subName, Screens.stored(0x8010).getName());
    }
}
