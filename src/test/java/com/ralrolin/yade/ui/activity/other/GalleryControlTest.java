/*
 * Checks a room photo screen whose buttons switch devices. The test writes a 400 by 300 gray PNG,
 * saves a Gallery for the current place, and attaches the lamp as a type-3 ParentDevice placed by
 * left and top rates. It then taps the button until the MeshBridge lamp is on, enters edit mode to
 * see that the chooser gets the gallery as parent, and removes the button with a long press and a
 * confirm, which must clear both the database and the view.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.view.gesturesview.GesturesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A room photo with device buttons: a button switches its device; in edit mode the chooser adds
 * buttons and a long press removes one. (Native graphics: the image pipeline decodes the photo.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryControlTest {

    @Test
    public void buttonSwitchesItsDeviceAndIsEdited() throws Exception {
        MeshBridge bridge = Host.bridge(BridgeDevice.light("SD350", MeshBridge.uuid(6)).joined(0x8070));
        Device lamp = Host.device("SD350", 0x8070);
        // The photo goes in the app's files directory, and its path is stored on the gallery.
        File photo = new File(Host.app().getFilesDir(), "room.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery gallery = new Gallery();
        gallery.setPlaceid(PlaceDao.INSTANCE.get_cur_place_id());
        gallery.setImagePath(photo.getPath());
        gallery.save();
        // Type 3 ties the lamp to the gallery; the chooser's parent_type and the removal check
        // both use 3.
        ParentDevice button = ParentDeviceDao.INSTANCE.save_pd(gallery.get_id(), lamp.get_id(), 3);
        // Places the button at 0.1 of the width and 0.5 of the height of the photo.
        button.setLeftrate(0.1);
        button.setToprate(0.5);
        button.update();

        GalleryControlActivity screen = Host.open(GalleryControlActivity.class, new Intent().putExtra("id", gallery.get_id()));
        GesturesView buttons = screen.findViewById(R.id.dvg_dragViewGroup);
        // The buttons appear only after the photo is loaded, so the test waits for exactly one.
        Host.await(() -> buttons.items.size() == 1);
        BridgeDevice light = bridge.device(0x8070);
        Host.click(buttons.items.get(0).getWidget());
        Host.await(() -> light.on);

        // The right title action switches into edit mode, where the left icon opens the chooser.
        Host.click(screen.findViewById(R.id.tv_right));
        Host.click(screen.findViewById(R.id.iv_left));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser must be told the parent type 3 and this gallery's id to add buttons here.
        assertEquals(3, chooser.getIntExtra("parent_type", 0));
        assertEquals(gallery.get_id(), chooser.getIntExtra("parent_id", 0));
        buttons.items.get(0).getWidget().performLongClick();
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming removes the lamp's link from the database and its button from the view.
        assertEquals(0, ParentDeviceDao.INSTANCE.getParentDevice(gallery.get_id(), 3).size());
        assertEquals(0, buttons.items.size());
        bridge.stop();
    }
}
