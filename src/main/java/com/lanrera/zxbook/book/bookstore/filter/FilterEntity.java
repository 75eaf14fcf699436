/*
 * Holds the filter rows of the category page in one shared instance. setServerOptions flattens the
 * server's nested option lists into display groups: each top-level list becomes a level-1 row,
 * followed by sub-level rows for the currently selected branch. Every option's children are also
 * cached under that option's value. FilterViewHolder binds each group's adapter to a row, and a
 * tap there calls onOptionClick. onOptionClick swaps in cached children or clears the rows below
 * the tapped one, passes the selected key/value pairs to the listener and sends a stats event.
 */
package com.lanrera.zxbook.book.bookstore.filter;

import android.support.annotation.NonNull;

import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ServiceBean;
import com.lanrera.zxbook.common.stats.StatsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书城页面，分类页面的过滤器数据
 */
public class FilterEntity implements FilterOptionClickListener, ArchItem {
    /**
     * Children of every option that has conditions, keyed by that option's value. cacheGroups
     * fills it, and it is read when a tapped option's child row is swapped in. Options with the
     * same value overwrite each other here.
     */
    public Map<String, FilterGroup> groupCache;
    /**
     * Rows in display order, where the index is the row position carried as
     * FilterItem.parentPosition. It is null until setServerOptions receives non-empty data, and
     * null again after release.
     */
    public List<FilterGroup> groups;

    private FilterChangeListener listener;   //外部的的过滤器改变监听

    /**
     * Created once at class load behind a private constructor, and the methods read and write
     * through it, so calls on getInstance() and on this act on the same state.
     */
    private static FilterEntity instance;

    static {
        instance = new FilterEntity();
    }

    private FilterEntity() {
        groupCache = new HashMap<>();
    }

    /**
     * Stored on the shared instance, so a new listener replaces the previous one.
     */
    public void setListener(FilterChangeListener listener) {
        instance.listener = listener;
    }

    public static FilterEntity getInstance() {
        return instance;
    }

    @Override
    public void onOptionClick(FilterItem clickItem, int position) {
        updateChildGroups(clickItem, position);
        Map<String, String> result = collectSelected(false);

        if (null != instance.listener) {
            instance.listener.onFilterChanged(result);
        }

        if (null != instance) {
            if (null == instance.groups) {
                return;
            }
            int groupCount = instance.groups.size();
            // With more than six rows no stats event is sent, but the listener has already been
            // notified above.
            if (groupCount > 6) {
                Logger.wtf("data is wrong in filter option: " + instance.groups.toString());
                return;
            }
            // Stats props hold the tapped name plus one entry per row keyed 1, 2, 3 and so on,
            // each with the row's first selected name, or 全部 for an empty row. A non-empty row
            // with nothing selected adds no entry. E.g. three rows, with 小说 and 都市 selected and
            // the third row empty, give 1=小说, 2=都市, 3=全部.
            Map<String, String> map = new HashMap<>();
            map.put("filter_click_option", clickItem.name);
            for (int i=0;i<groupCount;i++) {
                FilterEntity.FilterGroup filterGroup = instance.groups.get(i);
                ArchAdapter adapter = filterGroup.archAdapter;
                int itemCount = adapter.getItemCount();
                if (itemCount == 0) {
                    map.put(String.valueOf(i + 1), "全部");
                } else {
                    for (int j=0;j<itemCount;j++) {
                        ArchItem item = adapter.getItem(j);
                        if (item instanceof FilterEntity.FilterItem) {
                            FilterEntity.FilterItem filterItem = (FilterEntity.FilterItem) item;
                            if (filterItem.selected) {
                                map.put(String.valueOf(i + 1), filterItem.name);
                                break;
                            }
                        }
                    }
                }
            }
            StatsUtils.onEventWithProps("click_filter_option", "filter", map);
        }
    }

