/*
 * Binds drug records into the chemical-check row layout: a fixed icon, the name, an address line
 * and an owner line. Binding the last position calls the load-more listener. Click reports the
 * position, and no long-click handler is set.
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
import com.norvotec.tacha.bean.DrugBean;

import java.util.List;

public class DrugCheckAdapter extends BaseAdapter<DrugCheckAdapter.Holder> {

    private List<DrugBean> list;

    public DrugCheckAdapter(List<DrugBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chemical_check, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The same icon goes on every row. It is set at bind time because the layout is shared
        // with ChemicalCheckAdapter.
        holder.ivIcon.setImageResource(R.drawable.main_menu3);
        holder.tvName.setText(list.get(position).getComName());
        holder.tvAddress.setText(new StringBuffer().append("地址：").append(list.get(position).getAddress()));
        holder.tvPeople.setText(new StringBuffer().append("归属人：").append(list.get(position).getCperson()));
        if (onItemClickListener != null) {
            holder.view.setOnClickListener(v -> onItemClickListener.onClick(position));
        }
        // Called whenever the last row is bound, so repeat calls on rebinds have to be filtered by
        // the listener.
        if (position == getItemCount() - 1 && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        // Held by reference, so the owner's additions show up after it notifies the adapter.
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        View view;
        AppCompatImageView ivIcon;
        TextView tvName;
        TextView tvPeople;
        TextView tvAddress;

        /**
         * Unlike ChemicalCheckAdapter, this holder also finds the icon view, and the bind fills
         * the address line.
         */
        Holder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            ivIcon = view.findViewById(R.id.chemical_check_icon);
            tvName = view.findViewById(R.id.chemical_check_name);
            tvPeople = view.findViewById(R.id.chemical_check_people);
            tvAddress = view.findViewById(R.id.chemical_check_address);
        }

    }

}
