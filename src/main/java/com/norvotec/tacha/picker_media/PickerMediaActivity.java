/*
 * Shows a four-column grid of .jpg or .mp4 files from one media folder and lets the user check
 * some of them. The checked paths can then be returned as the result or the files deleted. Every
 * handler keeps the MediaInfo flags in list and the paths list in step: checking sets the flag and
 * adds the path, unchecking clears both, and each change is followed by
 * adapter.notifyDataSetChanged. Intent extras choose the mode: type picks photos or videos, max
 * caps how many may be returned, and isSelect switches between the pick-and-delete buttons and
 * long-press deletion.
 */
package com.norvotec.tacha.picker_media;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norvotec.tacha.R;
import com.norvotec.tacha.application.BaseActivity;
import com.norvotec.tacha.application.XutilsApp;
import com.norvotec.tacha.util.DensityUtil;
import com.norvotec.tacha.view.GridItemDecoration;
import com.norvotec.tacha.view.RefreshLayout;

import java.io.File;
import java.util.ArrayList;

public class PickerMediaActivity extends BaseActivity {
    private RefreshLayout refreshLayout;
    private TextView bt_del;
    private TextView bt_sure;
    private AppCompatImageView iv_all;
    private LinearLayout bt_all;
    /**
     * Absolute paths of the checked items, in the order they were checked; the confirm button
     * returns this list.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private MediaAdapter adapter;
    private ArrayList<MediaInfo> list = new ArrayList<>();
    private int max;
    private int type;
    /**
     * Direction of the next select-all tap: true checks every item and false unchecks every item.
     */
    private boolean isAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view4);
        // max defaults to 8 when the caller passes none; for videos it is forced to 1 below.
        max = getIntent().getIntExtra("max", 8);
        type = getIntent().getIntExtra("type", 0);
        bt_del = findViewById(R.id.bt_del);
        bt_sure = findViewById(R.id.bt_sure);
        iv_all = findViewById(R.id.iv_all);
        bt_all = findViewById(R.id.bt_all);
        boolean isSelect = getIntent().getBooleanExtra("isSelect", true);
        if (type == 0)
            setTitle("我的照片");
        else {
            setTitle("我的视频");
            max = 1;
        }

        adapter = new MediaAdapter(list);
        adapter.setSelect(isSelect);
        adapter.setOnSelectListener(position -> {
            // Checking a new item is refused once paths already holds max entries. For example,
            // with max 8 and 8 checked, a ninth tap only shows a toast; unchecking is always
            // allowed.
            if (!list.get(position).isChoose() && paths.size() >= max) {
                showToast("最多选择" + max + "个文件");
            } else {
                if (list.get(position).isChoose()) {
                    list.get(position).setChoose(false);
                    paths.remove(list.get(position).getAbsolutePath());
                } else {
                    list.get(position).setChoose(true);
                    paths.add(list.get(position).getAbsolutePath());
                }
                adapter.notifyDataSetChanged();
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnabled(false);
        refreshLayout.setLayoutManager(new GridLayoutManager(this, 4));
        refreshLayout.setItemDecoration(new GridItemDecoration(4, DensityUtil.dp2px(this, 5), true));
        refreshLayout.setAdapter(adapter);
        // Tapping the image toggles the same state without the checkbox listener's cap check; the
        // confirm button keeps the cap.
        refreshLayout.setOnItemClickListener(position -> {
            if (list.get(position).isChoose()) {
                list.get(position).setChoose(false);
                paths.remove(list.get(position).getAbsolutePath());
            } else {
                list.get(position).setChoose(true);
                paths.add(list.get(position).getAbsolutePath());
            }
            adapter.notifyDataSetChanged();
            // After a toggle, the select-all icon is drawn checked only when every item is
            // checked.
            if (list != null && list.size() > 0) {
                int checked = 0;
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).isChoose())
                        checked++;
                }
                if (checked == list.size()) {
                    iv_all.setImageResource(R.drawable.check_box2);
                } else {
                    iv_all.setImageResource(R.drawable.check_box1);
                }
            }
        });

        if (isSelect) {
            bt_sure.setOnClickListener(view -> {
                // A result is set only when at least one and at most max paths are checked; tapping
                // images and select-all check past the cap, so it is kept here.
                if (paths.isEmpty()) {
                    showToast("请选择至少一个文件");
                } else if (paths.size() > max) {
                    showToast("最多选择" + max + "个文件");
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("data", paths);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            bt_del.setOnClickListener(view -> {
                if (list.size() == 0) {
                    showToast("暂无可删除的文件");
                    return;
                }
                // count is the number of unchecked items, so count equal to list.size() means
                // nothing is checked and there is nothing to delete.
                int count = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).isChoose()) count++;
                }
                if (count == list.size()) {
                    showToast("请选择要删除的文件");
                    return;
                }

                new AlertDialog.Builder(this).setMessage("是否删除所选中的文件？").setPositiveButton("确认", (dialog, which) -> {
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            if (list.get(j).isChoose()) {
                                delete(list.get(j).getAbsolutePath());
                                paths.remove(list.get(j).getAbsolutePath());
                                // Removing shifts the next item into index j, so j steps back to
                                // test it too. With A and B checked at 0 and 1, removing A moves B
                                // to 0, and j-- makes the loop check index 0 again.
                                list.remove(j);
                                j--;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    iv_all.setImageResource(R.drawable.check_box1);
                }).setNegativeButton("取消", null).create().show();
            });
            bt_all.setOnClickListener(view -> {
                if (list.size() == 0) {
                    showToast("暂无可选择的文件");
                    return;
                }
                if (list != null && list.size() > 0) {
                    int checked = 0;
                    for (int j = 0; j < list.size(); j++) {
                        // When checking, the count reaches list.size() and the checked icon is drawn;
                        // the unchecking branch leaves it at 0.
                        if (isAll) {
                            // A path is added only for items not yet checked, so paths gets no
                            // duplicates when some items were checked before select-all.
                            if (!list.get(j).isChoose()) paths.add(list.get(j).getAbsolutePath());
                            list.get(j).setChoose(true);
                            adapter.notifyDataSetChanged();
                            checked++;
                        } else {
                            paths.remove(list.get(j).getAbsolutePath());
                            list.get(j).setChoose(false);
                            adapter.notifyDataSetChanged();
                            checked = 0;
                        }
                    }
                    if (checked == list.size()) {
                        iv_all.setImageResource(R.drawable.check_box2);
                    } else {
                        iv_all.setImageResource(R.drawable.check_box1);
                    }
                    // isAll flips only after a non-empty list is processed; an empty list returns
                    // early and keeps its value.
                    isAll = !isAll;
                } else {
                    iv_all.setImageResource(R.drawable.check_box1);
                }
            });
        } else {
            // When isSelect is false, the adapter hides the checkboxes and the buttons get no
            // listeners. A long press asks for confirmation, then deletes that one file and drops
            // its item from list.
            refreshLayout.setOnItemLongClickListener(position -> new AlertDialog.Builder(this).setMessage("是否删除所选中的文件？").setPositiveButton("确认", (dialog, which) -> {
                delete(list.get(position).getAbsolutePath());
                list.remove(position);
                adapter.notifyDataSetChanged();
            }).setNegativeButton("取消", null).create().show());
        }

        // getFiles fills list, which the adapter already holds, so it runs after the adapter is
        // created.
        getFiles();
    }

    private void getFiles() {
        // listFiles returns null when the folder is missing or unreadable, and list then stays
        // empty.
        File[] files = new File(XutilsApp.MEDIA_FILE_URL).listFiles();
        if (files != null) {
            for (File file : files) {
                String path = file.getAbsolutePath();
                MediaInfo info = new MediaInfo();
                if (type == 0) {
                    // The suffix test is case-sensitive, so a file ending in .JPG or .MP4 is not
                    // listed.
                    if (path.endsWith(".jpg")) {
                        info.setAbsolutePath(path);
                        list.add(info);
                    }
                } else {
                    if (path.endsWith(".mp4")) {
                        info.setAbsolutePath(path);
                        list.add(info);
                    }
                }
            }
        }
        refreshLayout.notifyDataSetChanged(list.isEmpty());
    }
}
