package com.evtavex.vertexfx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (see README): the stand-in web service, then the manifest's launcher activity in
 * Robolectric, following each activity it starts. It prints what the screen shows, twice a few
 * seconds apart, and saves pictures of it as target/start-1.png and target/start-2.png. With
 * -Dstart.user and -Dstart.password it starts as after a login with automatic login on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The login is stored before launch, so the first activity finds it.
        if (System.getProperty("start.user") != null) {
            TestHost.storeLogin(System.getProperty("start.user"), System.getProperty("start.password"));
        }
        Activity activity = TestHost.launch();
        // Each step runs the current activity for up to three seconds and moves to the one it
        // started; the loop stops at the first activity that starts none, left in activity.
        for (Activity next = activity; next != null; next = settle(activity = next)) { }
        show(activity, 1);
        // Three more seconds on the same screen; whatever it starts now is ignored.
        settle(activity);
        show(activity, 2);
        TestHost.finish();
    }

    /** Runs the app for three seconds and returns the activity it started meanwhile, if any. */
    private static Activity settle(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        Activity[] next = new Activity[1];
        TestHost.waitFor("three seconds", () -> {
            try {
                next[0] = TestHost.next(activity);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return next[0] != null || System.currentTimeMillis() > end;
        });
        return next[0];
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen " + n + ": " + activity.getClass().getSimpleName());
        for (String text : TestHost.texts(root)) System.out.println("  " + text);
        // The root must already be laid out, because createBitmap rejects a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, where target must already exist.
        File file = new File("target/start-" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: " + file.getAbsolutePath());
    }
}
