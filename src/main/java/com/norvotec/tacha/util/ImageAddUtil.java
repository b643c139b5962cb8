/*
 * Keeps an ordered list of image paths shown through a grid adapter. Tapping a cell that holds an
 * image opens PhotoActivity with its path, tapping a cell past the last image asks the listener to
 * add one, and the adapter's delete callback removes that entry and refreshes the grid. addImage
 * and addImages cap the list at 8 but do not refresh the grid, so callers follow them with
 * notifyData().
 */
package com.norvotec.tacha.util;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.norvotec.tacha.activity.PhotoActivity;
import com.norvotec.tacha.adapter.ImageAddAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAddUtil {
    /**
     * The adapter is given this same list, so changes made here are what the grid shows after a
     * notify.
     */
    private List<String> list = new ArrayList<>();
    private ImageAddAdapter adapter = new ImageAddAdapter(list);

    public ImageAddUtil(final Context context, GridView gridView) {
        adapter.setDel(true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Any position at or past the list size is treated as the add cell.
            if (position < list.size()) {
                context.startActivity(new Intent(context, PhotoActivity.class).putExtra("path", list.get(position)));
            } else {
                if (onImageAddListener != null) {
                    onImageAddListener.onAdd();
                }
            }
        });

        adapter.setOnImageDeleteListener(position -> {
            // Positions that are out of range, for example from a stale tap, are ignored.
            if (position < list.size()) {
                list.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void addImage(String path) {
        // A path added when 8 are already held is silently dropped.
        int limit = 8;
        if (list.size() < limit) {
            list.add(path);
        }
    }

    public void addImages(List<String> paths) {
        int limit = 8;
        // Only as many as fit under 8 are added, so 6 held plus 5 given leaves 8.
        if (list.size() < limit) {
            list.addAll(paths.subList(0, Math.min(paths.size(), limit - list.size())));
        }
    }

    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the contents without the 8 limit and turns off deletion in the adapter.
     */
    public void setPaths(List<String> paths) {
        list.clear();
        list.addAll(paths);
        adapter.setDel(false);
        adapter.notifyDataSetChanged();
    }

    public void setMax(int max) {
        adapter.setMax(max);
    }

    public List<String> getPaths() {
        // Returns the live list, not a copy, so callers' edits change what the grid shows.
        return list;
    }

    public int getSize() {
        return list.size();
    }

    private void delete(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public void clean() {
        for (String path : list) {
            if (path == null) return;
            File file = new File(path);
            if (file.exists()) file.delete();
        }
    }

    public interface OnImageAddListener {
        void onAdd();
    }

    private OnImageAddListener onImageAddListener;

    public void setOnImageAddListener(OnImageAddListener onImageAddListener) {
        this.onImageAddListener = onImageAddListener;
    }


}
