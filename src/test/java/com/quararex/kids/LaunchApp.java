/*
 * Runs the app once under Robolectric on a fixed 360x640dp xhdpi screen, with native graphics so
 * drawing yields real pixels. A static block starts the stub server and points the kids.server
 * property at it before any test method runs. launch then idles the main looper and finds the
 * launcher activity through the package manager. It builds that activity, taps each bottom
 * navigation item and saves a screenshot after each. report prints what the stub received and
 * stops it, and it is the last step on both the normal path and the missing-class path.
 */
package com.quararex.kids;

import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.StubServer;

/**
 * The start (README): the host's part. Starts the app like a launcher would, under Robolectric:
 * the Application from the manifest, then the MAIN/LAUNCHER activity, and saves a PNG of each
 * screen under target/screenshots. Not a test: run it with `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * Started once when the class loads, on the fixed port 18080, and stopped only by report.
     */
    static StubServer stub;

    static {
        // the stubs on loopback, and the one server setting: every host the code names goes to them
        try {
            stub = StubServer.start(18080);
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception, so the failure is wrapped;
            // class loading then fails and no test runs.
            throw new RuntimeException(e);
        }
        // Set before launch runs, so code that reads kids.server sees the stub's base address.
        System.setProperty("kids.server", stub.base());
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("Application started: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Six seconds of main-looper time let work posted by the Application at start run before
        // the activity is built.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first resolved activity is taken as the launcher; its name is then loaded as a
        // class.
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Launcher " + name + " is not joined to the build yet: no screen to show.");
            report();
            return;
        }
        // setup runs the activity through create, start and resume, so the decor view has been
        // laid out before screenshot measures it.
        Activity activity = Robolectric.buildActivity(cls, main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        // Thirty rounds of a real 50 ms sleep and 100 ms of looper time: about 1.5 s of wall time
        // for background threads to post results, and 3 s of looper time for the main thread to
        // handle them.
        for (int t = 0; t < 30; t++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        screenshot(activity, "launch-home");
        // each bottom section, tapped as a user would
        android.support.design.internal.BottomNavigationMenuView menu = (android.support.design.internal.BottomNavigationMenuView)
                ((android.support.design.widget.BottomNavigationView) activity.findViewById(R.id.gi)).getChildAt(0);
        // Index 0 is skipped because the launch-home shot already shows the first screen; the
        // shots are named launch-section-1 and up.
        for (int i = 1; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).performClick();
            for (int t = 0; t < 20; t++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            screenshot(activity, "launch-section-" + i);
        }
        report();
    }

    /** What the app asked the stubs for. */
    static void report() throws Exception {
        // The one-second sleep and the idle let requests still in flight reach the stub before the
        // list is printed.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        for (String r : stub.requests) System.out.println("stub: " + r);
        stub.stop();
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is only non-zero after setup.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        // The result of mkdirs is ignored; an existing directory is fine.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
