/*
 * Supplies one page per media path for a RecyclerView-backed pager. Paths ending in ".mp4" show a
 * video thumbnail with the extra frame visible and open VideoActivity on tap; other paths show the
 * image and open PhotoActivity. Both activities get the path as the "path" intent extra. The
 * context is captured in onCreateViewHolder and reused during binding and in the click handler, so
 * binding relies on a holder having been created first.
 */
package com.norvotec.tacha.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.activity.PhotoActivity;
import com.norvotec.tacha.activity.VideoActivity;
import com.norvotec.tacha.util.ImageViewUtil;

import java.util.List;

public class MediaPagerAdapter extends RecyclerView.Adapter<MediaPagerAdapter.Holder> {

    private List<String> list;
    private Context context;

    public MediaPagerAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for use in onBindViewHolder and the click lambda, which have no parent to read it
        // from.
        context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.view_media, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        String path = list.get(position);
        // Paths of zero or one character get the default image, no frame and no click handler.
        if (path.length() > 1) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            // The suffix check is case-sensitive, so a path ending in ".MP4" falls into the photo
            // branch.
            if (path.endsWith(".mp4")) {
                intent.setClass(context, VideoActivity.class);
                ImageViewUtil.displayVideoThumbnail(context, path, holder.img);
                // The second frame is shown only over video thumbnails and hidden again for
                // photos, because holders are recycled between pages.
                holder.fl.setVisibility(View.VISIBLE);
            } else {
                intent.setClass(context, PhotoActivity.class);
                ImageViewUtil.displayImage(context, path, holder.img);
                holder.fl.setVisibility(View.GONE);
            }
            holder.view.setOnClickListener(view -> context.startActivity(intent));
        } else {
            holder.img.setImageResource(R.drawable.image_default);
            holder.fl.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled holder from still launching the previous
            // page's intent.
            holder.view.setOnClickListener(null);
        }
    }

    class Holder extends RecyclerView.ViewHolder {

        View view;
        ImageView img;
        FrameLayout fl;

        public Holder(@NonNull View view) {
            super(view);
            this.view = view;
            img = this.view.findViewById(R.id.media_img);
            fl = this.view.findViewById(R.id.media_img2);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return list == null ? 0 : list.size();
    }
}
