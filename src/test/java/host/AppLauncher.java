/*
 * Finds the launcher activity through the package manager instead of naming it, builds it, and
 * advances the main looper so the splash can hand off. The intent the splash started is then used
 * to build the following screen. That screen's window is laid out at 1080 by 1920 and drawn into a
 * bitmap saved as a PNG. Each step depends on the one before: if no intent was started during the
 * wait, next is null and the run stops there.
 */
package host;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's host (README: start command): starts the manifest's launcher activity under
 * Robolectric, lets the splash delay pass, prints the screen then shown and writes a PNG of it to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first of this package's launcher activities, so the manifest's launcher entry
        // decides which class starts.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends android.app.Activity> splashClass = Class.forName(info.activityInfo.name).asSubclass(android.app.Activity.class);
        android.app.Activity splash = Robolectric.buildActivity(splashClass).setup().get();
        System.out.println("Started: " + splash.getClass().getName());
        // Two seconds of looper time must cover the splash delay; otherwise no next screen has
        // been started yet.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // Builds the next screen with the same intent the splash started, so its extras and flags
        // apply to it.
        android.app.Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
        System.out.println("Screen shown after the splash: " + screen.getClass().getName() + " (splash finishing: " + splash.isFinishing() + ")");

        View decor = screen.getWindow().getDecorView();
        // Exact measure specs fix the size at 1080 by 1920, matching the bitmap below, so the
        // drawn view fills the whole picture.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this call draw real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory, and the target
        // folder must already exist for the stream to open.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect here, because PNG is lossless and ignores it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }
}
