package com.norvotec.tacha;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norvotec.tacha.server.Store;
import com.norvotec.tacha.server.TachaServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the server stand-in started in-process (reset to its seed before each
 * test), the app's permissions granted, waiting for the app's network answers, logging in through
 * LoginActivity, and a location fix with its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHarness.FixedGeocoder.class)
public abstract class AppHarness {
    protected Application app;

    @BeforeClass
    public static void startServer() {
        System.setProperty("tacha.server", TachaServer.start(0));
    }

    @Before
    public void resetServer() {
        TachaServer.reset();
        FixedGeocoder.addresses.clear();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    protected static Store store() {
        return TachaServer.store();
    }

    /** Runs the main looper (and the network threads' answers) until the condition holds, at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Clicks the view and waits for the toast it leads to, also one a network answer shows; returns its text. */
    protected static String clickForToast(Activity activity, int id) {
        ShadowToast.reset();
        click(activity, id);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the staff account in through the login screen, as a user does. */
    protected void login() {
        com.norvotec.tacha.activity.LoginActivity login = start(com.norvotec.tacha.activity.LoginActivity.class,
                new Intent(app, com.norvotec.tacha.activity.LoginActivity.class));
        type(login, R.id.et_username, "zhangsan");
        type(login, R.id.et_password, "tacha2024");
        ((android.widget.CheckBox) login.findViewById(R.id.mCheckBox)).setChecked(true);
        click(login, R.id.bt_login_login);
        waitFor(login::isFinishing);
    }

    /** A location fix at the given place, with the address and district the geocoder answers for it. */
    protected void setFix(double latitude, double longitude, String address, String district) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, address);
        a.setSubLocality(district);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        FixedGeocoder.addresses.add(a);
    }

    /** Robolectric keeps a geocoder's answers per instance; the app makes its own, so tests set them here. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(addresses);
        }
    }
}