    /**
     * Brings the rows below position in line with clickItem. If clickItem has children, the next
     * row gets the cached children of clickItem.value and the call repeats with that row's
     * selected item, restoring a chain of selected branches. If it has none, the next sub-level
     * row is emptied and the call repeats one row lower. This stops at a level-1 row, an empty row
     * or the end of the list.
     */
    private void updateChildGroups(FilterEntity.FilterItem clickItem, int position) {
        if (clickItem.hasChild) {
            int childPosition = position + 1;
            // A row with level 1 is the next top-level group and is left alone; the first
            // placeholder row can still carry level 0 here.
            if (childPosition < instance.groups.size() && instance.groups.get(childPosition).level != 1) {
                //有子group则用子group替换掉下一个group的数据
                FilterEntity.FilterGroup childGroup = instance.groups.get(childPosition);
                ArchAdapter childAdapter = childGroup.archAdapter;

                String key = clickItem.value;
                // Looks up the entry that cacheGroups stored for each option with conditions.
                FilterEntity.FilterGroup cacheGroup = instance.groupCache.get(key);
                // The cached items now sit in this row, so their parentPosition must point at it
                // for later taps to report the right row.
                for (FilterItem item : cacheGroup.items) {
                    item.parentPosition = childPosition;
                }
                // Both the adapter and group.items are replaced: the adapter drives the shown row,
                // while group.items is what collectSelected(true) reads.
                childAdapter.clear();
                childAdapter.addAll(cacheGroup.items);
                childAdapter.notifyDataSetChanged();

                childGroup.items.clear();
                childGroup.items.addAll(cacheGroup.items);
                childGroup.selectedPosition = cacheGroup.selectedPosition;

                // Recursion ends when no cached item is selected, or when the selected item has no
                // children, in which case the else branch clears the rows below.
                FilterEntity.FilterItem selectedItem = findSelectedItem(childAdapter);
                if (null != selectedItem) {
                    //递归更新子类
                    updateChildGroups(selectedItem, childPosition);
                }
            }
        } else {
            //没有子group则子同一级的group数据清空
            int siblingPosition = position + 1;
            if (siblingPosition < instance.groups.size()) {
                FilterEntity.FilterGroup siblingGroup = instance.groups.get(siblingPosition);
                ArchAdapter siblingAdapter = siblingGroup.archAdapter;
                if (null == siblingAdapter) {
                    Logger.error("get archAdapter is null when change filter option");
                    return;
                }
                if (siblingAdapter.getItemCount() > 0) {
                    FilterItem item = (FilterItem) siblingAdapter.getItem(0);
                    // A level-1 first item marks the next top-level row, which ends the clearing.
                    if (item.level != 1) {
                        siblingAdapter.clear();
                        siblingAdapter.notifyDataSetChanged();

                        siblingGroup.items.clear();
                        // The same childless clickItem is passed again, so each call takes this
                        // branch and clears one row further down.
                        updateChildGroups(clickItem, siblingPosition);
                    }
                }
            }
        }
    }

