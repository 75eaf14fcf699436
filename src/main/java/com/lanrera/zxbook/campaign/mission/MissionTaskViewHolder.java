/*
 * Binds one task row: the name and description texts, an action button shown only when linkName is
 * non-empty, and a divider driven by showDivider. Tapping the action sends MISSION_ITEM_CLICK with
 * the item and its position through dispatchClick; MissionCenterActivity's onItemClick handles
 * that action.
 */
package com.lanrera.zxbook.campaign.mission;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener;

public class MissionTaskViewHolder extends ArchViewHolder<MissionTaskItem> {
    public MissionTaskViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(final MissionTaskItem item, final int position) {
        TextView name = (TextView) itemView.findViewById(R.id.mission_item_name);
        TextView desc = (TextView) itemView.findViewById(R.id.mission_item_desc);
        TextView action = (TextView) itemView.findViewById(R.id.mission_item_action);
        View divider = itemView.findViewById(R.id.divider);
        // Empty name or desc values clear the text, so a recycled row does not keep the previous
        // item's text.
        if (!TextUtils.isEmpty(item.name)) {
            name.setText(item.name);
        } else {
            name.setText("");
        }
        if (!TextUtils.isEmpty(item.desc)) {
            desc.setText(item.desc);
        } else {
            desc.setText("");
        }
        // With no linkName the action is hidden, so that row can send no click even though the
        // listener below is still set.
        if (!TextUtils.isEmpty(item.linkName)) {
            action.setVisibility(View.VISIBLE);
            action.setText(item.linkName);
        } else {
            action.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row sends its current item and
        // position.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(ItemClickListener.ClickAction.MISSION_ITEM_CLICK, item, position);
            }
        });
        divider.setVisibility(item.showDivider ? View.VISIBLE : View.GONE);
    }
}
