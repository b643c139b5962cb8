/*
 * Covers the chemical survey form. The first test goes from the company list through the survey
 * list to a new form. It answers questions, address, state, photo and video, then checks the
 * stored survey fields. It then reopens the survey read-only, with a video frame registered
 * beforehand. The second test opens a form for company id 1 with two extra question configs. It
 * checks the validation toasts in their order and that a lost session keeps the form open with
 * nothing stored. It also checks that destroy unregisters the form from EventBus.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.XutilsApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChemicalCheckActivityTest extends FormHarness {

    @Test
    public void newCompanySurveyUploadsWithItsFilesAndOpensReadOnly() throws Exception {
        login();
        ChemicalCheckListActivity companies = start(ChemicalCheckListActivity.class, new Intent(app, ChemicalCheckListActivity.class));
        waitFor(() -> rows(companies).getAdapter().getItemCount() == 2);
        rows(companies).findViewHolderForAdapterPosition(0).itemView.performClick(); // 新元制药厂, the newest
        // nextStarted() takes the intent the row click queued.
        ChemicalCheckListTwoActivity surveys = start(ChemicalCheckListTwoActivity.class, nextStarted());
        click(surveys, R.id.title_textadd);
        // Peeking keeps the add intent queued on the survey list, so answer(surveys, null) below
        // can return a result to it.
        ChemicalCheckActivity form = start(ChemicalCheckActivity.class, shadowOf(surveys).peekNextStartedActivity());
        RecyclerView questions = questions(form);
        option(questions, 0, 0).performClick(); // 台账登记：规范
        option(questions, 2, 1).performClick(); // the last question, below the screen's fold: 否
        click(form, R.id.check1_address);
        // Latitude and longitude arrive as doubles and are saved as one string, longitude first.
        answer(form, new Intent().putExtra("address", "城关镇工业园6号").putExtra("latitude", 39.922).putExtra("longitude", 116.412));
        click(form, R.id.check1_state);
        choose(1); // 有
        photo(form, R.id.check1_photo, jpeg("photo.jpg"));
        // video() creates an empty file at the path, so the form can read no frame from it.
        video(form, R.id.check1_video, XutilsApp.MEDIA_FILE_URL + "/clip.mp4");
        ImageView clip = form.findViewById(R.id.check1_video); // no frame can be read from the empty clip
        // getCreatedFromResId tells which drawable resource the view's image was made from.
        waitFor(() -> shadowOf(clip.getDrawable()).getCreatedFromResId() == R.drawable.image_fail);
        click(form, R.id.title_textadd);
        waitFor(form::isFinishing);

        // Index 0 of the store's survey list is taken as the survey just saved.
        Map<String, String> saved = store().chemicals.get(0);
        // Company id 2 belongs to the newest company, the first row clicked above.
        assertEquals("2", saved.get("companyId"));
        assertEquals("1", saved.get("state"));
        assertEquals("116.412,39.922", saved.get("latitude"));
        assertEquals("张三", saved.get("reportName"));
        assertTrue(saved.get("image").endsWith("photo.jpg") && saved.get("video").endsWith("clip.mp4"));
        // inspectionAnswer is JSON keyed by question id, each value an array of the chosen texts.
        // Questions at list positions 0 and 2 carry ids 1 and 3.
        assertTrue(saved.get("inspectionAnswer").contains("\"1\":[\"规范\"]"));
        assertTrue(saved.get("inspectionAnswer").contains("\"3\":[\"否\"]"));

        answer(surveys, null);
        waitFor(() -> rows(surveys).getAdapter().getItemCount() == 1);
        rows(surveys).findViewHolderForAdapterPosition(0).itemView.performClick();
        // the clip's frame comes before the screen is first laid out
        ShadowMediaMetadataRetriever.addFrame(saved.get("video"), new HashMap<>(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The intent is the one the row click queued.
        ChemicalCheckActivity shown = Robolectric.buildActivity(ChemicalCheckActivity.class, nextStarted()).create().get();
        ImageView frame = shown.findViewById(R.id.check1_video);
        // A 64-wide bitmap is the frame registered for the saved video path, not the failure image
        // seen on the empty clip earlier.
        waitFor(() -> ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth() == 64);
        assertEquals("有", text(shown, R.id.check1_state));
        assertFalse(shown.findViewById(R.id.check1_state).isEnabled());
        // Read-only, the photo grid holds just the saved photo and no add cell.
        assertEquals(1, ((GridView) shown.findViewById(R.id.check1_photo)).getAdapter().getCount());
        assertEquals(View.GONE, shown.findViewById(R.id.mRecycle).getVisibility());
        assertTrue(shown.findViewById(R.id.title_textadd).getVisibility() != View.VISIBLE);
    }

    @Test
    public void checksRunInOrderAndARefusalShowsTheServersRemark() throws Exception {
        login();
        // The first config sets multipleChoice to 0, a single choice whose last option asks for
        // free text; the second config leaves multipleChoice out.
        store().configs.add(Map.of("id", "9", "configType", "0", "secendOption", "来源", "multipleChoice", "0", "answerOption", "自产,外购,其他（请注明）"));
        store().configs.add(Map.of("id", "10", "configType", "0", "secendOption", "是否建立台账", "answerOption", "是,否")); // no type
        ActivityController<ChemicalCheckActivity> screen = Robolectric.buildActivity(ChemicalCheckActivity.class,
                new Intent(app, ChemicalCheckActivity.class).putExtra("id", "1")).setup();
        ChemicalCheckActivity form = screen.get();
        RecyclerView questions = questions(form);
        // Each toast names the first missing item, so the checks come in a fixed order: state,
        // photo, video, then option text.
        assertEquals("请选择踏查结果是否异常", clickForToast(form, R.id.title_textadd));
        click(form, R.id.check1_state);
        choose(0);
        assertEquals("请添加现场照片", clickForToast(form, R.id.title_textadd));
        photo(form, R.id.check1_photo, jpeg("photo.jpg"));
        assertEquals("请添加现场视频", clickForToast(form, R.id.title_textadd));
        video(form, R.id.check1_video, XutilsApp.MEDIA_FILE_URL + "/clip.mp4");
        option(questions, 3, 2).performClick(); // 来源, a single choice: 其他（请注明）
        option(questions, 1, 3).performClick(); // 存放情况：其他（请注明）
        // An option that asks for detail, chosen with its box left empty, blocks the save.
        assertEquals("请补充完整选项信息", clickForToast(form, R.id.title_textadd));
        ((TextView) option(questions, 1, 3).findViewById(R.id.mEdit)).setText("危化品柜");
        assertEquals("请补充完整选项信息", clickForToast(form, R.id.title_textadd)); // 来源's box is still empty
        ((TextView) option(questions, 3, 2).findViewById(R.id.mEdit)).setText("赠与");
        option(questions, 4, 1).performClick(); // the question without a type: 否

        store().tokens.clear(); // the session ends on the server
        // With no valid token the server refuses, and the form shows the server's remark instead
        // of finishing.
        assertEquals("登录已失效，请重新登录", clickForToast(form, R.id.title_textadd));
        assertFalse(form.isFinishing());
        assertTrue(store().chemicals.isEmpty());
        screen.destroy(); // a closed form takes no more drafts
        assertFalse(EventBus.getDefault().isRegistered(form));
    }
}
