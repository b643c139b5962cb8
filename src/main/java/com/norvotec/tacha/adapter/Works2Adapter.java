/*
 * Renders WorksItem rows in the area item layout in one of three forms chosen by the type given to
 * the constructor. Type 1 titles rows with the place-type table, type 3 renders house rows (owner
 * name plus suffix, then time and address), and any other value uses the high-risk table. Both
 * table forms add the reporter name and task time in the body. Taps and the end-of-list load-more
 * request go through the listener fields inherited from BaseAdapter.
 */
package com.norvotec.tacha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.WorksItem;

import java.util.List;

public class Works2Adapter extends BaseAdapter<Works2Adapter.Holder> {

    /**
     * Same label order as PlaceCheckAdapter's table, used when type is 1.
     */
    private String[] placeTypes = {"偏僻山林", "出租房屋", "宾馆民宿", "在使用的林地果园", "自有房屋", "废弃房屋", "废弃厂房", "其他"};
    /**
     * Same label order as HighRiskCheckAdapter's table, used for any type other than 1 and 3.
     */
    private String[] highRiskTypes = {"出租房屋", "KTV", "网吧", "宾馆民宿", "自有房屋", "废弃房屋", "废弃厂房", "其他"};
    private List<WorksItem> list;
    /**
     * The default is always overwritten by the constructor, since it is the only one.
     */
    private int type = 1;

    public Works2Adapter(List<WorksItem> list, int type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (type != 3) {
            // Example: type 2 with getType() 1 shows highRiskTypes[1], while type 1 with the same
            // value shows placeTypes[1]; getType() must be within 0..7 either way.
            holder.tvName.setText(type == 1 ? placeTypes[list.get(position).getType()] : highRiskTypes[list.get(position).getType()]);
            // The spaces in the second label pad it to line up under the first, which has more
            // characters.
            String s = "上报人：" + list.get(position).getReportName() + "\n时    间：" + list.get(position).getTasktime();
            holder.tvContent.setText(s);
        } else {
            // Matches the row format of HouseCheckAdapter, so a house item looks the same in both
            // lists.
            holder.tvName.setText(list.get(position).getOwnerName());
            holder.tvName.append("的房屋");
            String s = "时间：" + list.get(position).getCreateTime() + "\n" + "地址：" + list.get(position).getAddress();
            holder.tvContent.setText(s);
        }
        if (onItemClickListener != null)
            holder.view.setOnClickListener(view -> {
                onItemClickListener.onClick(position);
            });
        // Binding the final row asks for the next page; the owner appends to the shared list.
        if (position == getItemCount() - 1 && onLoadMoreListener != null)
            onLoadMoreListener.onLoadMore();
    }


    class Holder extends RecyclerView.ViewHolder {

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
