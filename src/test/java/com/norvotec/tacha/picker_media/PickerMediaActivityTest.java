/*
 * Tests the media picker on three empty photos and two empty videos written into the media folder
 * before each test. A type extra of 0 lists photos and 1 lists videos, and max caps the choice,
 * with a cap of 1 when no max is passed. Selecting, select-all, delete and confirm each show a
 * toast when the choice is empty or over the cap. A valid confirm returns the chosen paths in the
 * "data" extra. The helpers click a row's view by id and idle the main looper so the list
 * refreshes.
 */
package com.norvotec.tacha.picker_media;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.XutilsApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PickerMediaActivityTest extends FormHarness {
    /**
     * The picker lists this folder; each test starts with it empty.
     */
    private final File dir = new File(XutilsApp.MEDIA_FILE_URL);

    @Before
    public void media() throws Exception {
        for (String name : new String[]{"1.jpg", "2.jpg", "3.jpg", "4.mp4", "5.mp4"}) {
            // createNewFile returns true only when the file did not exist, so this also shows the
            // folder started empty.
            assertTrue(new File(dir, name).createNewFile());
        }
    }

    @Test
    public void picksCheckedPhotosUpToTheCap() {
        PickerMediaActivity picker = start(PickerMediaActivity.class,
                new Intent(app, PickerMediaActivity.class).putExtra("type", 0).putExtra("max", 2));
        // Only the three .jpg files are listed for type 0.
        assertEquals(3, rows(picker).getAdapter().getItemCount());
        click(picker, R.id.bt_sure);
        // Confirming with nothing chosen is refused.
        assertEquals("请选择至少一个文件", ShadowToast.getTextOfLatestToast());
        check(picker, 0);
        check(picker, 1);
        // A third check at the cap of 2 is refused.
        check(picker, 2);
        assertEquals("最多选择2个文件", ShadowToast.getTextOfLatestToast());
        // Tapping the image adds it to the choice even at the cap, so confirm then refuses three.
        tap(picker, 2, R.id.picker_photo_grid_item_img); // the image, not its check box
        assertEquals("最多选择2个文件", clickForToast(picker, R.id.bt_sure));
        // A second tap on the image takes it out again.
        tap(picker, 2, R.id.picker_photo_grid_item_img);
        click(picker, R.id.bt_all);
        // Select-all chose all three, which confirm refuses against the cap of 2.
        assertEquals("最多选择2个文件", clickForToast(picker, R.id.bt_sure));
        assertFalse(picker.isFinishing());
        // A second select-all clears the choice, so the checks below start from nothing.
        click(picker, R.id.bt_all);
        check(picker, 0);
        check(picker, 1);
        click(picker, R.id.bt_sure);
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("data");
        assertEquals(2, picked.size());
        // The two paths differ, so no item was counted twice.
        assertNotEquals(picked.get(0), picked.get(1));
        for (String path : picked) assertTrue(path.startsWith(dir.getPath()) && path.endsWith(".jpg"));
    }

    @Test
    public void videoCapIsOneAndTheResultFollowsDeleteAndSelectAll() {
        PickerMediaActivity picker = start(PickerMediaActivity.class,
                new Intent(app, PickerMediaActivity.class).putExtra("type", 1));
        assertEquals(2, rows(picker).getAdapter().getItemCount());
        check(picker, 0);
        check(picker, 1);
        assertEquals("最多选择1个文件", ShadowToast.getTextOfLatestToast());
        // Checking a chosen item again takes it out of the choice.
        check(picker, 0);
        click(picker, R.id.bt_del);
        // With nothing chosen, delete only shows a toast.
        assertEquals("请选择要删除的文件", ShadowToast.getTextOfLatestToast());

        check(picker, 1);
        click(picker, R.id.bt_del);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(picker).getAdapter().getItemCount());
        // Five files less the one deleted leave four in the folder.
        assertEquals(4, dir.list().length);
        click(picker, R.id.bt_sure);
        // Delete also cleared the choice, so confirm is refused.
        assertEquals("请选择至少一个文件", ShadowToast.getTextOfLatestToast());

        // Select-all now picks the one video left, which is within the cap of 1.
        click(picker, R.id.bt_all);
        click(picker, R.id.bt_sure);
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("data");
        assertEquals(1, picked.size());
        assertTrue(new File(picked.get(0)).exists());
    }

    /** Taps the check box of the item at that position. */
    private static void check(Activity picker, int position) {
        tap(picker, position, R.id.picker_photo_grid_item_select);
    }

    /**
     * performClick is true only when a click listener ran, so the assert shows the view handles
     * clicks; idling lets the list redraw.
     */
    private static void tap(Activity picker, int position, int id) {
        View item = rows(picker).findViewHolderForAdapterPosition(position).itemView;
        assertTrue(item.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
