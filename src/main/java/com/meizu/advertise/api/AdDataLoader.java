/*
 * Declares how ads are loaded for a slot. Some overloads block and return AdData; others take an
 * AdResponse callback and return an AdRequest. Timeout and extras are optional.
 */
package com.meizu.advertise.api;

import java.util.Map;

public interface AdDataLoader {
    AdData load(String adSlotId);

    AdData load(String adSlotId, long timeout);

    AdData load(String adSlotId, long timeout, Map<String, String> extras);

    AdData load(String adSlotId, Map<String, String> extras);

    /**
     * The callback overloads return an AdRequest handle rather than the data, and deliver the
     * result to the given AdResponse.
     */
    AdRequest load(String adSlotId, long timeout, AdResponse response);

    AdRequest load(String adSlotId, long timeout, Map<String, String> extras, AdResponse response);

    AdRequest load(String adSlotId, AdResponse response);

    AdRequest load(String adSlotId, Map<String, String> extras, AdResponse response);
}
