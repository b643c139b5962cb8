/*
 * Tests the hold-to-record screen on Robolectric's camera and media recorder shadows, with a 480p
 * profile registered for camera 0. A take shorter than 2 s is refused, a take of 10 s ends by
 * itself, and a take cut short by the surface going away is still kept. Recorder and camera
 * failures leave no clip to offer. The RxJava computation and io schedulers are replaced by one
 * TestScheduler, so the 10 s limit runs only when the test moves that clock. The main looper
 * carries the touch handling and the recording time, so each step idles it for an exact span. A
 * kept clip comes back in the result's "path" extra, and a second test plays a stored clip's
 * relative path.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.XutilsApp;
import com.norvotec.tacha.view.CameraProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The recorder's clock (System.currentTimeMillis) follows Robolectric's: the activity package is instrumented. */
@Config(shadows = QuickCollectActivityTest.ClipRecorder.class, instrumentedPackages = "com.norvotec.tacha.activity")
public class VideoRecordActivityTest extends AppHarness {
    /**
     * A single test clock shared by both scheduler hooks; Rx timers advance only through
     * advanceTimeBy.
     */
    private final TestScheduler timer = new TestScheduler();

    @Before
    public void testClock() {
        // The hooks must be set before the activity starts, since schedulers are looked up when
        // the Rx chains are built.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timer); // the 10 s timer runs on a test clock
        RxJavaPlugins.setIoSchedulerHandler(s -> timer);
    }

    @After
    public void resetRx() {
        // Drops the hooks so later tests get the real schedulers.
        RxJavaPlugins.reset();
    }

    @Test
    public void clipOfThreeSecondsIsReturnedAndPlays() {
        VideoRecordActivity record = open(new Intent(app, VideoRecordActivity.class));
        // The 3000 ms take is over the 2 s minimum, so the take is kept.
        hold(record, 3000);
        assertEquals("视频录制完成", text(record));
        click(record, R.id.util_camera_choice);
        File clip = new File(shadowOf(record).getResultIntent().getStringExtra("path"));
        assertTrue(record.isFinishing());
        // The clip is written straight into the app's media folder, not a subfolder.
        assertEquals(XutilsApp.MEDIA_FILE_URL, clip.getParent());
        assertTrue(clip.getName().endsWith(".mp4") && clip.length() > 0);

        // A stored clip's relative path plays from the static host.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("path", "files/clip.mp4")).setup();
        Player player = ((PlayerView) video.get().findViewById(R.id.videoView)).getPlayer();
        // Checks the URI the player was handed for the relative path, not any network playback.
        assertEquals("https://static.example/files/clip.mp4", player.getCurrentMediaItem().playbackProperties.uri.toString());
        // Not idle means the player was prepared, and a true play-when-ready means it starts on
        // its own.
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        // The player must survive a pause and resume without being released or reset to idle.
        video.pause().resume(); // left briefly and back: it plays on
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void clipUnderTwoSecondsIsRefusedAndTenSecondsEndsTheTake() {
        VideoRecordActivity record = open(new Intent(app, VideoRecordActivity.class));
        // 1500 ms is under the 2 s minimum, so the take is thrown away.
        hold(record, 1500);
        assertEquals("视频录制时间太短，请重新录制", text(record));
        assertEquals(View.GONE, record.findViewById(R.id.util_camera_choice).getVisibility());
        // The preview is running again, so a new take can start without reopening the camera.
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(record, "camera")).isPreviewing()); // ready for the next take
        // The hidden confirm button still handles a direct click: it repeats the too-short toast
        // and does not finish.
        click(record, R.id.util_camera_choice); // even if reached, the hidden button refuses it
        assertEquals("视频录制时间太短，请重新录制", ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());

