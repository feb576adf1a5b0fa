package com.velvitec.smartstudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its launcher does (SplashActivity) under Robolectric, against the running stand-in
 * server (README), and prints each screen it reaches. Run it by name; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                screen = controller.setup().get();
                System.out.println("screen: " + screen.getClass().getSimpleName());
                end = System.currentTimeMillis() + 5000;
            }
            Thread.sleep(50);
        }
    }
}
