/*
 * Lists configured inspection questions. Each row has a title and a nested RecyclerView of answer
 * options run by ConfigChoiceAdapter. The title puts the single- or multi-choice label in front of
 * the big option, the second option, or both joined by a dash, and the text is parsed as HTML.
 * Option objects are built from answerOption once and stored back on the row bean. Selections and
 * typed text made in the nested adapter therefore live in the beans, not in the recycled views.
 */
package com.norvotec.tacha.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvotec.tacha.R;
import com.norvotec.tacha.bean.ConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置踏查题
 */
public class ConfigChaAdapter extends BaseAdapter<ConfigChaAdapter.Holder> {
	
	/**
	 * Row beans shared with the caller. This adapter adds the built option lists to them.
	 */
	private List<ConfigEntity.DataBean.RowsBean> list;
	/**
	 * Set in the constructor, so each Holder can use it for its layout manager.
	 */
	private Context context;
	
	public ConfigChaAdapter(Context context, List<ConfigEntity.DataBean.RowsBean> list) {
		this.list = list;
		this.context = context;
	}
	
	@NonNull
	@Override
	public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config, parent, false);
		return new Holder(layout);
	}
	
	@Override
	public void onBindViewHolder(@NonNull Holder holder, int position) {
		ConfigEntity.DataBean.RowsBean rowsBean = list.get(position);
		// Example: big option "A", second option "B" and multipleChoice "1" give " (多选题)A-B". With
		// no big option, only the second option follows the label.
		if (!TextUtils.isEmpty(rowsBean.getBigOption())) {
			if (TextUtils.isEmpty(rowsBean.getSecendOption())) {
				String s = " (" + getQuesType(rowsBean.getMultipleChoice()) + ")" + rowsBean.getBigOption();
				holder.tvTitle.setText(Html.fromHtml(s));
			} else {
				String s = " (" + getQuesType(rowsBean.getMultipleChoice()) + ")" +
						rowsBean.getBigOption() + "-" + rowsBean.getSecendOption();
				holder.tvTitle.setText(Html.fromHtml(s));
			}
		} else {
			String s = " (" + getQuesType(rowsBean.getMultipleChoice()) + ")" + rowsBean.getSecendOption();
			holder.tvTitle.setText(Html.fromHtml(s));
		}
		// answerOption is split on commas, so "A,B,其他" gives three options. The options are
		// kept from the first bind, so a later bind keeps the selections held in them.
		String answerOption = rowsBean.getAnswerOption();  //答案选项
		// When answerOption is empty, the nested list is emptied.
		if (!TextUtils.isEmpty(rowsBean.getAnswerOption())) {
			String[] split = answerOption.split(",");
			// A string of commas only, such as ",,", splits to an empty array and skips this
			// block.
			if (split.length > 0) {
				if (rowsBean.getChoiceName() == null) {
					List<ConfigEntity.DataBean.RowsBean.ChoiceEntity> listChoice = new ArrayList<>();
					for (int i = 0; i < split.length; i++) {
						ConfigEntity.DataBean.RowsBean.ChoiceEntity choiceEntity =
								new ConfigEntity.DataBean.RowsBean.ChoiceEntity();
						choiceEntity.setName(split[i]);
						listChoice.add(choiceEntity);
					}
					rowsBean.setChoiceName(listChoice);
				}
				// A new nested adapter is made on each bind. Its constructor takes the
				// single-choice selection again from the stored choice flags.
				ConfigChoiceAdapter adapter = new ConfigChoiceAdapter(rowsBean.getChoiceName(), rowsBean.getMultipleChoice());
				holder.mRecycleChoice.setAdapter(adapter);
			}
		} else {
			holder.mRecycleChoice.setAdapter(null);
		}
	}
	
	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}
	
	/**
	 * "0" is single choice and "1" is multi choice. Any other value, or none, gives an empty
	 * label, which leaves " ()" at the front of the title.
	 */
	private String getQuesType(String isMoreChoice) {
		if (TextUtils.isEmpty(isMoreChoice)) {
			return "";
		}
		switch (isMoreChoice) {
			case "0":
				return "单选题";
			case "1":
				return "多选题";
		}
		return "";
	}
	
	class Holder extends RecyclerView.ViewHolder {
		
		View view;
		protected TextView tvTitle;
		protected RecyclerView mRecycleChoice;
		
		Holder(@NonNull View itemView) {
			super(itemView);
			view = itemView;
			tvTitle = view.findViewById(R.id.tv_title);
			mRecycleChoice = view.findViewById(R.id.mRecycle_choice);
			// Uses the adapter's context field, which the constructor has already set before any
			// holder is created.
			mRecycleChoice.setLayoutManager(new LinearLayoutManager(context));
		}
	}
}
