package com.ralrolin.yade;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program in its host: Robolectric creates the Application named in the manifest,
 * resolves the MAIN/LAUNCHER intent and starts that activity, with the mesh bridge stand-in
 * (MeshBridge, under stubs/) in range. Prints the texts on the screen and writes
 * target/screen.png. Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The activity that the launcher intent of the manifest resolves to, started and resumed. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Puts the mesh bridge stand-in (MeshBridge, under stubs/) in range, with its devices waiting
     * to be added, and binds the app's mesh service, whose glue then finds and connects the bridge.
     */
    public static void meshInRange() {
        MeshBridge.start(RuntimeEnvironment.getApplication());
        bindMesh();
    }

    /**
     * The system's part that Robolectric leaves out: it binds the app's mesh service as the app
     * asks for it (without the gateway discovery); the app's glue then looks for a bridge.
     */
    public static void bindMesh() {
        Application app = RuntimeEnvironment.getApplication();
        MeshService service = Robolectric.buildService(MeshService.class).create().get();
        MeshLibraryManager.getInstance().onServiceConnected(new ComponentName(app, MeshService.class),
                service.onBind(new Intent(app, MeshService.class).putExtra(MeshService.EXTRA_START_NSD_FLAG, false)));
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void run() throws Exception {
        meshInRange();
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
