/*
 * Shows the task center screen. initView registers the two row types and the back button; initData
 * creates the API client and starts the load. loadMissionList fetches the groups on an IO thread,
 * then on the main thread flattens each group with status 1 into one header row followed by its
 * task rows and installs a fresh adapter. A null or empty result shows the empty state; a failure
 * shows the error state with a retry that reruns the load. Tapping a task's action routes its link
 * and records a stats event chosen by the link's path.
 */
package com.lanrera.zxbook.campaign.mission;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchAdapter;
import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.common.arch.BaseActivity;
import com.lanrera.zxbook.common.arch.ItemClickListener;
import com.lanrera.zxbook.common.arch.ViewHolderRegistry;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.network.ApiClient;
import com.lanrera.zxbook.common.network.HttpResultBean;
import com.lanrera.zxbook.common.router.UriRouter;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.view.CommonTitleView;
import com.lanrera.zxbook.common.view.StateLayout;

import java.util.ArrayList;
import java.util.List;

public class MissionCenterActivity extends BaseActivity implements ItemClickListener {
    @BindView(R.id.title_view)
    CommonTitleView mTitleView;
    @BindView(R.id.list_mission)
    RecyclerView mListMission;
    @BindView(R.id.state_layout)
    StateLayout mStateLayout;

    /**
     * Created in initData; every call to loadMissionList, retries included, uses it.
     */
    private MissionCenterApi missionApi;

    public static void start(Context context) {
        Intent intent = new Intent(context, MissionCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activitiy_mission_center;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ViewHolderRegistry.getInstance().register(MissionGroupItem.class, R.layout.book_list_header, MissionGroupViewHolder.class);
        ViewHolderRegistry.getInstance().register(MissionTaskItem.class, R.layout.mission_item_view, MissionTaskViewHolder.class);
        mTitleView.setBackListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recorded each time the screen starts, not only on first creation.
        StatsUtils.onEventOnly("my_task");
    }

    @Override
    public void initData() {
        missionApi = ApiClient.getInstance().create(MissionCenterApi.class);
        loadMissionList();
    }

    private void loadMissionList() {
        mStateLayout.showLoading();
        addDisposable(missionApi.getMissionList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<List<MissionListBean>>>() {
                    @Override
                    public void accept(HttpResultBean<List<MissionListBean>> listHttpResultBean) throws Exception {
                        List<MissionListBean> value = listHttpResultBean.getValue();
                        if (value == null || value.isEmpty()) {
                            mStateLayout.showEmpty();
                        } else {
                            mStateLayout.clearState();
                            List<ArchItem> dataList = new ArrayList<>();
                            for (int i = 0; i < value.size(); i++) {
                                MissionListBean missionListBean = value.get(i);
                                // Only groups with status 1 are shown, but i is the index in the
                                // full server list. For example, with statuses [0, 1] the only
                                // visible header gets i = 1 and so shows a divider.
                                if (missionListBean.status == 1) {
                                    appendGroup(i, missionListBean, dataList);
                                }
                            }
                            // A new adapter is built on every successful load, so a retry replaces
                            // the list instead of appending to it.
                            ArchAdapter adapter = new ArchAdapter();
                            adapter.addAll(dataList);
                            adapter.setItemClickListener(MissionCenterActivity.this);
                            mListMission.setAdapter(adapter);
                            mListMission.setLayoutManager(new LinearLayoutManager(MissionCenterActivity.this));

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error(className + " get mission list", throwable);
                        mStateLayout.showError();
                        // The retry reruns the full load, starting again from the loading state.
                        mStateLayout.setOnRetryClickListener(new StateLayout.RetryClickListener() {
                            @Override
                            public void onRetryClick() {
                                loadMissionList();
                            }
                        });
                    }
                }));
    }

    private void appendGroup(int i, MissionListBean bean, List<ArchItem> dataList) {
        if (bean == null) {
            Logger.warn(className, " mission list bean is null");
            return;
        }
        MissionGroupItem groupItem = new MissionGroupItem();
        // Every group header shows a divider except the one at server index 0.
        groupItem.showDivider = (i != 0);
        groupItem.groupName = bean.groupName;
        dataList.add(groupItem);
        List<MissionListBean.MissionItem> taskItems = bean.taskItems;
        // The header is already added at this point, so a group with no tasks still shows its
        // header alone.
        if (taskItems == null || taskItems.isEmpty()) {
            Logger.warn(className, "taskItems is null");
            return;
        }
        for (int j = 0; j < taskItems.size(); j++) {
            MissionListBean.MissionItem taskItem = taskItems.get(j);
            if (taskItem == null) {
                Logger.warn(className, "mission item is null");
                continue;
            }
            MissionTaskItem missionTaskItem = new MissionTaskItem();
            missionTaskItem.name = taskItem.name;
            missionTaskItem.desc = taskItem.desc;
            missionTaskItem.linkName = taskItem.linkName;
            missionTaskItem.linkUrl = taskItem.linkUrl;
            // Each task shows a divider except the last entry of its group. With three tasks, j =
            // 0 and 1 show one and j = 2 does not.
            missionTaskItem.showDivider = (j != taskItems.size() - 1);
            dataList.add(missionTaskItem);
        }
    }

    @Override
    public void onItemClick(ItemClickListener.ClickAction clickAction, Object data, int position) {
        // Only MISSION_ITEM_CLICK with a MissionTaskItem payload does anything; every other action
        // is ignored.
        if (clickAction == null) {
            return;
        }
        switch (clickAction) {
            case MISSION_ITEM_CLICK:
                if (data instanceof MissionTaskItem) {
                    String url = ((MissionTaskItem) data).linkUrl;
                    // With an empty link the click is only logged: nothing is routed and no stats
                    // event is recorded.
                    if (TextUtils.isEmpty(url)) {
                        Logger.error("url is null in mission item click");
                        break;
                    }
                    Uri uri = Uri.parse(url);
                    UriRouter.handleUri(this, uri);
                    // After routing, the path selects the stats event: "/checkin" records a
                    // check-in click, "/bookshelf" records a read click, and any other path
                    // records nothing.
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        switch (path) {
                            case "/checkin":
                                StatsUtils.onClickGoToCheckIn("my_task", "my_task_item");
                                break;
                            case "/bookshelf":
                                StatsUtils.onClickGoToReadMyTask();
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
