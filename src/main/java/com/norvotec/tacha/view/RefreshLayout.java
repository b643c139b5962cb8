/*
 * Pull-to-refresh list built in code: the constructor puts a RecyclerView and a hidden empty-state
 * text into a FrameLayout child. The listener setters forward to the adapter, so setAdapter must
 * be called before any of them. The loading flag is shared by setLoading, the load-more wrapper
 * and notifyDataSetChanged. While it is true, load-more calls are dropped; notifyDataSetChanged
 * clears it, refreshes the adapter and shows the empty text when told the list is empty.
 */
package com.norvotec.tacha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvotec.tacha.adapter.BaseAdapter;

/**
 * 下拉刷新列表：SwipeRefreshLayout 包着 RecyclerView 和“暂无数据”的空视图。
 * 加载更多由适配器在绑定最后一项时触发，加载中（setLoading(true) 到 notifyDataSetChanged）不再触发。
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Null until setAdapter is called, and the listener setters and notifyDataSetChanged all
     * dereference it.
     */
    private BaseAdapter<?> adapter;
    private boolean loading;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout content = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        // Sets a vertical list by default, which setLayoutManager can replace.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        content.addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setTextColor(0xff999999);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        // Added after the list, so it draws on top of it when visible.
        content.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // 包了一层 FrameLayout，是否能下拉要看列表本身
    @Override
    public boolean canChildScrollUp() {
        // Direction -1 asks whether the list can still scroll toward the top, so the pull gesture
        // only starts once the list is at its first item.
        return recyclerView.canScrollVertically(-1);
    }

    public void setAdapter(BaseAdapter<?> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        // Adds rather than replaces, so calling this twice stacks both decorations.
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnItemClickListener(BaseAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(BaseAdapter.OnItemLongClickListener listener) {
        adapter.setOnItemLongClickListener(listener);
    }

    // 加载中不再触发
    public void setOnLoadMoreListener(BaseAdapter.OnLoadMoreListener listener) {
        adapter.setOnLoadMoreListener(() -> {
            // The flag is read each time the last item is bound, not when the listener is set.
            if (!loading) listener.onLoadMore();
        });
    }

    public void setLoading(boolean loading) {
        // Nothing else sets the flag to true, so callers must set it when a load begins.
        this.loading = loading;
    }

    // 数据变了：结束加载，刷新列表，列表为空时显示“暂无数据”
    public void notifyDataSetChanged(boolean isEmpty) {
        // A failed load must still call this method, or load-more stays blocked.
        loading = false;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
    }
}
