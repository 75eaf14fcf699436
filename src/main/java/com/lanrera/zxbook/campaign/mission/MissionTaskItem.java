/*
 * Task row data copied from a MissionItem; showDivider is false for the last task in its group.
 */
package com.lanrera.zxbook.campaign.mission;

import com.lanrera.zxbook.common.arch.ArchItem;

public class MissionTaskItem implements ArchItem {
    public boolean showDivider;
    public String name;
    public String desc;
    public String linkName;
    public String linkUrl;
}
