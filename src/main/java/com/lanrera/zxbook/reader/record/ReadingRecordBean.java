/*
 * Marker type used as the payload of the service's getReadingRecord result; it declares no fields.
 */
package com.lanrera.zxbook.reader.record;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class ReadingRecordBean {
}
