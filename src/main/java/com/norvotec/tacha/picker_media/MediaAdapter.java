/*
 * Binds a list of MediaInfo items to grid cells that each hold an image and a checkbox icon. The
 * checkbox is drawn checked or unchecked from each item's isChoose flag, and the image is loaded
 * from the item's absolute path. The adapter keeps the caller's list and only reads it. The owner
 * flips the flags and calls notifyDataSetChanged, and each rebind redraws the icons and rewires
 * the checkbox, tap and long-press callbacks for that position.
 */
package com.norvotec.tacha.picker_media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.adapter.BaseAdapter;
import com.norvotec.tacha.util.ImageViewUtil;

import java.util.List;

public class MediaAdapter extends BaseAdapter<MediaAdapter.ViewHolder> {
    private Context context;
    private List<MediaInfo> list;
    private boolean isSelect = true;
    private OnSelectListener onSelectListener;

    MediaAdapter(List<MediaInfo> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here for image loading in onBindViewHolder; a holder is always created before
        // it is bound, so context is set by then.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.picker_photo_grid_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // isSelect is read on every bind, so setSelect takes effect only for cells bound after it
        // is called.
        holder.select.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        if (list.get(position).isChoose()) {
            holder.select.setImageResource(R.drawable.check_box2);
        } else {
            holder.select.setImageResource(R.drawable.check_box1);
        }
        if (onSelectListener != null)
            holder.select.setOnClickListener(v -> onSelectListener.onSelect(position));
        // onItemClickListener and onItemLongClickListener are not declared here and come from
        // BaseAdapter; each is wired only when it is set.
        if (onItemClickListener != null)
            holder.image.setOnClickListener(v -> onItemClickListener.onClick(position));
        if (onItemLongClickListener != null)
            holder.image.setOnLongClickListener(v -> {
                onItemLongClickListener.onLongClick(position);
                return true;
            });
        ImageViewUtil.displayImage(context, list.get(position).getAbsolutePath(), holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView select;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.picker_photo_grid_item_img);
            select = view.findViewById(R.id.picker_photo_grid_item_select);
        }
    }
}
