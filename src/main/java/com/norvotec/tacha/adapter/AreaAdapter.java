/*
 * Binds each area into a row with two text views: the name, and a summary of several lines built
 * from the responsible person, the latest inspection date, a this-month marker and the address.
 * Binding the last position calls the load-more listener. Click and long-click report the position
 * to the listener fields that BaseAdapter holds.
 */
package com.norvotec.tacha.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.AreaBean;

import java.util.Calendar;
import java.util.List;

public class AreaAdapter extends BaseAdapter<AreaAdapter.Holder> {

    /**
     * Held by reference, so the owner's changes show up after it notifies the adapter.
     */
    private List<AreaBean> list;

    public AreaAdapter(List<AreaBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        // The responsible line appears only when responsibleId is non-empty. The marker line
        // appears only when newDate falls in the current year and month. An empty newDate shows
        // the not-yet-inspected text and no marker.
        holder.tvAddress.setText(new StringBuilder()
                .append(TextUtils.isEmpty(list.get(position).getResponsibleId()) ? "" : "责任人：" + list.get(position).getResponsibleId() + "\n")
                .append("最近踏查时间：")
                .append(list.get(position).getNewDate().isEmpty() ? "暂未踏查" : list.get(position).getNewDate())
                .append("\n")
                .append(isThisMonth(list.get(position).getNewDate()) ? "踏查：本月已踏查\n" : "")
                .append("地址：")
                .append(list.get(position).getAddress() + nullToEmpty(list.get(position).getDetailedAddress()))
        );
        if (onItemClickListener != null) {
            holder.view.setOnClickListener(v -> onItemClickListener.onClick(position));
        }
        // Fires each time the last row is bound, rebinds included. The caller's own guard has to
        // filter out the repeats.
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
     * Compares the first two dash-separated parts with the current year and the zero-padded month.
     * Example: in March, month is "03", so "…-03-…" matches and "…-3-…" does not. A string with no
     * dash returns false.
     */
    private boolean isThisMonth(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return false;
        }
        String[] time = dateStr.split("-");
        if (time.length > 1) {
            Calendar c = Calendar.getInstance();
            int Y = c.get(Calendar.YEAR);
            int M = c.get(Calendar.MONTH) + 1;
            String month = M < 10 ? "0" + M : M + "";
            Log.i("ppp", "getTime: " + time[0] + "ii" + time[1] + "--" + Y + M);
            return TextUtils.equals(time[0], Y + "") && TextUtils.equals(time[1], month);
        }
        return false;
    }

    /**
     * Treats null and "" alike, so no "null" text is added after the address.
     */
    private String nullToEmpty(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    class Holder extends RecyclerView.ViewHolder {

        View view;
        TextView tvName;
        TextView tvAddress;

        Holder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            tvName = view.findViewById(R.id.area_name);
            tvAddress = view.findViewById(R.id.area_content);
        }

    }

}
