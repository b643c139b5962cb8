/*
 * Shows PlaceBean records using the same chemical-check row layout as the high-risk list, but with
 * the slots used differently: a fixed icon, the type label in the name slot, the address in the
 * people slot, and the address slot hidden. Taps report the position to the inherited click
 * listener, and binding the last row triggers the inherited load-more listener.
 */
package com.norvotec.tacha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.PlaceBean;

import java.util.List;

public class PlaceCheckAdapter extends BaseAdapter<PlaceCheckAdapter.Holder> {

    /**
     * Indexed by PlaceBean.getType(), so the type must lie in 0..7. The order differs from the
     * high-risk table: the same rented-housing label sits at index 1 here but at index 0 there, so
     * a type value means different things in each adapter.
     */
    private String[] types = {"偏僻山林", "出租房屋", "宾馆民宿", "在使用的林地果园", "自有房屋", "废弃房屋", "废弃厂房", "其他"};
    private List<PlaceBean> list;

    public PlaceCheckAdapter(List<PlaceBean> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chemical_check, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.ivIcon.setImageResource(R.drawable.main_menu2);
        // The name slot carries the type label rather than a record name.
        holder.tvName.setText(types[list.get(position).getType()]);
        holder.tvPeople.setText(new StringBuffer().append("地址：").append(list.get(position).getAddress()));
        // The address already appears in the people slot, so the original address view is
        // collapsed with GONE instead of left empty.
        holder.tvAddress.setVisibility(View.GONE);
        if (onItemClickListener != null)
            holder.view.setOnClickListener(view -> {
                onItemClickListener.onClick(position);
            });
        // Called each time the last row is bound, including repeat binds of the same row after
        // scrolling.
        if (position == getItemCount() - 1 && onLoadMoreListener != null)
            onLoadMoreListener.onLoadMore();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        View view;
        AppCompatImageView ivIcon;
        TextView tvName, tvPeople, tvAddress;

        Holder(@NonNull View view) {
            super(view);
            this.view = view;
            ivIcon = view.findViewById(R.id.chemical_check_icon);
            tvName = view.findViewById(R.id.chemical_check_name);
            tvPeople = view.findViewById(R.id.chemical_check_people);
            tvAddress = view.findViewById(R.id.chemical_check_address);
        }
    }
}
