/*
 * Reading preference exchanged with the server under the name readHobby, holding one of four
 * string constants; a new instance starts at the none value.
 */
package com.lanrera.zxbook.launch.guide;

import com.lanrera.zxbook.common.network.ServiceBean;

@ServiceBean
public class ReaderLike {


    /**
     * 没有选择
     */
    public static final String READER_LIKE_NONE = "default";
    /**
     * 全部选择
     */
    public static final String READER_LIKE_ALL = "all";
    /**
     * 男生
     */
    public static final String READER_LIKE_BOY = "boy";
    /**
     * 女生
     */
    public static final String READER_LIKE_GIRL = "girl";

    public static final String SP_KEY_READER_LIKEN = "reader_like";

    /**
     * Gson maps the JSON key readHobby onto this field, the same name GuideService.setLike uses
     * for its query parameter.
     */
    @com.google.gson.annotations.SerializedName(value = "readHobby")
    public String readerLike;

    /**
     * Starting at none means updateSelectState clears both marks when nothing else was loaded.
     */
    public ReaderLike() {
        readerLike = READER_LIKE_NONE;
    }

    public String getReaderLike() {
        return readerLike;
    }

    public void setReaderLike(String readerLike) {
        this.readerLike = readerLike;
    }

}
