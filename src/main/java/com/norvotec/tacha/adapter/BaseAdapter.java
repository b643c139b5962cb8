/*
 * Holds the click, long-click and load-more listeners for RecyclerView adapters; subclasses read
 * the protected fields while binding, and RefreshLayout installs them through these setters.
 */
package com.norvotec.tacha.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表适配器的父类：保存点击、长按和加载更多的监听，由子类在 onBindViewHolder 中读取。
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * All three fields are null until their setter is called, so subclasses must check before
     * calling them.
     */
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    protected OnLoadMoreListener onLoadMoreListener;

    /**
     * Each setter replaces the previous listener, and passing null clears it.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }

    // 绑定到最后一项时调用
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
