/*
 * Server shape of one task group: its name, its status (MissionCenterActivity shows only status 1)
 * and its tasks. Of each MissionItem's fields, the activity copies only name, desc, linkName and
 * linkUrl.
 */
package com.lanrera.zxbook.campaign.mission;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.List;

@ServiceBean
public class MissionListBean {
    public String groupName;
    public int status;
    public List<MissionItem> taskItems;

    @ServiceBean
    public static class MissionItem {

        public long id;
        public String name;
        public String desc;
        public String linkName;
        public String linkUrl;
        public int orderIndex;
        public long createTime;
        public long lmodify;
        public int status;

    }
}
