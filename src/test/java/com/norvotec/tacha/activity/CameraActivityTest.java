/*
 * Exercises CameraActivity under a shadow Camera whose takePicture hands a chosen JPEG to the
 * app's picture callback. open() starts the screen and supplies its preview surface. shoot()
 * encodes a one-colour frame, presses the shutter and waits for the choice button. The first test
 * checks the saved photo's width and red time stamp, then uploads it and sees it shown in
 * PhotoActivity. The other two check that closing discards the photo file, and that leaving before
 * a fix arrives unmutes the system stream.
 */
package com.norvotec.tacha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.XutilsApp;
import com.norvotec.tacha.util.HttpsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest extends AppHarness {

    @Test
    public void photoIsWatermarkedReturnedAndShown() throws Exception {
        // Even with type 2 in the intent, the saved file must land directly in MEDIA_FILE_URL.
        CameraActivity camera = open(new Intent(app, CameraActivity.class).putExtra("type", 2));
        shoot(camera, Color.GRAY);
        click(camera, R.id.camera_choice);
        // Pressing the choice button sets the result intent; its path extra names the saved file.
        String path = shadowOf(camera).getResultIntent().getStringExtra("path");
        assertEquals(XutilsApp.MEDIA_FILE_URL, new File(path).getParent());
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(1080, saved.getWidth()); // scaled to the screen width
        int red = 0; // the red time stamp along the bottom of a grey photo
        // Only the bottom 150 rows are scanned. A pixel counts when red is above 180 and green
        // below 100, which Color.GRAY (0x88 in each channel) never meets.
        for (int y = saved.getHeight() - 150; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int p = saved.getPixel(x, y);
                if (Color.red(p) > 180 && Color.green(p) < 100) red++;
            }
        }
        // The threshold asks for a sizeable run of stamp pixels rather than a handful.
        assertTrue(red > 500);

        // The photo, once on the server, shows full size in PhotoActivity.
        HttpsUtil.uploadFiles("https://api.example/app/uploadplantdiscern.do", new HashMap<>(),
                Collections.singletonMap("file", path), null);
        // The upload runs asynchronously; the store's plants list fills once the server has taken
        // the file.
        waitFor(() -> !store().plants.isEmpty());
        PhotoActivity photo = start(PhotoActivity.class,
                new Intent(app, PhotoActivity.class).putExtra("path", store().plants.get(0).get("file")));
        ImageView image = photo.findViewById(R.id.photo);
        // The wait ends only when a bitmap 1080 pixels wide is shown, the full-size photo rather
        // than any other drawable.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 1080);
    }

    @Test
    public void localCameraShowsTheFixAndCancelDiscardsThePhoto() {
        setFix(39.9, 116.4, "北京市朝阳区建国路1号", "朝阳区");
        CameraActivity camera = open(new Intent(app, CameraActivity.class));
        // Longitude is shown before latitude, taken from the fix given to setFix.
        assertEquals("经度：116.4 纬度：39.9", ((TextView) camera.findViewById(R.id.camera_location)).getText().toString());
        shoot(camera, Color.GRAY);
        // One file right after the shot shows the photo is written before the user chooses.
        // Closing deletes it and brings the shutter button back.
        assertEquals(1, new File(XutilsApp.MEDIA_FILE_URL).list().length);
        click(camera, R.id.camera_close);
        assertEquals(0, new File(XutilsApp.MEDIA_FILE_URL).list().length);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_take_picture).getVisibility());
    }

    @Test
    public void leavingTheCameraUnmutesAndStopsLocating() {
        setFix(39.9, 116.4, "北京市朝阳区建国路1号", "朝阳区");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Only create() runs, so the screen is never resumed and gets no preview surface.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class)).create();
        // Muting already happens during creation.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        controller.destroy(); // left before the fix came, without a photo
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        // The location label still shows its waiting text, so the fix set above never reached the
        // screen before it was destroyed.
        assertEquals("正在获取位置信息...", ((TextView) controller.get().findViewById(R.id.camera_location)).getText().toString());
    }

    /** Opens the camera screen and hands it its preview surface, as the device does. */
    static CameraActivity open(Intent intent) {
        CameraActivity camera = start(CameraActivity.class, intent);
        TextureView texture = camera.findViewById(R.id.camera_texture);
        // The screen's own listener is called directly with a new SurfaceTexture and a 1080x1920
        // size.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        return camera;
    }

    /** Presses the shutter with a photo of one colour in front of the lens; waits for it to be saved. */
    static void shoot(CameraActivity camera, int color) {
        // A 720x1280 frame is encoded as JPEG at quality 90 into the shadow's static field, which
        // the next takePicture hands on.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        JpegCamera.picture = out.toByteArray();
        click(camera, R.id.camera_take_picture);
        // The choice button turning visible marks that the shot has been handled and saved.
        waitFor(() -> camera.findViewById(R.id.camera_choice).getVisibility() == View.VISIBLE);
    }

    /** The device camera hands the shutter's JPEG to the app's callback; Robolectric's hands an empty array. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so it is shared by every Camera instance and stays set between shots; shoot()
         * sets it before each press.
         */
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback runs, synchronously and with a null camera; the shutter and
            // raw callbacks are not used.
            jpeg.onPictureTaken(picture, null);
        }
    }
}
