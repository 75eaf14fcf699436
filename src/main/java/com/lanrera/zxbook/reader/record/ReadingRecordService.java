/*
 * Remote interface for reading positions: fetch a user's position in a book, or upload one as
 * chapter, paragraph, element and character indices.
 */
package com.lanrera.zxbook.reader.record;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

@ApiService
public interface ReadingRecordService {

    HttpResultBean<ReadingRecordBean> getReadingRecord(long uid, long bookId);

    HttpResultBean<Boolean> addReadingRecord(long uid, long bookId, long chapterId, int paragraphIndex,
            int elementIndex, int charIndex);

}
