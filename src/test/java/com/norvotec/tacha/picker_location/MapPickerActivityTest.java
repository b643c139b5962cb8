/*
 * Drives the map location picker from the add-area form. Before any fix, confirming only shows a
 * toast, and the picker neither finishes nor sets a result. Once a fix is set, the same pick
 * intent is started again, its address shows and confirming returns the latitude and longitude as
 * double extras. The result is handed back to the form by hand, and the form shows the address.
 */
package com.norvotec.tacha.picker_location;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norvotec.tacha.AppHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.activity.AddAreaActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MapPickerActivityTest extends AppHarness {

    @Test
    public void confirmReturnsTheFixToTheFormAndWithoutAFixReturnsNothing() {
        AddAreaActivity form = start(AddAreaActivity.class, new Intent(app, AddAreaActivity.class));
        click(form, R.id.add_address);
        Intent pick = nextStarted();
        MapPickerActivity noFix = start(MapPickerActivity.class, pick);
        // No fix has been set, so confirming can only show the toast.
        assertEquals("暂未获取到位置，请稍后再试", clickForToast(noFix, R.id.map_picker_sure));
        assertFalse(noFix.isFinishing());
        // The code stays at the default cancelled value, as no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noFix).getResultCode());

        setFix(39.92, 116.46, "北京市朝阳区建国门外大街1号", "朝阳区");
        // The same pick intent is started again, now with a fix available.
        MapPickerActivity picker = start(MapPickerActivity.class, pick);
        TextView address = picker.findViewById(R.id.map_picker_address);
        waitFor(() -> address.getText().toString().equals("北京市朝阳区建国门外大街1号"));
        click(picker, R.id.map_picker_sure);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Coordinates are compared as doubles with a 1e-9 tolerance.
        assertEquals(39.92, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.46, result.getDoubleExtra("longitude", 0), 1e-9);
        // Robolectric does not route results between activities, so the picker's result is handed
        // to the form here.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("北京市朝阳区建国门外大街1号", ((TextView) form.findViewById(R.id.add_address)).getText().toString());
    }
}
