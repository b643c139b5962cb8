package com.norvotec.tacha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.activity.VideoRecordActivity;
import com.norvotec.tacha.application.XutilsApp;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the form and list tests add to AppHarness: list dialogs, answers of the screens a form opens, photos, lists. */
public abstract class FormHarness extends AppHarness {

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks item `which` of the list dialog shown last (AppCompat's or the platform's AlertDialog). */
    protected static void choose(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen the activity opened last, as that screen does when it returns RESULT_OK with data. */
    protected static Intent answer(Activity activity, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** Adds a photo to a form's photo grid as a user does: the add cell, "拍照", and the camera screen's answer. */
    protected static Intent photo(Activity form, int gridId, String path) {
        GridView grid = form.findViewById(gridId);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        choose(0);
        return answer(form, new Intent().putExtra("path", path));
    }

    /** Records a clip: "录像", and the recorder's answer with the clip at path (an empty file if none was recorded). */
    protected static void video(Activity form, int id, String path) throws IOException {
        click(form, id);
        choose(0);
        new File(path).createNewFile();
        assertEquals(VideoRecordActivity.class.getName(), answer(form, new Intent().putExtra("path", path)).getComponent().getClassName());
    }

    /** A form's questionnaire (R.id.mRecycle) once cf/get.do has answered. */
    protected static RecyclerView questions(Activity form) {
        RecyclerView questions = form.findViewById(R.id.mRecycle);
        waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() > 0);
        return questions;
    }

    /** An answer row of a question, once laid out. */
    protected static View option(RecyclerView questions, int question, int option) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = questions.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.mRecycle_choice);
        shadowOf(Looper.getMainLooper()).idle();
        return options.findViewHolderForAdapterPosition(option).itemView;
    }

    /** A real JPEG in XutilsApp.MEDIA_FILE_URL, where the app's camera keeps its photos. */
    protected static String jpeg(String name) {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc3322);
        File f = new File(XutilsApp.MEDIA_FILE_URL, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return f.getAbsolutePath();
    }

    /** The first RecyclerView under root (root included), depth first: lists made in code have no id. */
    protected static RecyclerView recycler(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The list inside a screen's RefreshLayout (R.id.refreshLayout), laid out on a 1080x1920 screen. */
    protected static RecyclerView rows(Activity activity) {
        RecyclerView list = recycler(activity.findViewById(R.id.refreshLayout));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
