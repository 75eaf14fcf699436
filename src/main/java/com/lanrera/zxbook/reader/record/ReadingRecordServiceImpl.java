/*
 * Implements the reading-record service; both methods return null with no other effect, and the
 * package-private constructor limits creation to this package, where the manager builds it.
 */
package com.lanrera.zxbook.reader.record;

import com.lanrera.zxbook.common.network.HttpResultBean;

public class ReadingRecordServiceImpl implements ReadingRecordService {

    /*package*/ ReadingRecordServiceImpl() {
    }

    @Override
    public HttpResultBean<ReadingRecordBean> getReadingRecord(long uid, long bookId) {
        return null;
    }

    @Override
    public HttpResultBean<Boolean> addReadingRecord(long uid, long bookId, long chapterId, int paragraphIndex, int elementIndex, int charIndex) {
        return null;
    }
}
