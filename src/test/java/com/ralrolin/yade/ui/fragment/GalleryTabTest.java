/*
 * Covers the photo wall tab with photos stored straight into the database. The first test writes a
 * 160 by 120 JPEG and places a lamp on it at set rates. It connects the bridge with that lamp
 * joined, then taps the photo's device button, which must switch the lamp on, and a point near the
 * photo's lower right corner, which must open GalleryControlActivity for that photo id. The second
 * test reorders two photos by dragging in edit mode and deletes one through its confirmation.
 * photoView finds a photo's view by the Gallery in its tag, and photoWall is shared with
 * GalleryAddTest.
 */
package com.ralrolin.yade.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.GalleryDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.GalleryControlActivity;
import com.ralrolin.yade.ui.adapter.GalleryAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo wall tab: a photo opened, its devices switched, photos reordered and deleted. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTabTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
    }

    /**
     * Clicking the gallery radio button switches tabs; the same activity is returned so a launch
     * can be wrapped in one call.
     */
    static MainActivity photoWall(MainActivity main) {
        Tabs.click(main.findViewById(R.id.rb_gallery));
        return main;
    }

    /** A photo of the current place, laid out as the photo control screen stores it. */
    Gallery photo(String name) throws Exception {
        // The place list is read before the current place id is taken, in the same order as the
        // device helpers use.
        PlaceDao.INSTANCE.getPlaces();
        Gallery photo = new Gallery();
        photo.setPlaceid(PlaceDao.INSTANCE.get_cur_place_id());
        // The file starts empty; only the first test writes an image into it.
        photo.setImagePath(folder.newFile(name).getPath());
        photo.setWidthrate(0.25);
        photo.setHeightrate(0.2);
        photo.save();
        return photo;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoOpensItsControlScreenAndItsButtonSwitchesTheDevice() throws Exception {
        Device lamp = Tabs.device("MD300B", "Lamp", 0x8021);
        Gallery room = photo("room.jpg");
        try (FileOutputStream out = new FileOutputStream(room.getImagePath())) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Photos link devices with parent type 3, while places use 5, so the lookup below must use
        // 3 as well.
        ParentDeviceDao.INSTANCE.saveParentDevice(room.get_id(), 3, Collections.singletonList(lamp));
        ParentDevice placed = ParentDeviceDao.INSTANCE.getParentDevice(room.get_id(), lamp.get_id(), 3);
        // At left and top 0.1 with size 0.3, the button sits toward the upper left, away from the
        // lower right corner tapped later.
        placed.setSizerate(0.3);
        placed.setLeftrate(0.1);
        placed.setToprate(0.1);
        placed.update();
        MainActivity main = photoWall(Tabs.launchConnected(BridgeDevice.light("Lamp", MeshBridge.uuid(21)).joined(0x8021)));
        RecyclerView wall = Tabs.tab(main, GalleryFragment.class).findViewById(R.id.recyclerView);
        Tabs.await(() -> wall.getChildCount() > 0);
        // the photo is shown at its own size, not scaled up
        assertEquals(160, GalleryAdapter.bitmapCache.get(room.getImagePath()).getWidth());
        View item = wall.getChildAt(0);
        View button = item.findViewById(R.id.iv_btn);
        Rect at = new Rect();
        button.getHitRect(at);
        // getHitRect is in the item's coordinates, so the item's left and top are added; a button
        // rect centred at (40, 30) in an item at (0, 100) is tapped at (40, 130) in the wall.
        Tabs.tap(wall, item.getLeft() + at.centerX(), item.getTop() + at.centerY());
        BridgeDevice device = MeshBridge.get().device(0x8021);
        Tabs.await(() -> device.on);

        // Ten pixels in from the item's right and bottom lands on the photo, not on its button.
        Tabs.tap(wall, item.getRight() - 10, item.getBottom() - 10);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryControlActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing id fail.
        assertEquals(room.get_id(), next.getIntExtra("id", -1));
    }

    @Test
    public void editModeReordersAndDeletesPhotos() throws Exception {
        Gallery first = photo("first.jpg");
        Gallery second = photo("second.jpg");
        // The second photo starts after the first, so only the drag can bring it ahead.
        second.setOrderIndex(1);
        second.update();
        MainActivity main = photoWall(Tabs.launch());
        View tab = Tabs.tab(main, GalleryFragment.class);
        RecyclerView wall = tab.findViewById(R.id.recyclerView);
        Tabs.await(() -> wall.getChildCount() > 0);
        Tabs.click(tab.findViewById(R.id.tv_edit));

        View from = photoView(wall, second.get_id());
        View to = photoView(wall, first.get_id());
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        // dy runs from the second photo's centre to the first's; centres at 500 and 200 give dy =
        // -300, moved in five steps of -60.
        float dy = to.getTop() + to.getHeight() / 2f - y;
        long t = SystemClock.uptimeMillis();
        wall.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            wall.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
            // The looper runs 20 ms after each move, so the drag handling sees the finger travel
            // step by step.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        wall.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        // The new order must be stored by the time edit mode is left, which is when it is checked.
        Tabs.click(tab.findViewById(R.id.tv_edit));
        assertTrue(GalleryDao.INSTANCE.getGallery(second.get_id()).getOrderIndex() < GalleryDao.INSTANCE.getGallery(first.get_id()).getOrderIndex());

        // Edit mode is entered again, since the delete buttons belong to it.
        Tabs.click(tab.findViewById(R.id.tv_edit));
        Tabs.click(photoView(wall, first.get_id()).findViewById(R.id.btn_delete));
        HomeEditTest.confirm();
        assertEquals(1, GalleryDao.INSTANCE.getGallerys().size());
        // The second photo is the only one left.
        assertEquals(second.get_id(), GalleryDao.INSTANCE.getGallerys().get(0).get_id());
    }

    static View photoView(RecyclerView wall, int id) {
        for (int i = 0; i < wall.getChildCount(); i++) {
            Object tag = wall.getChildAt(i).getTag();
            // Only entries of type 0 with the given id count; entries of other types share the
            // list and are skipped.
            if (tag instanceof Gallery && ((Gallery) tag).type == 0 && ((Gallery) tag).get_id() == id) {
                return wall.getChildAt(i);
            }
        }
        // A missing photo ends the test here instead of as a null view later.
        throw new AssertionError("no photo " + id);
    }
}
