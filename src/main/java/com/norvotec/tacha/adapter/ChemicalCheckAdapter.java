/*
 * Binds chemical records into the chemical-check row layout. The fields that are filled decide the
 * title and the second line, and the third text view is hidden. Binding the last position calls
 * the load-more listener. Click and long-click report the position to the listener fields
 * inherited from BaseAdapter.
 */
package com.norvotec.tacha.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.ChemicalBean;

import java.util.List;

public class ChemicalCheckAdapter extends BaseAdapter<ChemicalCheckAdapter.Holder> {

    private List<ChemicalBean> list;

    public ChemicalCheckAdapter(List<ChemicalBean> list) {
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
        // Without comName the title shows the anomaly flag: state 0 means none and 1 means
        // present. Any other state shows no title.
        if (!TextUtils.isEmpty(list.get(position).getComName())) {
            holder.tvName.setText(list.get(position).getComName());
        } else {
            if (list.get(position).getState() == 0) {
                holder.tvName.setText("踏查结果是否异常：无");
            } else if (list.get(position).getState() == 1) {
                holder.tvName.setText("踏查结果是否异常：有");
            } else {
                holder.tvName.setText("");
            }
        }
        // The address takes priority: with an address the second line shows it; without one it
        // shows the inspection date instead.
        if (!TextUtils.isEmpty(list.get(position).getAddress())) {
            holder.tvPeople.setText(new StringBuffer().append("地址：").append(list.get(position).getAddress()));
        } else {
            holder.tvPeople.setText("踏查时间：" + list.get(position).getDate());
        }
        // Hidden on every bind, so the layout's address line never shows for this adapter.
        // DrugCheckAdapter fills that same view in the same layout.
        holder.tvAddress.setVisibility(View.GONE);
        if (onItemClickListener != null) {
            holder.view.setOnClickListener(v -> onItemClickListener.onClick(position));
        }
        // Called whenever the last row is bound, so repeat calls on rebinds have to be filtered by
        // the listener.
        if (position == getItemCount() - 1 && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
        if (onItemLongClickListener != null) {
            holder.view.setOnLongClickListener(v -> {
                onItemLongClickListener.onLongClick(position);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three text views once for each inflated row, so a bind does no view searches.
     */
    class Holder extends RecyclerView.ViewHolder {

        View view;
        TextView tvName;
        TextView tvPeople;
        TextView tvAddress;

        Holder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            tvName = view.findViewById(R.id.chemical_check_name);
            tvPeople = view.findViewById(R.id.chemical_check_people);
            tvAddress = view.findViewById(R.id.chemical_check_address);
        }

    }

}
