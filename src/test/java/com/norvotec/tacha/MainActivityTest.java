package com.norvotec.tacha;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvotec.tacha.activity.CameraActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHarness {

    @Test
    public void bottomTabsCameraButtonAndBackTwiceWithinTwoSecondsExits() {
        login();
        MainActivity main = start(MainActivity.class, nextStarted());
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        BottomNavigationView tabs = main.findViewById(R.id.nav_view);
        assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());
        tabs.setSelectedItemId(R.id.navigation_mine);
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

        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
