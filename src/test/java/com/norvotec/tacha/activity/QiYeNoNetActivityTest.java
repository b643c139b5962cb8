/*
 * Checks offline drafts end to end. Forms opened with "net" "1" save a draft into info.db and
 * close at once. Later, an online form's offline-data button opens QiYeNoNetActivity with the
 * draft kind as its "type" extra, and tapping a row closes the list and fills the form that opened
 * it. A loaded house draft is then uploaded with every field under the form's own id and is
 * removed from the database. A loaded place draft keeps the kind list of its place type.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.XutilsApp;
import com.norvotec.tacha.bean.HouseBean;
import com.norvotec.tacha.database.DbManger;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QiYeNoNetActivityTest extends FormHarness {

    @Test
    public void houseDraftIsListedLoadedIntoTheFormAndDeletedAfterUpload() {
        // saved: the house check opened from quick capture keeps its survey in info.db
        HouseCheckUploadActivity offline = start(HouseCheckUploadActivity.class,
                new Intent(app, HouseCheckUploadActivity.class).putExtra("net", "1"));
        type(offline, R.id.house_check_owner, "孙八");
        type(offline, R.id.house_check_id_card, "110101196505051234");
        type(offline, R.id.house_check_id_phone, "13900000005");
        click(offline, R.id.house_check_address);
        answer(offline, new Intent().putExtra("address", "城关镇青山村").putExtra("latitude", 39.913).putExtra("longitude", 116.402));
        type(offline, R.id.house_check_address2, "3组12号");
        click(offline, R.id.house_check_stats);
        choose(1);
        type(offline, R.id.house_check_owner2, "李四");
        type(offline, R.id.house_check_id_card2, "110101199202021234");
        String[] photos = {jpeg("d1.jpg"), jpeg("d2.jpg"), jpeg("d3.jpg"), jpeg("d4.jpg")};
        // The first two photos go to the inside grid and the last two to the outside grid, the two
        // each that the form's checks require.
        for (int i = 0; i < 4; i++) photo(offline, i < 2 ? R.id.house_check_images : R.id.house_check_images2, photos[i]);
        click(offline, R.id.house_check_result);
        choose(1);
        type(offline, R.id.house_check_remark, "有生人出入");
        click(offline, R.id.title_textadd);
        // Saving a draft finishes the form at once, so no wait is needed here, unlike the online
        // save.
        assertTrue(offline.isFinishing());
        SQLiteDatabase db = DbManger.getInstance(app).getReadableDatabase();
        List<HouseBean> drafts = DbManger.queryHomeList(db);
        // The new draft is the last row, and its sqlId identifies it in the deletion check at the
        // end.
        int sqlId = drafts.get(drafts.size() - 1).getSqlId();

        // listed: the online form's offline-data button lists the house drafts
        login();
        HouseCheckUploadActivity form = start(HouseCheckUploadActivity.class,
                new Intent(app, HouseCheckUploadActivity.class).putExtra("id", "6"));
        click(form, R.id.iv_lixian_data);
        Intent open = nextStarted();
        // House drafts are listed under type "3".
        assertEquals("3", open.getStringExtra("type"));
        QiYeNoNetActivity list = start(QiYeNoNetActivity.class, open);
        RecyclerView rows = rows(list);
        // The list shows every house draft, including any saved earlier, so the new one is at the
        // last position.
        assertEquals(drafts.size(), rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(drafts.size() - 1).itemView;
        assertEquals("孙八的房屋", ((TextView) row.findViewById(R.id.area_name)).getText().toString());

        // loaded: a tap fills the open form
        row.performClick();
        // Picking a draft closes the list and fills the form instance that opened it.
        assertTrue(list.isFinishing());
        assertEquals("出租", text(form, R.id.house_check_stats));
        assertEquals("可疑", text(form, R.id.house_check_result));
        assertEquals("李四", text(form, R.id.house_check_owner2));
        assertEquals("孙八", text(form, R.id.house_check_owner));
        assertEquals("有生人出入", text(form, R.id.house_check_remark));
        assertEquals(2, ((GridView) form.findViewById(R.id.house_check_images)).getAdapter().getCount());
        assertEquals(2, ((GridView) form.findViewById(R.id.house_check_images2)).getAdapter().getCount());

        // deleted: once the server takes the survey, the draft is gone
        click(form, R.id.title_textadd);
        waitFor(form::isFinishing);
        // The survey is found under the form's id 6, not under anything saved with the draft.
        Map<String, String> survey = store().find(store().surveys, "dangerId", "6");
        assertEquals("李四", survey.get("tenantName"));
        assertEquals("孙八", survey.get("ownerName"));
        assertEquals("110101196505051234", survey.get("ownerIdCard"));
        assertEquals("13900000005", survey.get("phone"));
        assertEquals("城关镇青山村3组12号", survey.get("address"));
        // The latitude field again holds longitude first, then latitude.
        assertEquals("116.402,39.913", survey.get("latitude"));
        assertEquals("110101199202021234", survey.get("tenantIdcard"));
        assertEquals(4, survey.get("img").split(",").length);
        // Only the uploaded draft has to be gone; other house drafts may remain.
        for (HouseBean left : DbManger.queryHomeList(db)) assertTrue(left.getSqlId() != sqlId);
    }

    @Test
    public void placeDraftComesBackWithTheKindsOfItsPlaceType() throws Exception {
        WorkItemUploadActivity offline = start(WorkItemUploadActivity.class,
                new Intent(app, WorkItemUploadActivity.class).putExtra("type", "1").putExtra("net", "1"));
        click(offline, R.id.check2_type);
        choose(0); // 偏僻山林, kind 0 of type 1
        click(offline, R.id.check2_state);
        choose(0);
        photo(offline, R.id.check2_photo, jpeg("p.jpg"));
        // The clip path is a file under MEDIA_FILE_URL.
        video(offline, R.id.check2_video, XutilsApp.MEDIA_FILE_URL + "/p.mp4");
        click(offline, R.id.title_textadd);
        assertTrue(offline.isFinishing());

        login();
        WorkItemUploadActivity form = start(WorkItemUploadActivity.class, new Intent(app, WorkItemUploadActivity.class).putExtra("type", "1"));
        click(form, R.id.iv_lixian_data);
        RecyclerView rows = rows(start(QiYeNoNetActivity.class, nextStarted()));
        // The new place draft is the last row.
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.performClick();
        assertEquals("偏僻山林", text(form, R.id.check2_type));
        // Choice 1 of the reopened kind list gives a kind of type 1, so the loaded draft still
        // uses its type's list.
        click(form, R.id.check2_type);
        choose(1);
        assertEquals("涉毒违法犯罪前科人员住宅", text(form, R.id.check2_type));
    }
}
