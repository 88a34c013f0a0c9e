/*
 * Robolectric tests of the place screens, written with the static Ui helpers. The first test adds
 * a place through the edit screen's name checks, switches to it and deletes one. The second test
 * has the share screen draw its QR code into a bitmap and turns that into an NV21 preview frame
 * for the capture screen's camera. It then hands the scan result back to the place list, which
 * brings the place in over the loopback address. The third test checks that the share server's
 * port is free again once the share screen is destroyed.
 */
package com.ralrolin.yade.ui.activity.other;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.ui.dialog.AddPlaceDialog;
import com.ralrolin.yade.zxing.device.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import static com.ralrolin.yade.ui.activity.other.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Places: added, switched to and deleted; shared by QR code and brought in over the LAN. */
@RunWith(RobolectricTestRunner.class)
public class PlaceScreensTest {

    /** The list's add button and the dialog's first or second choice. */
    static void add(PlaceManagerActivity list, int choice) {
        // Opens AddPlaceDialog; btn_1 leads to the edit screen and btn_2 to the scanner, as the
        // tests use them.
        tap(list, R.id.iv_right);
        tap(((AddPlaceDialog) ShadowDialog.getLatestDialog()).findViewById(choice));
    }

    @Test
    public void placeIsAddedSwitchedToAndDeleted() throws Exception {
        // The first stored place, used as the clashing name here and as the shared place in the QR
        // test.
        Place home = PlaceDao.INSTANCE.getPlaces().get(0);
        PlaceManagerActivity list = open(PlaceManagerActivity.class, new Intent());
        add(list, R.id.btn_1);
        PlaceEditActivity edit = next(list);
        // An empty name is refused with a hint, and a taken name with a second message; only a new
        // name saves and closes the screen.
        tap(edit, R.id.tv_right);
        assertEquals(text(R.string.tip_edit_place_name), toast());
        type(edit, R.id.edt_name, home.getName());
        tap(edit, R.id.tv_right);
        assertEquals(text(R.string.txt_place_exist), toast());
        type(edit, R.id.edt_name, "Office");
        tap(edit, R.id.tv_right);
        assertTrue(edit.isFinishing());

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Waits until the new place reaches the adapter, which then holds two.
        until(() -> rows.getAdapter().getItemCount() == 2);
        tap(item(rows, 1));
        confirm();
        // Tapping the second row and confirming makes it the current place.
        assertEquals("Office", PlaceDao.INSTANCE.get_cur_place().getName());

        // The row's right icon opens that place's edit screen, where the delete row and a confirm
        // leave one place.
        tap(item(rows, 0).findViewById(R.id.iv_right));
        tap(next(list), R.id.rl_delete);
        confirm();
        assertEquals(1, PlaceDao.INSTANCE.getPlaces().size());
    }

    /**
     * Native graphics make the ImageView draw real pixels into the bitmap, which the decoder
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void placeIsSharedByQrCodeAndBroughtInOverTheLan() throws Exception {
        // both phones on one Wi-Fi; this machine's loopback address is the sharer's
        Application app = RuntimeEnvironment.getApplication();
        // A Wi-Fi connection whose address is loopback, so the sharer's server and the fetch meet
        // on this machine.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Camera permission is granted up front so the capture screen can open the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Every MediaPlayer source gets empty media info, so a player created during the scan does
        // not throw on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Place home = PlaceDao.INSTANCE.getPlaces().get(0);

        // Mode 1 opens the edit screen as the share screen, which shows the code.
        PlaceEditActivity share = open(PlaceEditActivity.class, new Intent().putExtra("data", home).putExtra("mode", 1));
        // the code as the screen draws it, held in front of the other phone's camera
        ImageView shown = share.findViewById(R.id.iv_qrcode);
        // The white fill goes first so transparent areas read as light paper; draw() then paints
        // the view's pixels on top.
        Bitmap code = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(code);
        canvas.drawColor(Color.WHITE);
        shown.draw(canvas);

        PlaceManagerActivity list = open(PlaceManagerActivity.class, new Intent());
        add(list, R.id.btn_2);
        // The same intent is given back in receiveResult, so the list matches the result to its
        // request.
        Intent scan = shadowOf(list).getNextStartedActivityForResult().intent;
        CaptureActivity capture = open(scan);
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The fake holder does not call surfaceCreated on its own; calling it is what makes the
        // capture screen open the camera.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        // The camera is a private field of the CameraManager singleton; reflection reaches it so
        // frames can be fed through its shadow.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        // The frame is built at the preview size so the decoder reads rows of the right width.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        // The capture screen finishes with RESULT_OK once the frame decodes.
        until(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // the shared place replaces the one of the same name and key, and becomes the current one
        until(() -> PlaceDao.INSTANCE.get_cur_place_id() != home.get_id());
        assertEquals(home.getPassphrase(), PlaceDao.INSTANCE.get_cur_place().getPassphrase());
    }

    @Test
    public void leavingTheShareScreenStopsItsServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceEditActivity.class)
                .putExtra("data", PlaceDao.INSTANCE.getPlaces().get(0)).putExtra("mode", 1);
        // setup() runs create, start and resume, which starts the share server.
        ActivityController<PlaceEditActivity> share = Robolectric.buildActivity(PlaceEditActivity.class, intent).setup();
        until(() -> ShareHelper.getInstance().serverSocket != null);
        // After destroy, binding a new ServerSocket to the same port throws if the old server
        // still holds it.
        share.pause().stop().destroy();
        // the port is free again
        new ServerSocket(ShareHelper.getInstance().port).close();
    }

    /** The camera's preview frame (NV21) of the picture held in front of it, top left. */
    static byte[] frame(Bitmap picture, int width, int height) {
        // NV21 is width*height luma bytes followed by half as many chroma bytes; 640x480 gives
        // 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma outside the picture stays 0xFF, white around the code.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < Math.min(height, picture.getHeight()); y++) {
            for (int x = 0; x < Math.min(width, picture.getWidth()); x++) {
                // The low byte of an ARGB pixel is its blue channel, which equals the grey level
                // for black-and-white pixels: 0xFFFFFFFF gives 0xFF and 0xFF000000 gives 0x00.
                frame[y * width + x] = (byte) (picture.getPixel(x, y) & 0xFF);
            }
        }
        // Chroma 0x80 is neutral, so the frame has no colour.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        return frame;
    }
}
