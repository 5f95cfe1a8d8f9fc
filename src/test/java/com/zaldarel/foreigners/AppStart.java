package com.zaldarel.foreigners;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would, from its launcher activity against the server stand-in, and
 * shows each screen it reaches: its visible texts on the console and a picture of it in
 * target/app-start/. Not a test (surefire's default patterns leave it out); README says how to run
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private int shown;

    @Test
    public void start() throws Exception {
        AppTestSupport.useServerStandIn();
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the splash screen asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(splash, "SplashActivity");
        Activity main = open(AppTestSupport.nextStarted(splash));
        // The first run opens its next screen over the Home tab once the user is loaded.
        Intent firstRun = AppTestSupport.nextStarted(main);
        show(main, "MainActivity, Home tab");
        if (firstRun != null) {
            Activity next = open(firstRun);
            show(next, next.getClass().getSimpleName() + ", opened by the first run");
        }
        main.findViewById(R.id.videoTag).performClick();
        show(main, "Video tab");
        main.findViewById(R.id.mineTag).performClick();
        show(main, "Mine tab");
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the screen settle, then prints its texts and saves its picture. */
    private void show(Activity activity, String name) throws Exception {
        int[] ticks = {0};
        AppTestSupport.idleUntil(() -> ++ticks[0] > 150);
        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/app-start", ++shown + "-" + name.replaceAll("\\W+", "-") + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        System.out.println(String.join(" | ", AppTestSupport.texts(root)));
    }
}
