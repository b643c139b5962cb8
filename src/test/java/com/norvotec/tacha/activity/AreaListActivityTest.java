/*
 * Walks the list of places of type 2. The list loads two rows and a search narrows it to one. The
 * add form then saves a new place from the address picker's answer and typed fields. A long-press
 * edit changes the responsible person while the stored coordinates stay as they were.
 */
package com.norvotec.tacha.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AreaListActivityTest extends FormHarness {

    @Test
    public void placesOfOneTypeAreListedSearchedAddedAndEdited() {
        login();
        // home menu 4
        AreaListActivity screen = start(AreaListActivity.class, new Intent(app, AreaListActivity.class).putExtra("type", 2));
        // rows() measures and lays out the list on every call, so each poll sees new rows as soon
        // as the adapter holds them.
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 2);
        assertEquals("易滥用毒品场所区域", text(screen, R.id.title_title));
        type(screen, R.id.list_search, "星光");
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 1);
        assertEquals("星光KTV", ((TextView) rows(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.area_name)).getText().toString());

        click(screen, R.id.title_textadd);
        // Peeking rather than taking leaves the add intent queued on the list screen, so
        // answer(screen, null) below can still return a result to it.
        AddAreaActivity form = start(AddAreaActivity.class, shadowOf(screen).peekNextStartedActivity());
        assertEquals("易滥用毒品场所", text(form, R.id.add_type));
        click(form, R.id.add_address);
        // The picker answers with latitude and longitude as doubles. The saved latlug joins them
        // longitude first, giving "116.39,39.9".
        answer(form, new Intent().putExtra("address", "城关镇人民路20号").putExtra("latitude", 39.9).putExtra("longitude", 116.39));
        type(form, R.id.add_area, "星光KTV二店");
        type(form, R.id.add_people, "钱九");
        click(form, R.id.title_textadd);
        waitFor(form::isFinishing);
        Map<String, String> added = store().find(store().places, "name", "星光KTV二店");
        assertEquals("2", added.get("type"));
        assertEquals("城关镇人民路20号", added.get("address"));
        assertEquals("116.39,39.9", added.get("latlug"));
        // A RESULT_OK with no data is enough to make the list reload; it shows two rows because
        // the new place also matches the search text.
        answer(screen, null);
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 2);

        // The new place now sorts first, so the earlier match sits at position 1.
        rows(screen).findViewHolderForAdapterPosition(1).itemView.performLongClick(); // 星光KTV
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 编辑
        shadowOf(Looper.getMainLooper()).idle();
        AddAreaActivity edit = start(AddAreaActivity.class, nextStarted());
        assertEquals("星光KTV", text(edit, R.id.add_area));
        type(edit, R.id.add_people, "孙十");
        click(edit, R.id.title_textadd);
        waitFor(edit::isFinishing);
        assertEquals("孙十", store().find(store().places, "id", "3").get("responsibleId"));
        assertEquals("116.398,39.906", store().find(store().places, "id", "3").get("latlug")); // no new pick: the place stays where it was
        // The edit changed an existing record, so the place count stays at what the add left.
        assertEquals(7, store().places.size());
    }
}
