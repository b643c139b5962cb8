/*
 * Drives the splash screen through two launches with Robolectric's main looper and checks where
 * each launch leads. The first launch must wait between 1.9 and 2.1 seconds before the guide
 * opens. Leaving the guide through its button opens login and stores both the guide flag and a
 * 32-character id. A second launch then skips the guide and goes straight to login.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.util.SPUtil;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppHarness {

    @Test
    public void firstStartShowsTheGuideThenLaterStartsOpenLogin() {
        StartActivity startActivity = start(StartActivity.class, new Intent(app, StartActivity.class));
        // At 1.9 s nothing has started; 0.2 s more starts the guide, so the splash delay falls in
        // (1900, 2100] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent guide = nextStarted();
        assertEquals(GuidingActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(startActivity.isFinishing());

        GuidingActivity guiding = start(GuidingActivity.class, guide);
        ViewPager pager = guiding.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((android.widget.LinearLayout) guiding.findViewById(R.id.ll_container)).getChildCount());
        click(guiding, R.id.guiding_bt);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Leaving the guide stores the flag at 1, which is what sends the second launch to login.
        assertEquals(1, SPUtil.getInt("guiding"));
        assertEquals(32, SPUtil.getString("uuid").length());

        // This launch reads the stored flag of 1, so after 2 s it skips the guide.
        start(StartActivity.class, new Intent(app, StartActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
