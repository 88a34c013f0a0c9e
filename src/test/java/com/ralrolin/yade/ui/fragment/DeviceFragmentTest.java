/*
 * Opens a device's own screen the way the home grid does, by holding its tile and building the
 * intent this starts, and uses it on a dry-contact device. A blank name must bring the
 * tip_edit_name toast, keep the screen open and leave the stored name as it was. A real name is
 * saved under the same mesh id and closes the screen.
 */
package com.ralrolin.yade.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.Device.DryNodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device part of the dry-contact screen: renamed, a blank name refused (the DALI screen: DaliFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    /** The device's screen as a held tile of the home grid opens it. */
    static Activity openFromHome(MainActivity main, int csrDeviceId) {
        // The tile is found by its mesh id, not by its position, so other tiles in the grid do not
        // matter.
        RecyclerView grid = main.findViewById(R.id.gridView);
        Tabs.hold(grid, Tabs.tile(grid, csrDeviceId));
        Intent next = shadowOf(main).getNextStartedActivity();
        try {
            // The class comes from the intent, so the caller gets whichever screen the app picked
            // for that device; asSubclass fails at once if it is not an Activity.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class ends the test as a failure instead of an unexpected exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void dryContactIsRenamedButNotToNothing() throws Exception {
        Tabs.device("S10IB", "Relay", 0x8032);
        MainActivity main = Tabs.launch();
        Activity screen = openFromHome(main, 0x8032);
        assertTrue(screen instanceof DryNodeActivity);
        EditText name = screen.findViewById(R.id.edt_name);
        assertEquals("Relay", name.getText().toString());

        // A lone space, not only an empty string, must be refused.
        name.setText(" ");
        Tabs.click(screen.findViewById(R.id.tv_right));
        assertEquals(screen.getString(R.string.tip_edit_name), Tabs.toast());
        assertFalse(screen.isFinishing());
        // The record still holds the old name, so the refusal happened before anything was saved.
        assertEquals("Relay", DeviceDao.INSTANCE.getDevice(0x8032).getName());

        name.setText("Gate");
        Tabs.click(screen.findViewById(R.id.tv_right));
        assertEquals("Gate", DeviceDao.INSTANCE.getDevice(0x8032).getName());
        assertTrue(screen.isFinishing());
    }
}
