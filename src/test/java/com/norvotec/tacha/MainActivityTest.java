/*
 * Drives MainActivity after login(). It checks that the bottom tabs switch the navigation
 * destination and that the camera button opens CameraActivity with type 1. It checks that one back
 * press only warns with a toast while a second one finishes the screen. Last, it reads the
 * application's component-callback list by reflection and checks that destroying the screen drops
 * exactly one entry from it.
 */
package com.norvotec.tacha;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvotec.tacha.activity.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHarness {

    @Test
    public void bottomTabsCameraButtonAndBackTwiceWithinTwoSecondsExits() {
        login();
        // The controller is kept rather than only the activity, so the screen can be paused,
        // stopped and destroyed at the end; setup() runs it through create, start and resume.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        MainActivity main = screen.get();
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        BottomNavigationView tabs = main.findViewById(R.id.nav_view);
        assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());
        tabs.setSelectedItemId(R.id.navigation_mine);
        // Idling the main looper lets the navigation transaction run before the current
        // destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_mine, nav.getCurrentDestination().getId());
        assertNotNull(main.findViewById(R.id.my_exit_rl));
        tabs.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());

        click(main, R.id.nav_camera);
        Intent camera = nextStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(1, camera.getIntExtra("type", 0));

        // Clearing the toast record makes the latest toast the one from the first back press.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press only warns; the second follows with no time passing, so it lands inside
        // the exit window and finishes the screen.
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());

        // once closed, the screen leaves nothing of it registered on the application
        List<?> callbacks = ReflectionHelpers.getField(ReflectionHelpers.getField(app, "mCallbacksController"), "mComponentCallbacks");
        // The size is read before destroy so the assertion checks that exactly one registration
        // goes away.
        int held = callbacks.size();
        screen.pause().stop().destroy();
        assertEquals(held - 1, callbacks.size());
    }

    private static void back(MainActivity main) {
        // onKeyDown must return true, meaning the activity consumed the back key itself.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
