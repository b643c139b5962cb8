/*
 * Walks one task from the home list to its report form and through the form's checks, one toast at
 * a time. The required parts are checked in this order: completion state, location fix, photo,
 * video and feedback. The camera round trip is driven through the activity controller so that the
 * form locates again when it resumes. After submitting, the test reads the record the fake server
 * stored and hands each result code up the chain. The details screen and then the home list are
 * told, so the list can show the task as done.
 */
package com.norvotec.tacha.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.FormHarness;
import com.norvotec.tacha.MainActivity;
import com.norvotec.tacha.R;
import com.norvotec.tacha.application.XutilsApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StepCheckUploadActivityTest extends FormHarness {

    @Test
    public void reportOnATaskChecksEachPartInOrderThenMarksItDoneAndTheListReloads() throws IOException {
        login();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView list = recycler(main.findViewById(R.id.work_activitylist));
        // The home list first loads a page of 20 tasks; the tap needs a bound row, so the test
        // waits for all of them.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent taskIntent = nextStarted();
        StepCheckActivity task = start(StepCheckActivity.class, taskIntent);
        click(task, R.id.step_check_ok);
        Intent formIntent = nextStarted();
        // Built with a controller, not the harness's start, so its lifecycle can be cycled later
        // to stand for the trip to the camera.
        ActivityController<StepCheckUploadActivity> controller = Robolectric.buildActivity(StepCheckUploadActivity.class, formIntent).setup();
        StepCheckUploadActivity form = controller.get();

        assertEquals("任务完成状态不能为空", clickForToast(form, R.id.title_textadd));
        click(form, R.id.step_check_state);
        // The second option of the state dialog is the one that reads as done.
        choose(1);
        assertEquals("完成", text(form, R.id.step_check_state));
        // No fix has been set yet, so the location check fails next.
        assertEquals("定位失败", clickForToast(form, R.id.title_textadd));

        // to the camera (type 2) and back without a photo: the form locates again on its return
        setFix(39.92, 116.46, "北京市朝阳区建国门外大街1号", "朝阳区");
        click(form, R.id.step_check_img);
        Intent camera = nextStarted();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(2, camera.getIntExtra("type", 0));
        // Pausing and resuming stands for coming back from the camera; the resume locates again
        // with the fix set just above.
        controller.pause().stop().restart().resume();
        waitFor(() -> !text(form, R.id.step_check_address).isEmpty());
        assertEquals("请添加图片", clickForToast(form, R.id.title_textadd));

        // A photo result clears the image check, and the next check to fail is the video.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", jpeg("task.jpg")));
        assertEquals("请添加视频", clickForToast(form, R.id.title_textadd));

        click(form, R.id.step_check_video);
        File clip = new File(XutilsApp.MEDIA_FILE_URL, "task.mp4");
        // The clip file must exist and hold bytes, so a few bytes are written at the path the
        // recorder result will name.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Intent recorder = answer(form, new Intent().putExtra("path", clip.getPath()));
        assertEquals(VideoRecordActivity.class.getName(), recorder.getComponent().getClassName());
        assertEquals("任务反馈不能为空", clickForToast(form, R.id.title_textadd));

        type(form, R.id.step_check_feedback, "已到现场，未发现异常");
        click(form, R.id.title_textadd);
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored task is found by its id field, which matches the id extra the details screen
        // passed to the form.
        Map<String, String> done = store().find(store().tasks, "aid", String.valueOf(formIntent.getIntExtra("id", 0)));
        assertEquals("1", done.get("taskCompletion"));
        assertEquals("已到现场，未发现异常", done.get("surveyTick"));
        // setFix takes latitude then longitude, yet the record keeps them the other way round, as
        // "longitude,latitude".
        assertEquals("116.46,39.92", done.get("sonlatitude"));
        // The local photo and clip were uploaded first, so the stored paths are server URLs, not
        // file paths.
        assertTrue(done.get("imagePath").startsWith("http://") && done.get("videoPath").startsWith("http://"));

        // the details screen passes RESULT_OK up and closes; the home list reloads and shows the task done
        shadowOf(task).receiveResult(formIntent, shadowOf(form).getResultCode(), null);
        assertTrue(task.isFinishing());
        shadowOf(main).receiveResult(taskIntent, shadowOf(task).getResultCode(), null);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.my_work_statue).getVisibility() == View.VISIBLE);
    }
}
