/*
 * Lists StepCheck tasks as checkbox rows: title from the survey content, a name, and creation and
 * finish times each with a fixed suffix. A task whose completion value is 1 is drawn as done:
 * struck-through, faded title, status label shown, checked box image. Any other value is drawn as
 * open. Both branches set all four of these properties so a recycled row never keeps the previous
 * task's look. Taps and the end-of-list load-more request use the listener fields inherited from
 * BaseAdapter.
 */
package com.norvotec.tacha.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.StepCheck;

import java.util.List;

public class WorksAdapter extends BaseAdapter<WorksAdapter.Holder> {

    private List<StepCheck> list;

    public WorksAdapter(List<StepCheck> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only the exact value 1 counts as done; 0, 2 or any other value renders as open.
        if (list.get(position).getTaskCompletion() == 1) {
            // setFlags replaces the whole flag set rather than adding one, so here the paint
            // carries only the strike-through flag.
            holder.title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // ARGB black at alpha 0x66 (102 of 255, about 40%) against 0xcc (204 of 255, about
            // 80%) for open tasks.
            holder.title.setTextColor(0x66000000);
            holder.status.setVisibility(View.VISIBLE);
            holder.check.setImageResource(R.drawable.check_box2);
        } else {
            // Replacing the flags with anti-aliasing alone also clears any strike-through left
            // over from a recycled done row.
            holder.title.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.title.setTextColor(0xcc000000);
            holder.check.setImageResource(R.drawable.check_box1);
            holder.status.setVisibility(View.GONE);
        }
        holder.title.setText(list.get(position).getSurveyContent());
        holder.name.setText(list.get(position).getAname());
        // StringBuffer.append of a null time writes the text "null" before the suffix.
        holder.time1.setText(new StringBuffer().append(list.get(position).getCreatTime()).append(" 发布"));
        holder.time2.setText(new StringBuffer().append(list.get(position).getFinishTime()).append(" 截止"));
        if (onItemClickListener != null) {
            holder.view.setOnClickListener(view -> {
                onItemClickListener.onClick(position);
            });
        }
        // Binding the last row requests more items; with an empty list this is never reached.
        if (onLoadMoreListener != null && getItemCount() - 1 == position) {
            onLoadMoreListener.onLoadMore();
        }
    }

    class Holder extends RecyclerView.ViewHolder {

        View view;
        AppCompatImageView check;
        TextView title, status, name, time1, time2;

        Holder(@NonNull View view) {
            super(view);
            this.view = view;
            check = view.findViewById(R.id.my_work_mark);
            title = view.findViewById(R.id.my_work_title);
            status = view.findViewById(R.id.my_work_statue);
            name = view.findViewById(R.id.my_work_name);
            time1 = view.findViewById(R.id.my_work_time1);
            time2 = view.findViewById(R.id.my_work_time2);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
