/*
 * Starts the app's main screen with three stored devices and finds the tiles of the home grid by
 * the Device stored in each tile's tag. Tapping a tile is done with a touch event on the grid, and
 * the screen that tap starts is read from Robolectric's record of started activities. The GR10B
 * device is opened directly through MainFragment instead, and the test checks the id passed in the
 * intent.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home grid reaches the screens that nothing else starts: GR10B, MB-T1 and the scene panels. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    /**
     * Only children the grid has laid out are searched, so the tile must be on screen; the poll
     * repeats until it appears.
     */
    static String tapTile(Activity main, int csrId) throws Exception {
        RecyclerView grid = main.findViewById(R.id.gridView);
        // A one-slot array lets the lambda set the found tile, since a local variable it captures
        // must stay unchanged.
        View[] tile = new View[1];
        until(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object tag = grid.getChildAt(i).getTag();
                if (tag instanceof Device && ((Device) tag).getCsrDeviceId() == csrId) {
                    tile[0] = grid.getChildAt(i);
                }
            }
            return tile[0] != null;
        });
        // getLeft and getTop are relative to the grid, which matches the coordinates that the
        // grid's own touch dispatch expects.
        float x = tile[0].getLeft() + tile[0].getWidth() / 2f;
        float y = tile[0].getTop() + tile[0].getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // getNextStartedActivity removes the intent it returns, so each tap must be read before
        // the next one.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheAirConditionerAndThePanelScreensAndGr10bItsOwn() throws Exception {
        Screens.device(3, "MB-T1", 0x80A0);
        Screens.device(4, "TR4B", 0x80A1);
        Device remote = Screens.device(11, "GR10B", 0x80A2);
        Activity main = Start.launch();
        assertEquals(DeviceMbt1Activity.class.getName(), tapTile(main, 0x80A0));
        assertEquals(ScenePanelActivity.class.getName(), tapTile(main, 0x80A1));
        MainFragment.openDeviceActivity(main, remote, false);
        // The stored id is expected to travel in the "did" extra; 0 is returned only if the extra
        // is absent.
        assertEquals(0x80A2, shadowOf(main).getNextStartedActivity().getIntExtra("did", 0));
    }
}
