/*
 * Tests the chemical company list: search, add through AddChemicalCheckActivity, long-press edit,
 * and paging. Pages hold 20 rows. Binding the last row of a full page asks for the next page, and
 * a short page stops further requests. addCompanies pads the store with companies whose ids run
 * from 100 upward. answered() polls until OkGo's okhttp dispatcher has no running or queued call,
 * leaving the responses unprocessed on the main looper.
 */
package com.norvotec.tacha.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChemicalCheckListActivityTest extends FormHarness {

    @Test
    public void companiesAreListedSearchedAddedAndEdited() {
        login();
        // home menu 1
        ChemicalCheckListActivity screen = start(ChemicalCheckListActivity.class, new Intent(app, ChemicalCheckListActivity.class));
        // The store starts with two companies, so one page shows both.
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 2);
        type(screen, R.id.list_search, "宏达");
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 1);
        assertEquals("宏达化工有限公司", ((TextView) rows(screen).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.chemical_check_name)).getText().toString());

        click(screen, R.id.title_textadd);
        // Peeking keeps the add intent queued on the list screen for answer(screen, null) below.
        AddChemicalCheckActivity form = start(AddChemicalCheckActivity.class, shadowOf(screen).peekNextStartedActivity());
        type(form, R.id.check1_name, "宏达精细化工厂");
        click(form, R.id.check1_address);
        answer(form, new Intent().putExtra("address", "城关镇工业园9号").putExtra("latitude", 39.93).putExtra("longitude", 116.42));
        type(form, R.id.check1_fz_people, "13700000009");
        click(form, R.id.title_textadd);
        waitFor(form::isFinishing);
        Map<String, String> added = store().find(store().companies, "comName", "宏达精细化工厂");
        assertEquals("城关镇工业园9号", added.get("address"));
        // The saved latitude field holds longitude, then latitude.
        assertEquals("116.42,39.93", added.get("latitude"));
        answer(screen, null);
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 2); // both match 宏达

        rows(screen).findViewHolderForAdapterPosition(1).itemView.performLongClick(); // 宏达化工有限公司
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 编辑
        shadowOf(Looper.getMainLooper()).idle();
        AddChemicalCheckActivity edit = start(AddChemicalCheckActivity.class, nextStarted());
        assertEquals("宏达化工有限公司", text(edit, R.id.check1_name));
        type(edit, R.id.check1_fz_people, "13700000010");
        click(edit, R.id.title_textadd);
        waitFor(edit::isFinishing);
        Map<String, String> edited = store().find(store().companies, "id", "1");
        assertEquals("13700000010", edited.get("telephone"));
        // Editing without a new address pick keeps the stored coordinates.
        assertEquals("116.410,39.920", edited.get("latitude"));
        // Still three companies, so the edit changed the existing record rather than adding one.
        assertEquals(3, store().companies.size());
    }

    @Test
    public void aFullPageAsksForTheNextAndAShortOneStops() {
        addCompanies(21); // 23 in all
        login();
        ChemicalCheckListActivity screen = start(ChemicalCheckListActivity.class, new Intent(app, ChemicalCheckListActivity.class));
        // At least 20 because the first page is full. Scrolling to row 19 binds the last row,
        // which asks for page 2 and brings in the last 3.
        waitFor(() -> rows(screen).getAdapter().getItemCount() >= 20);
        rows(screen).scrollToPosition(19);
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 23);

        addCompanies(20); // a third page would now bring rows
        RecyclerView list = rows(screen);
        list.scrollToPosition(22);
        // Only a layout binds the newly scrolled-to row; scrollToPosition alone does not.
        rows(screen); // lays out, binding the last row
        // Waiting for no running calls lets any request sent by binding the 23rd row finish. The
        // count staying 23 then shows that no third page was asked for after the short second
        // page.
        waitFor(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(23, list.getAdapter().getItemCount());
    }

    @Test
    public void aSearchAskedBeforeALoadMoreStillStartsTheList() throws InterruptedException {
        addCompanies(21); // 23 in all, 21 named 企业
        login();
        ChemicalCheckListActivity screen = start(ChemicalCheckListActivity.class, new Intent(app, ChemicalCheckListActivity.class));
        // Exactly 20: the first page is full, so a load-more is possible.
        waitFor(() -> rows(screen).getAdapter().getItemCount() == 20);
        type(screen, R.id.list_search, "企业"); // page 1 of the search goes out
        // The search's response now sits unprocessed on the main looper, so the list still shows
        // the unfiltered page.
        answered();
        rows(screen).scrollToPosition(19);
        rows(screen); // the last row binds before the search is answered: page 2 goes out
        answered();
        shadowOf(Looper.getMainLooper()).idle();
        // 21 is the number of companies matching the search, so the search's results replaced the
        // list even though a load-more went out after it.
        assertEquals(21, rows(screen).getAdapter().getItemCount());
    }

    /** Waits until the server has answered every request, leaving the answers on the main looper. */
    private static void answered() throws InterruptedException {
        okhttp3.Dispatcher network = OkGo.getInstance().getOkHttpClient().dispatcher();
        while (network.runningCallsCount() + network.queuedCallsCount() > 0) Thread.sleep(20);
    }

    private static void addCompanies(int count) {
        for (int i = 0; i < count; i++) {
            Map<String, String> company = new HashMap<>();
            // Ids grow with the store's size, so repeated calls give different ids, and each name
            // carries its id.
            company.put("id", String.valueOf(100 + store().companies.size()));
            company.put("comName", "企业" + company.get("id"));
            store().companies.add(company);
        }
    }
}
