/*
 * Binds a list of HighRiskBean records into RecyclerView rows that reuse the chemical-check row
 * layout. Each row shows a fixed icon, the record name, a type label looked up by index, and the
 * address. Row taps and the end-of-list signal go through the onItemClickListener and
 * onLoadMoreListener fields inherited from BaseAdapter. The load-more listener fires each time the
 * last row is bound, so the owner is expected to append to the same list and refresh.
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
import com.norvotec.tacha.bean.HighRiskBean;

import java.util.List;

public class HighRiskCheckAdapter extends BaseAdapter<HighRiskCheckAdapter.Holder> {

    /**
     * Labels indexed by HighRiskBean.getType(), so the type must lie in 0..7; any other value
     * throws ArrayIndexOutOfBoundsException during binding.
     */
    private String[] types = {"出租房屋", "KTV", "网吧", "宾馆民宿", "自有房屋", "废弃房屋", "废弃厂房", "其他"};
    private List<HighRiskBean> list;

    public HighRiskCheckAdapter(List<HighRiskBean> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chemical_check, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.ivIcon.setImageResource(R.drawable.main_menu4);
        // The people slot of the shared layout carries the type label, e.g. getType() 1 shows the
        // prefix followed by the second entry of types.
        holder.tvPeople.setText(new StringBuffer().append("类型：").append(types[list.get(position).getType()]));
        holder.tvAddress.setText(new StringBuffer().append("地址：").append(list.get(position).getAddress()));
        holder.tvName.setText(list.get(position).getName());
        if (onItemClickListener != null)
            holder.view.setOnClickListener(view -> {
                onItemClickListener.onClick(position);
            });
        // Reaching the last bound row (position == size - 1) asks for more data; an empty list
        // binds no row, so nothing is requested from here.
        if (position == getItemCount() - 1 && onLoadMoreListener != null)
            onLoadMoreListener.onLoadMore();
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

    @Override
    public int getItemCount() {
        return list.size();
    }
}
