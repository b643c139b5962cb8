/*
 * Files a place survey from the place list, the place's survey list and the survey form, then
 * reopens it read-only. Type 1 sets the form's questions, which here number three, each answered
 * by clicking an option view. The state, photo and video are set through harness helpers that feed
 * results back to the form. The stored record is checked field by field, including the JSON of
 * answers keyed by question id. The survey list is then told to reload, and its one row opens the
 * details screen.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.XutilsApp;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkItemUploadActivityTest extends FormHarness {

    @Test
    public void placeSurveyUploadsWithItsFilesAndShowsReadOnly() throws Exception {
        login();
        // home menu 2
        AreaListActivity places = start(AreaListActivity.class, new Intent(app, AreaListActivity.class).putExtra("type", 1));
        waitFor(() -> rows(places).getAdapter().getItemCount() == 2);
        rows(places).findViewHolderForAdapterPosition(1).itemView.performClick(); // 青山林场
        WorksListActivity works = start(WorksListActivity.class, nextStarted());
        click(works, R.id.title_textadd); // 添加踏查
        // The intent is peeked, not taken, so it stays on the list's queue of started activities.
        WorkItemUploadActivity form = start(WorkItemUploadActivity.class, shadowOf(works).peekNextStartedActivity());
        RecyclerView questions = questions(form);
        // Three questions come from the question set for this type.
        assertEquals(3, questions.getAdapter().getItemCount()); // configType 1
        option(questions, 0, 0).performClick(); // 场所环境：有刺激性异味
        // The last question is below the fold; option clicks it by index, which shows the row is
        // bound.
        option(questions, 2, 1).performClick(); // the last question, below the screen's fold: 否
        click(form, R.id.check2_state);
        choose(1); // 有
        photo(form, R.id.check2_photo, jpeg("site.jpg"));
        video(form, R.id.check2_video, XutilsApp.MEDIA_FILE_URL + "/clip.mp4");
        click(form, R.id.title_textadd);
        waitFor(form::isFinishing);

        // The fake server held no surveys before, so this submission is the first record.
        Map<String, String> saved = store().surveys.get(0);
        assertEquals("1", saved.get("dangerId"));
        assertEquals("1", saved.get("state"));
        assertEquals("张三", saved.get("reportName"));
        assertTrue(saved.get("img").endsWith("site.jpg") && saved.get("video").endsWith("clip.mp4"));
        // The answer JSON maps each question id to an array of the chosen option texts.
        assertTrue(saved.get("inspectionAnswer").contains("\"4\":[\"有刺激性异味\"]"));
        assertTrue(saved.get("inspectionAnswer").contains("\"8\":[\"否\"]"));

        // A null result to the survey list makes it fetch its rows again.
        answer(works, null);
        waitFor(() -> rows(works).getAdapter().getItemCount() == 1);
        rows(works).findViewHolderForAdapterPosition(0).itemView.performClick();
        WorkItemDesActivity shown = start(WorkItemDesActivity.class, nextStarted());
        assertEquals("有", text(shown, R.id.check4_state));
        assertEquals("张三", text(shown, R.id.check4_people));
        assertEquals("城关镇青山村", text(shown, R.id.check4_address));
        assertEquals("周七", text(shown, R.id.check1_fz_name));
        // The details screen shows the stored values in disabled fields, so they cannot be edited.
        assertFalse(shown.findViewById(R.id.check1_fz_name).isEnabled());
        assertEquals(1, ((GridView) shown.findViewById(R.id.check4_photo)).getAdapter().getCount());
    }
}
