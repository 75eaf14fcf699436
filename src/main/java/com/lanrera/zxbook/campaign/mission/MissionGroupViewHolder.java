/*
 * Binds a task group header row. The divider shows only when showDivider is set, the group name is
 * written to the title, and the layout's more view is always hidden.
 */
package com.lanrera.zxbook.campaign.mission;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;

public class MissionGroupViewHolder extends ArchViewHolder<MissionGroupItem> {

    public MissionGroupViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(MissionGroupItem item, int position) {
        // Views are looked up again on every bind, because this holder keeps no references to
        // them.
        View divider = itemView.findViewById(R.id.divider);
        divider.setVisibility(item.showDivider ? View.VISIBLE : View.GONE);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_list_title);
        String groupName = item.groupName;
        // An empty group name clears the title view.
        if (!TextUtils.isEmpty(groupName)) {
            tvTitle.setText(groupName);
        } else {
            tvTitle.setText("");
        }
        itemView.findViewById(R.id.tv_more).setVisibility(View.GONE);
    }
}
