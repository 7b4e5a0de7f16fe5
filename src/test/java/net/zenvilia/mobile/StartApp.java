/*
 * launcherIntent asks the package manager for the MAIN/LAUNCHER activity of the app's package.
 * launch builds each activity with Robolectric, runs setup and then lets the main looper and other
 * threads run. save lays the decor view out at a fixed size and draws it into a bitmap, which
 * native graphics mode fills with real pixels.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import apistub.ApiServer;

/**
 * The start command (README): launches the activity that the manifest marks MAIN/LAUNCHER with the
 * API stand-in running, follows each activity it hands on to, prints the one that ends up showing and
 * saves a PNG of its screen. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(8089);
        try {
            Activity activity = launch(launcherIntent());
            // There are at most five hops: the loop stops at the first activity that started
            // nothing; otherwise the fifth activity launched is kept, even if it starts another.
            for (int hops = 0; hops < 5; hops++) {
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                activity = launch(next);
            }
            // The start.png system property overrides the output path, which defaults to
            // target/start-screen.png; the path is made absolute so the printed location is
            // complete.
            File png = new File(System.getProperty("start.png", "target/start-screen.png")).getAbsoluteFile();
            save(activity, png);
            System.out.println("Showing: " + activity.getClass().getName());
            System.out.println("Screen saved to " + png);
        } finally {
            server.stop();
        }
    }

    static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.getInstance().getPackageName());
        List<ResolveInfo> found = App.getInstance().getPackageManager().queryIntentActivities(main, 0);
        // The first match is used; with no match, get(0) throws IndexOutOfBoundsException.
        return main.setClassName(App.getInstance(), found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws Exception {
        // The intent must name a component, since the activity class is loaded from its class
        // name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Twenty rounds each advance the main looper by 100 ms of shadow time, 2 s in all. A 50 ms
        // real sleep between rounds gives other threads about 1 s of real time to post work to the
        // looper.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return controller.get();
    }

    static void save(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out has zero size, so 480x800 is used in that case.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
