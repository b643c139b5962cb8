/*
 * Reaches the house list from the main screen's third title menu. It adds a house through
 * AddHouseAreaActivity, finds it by search and edits its phone. The stored place gets type 3, a
 * detailed address built from the three typed parts, and coordinates from the address picker.
 * Editing leaves those coordinates unchanged.
 */
package com.norvotec.tacha.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.MainActivity;
import com.norvotec.tacha.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseAreaListActivityTest extends FormHarness {

    @Test
    public void housesAreListedSearchedAddedAndEdited() {
        login();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        click(main, R.id.title_menu3);
        HouseAreaListActivity list = start(HouseAreaListActivity.class, nextStarted());
        waitFor(() -> rows(list).getAdapter().getItemCount() == 2);
        // name() reads the area_name text of a row that rows() has just laid out.
        assertEquals("吴九", name(rows(list), 0));

        click(list, R.id.title_textadd);
        AddHouseAreaActivity add = start(AddHouseAreaActivity.class, shadowOf(list).peekNextStartedActivity());
        click(add, R.id.house_check_address);
        answer(add, new Intent().putExtra("address", "城关镇周家村").putExtra("latitude", 39.9).putExtra("longitude", 116.4));
        type(add, R.id.house_check_address2, "周家");
        type(add, R.id.house_check_address23, "2");
        type(add, R.id.house_check_address24, "7");
        type(add, R.id.house_check_owner, "周一");
        type(add, R.id.house_check_id_card, "110101198001011234");
        click(add, R.id.title_textadd);
        waitFor(add::isFinishing);
        Map<String, String> house = store().find(store().places, "name", "周一");
        assertEquals("3", house.get("type"));
        // The three typed parts are joined with fixed unit labels after each: village or estate,
        // group or block, then number.
        assertEquals("周家村(小区)2组(栋)7号", house.get("detailedAddress"));
        assertEquals("116.4,39.9", house.get("latlug"));

        answer(list, null);
        // A RESULT_OK with no data makes the list reload, now with the new house.
        waitFor(() -> rows(list).getAdapter().getItemCount() == 3);
        type(list, R.id.list_search, "周");
        waitFor(() -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("周一", name(rows(list), 0));

        // performLongClick returns true only if a long-click listener handled the event.
        assertTrue(rows(list).findViewHolderForAdapterPosition(0).itemView.performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the edit intent queued on the list screen.
        AddHouseAreaActivity edit = start(AddHouseAreaActivity.class, shadowOf(list).peekNextStartedActivity());
        assertEquals("周家", text(edit, R.id.house_check_address2));
        assertEquals("2", text(edit, R.id.house_check_address23));
        assertEquals("7", text(edit, R.id.house_check_address24));
        type(edit, R.id.house_check_id_phone, "13700000007");
        click(edit, R.id.title_textadd);
        waitFor(edit::isFinishing);
        // The count is unchanged by the edit, so the existing record was updated.
        assertEquals(7, store().places.size());
        // The map found before the edit is the one asserted on, so the edit must change that
        // stored map in place.
        assertEquals("13700000007", house.get("phone"));
        assertEquals("116.4,39.9", house.get("latlug"));
    }

    private static String name(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.area_name)).getText().toString();
    }
}
