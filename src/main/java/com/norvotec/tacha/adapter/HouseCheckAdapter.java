/*
 * Shows HouseBean records as two-text rows in the area item layout: a title built from the owner
 * name plus a fixed suffix, and a body with creation time and address on separate lines. Taps
 * report the adapter position to the inherited click listener, and binding the last row triggers
 * the inherited load-more listener.
 */
package com.norvotec.tacha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.HouseBean;

import java.util.List;

public class HouseCheckAdapter extends BaseAdapter<HouseCheckAdapter.Holder> {

    private List<HouseBean> list;

    public HouseCheckAdapter(List<HouseBean> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvName.setText(list.get(position).getOwnerName());
        // The suffix is appended after setText, so order matters; because setText resets the text
        // on every bind, a recycled row never ends up with the suffix twice.
        holder.tvName.append("的房屋");
        // Two lines joined by a newline: the time label and value first, then the address label
        // and value.
        String s = "时间：" + list.get(position).getCreateTime() + "\n" + "地址：" + list.get(position).getAddress();
        holder.tvContent.setText(s);
        if (onItemClickListener != null)
            holder.view.setOnClickListener(view -> {
                onItemClickListener.onClick(position);
            });
        // Fires whenever the final row is bound, which can happen again after scrolling back, so
        // the listener sees repeated calls for the same end position.
        if (position == getItemCount() - 1 && onLoadMoreListener != null)
            onLoadMoreListener.onLoadMore();
    }

    static class Holder extends RecyclerView.ViewHolder {
        View view;
        TextView tvName, tvContent;

        Holder(@NonNull View view) {
            super(view);
            this.view = view;
            tvName = view.findViewById(R.id.area_name);
            tvContent = view.findViewById(R.id.area_content);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