    /**
     * 收集选中的数据
     */
    public Map<String, String> collectSelected(boolean fromCacheData) {
        // Returns null when no server data is loaded. fromCacheData false reads the adapters, i.e.
        // what is shown, and true reads group.items.
        if (null == instance.groups) {
            return null;
        }
        // Child items carry their parent option's key, so when rows produce the same key, the
        // value from the later row replaces the earlier one in this map.
        Map<String, String> result = new HashMap<>();
        for (FilterGroup group : instance.groups) {
            if (!fromCacheData) {
                int itemCount = group.archAdapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    FilterItem item = (FilterItem) group.archAdapter.getItem(i);
                    if (item.selected) {
                        result.put(item.key, item.value);
                    }
                }
            } else {
                for (FilterItem item : group.items) {
                    if (item.selected) {
                        result.put(item.key, item.value);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the first selected item in the adapter, or null; each item is cast to FilterItem.
     */
    private FilterEntity.FilterItem findSelectedItem(ArchAdapter archAdapter) {
        int itemCount = archAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            FilterEntity.FilterItem item = (FilterEntity.FilterItem) archAdapter.getItem(i);
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    /**
     * set server data
     */
    public void setServerOptions(List<List<ServerBean>> serverOptions) {
        // Null or empty input leaves the previous groups untouched.
        if (null == serverOptions || serverOptions.isEmpty()) {
            return;
        }
        // groups is rebuilt from scratch, but groupCache is not cleared, so older entries stay
        // unless the same value is cached again.
        instance.groups = new ArrayList<>();
        for (List<ServerBean> bean : serverOptions) {
            if (bean == null || bean.isEmpty()) {
                continue;
            }

            //创建一组的展示数据
            List<FilterItem> dataList = new ArrayList<>();
            for (ServerBean serverBean : bean) {
                FilterItem item = new FilterItem();
                item.name = serverBean.name;
                item.value = serverBean.value;
                item.selected = serverBean.selected;
                item.hasChild = null != serverBean.conditions && !serverBean.conditions.isEmpty();
                item.level = 1;
                item.key = serverBean.key;
                dataList.add(item);
            }

            //将一组的展示数据设置到data set中
            FilterGroup dataGroup = new FilterGroup();
            dataGroup.items = dataList;
            dataGroup.archAdapter = new ArchAdapter();
            dataGroup.parent = this;
            dataGroup.level = 1;
            instance.groups.add(dataGroup);

            //为一级以后的group创建占位的group，并放置在group集合中
            for (ServerBean serverBean : bean) {
                if (null == serverBean.conditions || serverBean.conditions.isEmpty()) {
                    continue;
                }
                FilterGroup childGroup = new FilterGroup();
                childGroup.parent = this;
                childGroup.archAdapter = new ArchAdapter();
                childGroup.items = new ArrayList<>();
                instance.groups.add(childGroup);
                break;
            }

            //创建之后分类的展示数据
            for (ServerBean serverBean : bean) {
                cacheGroups(serverBean, 2);
                buildSelectedGroups(serverBean, 2);
            }
        }

        for (FilterGroup group : instance.groups) {
            Logger.debug("showGroup = " + group);
        }
    }

    /**
     * For a selected option with conditions, fills the last row in groups, which is the
     * placeholder just added, with its children at this level. It then adds one more placeholder
     * if any child has conditions and recurses into the children. E.g. selected 小说 whose selected
     * child 都市 has conditions gives rows at level 1, level 2 (小说's children) and level 3 (都市's
     * children).
     */
    private void buildSelectedGroups(ServerBean serverBean, int level) {
        if (null == serverBean.conditions || serverBean.conditions.isEmpty()) {
            return;
        }
        List<FilterItem> dataList = createItemList(serverBean, level);

        if (serverBean.selected) {
            FilterGroup parent = instance.groups.get(instance.groups.size() - 1);
            parent.items = dataList;
            parent.archAdapter = new ArchAdapter();
            parent.parent = this;
            parent.level = level;
            int childLevel = level + 1;

            for (ServerBean serverChild : serverBean.conditions) {
                if (null == serverChild.conditions || serverChild.conditions.isEmpty()) {
                    continue;
                }
                FilterGroup childHolder = new FilterGroup();
                childHolder.parent = this;
                childHolder.archAdapter = new ArchAdapter();
                childHolder.items = new ArrayList<>();
                childHolder.level = childLevel;
                instance.groups.add(childHolder);
                break;
            }

            for (ServerBean serverChild : serverBean.conditions) {
                buildSelectedGroups(serverChild, childLevel);
            }
        }
    }

    //将所有二级以下数据都缓存起来
    private void cacheGroups(ServerBean serverBean, int level) {
        // Depth-first: each option with conditions stores its children under its own value, then
        // each child does the same one level deeper; leaves store nothing.
        if (null == serverBean.conditions || serverBean.conditions.isEmpty()) {
            return;
        }
        List<FilterItem> dataList = createItemList(serverBean, level);
        FilterGroup currentGroup = new FilterGroup();
        currentGroup.items = dataList;
        currentGroup.cacheKey = serverBean.value;
        currentGroup.level = level;
        instance.groupCache.put(currentGroup.cacheKey, currentGroup);

        int childLevel = level + 1;
        for (ServerBean child : serverBean.conditions) {
            cacheGroups(child, childLevel);
        }
    }

    /**
     * Both callers check first, so parent.conditions is non-null here. Each child takes the
     * parent's key rather than its own, and records the parent's value.
     */
    private List<FilterItem> createItemList(@NonNull ServerBean parent, int level) {
        List<FilterItem> dataList = new ArrayList<>();
        for (ServerBean serverChild : parent.conditions) {
            FilterItem childItem = new FilterItem();
            childItem.name = serverChild.name;
            childItem.value = serverChild.value;
            childItem.selected = serverChild.selected;
            childItem.parentValue = parent.value;
            childItem.key = parent.key;
            childItem.hasChild = null != serverChild.conditions && !serverChild.conditions.isEmpty();
            childItem.level = level;
            dataList.add(childItem);
        }
        return dataList;
    }

    /**
     * Drops the rows and unhooks each row's adapter and parent. groupCache and the change listener
     * are kept, and setServerOptions must run again before any rows exist.
     */
    public void release() {
        if (null != groups) {
            for (FilterGroup group : groups) {
                if (null == group) {
                    Logger.error("showGroup is null");
                    continue;
                }
                group.archAdapter = null;
                group.parent = null;
            }
            groups = null;
        }
    }

    //======================entities==================

    @ServiceBean
    public static class ServerBean {
        /**
         * Null or empty marks a leaf option.
         */
        public List<ServerBean> conditions;  //条件的内容
        public String key;
        public boolean selected;
        public String value;
        public String name;
    }

    /**
     * One option in a row. parentPosition is the index in groups of the row showing it, set when a
     * row is bound or swapped. level is 1 for top-level options and 2 or more for nested ones.
     * parentValue is the value of the option it belongs to.
     */
    public static class FilterItem implements ArchItem {
        public String name;
        public String value;
        public String key;
        public boolean selected;
        public String parentValue;
        public int parentPosition;
        public boolean hasChild;
        public int level;

        @Override
        public String toString() {
            return "Item{" +
                    "name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    ", key='" + key + '\'' +
                    ", selected=" + selected +
                    ", pValue='" + parentValue + '\'' +
                    ", pPosition=" + parentPosition +
                    ", hasChild=" + hasChild +
                    ", level=" + level +
                    '}';
        }
    }

    /**
     * One displayed row. archAdapter is the adapter its RecyclerView shows, and parent is the
     * FilterEntity that receives taps. cacheKey and level are set on cached groups; level is also
     * set on rows filled by buildSelectedGroups.
     */
    public static class FilterGroup implements ArchItem {
        /**
         * 过滤条件的第一分类之后的数据的缓存数据, 缓存key为parent过滤条件的的value
         */
        public List<FilterItem> items;
        public ArchAdapter archAdapter;
        public FilterOptionClickListener parent;
        public int selectedPosition;
        public String cacheKey;
        public int level;

        @Override
        public String toString() {
            return "Group{" +
                    "items=" + items +
                    ", cacheKey='" + cacheKey + '\'' +
                    ", level=" + level +
                    '}';
        }
    }
}
