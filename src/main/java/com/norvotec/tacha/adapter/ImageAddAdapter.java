/*
 * Feeds a grid or list widget with image paths through the classic android.widget.BaseAdapter
 * contract. In edit mode (isDel) every image gets a delete button and, while fewer than max images
 * exist, one trailing placeholder cell is added with a hidden image and no delete button. Outside
 * edit mode only the images are shown, without delete buttons and without a cap. Deletions are
 * reported by position through OnImageDeleteListener; the adapter never changes the list itself.
 */
package com.norvotec.tacha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.util.ImageViewUtil;

import java.util.List;

public class ImageAddAdapter extends android.widget.BaseAdapter {

    private List<String> list;
    /**
     * Caps the cell count in edit mode only; defaults to 8 and can be changed through setMax.
     */
    private int max = 8;
    private boolean isDel;

    public ImageAddAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (isDel) {
            // Example with max 8: 3 images give 4 cells (index 3 is the placeholder), 8 images
            // give 8 cells, 10 images give 8 cells so the last two are not shown.
            return list.size() < max ? list.size() + 1 : max;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers are expected to look up the path in their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_add, null);
            holder.image = convertView.findViewById(R.id.image_add);
            holder.delete = convertView.findViewById(R.id.image_del);
            // The holder rides on the view's tag so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (isDel) {
            if (list.size() < max) {
                // Positions inside the list are real images; the single position equal to
                // list.size() is the placeholder.
                if (position < list.size()) {
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.VISIBLE);
                    ImageViewUtil.loadCover(parent.getContext(), list.get(position), holder.image);
                    if (onImageDeleteListener != null) {
                        // The listener is attached only if it was set before this bind; the owner
                        // must remove the entry and call notifyDataSetChanged for the grid to
                        // change.
                        holder.delete.setOnClickListener(v -> {
                            onImageDeleteListener.onDelete(position);
                        });
                    }
                } else {
                    holder.delete.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the placeholder cell at full size in the
                    // layout.
                    holder.image.setVisibility(View.INVISIBLE);
                }
            } else {
                // When the list is full, getCount is capped at max, so every position here is
                // below list.size() and maps to a real image.
                holder.delete.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                ImageViewUtil.loadCover(parent.getContext(), list.get(position), holder.image);
                if (onImageDeleteListener != null) {
                    holder.delete.setOnClickListener(v -> {
                        onImageDeleteListener.onDelete(position);
                    });
                }
            }
        } else {
            // View mode shows every path with no delete button; getCount here is list.size(), so
            // max plays no part.
            holder.delete.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            ImageViewUtil.loadCover(parent.getContext(), list.get(position), holder.image);
        }
        return convertView;
    }

    /**
     * Changes what getCount returns, so the host has to refresh the widget before the new mode
     * appears.
     */
    public void setDel(boolean del) {
        isDel = del;
    }

    public void setMax(int max) {
        this.max = max;
    }

    private class Holder {
        AppCompatImageView image;
        AppCompatImageView delete;
    }

    private OnImageDeleteListener onImageDeleteListener;

    public void setOnImageDeleteListener(OnImageDeleteListener onImageDeleteListener) {
        this.onImageDeleteListener = onImageDeleteListener;
    }

    /**
     * Receives the position of the tapped delete button, which matches the index in the adapter's
     * list.
     */
    public interface OnImageDeleteListener {
        void onDelete(int position);
    }
}