        // held on: the bar fills in 10 s and the take ends by itself
        press(record, MotionEvent.ACTION_DOWN);
        // The looper runs past the long-press delay plus 10 s, but the progress timer sits on the
        // Rx test clock and needs its own advance.
        idle(ViewConfiguration.getLongPressTimeout() + 10_000);
        // Moving the test clock by the full 10 s fires the limit that ends the take with no finger
        // lift.
        timer.advanceTimeBy(10, TimeUnit.SECONDS);
        // Idling with no delay runs the main-thread work the Rx timer posted.
        idle(0);
        // A full bar reads 100 once the 10 s limit has passed.
        assertEquals(100, ((CameraProgressBar) record.findViewById(R.id.util_camera_progress)).getProgress());
        assertEquals("视频录制完成", text(record));
        assertEquals(View.VISIBLE, record.findViewById(R.id.util_camera_choice).getVisibility());
    }

    @Test
    public void goingToTheBackgroundWhileRecordingEndsTheTake() {
        VideoRecordActivity record = open(new Intent(app, VideoRecordActivity.class));
        press(record, MotionEvent.ACTION_DOWN);
        idle(ViewConfiguration.getLongPressTimeout() + 3000);
        // The callback is called directly because the fake holder never destroys its surface; this
        // is what going to the background does.
        record.surfaceDestroyed(((SurfaceView) record.findViewById(R.id.util_texture)).getHolder()); // to the background
        assertEquals("视频录制完成", text(record));
        // The media folder starts empty in each test, so its only file is this take, and it holds
        // data.
        assertTrue(new File(XutilsApp.MEDIA_FILE_URL).listFiles()[0].length() > 0);
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void recorderFailuresOfferNoClipAndReleaseTheRecorder() {
        VideoRecordActivity record = open(new Intent(app, VideoRecordActivity.class));
        // Set after open, so only the recorder's start fails and the camera still opens.
        FailingRecorder.startFails = true; // e.g. no microphone
        hold(record, 3000);
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, record.findViewById(R.id.util_camera_choice).getVisibility());
        // Even after a failed start the recorder ends up released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingRecorder.last.getState());
        // With start working again, this shadow's stop still always throws, so a 100 ms take tests
        // the failing-stop path.
        FailingRecorder.startFails = false; // a very short press: too little data to stop
        hold(record, 100);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, FailingRecorder.last.getState());
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void longPressWithoutCameraRecordsNothing() {
        VideoRecordActivity record = open(new Intent(app, VideoRecordActivity.class));
        hold(record, 3000);
        // With no camera, the long press never starts a take and the label keeps its first hint.
        assertEquals("长按录制小视频", text(record));
    }

    /** Opens the recorder on a back camera with a 480p profile and hands it its preview surface, as the device does. */
    static VideoRecordActivity open(Intent intent) {
        // Registers camera 0 with default info, which the shadow reports as a back camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The 480p profile is registered for camera 0, so a lookup of that quality finds it.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_480P, 2, 2, 2500000, 30, 720, 480, 3, 64000, 44100, 1));
        VideoRecordActivity record = start(VideoRecordActivity.class, intent);
        SurfaceView surface = record.findViewById(R.id.util_texture);
        // Robolectric never creates a real surface, so each registered callback is told by hand
        // that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return record;
    }

    /** Long-presses the record button and lifts the finger after that many milliseconds of recording. */
    static void hold(VideoRecordActivity record, long millis) {
        press(record, MotionEvent.ACTION_DOWN);
        // The long-press delay comes first, so recording time counts only from when the press is
        // recognised.
        idle(ViewConfiguration.getLongPressTimeout() + millis);
        press(record, MotionEvent.ACTION_UP);
    }

    private static String text(VideoRecordActivity record) {
        return ((TextView) record.findViewById(R.id.util_camera_tack)).getText().toString();
    }

    private static void press(VideoRecordActivity record, int action) {
        // The touch goes to the progress bar, at (50, 50) inside its bounds.
        record.findViewById(R.id.util_camera_progress).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, 50, 0));
        // Runs whatever the touch posted to the main looper at once.
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A recorder that fails to start when told to, and has too little data to stop. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * Static, so it is shared by every recorder the test creates and stays set until the test
         * changes it.
         */
        static boolean startFails;
        static FailingRecorder last;

        @Implementation
        protected void start() {
            // The instance is recorded before any throw, so the test can check the state of the
            // failed recorder.
            last = this;
            if (startFails) throw new IllegalStateException("start failed");
        }

        @Implementation
        protected void stop() {
            // Always throws, standing for a take too short to hold data.
            throw new RuntimeException("stop failed");
        }
    }

    /** A camera the app may not open (permission denied). */
    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int cameraId) {
            // Throws for every camera id, so the activity can never get a camera.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }
}
