/*
 * Detail screen that shows one setting as a single-choice list, either page-turn animation or the
 * left-tap action, chosen by the int "type" extra that start sets. initView prepares the top bar
 * and an empty list; initData fills the list for the type and sets the title. Each choice writes
 * ReaderConfig, rebuilds the list from ReaderConfig so the check mark moves to it, and logs a
 * stats event through trackClick. ReaderSettingsActivity shows the new value afterwards because it
 * reloads its rows in onResume.
 */
package com.lanrera.zxbook.reader.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.reader.ReaderTopBar;
import com.lanrera.zxbook.reader.settings2.AnimationMode;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.view.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读器 设置 详情面板
 */
public class ReaderSettingsDetailActivity extends BaseActivity {

    /**
     * Values for the "type" extra; start passes one of them and initData switches on it.
     */
    public static final int TYPE_ANIMATION = 1;
    public static final int TYPE_TURN_PAGE = 2;

    private ArchAdapter adapter;
    private ReaderTopBar topBar;

    /**
     * The caller picks which list to show; the extra is read once, in initData.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ReaderSettingsDetailActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ViewHolderRegistry.getInstance().register(SelectItem.class, R.layout.reader_settings_select_item, SelectViewHolder.class);

        getWindow().setBackgroundDrawable(ReaderConfig.getInstance().getThemeBackground(this));
        // Kept as a field because the title depends on the type and is only set later, in
        // initData.
        topBar = (ReaderTopBar) findViewById(R.id.top_bar);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
        decoration.setDivider(getResources().getDrawable(R.drawable.reader_item_divider));
        int padding = getResources().getDimensionPixelSize(R.dimen.distance_16);
        decoration.setDividerPadding(padding, 0, padding, 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArchAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // A missing extra falls back to the animation list; an unknown value leaves the list empty
        // and the title unset.
        int type = getIntent().getIntExtra("type", TYPE_ANIMATION);
        switch (type) {
            case TYPE_ANIMATION:
                loadAnimationItems();
                topBar.setTitle(R.string.reader_animation);
                break;
            case TYPE_TURN_PAGE:
                loadTurnPageItems();
                topBar.setTitle(R.string.reader_click_left);
            default:
                break;
        }
    }

    private void loadTurnPageItems() {
        adapter.clear();
        // Read once so the two rows get opposite checks, e.g. true checks the back row and
        // unchecks the forward row.
        boolean isClickLeftToTurnBack = ReaderConfig.getInstance().isClickLeftToTurnBack();

        SelectItem backItem = new SelectItem();
        backItem.setTitle(getString(R.string.reader_turn_page_back));
        backItem.setChecked(isClickLeftToTurnBack);
        backItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Config is written before the rebuild so the new rows read the new value; the
                // stat then records the chosen label.
                ReaderConfig.getInstance().setClickLeftToTurnBack(true);
                loadTurnPageItems();
                trackClick("click_left_action_in_reader", getString(R.string.reader_turn_page_back), "set_click_left_action");
            }
        });
        adapter.addItem(backItem);

        SelectItem forwardItem = new SelectItem();
        forwardItem.setTitle(getString(R.string.reader_turn_page_forward));
        forwardItem.setChecked(!isClickLeftToTurnBack);
        forwardItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderConfig.getInstance().setClickLeftToTurnBack(false);
                loadTurnPageItems();
                trackClick("click_left_action_in_reader", getString(R.string.reader_turn_page_forward), "set_click_left_action");
            }
        });
        adapter.addItem(forwardItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one stats event named action with a single key-value dimension, e.g.
     * set_page_turn_animation with click_set_page_turn_animation mapped to the slide label.
     */
    private void trackClick(String key, String value, String action) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        StatsUtils.onReaderEvent(action, map);
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    private void loadAnimationItems() {
        // Rows come in the order slide, simulation, none; each checks itself by comparing with the
        // stored mode, so if that mode matches none of the three, no row is checked.
        adapter.clear();

        SelectItem slideItem = new SelectItem();
        slideItem.setTitle(getString(R.string.reader_animation_slide));
        slideItem.setChecked(ReaderConfig.getInstance().getAnimationMode() == AnimationMode.SLIDE);
        slideItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the turn-page rows: store, rebuild, then log.
                ReaderConfig.getInstance().setAnimationMode(AnimationMode.SLIDE);
                loadAnimationItems();
                trackClick("click_set_page_turn_animation", getString(R.string.reader_animation_slide),"set_page_turn_animation");
               }
        });
        adapter.addItem(slideItem);

        SelectItem simulationItem = new SelectItem();
        simulationItem.setTitle(getString(R.string.reader_animation_simulation));
        simulationItem.setChecked(ReaderConfig.getInstance().getAnimationMode() == AnimationMode.SIMULATION);
        simulationItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderConfig.getInstance().setAnimationMode(AnimationMode.SIMULATION);
                loadAnimationItems();
                trackClick("click_set_page_turn_animation", getString(R.string.reader_animation_simulation),"set_page_turn_animation");
            }
        });
        adapter.addItem(simulationItem);

        SelectItem noneItem = new SelectItem();
        noneItem.setTitle(getString(R.string.reader_animation_none));
        noneItem.setChecked(ReaderConfig.getInstance().getAnimationMode() == AnimationMode.NONE);
        noneItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderConfig.getInstance().setAnimationMode(AnimationMode.NONE);
                loadAnimationItems();

                trackClick("click_set_page_turn_animation", getString(R.string.reader_animation_none),"set_page_turn_animation");
            }
        });
        adapter.addItem(noneItem);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected int getLayoutId() {
        // Reuses the main settings layout, which supplies the top bar and recycler view looked up
        // in initView.
        return R.layout.reader_settings_activity;
    }
}
