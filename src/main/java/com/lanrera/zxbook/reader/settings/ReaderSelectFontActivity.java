/*
 * Screen that lists the system font first, then every font from the remote font list config, and
 * lets the reader download or pick one. initData builds the rows and registers this activity with
 * FontManager for each download url. FontManager's onProgress, onLoaded and onError calls map the
 * url back to a row through urlPositions and redraw just that row. Row buttons report taps through
 * onItemClick, which logs stats and, on a font change, redraws all rows; onDestroy unregisters
 * using the same url set.
 */
package com.lanrera.zxbook.reader.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.config.ConfigEntity;
import com.lanrera.zxbook.common.config.ConfigManager;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.reader.ReaderTopBar;
import com.lanrera.zxbook.reader.font.Font;
import com.lanrera.zxbook.reader.font.FontListener;
import com.lanrera.zxbook.reader.font.FontManager;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;
import com.lanrera.zxbook.view.DividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择字体界面
 */
public class ReaderSelectFontActivity extends BaseActivity implements ItemClickListener, FontListener {

    private TextView licenseView;
    private ArchAdapter adapter;
    /**
     * Maps a download url to its adapter position and doubles as the set of urls being listened
     * to; the system font sits at position 0, so config index i lands at i + 1, and a repeated url
     * keeps only its last position.
     */
    private Map<String, Integer> urlPositions = new HashMap<>();

    public static void start(Context context){
        context.startActivity(new Intent(context, ReaderSelectFontActivity.class));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Ties FontItem to its row layout and FontViewHolder in the shared registry used to create
        // rows.
        ViewHolderRegistry.getInstance().register(FontItem.class, R.layout.reader_font_item, FontViewHolder.class);

        getWindow().setBackgroundDrawable(ReaderConfig.getInstance().getThemeBackground(this));
        ReaderTopBar topBar = (ReaderTopBar) findViewById(R.id.top_bar);
        topBar.setTitle(R.string.reader_select_font);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are turned off so the frequent notifyItemChanged calls during a
        // download redraw the row in place instead of cross-fading it.
        if (itemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
        decoration.setDivider(getResources().getDrawable(R.drawable.reader_item_divider));
        int padding = getResources().getDimensionPixelSize(R.dimen.distance_16);
        decoration.setDividerPadding(padding, 0, padding, 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArchAdapter();
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        licenseView = (TextView) findViewById(R.id.tv_license);
        licenseView.setTextColor(ReaderConfig.getInstance().getThemeColors().getTextColor());
    }

    @Override
    public void initData() {
        ConfigEntity.FontList fontListConfig = ConfigManager.getInstance().getFontList();
        // A missing config both hides the license link and leaves the list with only the system
        // font.
        ConfigEntity.FontList.License license = fontListConfig == null ? null : fontListConfig.license;
        if (license != null){
            String licenseName = license.name;
            String licenseUrl = license.url;
            licenseView.setText(licenseName);
            licenseView.setVisibility(View.VISIBLE);
            licenseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the license page through the router's website route, passing the
                    // license url and its name as the title.
                    Uri uri = UriRouter.buildUri("/website")
                            .appendQueryParameter("url", licenseUrl)
                            .appendQueryParameter("title", licenseName)
                            .build();
                    UriRouter.handleUri(ReaderSelectFontActivity.this, uri);
                }
            });
        } else {
            licenseView.setVisibility(View.GONE);
        }

        // The system font row has no url or md5 and is never put into urlPositions, so download
        // callbacks never touch position 0.
        FontItem defaultItem = new FontItem();
        defaultItem.font = Font.DEFAULT;
        defaultItem.name = "系统字体";
        defaultItem.desc = "默认";
        adapter.addItem(defaultItem);

        List<ConfigEntity.FontList.Font> fonts = fontListConfig == null ? null : fontListConfig.fonts;
        if (fonts != null){
            for (int i = 0; i < fonts.size(); i++) {
                ConfigEntity.FontList.Font fontConfig = fonts.get(i);
                FontItem item = new FontItem();
                item.name = fontConfig.name;
                item.desc = fontConfig.size;
                String fontUrl = fontConfig.download;
                item.md5 = fontConfig.md5;
                item.url = fontUrl;
                // If FontManager returns null for this md5, the row's button offers a download.
                item.font = FontManager.getInstance().getFont(fontConfig.md5);
                adapter.addItem(item);
                // E.g. the first config font, i = 0, sits at position 1, right after the system
                // font.
                urlPositions.put(fontUrl, i + 1);
                FontManager.getInstance().addListener(fontUrl, this);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the addListener calls in initData, one per url key.
        for (String url : urlPositions.keySet()) {
            FontManager.getInstance().removeListener(url, this);
        }
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reader_select_font_activity;
    }

    @Override
    public void onProgress(String url, int percent) {
        // Only redraws the row; the rebound button asks FontManager for the current percent
        // itself.
        Logger.debug(className, "onProgress: url = " + url);
        Integer position = urlPositions.get(url);
        if (position != null){
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onLoaded(String url, Font font) {
        Logger.debug(className, "onComplete: url = " + url);
        // Stores the loaded font on the row's item so the rebound button sees a font and shows the
        // use label instead of the download one.
        Integer position = urlPositions.get(url);
        if (position != null){
            ArchItem archItem = adapter.getItem(position);
            if (archItem instanceof FontItem){
                FontItem item = (FontItem) archItem;
                item.font = font;
            }
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onError(String url) {
        Logger.debug(className, "onError: url = " + url);
        // The rebind makes the button re-read FontManager; if the url is no longer reported as
        // downloading, the row returns to the download label and becomes clickable again.
        Integer position = urlPositions.get(url);
        if (position != null){
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onItemClick(ItemClickListener.ClickAction action, Object data, int position) {
        // Stats are logged only when the data is a FontItem; a font change also redraws every row,
        // since the old selection's button must turn enabled again and the new one disabled.
        switch (action){
            case CHANGE_FONT:
                if (data instanceof FontItem) {
                    FontItem item = (FontItem) data;
                    Map<String, String> changeFontDimens = new HashMap<>();
                    changeFontDimens.put("font_name", item.name);
                    StatsUtils.onReaderEvent("click_to_use_font", changeFontDimens);
                }
                adapter.notifyDataSetChanged();
                break;
            case DOWNLOAD_FONT:
                if (data instanceof FontItem){
                    FontItem item = (FontItem) data;
                    Map<String, String> dimens = new HashMap<>();
                    dimens.put("font_name", item.name);
                    StatsUtils.onReaderEvent("click_download_font", dimens);
                }
                break;
            default:
                break;
        }
    }
}
