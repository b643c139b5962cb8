/*
 * Checks the weather line at the top of the home screen, which is driven by the location fix.
 * Without a fix the line reports that locating failed. With one it shows the district, the
 * temperature and the sky, separated by four spaces. A fix that comes after the screen has been
 * destroyed must leave the line at its locating text.
 */
package com.norvotec.tacha.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.MainActivity;
import com.norvotec.tacha.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends AppHarness {

    /**
     * Each call starts a new MainActivity and waits for its weather line to read the given text.
     */
    private void waitForWeather(String line) {
        TextView weather = start(MainActivity.class, new Intent(app, MainActivity.class)).findViewById(R.id.title_tq);
        waitFor(() -> line.equals(weather.getText().toString()));
    }

    @Test
    public void weatherLineComesFromTheFixAndAFailedFixSaysSo() {
        waitForWeather("定位失败");
        setFix(39.92, 116.46, "北京市朝阳区建国门外大街1号", "朝阳区");
        // The line is the fix's district, then the temperature and the sky, each set apart by four
        // spaces.
        waitForWeather("朝阳区    17°    多云");
    }

    @Test
    public void aFixAfterTheScreenClosedIsDropped() {
        setFix(39.92, 116.46, "北京市朝阳区建国门外大街1号", "朝阳区");
        // Only created and started, so the screen goes away before the looper has run anything the
        // fix posts.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create().start();
        TextView weather = main.get().findViewById(R.id.title_tq);
        main.stop().destroy(); // before the fix arrives
        shadowOf(Looper.getMainLooper()).idle();
        // The line keeps its locating text; the late fix did not write to the destroyed view.
        assertEquals("定位中...", weather.getText().toString());
    }
}
