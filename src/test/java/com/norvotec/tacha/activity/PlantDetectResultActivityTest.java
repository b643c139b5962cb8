/*
 * Runs plant recognition with the JpegCamera shadow: a photo made from a given colour is shot,
 * confirmed and opened on the result screen. A red photo yields a named, described result, which
 * is reported to the server with the location fix set beforehand and the URL of the uploaded file.
 * A grey photo has no described result, so an explanatory dialog is shown and the name stays
 * empty.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.MainActivity;
import com.norvotec.tacha.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.*;

@Config(shadows = CameraActivityTest.JpegCamera.class)
public class PlantDetectResultActivityTest extends AppHarness {

    @Test
    public void poppyPhotoShowsFirstDescribedResultAndIsReportedWithTheFix() {
        login();
        // The fix set here is what the report carries: 39.9, 116.4 and this address.
        setFix(39.9, 116.4, "北京市朝阳区建国路1号", "朝阳区");
        MainActivity main = start(MainActivity.class, nextStarted());
        click(main, R.id.nav_camera);
        Intent camera = nextStarted();
        // Type 1 on the camera intent selects recognition, the same extra the second test sets by
        // hand.
        assertEquals(1, camera.getIntExtra("type", 0));
        PlantDetectResultActivity result = recognise(camera, Color.RED);
        assertEquals("罂粟", ((TextView) result.findViewById(R.id.plant_detect_name)).getText().toString());
        String description = ((TextView) result.findViewById(R.id.plant_detect_des)).getText().toString();
        assertTrue(description.startsWith("罂粟科罂粟属"));

        // The report is sent in the background, so the test waits until the server's plant store
        // holds it.
        waitFor(() -> !store().plants.isEmpty());
        Map<String, String> report = store().plants.get(0);
        assertEquals("1", report.get("id"));
        assertEquals(description, report.get("content"));
        assertEquals("北京市朝阳区建国路1号", report.get("address"));
        assertEquals(39.9, Double.parseDouble(report.get("latitude")), 1e-6);
        assertEquals(116.4, Double.parseDouble(report.get("longitude")), 1e-6);
        // The file field is a URL under the test server's /files/ path, so the photo was uploaded
        // before the report.
        assertTrue(report.get("file").startsWith(System.getProperty("tacha.server") + "/files/"));
    }

    @Test
    public void photoWithoutDescribedResultShowsDialog() {
        // The camera is started directly with type 1, which skips login and the main screen.
        PlantDetectResultActivity result = recognise(new Intent(app, CameraActivity.class).putExtra("type", 1), Color.GRAY);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("未查找到对应的结果，请重新拍摄植物照片进行识别", message.getText().toString());
        assertEquals("", ((TextView) result.findViewById(R.id.plant_detect_name)).getText().toString());
    }

    /** Takes the photo on the recognition camera, confirms it and opens the result screen it leads to. */
    private PlantDetectResultActivity recognise(Intent cameraIntent, int color) {
        CameraActivity camera = CameraActivityTest.open(cameraIntent);
        CameraActivityTest.shoot(camera, color);
        click(camera, R.id.camera_choice);
        Intent[] next = new Intent[1];
        // The result screen starts only after the photo is handled asynchronously; the one-slot
        // array lets the lambda hand the intent back.
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(PlantDetectResultActivity.class.getName(), next[0].getComponent().getClassName());
        return start(PlantDetectResultActivity.class, next[0]);
    }
}
