/*
 * Runs the start-up path end to end under Robolectric. It first does the host's part: the
 * lifecycle provider, WorkManager and granted media permissions. It then starts the splash, lets a
 * second of main-looper time pass, follows the intent the splash started into MainActivity, and
 * settles the looper. Finally it walks the home screen's view tree to print the visible texts and
 * draws the decor view into a PNG under target.
 */
package com.Evtezo.videocompressor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.Evtezo.videocompressor.activity.MainActivity;
import com.Evtezo.videocompressor.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, with Robolectric as the device: {@code mvn -B test -Dtest=StartApp}.
 * Prints the texts the home screen shows and saves a picture of it as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void main() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the framework's start-up providers, and the user's answer to the permission dialog.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        TestSupport.initWorkManager(app);
        // Granted up front, so that once its delay runs the splash has already started
        // MainActivity; getNextStartedActivity below relies on that intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of main-looper time covers the splash's delayed step, which
        // SplashActivityTest times at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric does not launch started activities by itself, so MainActivity is built from
        // the splash's own intent, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idle();

        View screen = main.getWindow().getDecorView();
        System.out.println("Home screen of " + main.getClass().getSimpleName() + ":");
        printTexts(screen);
        // Sized from the laid-out decor view, whose size comes from the w360dp-h640dp qualifiers;
        // ARGB_8888 gives every pixel its own alpha.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/home.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect; the target folder
            // must already exist, or FileOutputStream throws.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and prints each TextView that has text. isShown is false when the
     * view or any ancestor is not visible, so a hidden subtree is skipped whole.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
