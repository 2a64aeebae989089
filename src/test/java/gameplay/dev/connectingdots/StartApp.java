/*
 * Drives the app by hand rather than checking it: it starts the server, opens the splash screen
 * and follows Start to the home screen, printing and capturing each one.
 */
package gameplay.dev.connectingdots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import gameplay.dev.connectingdots.activity.MainActivity;
import gameplay.dev.connectingdots.activity.SplashActivity;
import standin.StandInServer;

/**
 * Starts the app (not a test; run it with mvn -q test -Dtest=StartApp): the stand-in server, the
 * launcher, then Start to the home screen. Prints each screen's texts and saves screenshots under
 * target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = AppRun.startServer();
        AppRun.registerMedia();
        AppRun.setOnline(true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView apps = splash.findViewById(R.id.rvAppList);
        // The waitFor result is ignored, so the splash screenshot is taken even if the list never
        // fills.
        AppRun.waitFor(() -> apps.getChildCount() > 0);
        show(splash, "splash");

        splash.findViewById(R.id.button_start).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The home screen is built from the intent the Start click produced, so it gets whatever
        // extras the splash screen put on it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs pending main-thread work so posted UI updates appear in the home screenshot.
        ShadowLooper.idleMainLooper();
        show(home, "home");
        server.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        // Prints the screen's class name with AppRun.texts of the whole window, then the path
        // AppRun.screenshot returns.
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppRun.texts(activity.getWindow().getDecorView()));
        System.out.println("   screenshot: " + AppRun.screenshot(activity, name));
    }
}
