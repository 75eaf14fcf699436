/*
 * Header row data for a task group: its name and a divider flag.
 */
package com.lanrera.zxbook.campaign.mission;

import com.lanrera.zxbook.common.arch.ArchItem;

public class MissionGroupItem implements ArchItem {

    public boolean showDivider;
    public String groupName;
}
