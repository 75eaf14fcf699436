/*
 * Storage for download records: load them all, save one, delete one.
 */
package com.lanrera.zxbook.common.download;

import java.util.List;

interface RecordStore {

    List<DownloadRecord> loadRecords();

    void saveRecord(DownloadRecord record);

    int deleteRecord(DownloadRecord record);

}
