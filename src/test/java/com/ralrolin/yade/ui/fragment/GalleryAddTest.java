/*
 * Checks both paths of the photo wall's add button. Storage and camera permissions are granted up
 * front, so the add dialog goes straight to the camera or picker intent. The test answers each
 * for-result start itself through the activity's shadow. It then checks that the follow-up intent
 * opens GalleryControlActivity with the photo's path and the flag to go on to device selection.
 */
package com.ralrolin.yade.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.GalleryControlActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo wall's add button: a photo from the camera or the gallery opens the photo control
 * screen to place devices on it. (A class of its own: the app's folders are fixed at its start.)
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAddTest {
    /**
     * Files made here are deleted after each test, so the picked photo never outlives it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared rules for the follow-up intent; the flag defaults to false, so a missing extra fails
     * as well.
     */
    static void check(Intent next, String path) {
        assertEquals(GalleryControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("path"));
        assertTrue(next.getBooleanExtra("is_goto_select_device", false));
    }

    @Test
    public void photoFromTheCameraOrTheGalleryOpensTheControlScreenToPlaceDevices() throws Exception {
        // Granted on the application before launch, so no permission request stands between the
        // tap and the intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = GalleryTabTest.photoWall(Tabs.launch());
        ShadowActivity shadow = shadowOf(main);

        Tabs.click(Tabs.tab(main, GalleryFragment.class).findViewById(R.id.rl_left));
        Tabs.click(Tabs.dialog().findViewById(R.id.btn_Camera));
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The camera result carries no data, so the app must open the file it named in
        // EXTRA_OUTPUT: the path it passes on is a .jpg whose file name ends that URI's path.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent next = shadow.getNextStartedActivity();
        String shot = next.getStringExtra("path");
        assertTrue(shot, shot.endsWith(".jpg") && output.getPath().endsWith(new File(shot).getName()));
        check(next, shot);

        // An empty file is enough, since only its path travels through the intents.
        File picked = folder.newFile("picked.jpg");
        Tabs.click(Tabs.tab(main, GalleryFragment.class).findViewById(R.id.rl_left));
        Tabs.click(Tabs.dialog().findViewById(R.id.btn_choose));
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker answer is a file Uri, so the path passed on must equal the file's own path
        // exactly.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        check(shadow.getNextStartedActivity(), picked.getPath());
    }

}
