/*
 * Walks quick capture from the login screen without signing in. A photo taken through
 * CameraActivity and a clip recorded by holding the button are each saved into MEDIA_FILE_URL. The
 * company check, both place forms and the house check opened from the quick menu then save drafts
 * into info.db that use those two files. Each draft count is read before a form and compared
 * after, so earlier rows don't matter and the new row sits at the old count. ClipRecorder writes
 * bytes to the recorder's output on stop so the clip file exists.
 */
package com.norvotec.tacha.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.view.View;

import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.XutilsApp;
import com.norvotec.tacha.bean.ChemicalBean;
import com.norvotec.tacha.bean.HouseBean;
import com.norvotec.tacha.bean.WorksItem;
import com.norvotec.tacha.database.DbManger;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recorder's clock (System.currentTimeMillis) follows Robolectric's: the activity package is instrumented. */
@Config(shadows = {CameraActivityTest.JpegCamera.class, QuickCollectActivityTest.ClipRecorder.class}, instrumentedPackages = "com.norvotec.tacha.activity")
public class QuickCollectActivityTest extends FormHarness {

    @Test
    public void photoAndClipAreSavedAndTheThreeOfflineFormsSaveDrafts() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        click(login, R.id.login_quick);
        QuickCollectActivity quick = start(QuickCollectActivity.class, nextStarted());

        // 拍照: the camera hands over a JPEG; CameraActivity watermarks it and keeps it in MEDIA_FILE_URL
        click(quick, R.id.quick_collect_picture);
        CameraActivity camera = CameraActivityTest.open(nextStarted());
        CameraActivityTest.shoot(camera, Color.BLACK);
        click(camera, R.id.camera_choice);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // saved() requires exactly one JPEG in the folder, so this is the photo just taken.
        String photo = saved(".jpg");

        // 录像: a long press records until the finger lifts; a clip of 2 s or more is kept
        click(quick, R.id.quick_collect_video);
        VideoRecordActivity recorder = VideoRecordActivityTest.open(nextStarted());
        // The press is held for 3000 ms, which is over the minimum, so the confirm button becomes
        // visible.
        VideoRecordActivityTest.hold(recorder, 3000);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.util_camera_choice).getVisibility());
        click(recorder, R.id.util_camera_choice);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        String clip = saved(".mp4");

        // the three offline forms each keep a draft in info.db
        SQLiteDatabase db = DbManger.getInstance(app).getReadableDatabase();
        // Counts taken before the forms give the index of each new draft: with 3 company drafts
        // already saved, the new one is at index 3.
        int companies = DbManger.queryQiYeList(db).size(), houses = DbManger.queryHomeList(db).size();
        click(quick, R.id.title_menu1);
        ChemicalCheckActivity company = start(ChemicalCheckActivity.class, nextStarted());
        type(company, R.id.check1_name, "星河化工");
        type(company, R.id.check1_fz_people, "13612345098");
        click(company, R.id.check1_state);
        choose(1);
        photo(company, R.id.check1_photo, photo);
        video(company, R.id.check1_video, clip);
        click(company, R.id.title_textadd);
        assertTrue(company.isFinishing());
        List<ChemicalBean> drafts = DbManger.queryQiYeList(db);
        assertEquals(companies + 1, drafts.size());
        ChemicalBean draft = drafts.get(companies);
        // The company draft keeps the chosen state index 1 and the photo and clip paths unchanged.
        assertEquals(Arrays.asList("星河化工", "13612345098", 1, photo, clip),
                Arrays.asList(draft.getComName(), draft.getTelephone(), draft.getState(), draft.getImage(), draft.getVideo()));

        // Tag 1 is opened from title_menu2 and tag 2 from title_menu4, and each is queried by its
        // tag as a string.
        for (int tag = 1; tag <= 2; tag++) {
            int places = DbManger.queryYZDorYLYList(db, tag + "").size();
            click(quick, tag == 1 ? R.id.title_menu2 : R.id.title_menu4);
            WorkItemUploadActivity place = start(WorkItemUploadActivity.class, nextStarted());
            click(place, R.id.check2_type);
            choose(2);
            // The same index 2 gives a different label for each tag, while the stored type is the
            // index 2 itself.
            assertEquals(tag == 1 ? "宾馆民宿" : "网吧", text(place, R.id.check2_type)); // each place type has its own kinds
            click(place, R.id.check2_state);
            choose(0);
            photo(place, R.id.check2_photo, photo);
            video(place, R.id.check2_video, clip);
            click(place, R.id.title_textadd);
            assertTrue(place.isFinishing());
            List<WorksItem> rows = DbManger.queryYZDorYLYList(db, tag + "");
            assertEquals(places + 1, rows.size());
            assertEquals(Arrays.asList(2, 0, photo, clip), Arrays.asList(rows.get(places).getType(), rows.get(places).getState(), rows.get(places).getImg(), rows.get(places).getVideo()));
        }

        click(quick, R.id.title_menu3);
        HouseCheckUploadActivity house = start(HouseCheckUploadActivity.class, nextStarted());
        // The offline-data button is hidden on the house form opened from quick capture.
        assertEquals(View.GONE, house.findViewById(R.id.iv_lixian_data).getVisibility());
        click(house, R.id.house_check_stats);
        choose(0);
        // The same photo fills all four slots, two per grid, so the draft's img is that path
        // joined four times with commas.
        for (int grid : new int[]{R.id.house_check_images, R.id.house_check_images, R.id.house_check_images2, R.id.house_check_images2}) {
            photo(house, grid, photo);
        }
        click(house, R.id.house_check_result);
        choose(0);
        type(house, R.id.house_check_remark, "无异常");
        click(house, R.id.title_textadd);
        assertTrue(house.isFinishing());
        List<HouseBean> homes = DbManger.queryHomeList(db);
        assertEquals(houses + 1, homes.size());
        assertEquals(String.join(",", photo, photo, photo, photo), homes.get(houses).getImg());
        assertEquals("无异常", homes.get(houses).getResult());
    }

    /** The one file of that kind now in MEDIA_FILE_URL. */
    private static String saved(String suffix) {
        File[] files = new File(XutilsApp.MEDIA_FILE_URL).listFiles((dir, name) -> name.endsWith(suffix));
        assertEquals(1, files.length);
        return files[0].getAbsolutePath();
    }

    /** The device's recorder: the clip is in the output file once recording stops. */
    @Implements(MediaRecorder.class)
    public static class ClipRecorder extends ShadowMediaRecorder {
        @Implementation
        protected void stop() {
            // The shadow's own stop runs first, then a short fixed byte sequence is written to the
            // output path, so the activity finds a non-empty clip there.
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } catch (IOException e) {
                // stop() cannot declare IOException, so a write failure is rethrown unchecked and
                // fails the test.
                throw new RuntimeException(e);
            }
        }
    }
}
