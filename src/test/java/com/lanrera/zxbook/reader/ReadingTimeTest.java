package com.lanrera.zxbook.reader;

import static org.junit.Assert.assertEquals;

import com.lanrera.zxbook.AppTestSupport;
import com.lanrera.zxbook.campaign.mission.MissionCenterApi;
import com.lanrera.zxbook.campaign.mission.MissionListBean;
import com.lanrera.zxbook.common.network.ApiClient;

import io.reactivex.schedulers.Schedulers;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The time spent in the reader is stored and, when the reader stops, uploaded signed to the server. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTimeTest {

    @ClassRule
    public static final AppTestSupport APP = new AppTestSupport();

    @Test
    public void readingTimeIsUploadedWhenTheReaderStops() {
        // Paused and stopped but not destroyed: the stop alone must start the upload.
        ReaderActivityTest.open(1003L, -1L).pause().stop();
        AppTestSupport.settle(2000);
        // the server counts today's reading task done once it has taken a reading-time upload
        assertEquals(1, readingTaskStatus());
    }

    private static int readingTaskStatus() {
        // The mission list is fetched on the io thread and waited for.
        for (MissionListBean group : ApiClient.getInstance().create(MissionCenterApi.class).getMissionList()
                .subscribeOn(Schedulers.io()).blockingFirst().getValue()) {
            for (MissionListBean.MissionItem item : group.taskItems) {
                if (item.id == 2) {
                    return item.status;
                }
            }
        }
        // -1 when no group holds task 2, so the assert fails instead of matching a default.
        return -1;
    }
}
