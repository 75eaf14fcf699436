package com.lanrera.zxbook.common.arch;

import android.support.annotation.LayoutRes;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each item class to the layout and the view holder class that show it. Every item class
 * gets its own view type, so two item classes may share a layout with different holders.
 */
public class ViewHolderRegistry {

    private static final ViewHolderRegistry INSTANCE = new ViewHolderRegistry();

    private final Map<Class<?>, Entry> entriesByItem = new HashMap<>();
    private final SparseArray<Entry> entriesByType = new SparseArray<>();

    static class Entry {
        final int viewType;
        /**
         * Mutable, so a new registration updates the same entry that entriesByType also holds.
         */
        int layoutRes;
        Class<? extends ArchViewHolder> holderClass;

        Entry(int viewType) {
            this.viewType = viewType;
        }
    }

    public static ViewHolderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registering a class again replaces its layout and holder but keeps its view type.
     */
    public synchronized void register(Class<? extends ArchItem> itemClass, @LayoutRes int layoutRes,
                                      Class<? extends ArchViewHolder> holderClass) {
        Entry entry = entriesByItem.get(itemClass);
        if (entry == null) {
            // Types count up from 0 in registration order, so the third class registered gets 2.
            // Nothing is ever removed, so two classes never share a type.
            entry = new Entry(entriesByItem.size());
            entriesByItem.put(itemClass, entry);
            entriesByType.put(entry.viewType, entry);
        }
        entry.layoutRes = layoutRes;
        entry.holderClass = holderClass;
    }

    synchronized int getViewType(Class<?> itemClass) {
        Entry entry = entriesByItem.get(itemClass);
        if (entry == null) {
            throw new IllegalStateException("No view holder registered for " + itemClass.getName());
        }
        return entry.viewType;
    }

    synchronized Entry getEntry(int viewType) {
        // Null for a type the registry never handed out.
        return entriesByType.get(viewType);
    }
}
