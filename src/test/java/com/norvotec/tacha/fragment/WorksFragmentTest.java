/*
 * Checks the home tab's paged task list against the fake server's store. The first page holds 20
 * rows, and the first row opens its task's details. Scrolling to the last row asks for the next
 * page, and a full page of 20 is what lets paging go on. A short page of 5 stops it, even when
 * more rows are added to the store afterwards. The test waits for the OkGo client to go quiet
 * before it counts the rows.
 */
package com.norvotec.tacha.fragment;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.MainActivity;
import com.norvotec.tacha.R;
import com.norvotec.tacha.activity.StepCheckActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Dispatcher;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class WorksFragmentTest extends FormHarness {

    private RecyclerView openHome() {
        login();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView list = recycler(main.findViewById(R.id.work_activitylist));
        // openHome waits only for some rows; each test then checks the count it expects.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void homeTabLoadsTheFirstPageAndATapOpensTheTask() {
        RecyclerView list = openHome();
        assertEquals(20, list.getAdapter().getItemCount());
        // The user's first task in the store is the newest and fills the list's first row.
        Map<String, String> newest = store().where(store().tasks, "userId", "1").get(0);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals(newest.get("surveyContent"), ((TextView) row.itemView.findViewById(R.id.my_work_title)).getText().toString());

        row.itemView.performClick();
        Intent details = nextStarted();
        assertEquals(StepCheckActivity.class.getName(), details.getComponent().getClassName());
        StepCheckActivity task = start(StepCheckActivity.class, details);
        assertEquals(newest.get("surveyContent"), ((TextView) task.findViewById(R.id.step_check_title)).getText().toString());
        assertEquals("执行人：张三", ((TextView) task.findViewById(R.id.step_check_name2)).getText().toString());
    }

    @Test
    public void aFullPageAsksForTheNextAndAShortPageStops() {
        RecyclerView list = openHome();
        // Reaching the last row of the full first page asks for page two.
        list.scrollToPosition(19);
        // 20 + 5 = 25: the second page has only five rows.
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        // Copies make a third page hold rows, so a request now would add rows and show up in the
        // count.
        for (int i = 0; i < 20; i++) store().tasks.add(new HashMap<>(store().tasks.get(0))); // a third page would now bring rows
        list.scrollToPosition(24);
        shadowOf(getMainLooper()).idle();
        // Row 24 is bound, so anything that loads on reaching the end has had its chance.
        assertNotNull(list.findViewHolderForAdapterPosition(24));
        Dispatcher network = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits until the OkHttp dispatcher has no running or queued call, so any page request
        // would have finished.
        waitFor(() -> network.runningCallsCount() + network.queuedCallsCount() == 0);
        // Still 25 rows: the short page stopped the paging.
        assertEquals(25, list.getAdapter().getItemCount());
    }
}
