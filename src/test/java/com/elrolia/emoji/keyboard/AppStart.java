/*
 * Main runs the nested Screens test through JUnitCore and turns its outcome into the process exit
 * code. Screens walks a chain of launches. It builds the activity named by the current intent,
 * sets it up with window focus, idles the looper, draws the decor view into a bitmap and saves it
 * as a PNG. It then continues with the next activity that screen started. The chain ends after
 * five screens, when nothing new was started, or when the next intent leaves the app's package.
 */
package com.elrolia.emoji.keyboard;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, on the JVM: the launcher activity is found through the package
 * manager and started, the user grants the permissions it asks for, and every screen the app shows
 * is written as a PNG under the folder named by the system property "screens.dir".
 * Run it with {@code mvn -B -DskipTests test-compile exec:exec} (see README).
 */
public class AppStart {

    /**
     * Runs outside the usual test runner. Each failure's trace goes to stderr, and the exit code
     * of 0 or 1 lets a build step fail.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screens {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // Granted before any activity starts, so permission checks made during creation
            // already see them.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
            File dir = new File(System.getProperty("screens.dir", "target/screens"));
            dir.mkdirs();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The cap of five stops screens that keep launching each other from looping forever.
            for (int i = 1; intent != null && i <= 5; i++) {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup()
                        .windowFocusChanged(true).get();
                shadowOf(Looper.getMainLooper()).idle();
                View root = activity.getWindow().getDecorView();
                // A decor view that was never laid out has zero size. The 480x800 fallback keeps
                // createBitmap from being asked for an empty bitmap.
                int width = root.getWidth() > 0 ? root.getWidth() : 480;
                int height = root.getHeight() > 0 ? root.getHeight() : 800;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Names start with the step number, for example 1-<ActivityName>.png, so the files
                // sort in launch order.
                File png = new File(dir, i + "-" + cls.getSimpleName() + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen: " + png);
                intent = shadowOf(activity).getNextStartedActivity();
                // An implicit intent or one for another package cannot be built as an activity of
                // this app, so the chain stops there.
                if (intent != null && (intent.getComponent() == null
                        || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                    intent = null;
                }
            }
        }
    }
}
