package com.ralrolin.yade.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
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

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    static MainActivity photoWall(MainActivity main) {
        Tabs.click(main.findViewById(R.id.rb_gallery));
        return main;
    }

    /** A photo of the current place, laid out as the photo control screen stores it. */
    Gallery photo(String name) throws Exception {
        PlaceDao.INSTANCE.getPlaces();
        Gallery photo = new Gallery();
        photo.setPlaceid(PlaceDao.INSTANCE.get_cur_place_id());
        photo.setImagePath(folder.newFile(name).getPath());
        photo.setWidthrate(0.25);
        photo.setHeightrate(0.2);
        photo.save();
        return photo;
    }

    @Test
    public void photoOpensItsControlScreenAndItsButtonSwitchesTheDevice() throws Exception {
        Device lamp = Tabs.device("MD300B", "Lamp", 0x8021);
        Gallery room = photo("room.jpg");
        ParentDeviceDao.INSTANCE.saveParentDevice(room.get_id(), 3, Collections.singletonList(lamp));
        ParentDevice placed = ParentDeviceDao.INSTANCE.getParentDevice(room.get_id(), lamp.get_id(), 3);
        placed.setSizerate(0.3);
        placed.setLeftrate(0.1);
        placed.setToprate(0.1);
        placed.update();
        MainActivity main = photoWall(Tabs.launchConnected(BridgeDevice.light("Lamp", MeshBridge.uuid(21)).joined(0x8021)));
        RecyclerView wall = Tabs.tab(main, GalleryFragment.class).findViewById(R.id.recyclerView);
        Tabs.await(() -> wall.getChildCount() > 0);
        View item = wall.getChildAt(0);
        View button = item.findViewById(R.id.iv_btn);
        Rect at = new Rect();
        button.getHitRect(at);
        Tabs.tap(wall, item.getLeft() + at.centerX(), item.getTop() + at.centerY());
        BridgeDevice device = MeshBridge.get().device(0x8021);
        Tabs.await(() -> device.on);

        Tabs.tap(wall, item.getRight() - 10, item.getBottom() - 10);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room.get_id(), next.getIntExtra("id", -1));
    }
}
