/*
 * Shows the answer options of one question, each with a check image. An option whose name contains
 * 其他 also gets a title and a text box for free input. Selection is held in the option beans.
 * Single-choice mode keeps one chosen index in posSelect and rewrites each option's choice and
 * selected flags on bind. Multi-choice mode flips an option's flags on click. A TextWatcher on
 * each holder copies typed text back into the bound option's editString.
 */
package com.norvotec.tacha.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.ConfigEntity;

import java.util.List;

/**
 * 踏查题选项
 */
public class ConfigChoiceAdapter extends BaseAdapter<ConfigChoiceAdapter.Holder> {

    /**
     * The same option list stored on the question bean, so flags and text written here stay after
     * this adapter is replaced.
     */
    private List<ConfigEntity.DataBean.RowsBean.ChoiceEntity> list;
    private String answerType; //单选，多选
    /**
     * -1 means nothing is chosen in single-choice mode. A click sets it to that row's position and
     * rebinds every row.
     */
    private int posSelect = -1;
    private Context context;

    /**
     * answerType "0" selects single-choice mode and any other value, null included, selects
     * multi-choice. A single choice already made in the list is chosen again.
     */
    public ConfigChoiceAdapter(List<ConfigEntity.DataBean.RowsBean.ChoiceEntity> list, String answerType) {
        this.list = list;
        this.answerType = answerType;
        // The loop keeps the last chosen index, so if several options are flagged, the highest
        // index becomes the single choice.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).isChoice()) posSelect = i;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_choice_other, parent, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ConfigEntity.DataBean.RowsBean.ChoiceEntity choiceEntity = list.get(position);
        // The box keeps one watcher, for the option bound last, so typed text is never written into
        // an option the holder showed before.
        holder.mEdit.removeTextChangedListener(holder.watcher);
        // 选项含“其他”时显示带输入框的布局
        if (!TextUtils.isEmpty(choiceEntity.getName()) && choiceEntity.getName().contains("其他")) {
            holder.layout.setVisibility(View.VISIBLE);
            holder.mText.setVisibility(View.GONE);
            holder.tv_title.setText(choiceEntity.getName());
            // Clears the free-text box while its "other" option is not chosen, else shows its text.
            if (choiceEntity.isChoice() == false) {
                holder.mEdit.setText("");
            } else {
                holder.mEdit.setText(choiceEntity.getEditString());
            }
        } else {
            holder.mText.setText(choiceEntity.getName());
            holder.layout.setVisibility(View.GONE);
            holder.mText.setVisibility(View.VISIBLE);
        }
        // Both modes record editString.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is not written, so clearing the box leaves the option's previous
                // editString in place.
                if (!TextUtils.isEmpty(s)) {
                    choiceEntity.setEditString(holder.mEdit.getText().toString());
                }
            }
        };
        // Added only after the setText calls above, so filling the box during bind never writes
        // back into the option.
        holder.mEdit.addTextChangedListener(holder.watcher);
        if ("0".equals(answerType)) {//单选
            Log.i("ppp", "onBindViewHolder: " + answerType);
            // Each bind makes the flags follow posSelect. Example: options A, B, C with posSelect
            // 1 leave B chosen and A and C cleared.
            if (position == posSelect) {
                holder.mImgCheck.setImageResource(R.mipmap.ic_choice);
                choiceEntity.setSelected(true);
                choiceEntity.setChoice(true);
                Log.i("ppp", "true: ");
            } else {
                holder.mImgCheck.setImageResource(R.mipmap.ic_no_choice);
                choiceEntity.setSelected(false);
                choiceEntity.setChoice(false);
                Log.i("ppp", "false: ");
            }
            // Rebinding every row is what clears the flags and icon of the option chosen before.
            holder.itemView.setOnClickListener(v -> {
                posSelect = position;
                notifyDataSetChanged();
            });
        } else {//多选
            Log.i("ppp", "onBindViewHolder:多选 " + answerType);
            // In multi-choice mode the selected flag is the source, and the choice flag is copied
            // from it.
            if (choiceEntity.isSelected()) {
                holder.mImgCheck.setImageResource(R.mipmap.ic_choice);
                choiceEntity.setChoice(true);
            } else {
                holder.mImgCheck.setImageResource(R.mipmap.ic_no_choice);
                choiceEntity.setChoice(false);
            }
            holder.itemView.setOnClickListener(v -> {
                if (choiceEntity.isChoice()) {
                    holder.mImgCheck.setImageResource(R.mipmap.ic_no_choice);
                    choiceEntity.setChoice(false);
                    choiceEntity.setSelected(false);
                } else {
                    holder.mImgCheck.setImageResource(R.mipmap.ic_choice);
                    choiceEntity.setChoice(true);
                    choiceEntity.setSelected(true);
                }
                // The rebind reads the new flags, so an "other" option that was just unchosen has
                // its text box emptied.
                notifyItemChanged(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        protected ImageView mImgCheck;
        protected TextView mText;
        protected EditText mEdit;
        private LinearLayout layout;
        protected TextView tv_title;
        /**
         * Replaced on each bind and kept here so the next bind can remove it first.
         */
        private TextWatcher watcher;

        Holder(@NonNull View itemView) {
            super(itemView);
            mImgCheck = itemView.findViewById(R.id.mCheck);
            mText = itemView.findViewById(R.id.mText);
            mEdit = itemView.findViewById(R.id.mEdit);
            layout = itemView.findViewById(R.id.lin);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
