/*
 * Drives the house survey form through Robolectric from login onward. The test opens the second
 * house in the area list, adds a survey from its list and fills the owner, the map-picked address,
 * the status, two camera photos inside, two gallery photos outside, the result and a remark. A
 * first save against an unreachable server must show the network-error toast and leave the form
 * open. The second save finishes the form, and the stored survey is then checked field by field
 * before the details screen's photo pager is read. The second test saves after each step to show
 * the validation messages come in a fixed order and nothing reaches the server.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.AreaBean;
import com.norvotec.tacha.picker_media.PickerMediaActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseCheckUploadActivityTest extends FormHarness {

    @Test
    public void houseSurveyIsReportedWithFourPhotosAndShownWithItsPager() {
        login();
        HouseAreaListActivity houses = start(HouseAreaListActivity.class, new Intent(app, HouseAreaListActivity.class));
        // The list loads asynchronously, so the test waits for both rows before tapping position
        // 1, the house whose survey is later found under dangerId 5.
        waitFor(() -> rows(houses).getAdapter().getItemCount() == 2);
        rows(houses).findViewHolderForAdapterPosition(1).itemView.performClick();
        WorksListActivity surveys = start(WorksListActivity.class, nextStarted());

        click(surveys, R.id.title_textadd);
        HouseCheckUploadActivity form = start(HouseCheckUploadActivity.class, shadowOf(surveys).peekNextStartedActivity());
        type(form, R.id.house_check_owner, "孙八");
        click(form, R.id.house_check_address);
        // The address picker's result carries the place name and coordinates. The stored address
        // joins that name with the detail typed next, so "城关镇青山村" plus "3组12号" gives
        // "城关镇青山村3组12号".
        answer(form, new Intent().putExtra("address", "城关镇青山村").putExtra("latitude", 39.913).putExtra("longitude", 116.402));
        type(form, R.id.house_check_address2, "3组12号");
        click(form, R.id.house_check_stats);
        // Status choice 3 is stored as houseType "3" and shown as "自住" on the details screen.
        choose(3);
        // The first tap on the inside grid opens CameraActivity, and the returned JPEG fills the
        // first slot.
        assertEquals(CameraActivity.class.getName(), photo(form, R.id.house_check_images, jpeg("in1.jpg")).getComponent().getClassName());
        photo(form, R.id.house_check_images, jpeg("in2.jpg"));
        android.widget.GridView outside = form.findViewById(R.id.house_check_images2);
        // Tapping item 0 of the outside grid opens a source choice, and choice 1 leads to the
        // media picker.
        outside.performItemClick(null, 0, 0);
        choose(1);
        Intent picker = answer(form, new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(jpeg("out1.jpg"), jpeg("out2.jpg")))));
        assertEquals(PickerMediaActivity.class.getName(), picker.getComponent().getClassName());
        // Two outside photos are allowed, so the picker opens with max 2, and both files come back
        // in one result.
        assertEquals(2, picker.getIntExtra("max", 0));
        click(form, R.id.house_check_result);
        choose(1);
        type(form, R.id.house_check_remark, "院内有可疑器皿");
        // The configured server is kept so the working address can be restored for the retry.
        String server = System.getProperty("tacha.server");
        System.setProperty("tacha.server", "http://127.0.0.1:9");
        // With the unreachable address the save fails with the network-error toast and the form
        // stays open, so the next click reuses the same filled form.
        assertEquals("网络错误", clickForToast(form, R.id.title_textadd));
        System.setProperty("tacha.server", server);
        click(form, R.id.title_textadd);
        waitFor(form::isFinishing);

        Map<String, String> survey = store().find(store().surveys, "dangerId", "5");
        // The photos are uploaded before the survey, so img holds four comma-joined http URLs
        // rather than local paths.
        assertEquals(4, survey.get("img").split(",").length);
        assertTrue(survey.get("img").startsWith("http://"));
        assertEquals("3", survey.get("houseType"));
        assertEquals("1", survey.get("resultType"));
        assertEquals("城关镇青山村3组12号", survey.get("address"));
        // The latitude field holds longitude first and then latitude: "116.402,39.913".
        assertEquals("116.402,39.913", survey.get("latitude"));

        // Answering the survey list with no data makes it reload, and it now shows the new survey
        // as its only row.
        answer(surveys, null);
        waitFor(() -> rows(surveys).getAdapter().getItemCount() == 1);
        rows(surveys).findViewHolderForAdapterPosition(0).itemView.performClick();
        HouseCheckDesActivity details = start(HouseCheckDesActivity.class, nextStarted());
        assertEquals("孙八", text(details, R.id.details_name));
        assertEquals("自住", text(details, R.id.details_state));
        assertTrue(text(details, R.id.details_content).contains("踏查结果：可疑"));
        assertTrue(text(details, R.id.details_content).endsWith("备注：院内有可疑器皿"));
        ViewPager2 pager = details.findViewById(R.id.details_ll);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getAdapter().getItemCount());
        // Pager index 1 is shown as "2/4": the position is one-based over the four photos.
        pager.setCurrentItem(1, false);
        assertEquals("2/4", text(details, R.id.details_position));
    }

    @Test
    public void formChecksRunInOrder() {
        // The house bean is built directly, which skips login and the area list. Its id 5 becomes
        // the "id" extra of the add intent.
        AreaBean house = new AreaBean();
        house.setId(5);
        house.setType(3);
        HouseCheckListActivity surveys = start(HouseCheckListActivity.class, new Intent(app, HouseCheckListActivity.class).putExtra("bean", house));
        click(surveys, R.id.title_textadd); // 添加
        Intent add = shadowOf(surveys).peekNextStartedActivity();
        assertEquals("5", add.getStringExtra("id"));
        HouseCheckUploadActivity form = start(HouseCheckUploadActivity.class, add);
        // Each save stops at the first unmet check, so filling one field at a time exposes the
        // next rule in order.
        assertEquals("请选择房屋状态", clickForToast(form, R.id.title_textadd));
        click(form, R.id.house_check_stats);
        choose(1);
        // Status choice 1 shows the tenant fields, and they then become required.
        assertEquals(View.VISIBLE, form.findViewById(R.id.house_check_owner2_tl).getVisibility());
        assertEquals("请填写租客姓名", clickForToast(form, R.id.title_textadd));
        type(form, R.id.house_check_owner2, "李四");
        assertEquals("请填写租客身份证", clickForToast(form, R.id.title_textadd));
        type(form, R.id.house_check_id_card2, "110101199202021234");
        assertEquals("请添房屋内部照片", clickForToast(form, R.id.title_textadd));
        photo(form, R.id.house_check_images, jpeg("a.jpg"));
        // One inside photo is still refused; the check passes only after the second one is added.
        assertEquals("请添房屋内部照片", clickForToast(form, R.id.title_textadd));
        photo(form, R.id.house_check_images, jpeg("b.jpg"));
        // The outside grid needs the same two photos before the result is checked.
        assertEquals("请添房外内部照片", clickForToast(form, R.id.title_textadd));
        photo(form, R.id.house_check_images2, jpeg("c.jpg"));
        photo(form, R.id.house_check_images2, jpeg("d.jpg"));
        assertEquals("请选择排查结果", clickForToast(form, R.id.title_textadd));
        click(form, R.id.house_check_result);
        choose(2);
        choose(2);
        assertEquals("贩毒", text(form, R.id.house_check_result));
        assertEquals("请填写备注", clickForToast(form, R.id.title_textadd));
        // None of the refused saves sent anything, so the server store still has no survey.
        assertTrue(store().surveys.isEmpty());
    }
}
