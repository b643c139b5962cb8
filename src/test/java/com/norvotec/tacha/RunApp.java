/*
 * Runs the app from StartActivity with the tacha.server system property set to the value
 * TachaServer.start returns. Each time the current screen starts another activity, that activity
 * is built in turn. It then prints the visible texts of the screen it ends on and draws that
 * screen into a PNG under target.
 */
package com.norvotec.tacha;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvotec.tacha.activity.StartActivity;
import com.norvotec.tacha.server.TachaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric against the server stand-in, from the launcher
 * StartActivity to the screen it settles on; prints that screen and saves it as target/screen.png.
 * Run it with `mvn -q test -Dtest=RunApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        // The property is set before any activity is built, so it is already in place when the
        // first screen starts.
        System.setProperty("tacha.server", TachaServer.start(0));
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // At most ten hops. Each round idles three seconds of main-looper time so delayed starts
        // can fire, then builds the activity that was asked for; the loop ends as soon as a round
        // starts nothing new.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) break;
            // The intent's component class name is loaded by reflection; asSubclass throws
            // ClassCastException if it is not an Activity.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Screen: " + activity.getClass().getName() + "\nTexts:" + texts);
        // A decor view that was never laid out has zero width or height; max(..., 1) keeps
        // createBitmap from being given a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        TachaServer.stop();
    }

    private static void collect(View view, StringBuilder texts) {
        // Invisible or gone views are skipped together with all their children, so only what shows
        // on screen is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add nothing; each non-empty one adds an indented line, in depth-first
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
