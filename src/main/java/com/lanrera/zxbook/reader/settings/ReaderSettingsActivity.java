/*
 * Top-level reader settings list with three rows: page animation and left-tap action, which each
 * open ReaderSettingsDetailActivity, and a volume-key page-turn switch toggled in place. The rows
 * are rebuilt from ReaderConfig in onResume, so a value chosen on the detail screen shows up when
 * the user comes back; for that reason initData does nothing. Each row carries its own click
 * listener instead of going through an item click listener on the adapter.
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
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.view.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅读器 设置面板
 */
public class ReaderSettingsActivity extends BaseActivity {

    private ArchAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReaderSettingsActivity.class));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Ties both row types to their layouts and holders in the shared registry used to create
        // rows.
        ViewHolderRegistry.getInstance().register(TextSettingItem.class, R.layout.reader_settings_two_row_item, TextSettingViewHolder.class);
        ViewHolderRegistry.getInstance().register(SwitchSettingItem.class, R.layout.reader_settings_switch_item, SwitchSettingViewHolder.class);

        getWindow().setBackgroundDrawable(ReaderConfig.getInstance().getThemeBackground(this));
        ReaderTopBar topBar = (ReaderTopBar) findViewById(R.id.top_bar);
        topBar.setTitle(R.string.reader_settings);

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

    /**
     * 加载设置项
     */
    private void loadItems() {
        // Clearing first keeps repeated calls, from onResume and from the switch, from stacking
        // duplicate rows.
        adapter.clear();
        TextSettingItem animationItem = new TextSettingItem();
        animationItem.setTitle(getString(R.string.reader_animation));
        // The label is read from ReaderConfig at build time, so a row is only current as of the
        // last loadItems.
        animationItem.setDesc(getAnimationLabel());
        animationItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(ReaderSettingsDetailActivity.TYPE_ANIMATION);
            }
        });
        adapter.addItem(animationItem);

        TextSettingItem turnPageItem = new TextSettingItem();
        turnPageItem.setTitle(getString(R.string.reader_click_left));
        turnPageItem.setDesc(getTurnPageLabel());
        turnPageItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(ReaderSettingsDetailActivity.TYPE_TURN_PAGE);
            }
        });
        adapter.addItem(turnPageItem);

        SwitchSettingItem volumeTurnPageItem = new SwitchSettingItem();
        volumeTurnPageItem.setTitle(getString(R.string.reader_volume_turn_page));
        volumeTurnPageItem.setChecked(ReaderConfig.getInstance().isVolumeTurnPage());
        volumeTurnPageItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old value is read first and the stat names the new state: old true logs
                // "off", old false logs "on".
                boolean isVolumeTurnPage = ReaderConfig.getInstance().isVolumeTurnPage();
                ReaderConfig.getInstance().setVolumeTurnPage(!isVolumeTurnPage);
                Map<String, String> changeVolumeStateDemisions = new HashMap<>();
                changeVolumeStateDemisions.put("volume_state", isVolumeTurnPage ?"off":"on");
                StatsUtils.onReaderEvent("click_to_change_volume_state",changeVolumeStateDemisions);
                // Rebuilds the whole list so the switch shows the stored value rather than a
                // locally flipped one.
                loadItems();
            }
        });
        adapter.addItem(volumeTurnPageItem);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadItems();
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    private void openDetail(int type) {
        ReaderSettingsDetailActivity.start(this, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reader_settings_activity;
    }

    /**
     * Maps each of the three animation modes to its label; any other value falls through to the
     * null return.
     */
    private String getAnimationLabel() {
        switch (ReaderConfig.getInstance().getAnimationMode()) {
            case NONE:
                return getString(R.string.reader_animation_none);
            case SLIDE:
                return getString(R.string.reader_animation_slide);
            case SIMULATION:
                return getString(R.string.reader_animation_simulation);
        }
        return null;
    }

    private String getTurnPageLabel() {
        if (ReaderConfig.getInstance().isClickLeftToTurnBack()) {
            return getString(R.string.reader_turn_page_back);
        } else {
            return getString(R.string.reader_turn_page_forward);
        }
    }
}
