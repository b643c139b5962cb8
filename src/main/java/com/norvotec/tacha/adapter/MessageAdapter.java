/*
 * Lists MessageBean entries as rows with the title, a time text produced by DateUtil from the
 * entry's date, and a third text view that is hidden on the last row. Taps report the position to
 * the inherited click listener; unlike the paged adapters in this package, no load-more request is
 * made.
 */
package com.norvotec.tacha.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.MessageBean;
import com.norvotec.tacha.util.DateUtil;

import java.util.List;

public class MessageAdapter extends BaseAdapter<MessageAdapter.ViewHolder> {

    private List<MessageBean> data;

    public MessageAdapter(List<MessageBean> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.message_item1.setText(data.get(position).getTitle());
        // The raw date is passed through DateUtil.getIntervalForYMDHMS, and its returned text is
        // shown as is.
        holder.message_item2.setText(DateUtil.getIntervalForYMDHMS(data.get(position).getDate()));
        // Only the last row hides the third view; with 3 messages, position 2 gets INVISIBLE,
        // which keeps its space rather than collapsing it.
        holder.message_item3.setVisibility(position == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        if (onItemClickListener != null) {
            // The listener is attached only when already set at bind time; later rows bound after
            // it is set get it too.
            holder.layout.setOnClickListener(v -> onItemClickListener.onClick(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Ids equal positions, so an item's id changes whenever items are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View layout;
        TextView message_item1, message_item2, message_item3;

        ViewHolder(final View layout) {
            super(layout);
            this.layout = layout;
            message_item1 = layout.findViewById(R.id.message_item1);
            message_item2 = layout.findViewById(R.id.message_item2);
            message_item3 = layout.findViewById(R.id.message_item3);
        }
    }
}
