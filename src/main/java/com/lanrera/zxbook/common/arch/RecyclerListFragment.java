package com.lanrera.zxbook.common.arch;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.view.StateLayout;

import java.util.List;

/**
 * A fragment showing one list: a RecyclerView over an {@link ArchAdapter}, with a
 * {@link StateLayout} above it for the loading, error and empty states, both in container. Item
 * clicks of the adapter come to {@link #onItemClick}, which subclasses override.
 */
public abstract class RecyclerListFragment extends BaseFragment implements ItemClickListener {

    protected FrameLayout container;
    protected StateLayout stateLayout;

    private RecyclerView recyclerView;
    // Created with the fragment, so setItems works before the view exists.
    private final ArchAdapter adapter = new ArchAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler_list;
    }

    @Override
    public void initView(View view) {
        container = view.findViewById(R.id.container);
        stateLayout = view.findViewById(R.id.state_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        adapter.setItemClickListener(this);
        // The same adapter goes onto each new view, so the items outlive view recreation.
        recyclerView.setAdapter(adapter);
    }

    @NonNull
    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Null until the first view is created.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ArchAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces the list's items.
     */
    public void setItems(List<? extends ArchItem> items) {
        // An empty list empties the rows; showing the empty state through stateLayout is left to
        // the caller.
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(ClickAction action, Object item, int position) {
    }
}
