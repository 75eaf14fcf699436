/*
 * Server data for the guide page: a show flag plus two entries, each with a keyword list and an
 * image address. The two transient drawables are filled after download by GuideInfoManager and are
 * skipped by Java serialization and default Gson handling. toString prints only the server fields.
 */
package com.lanrera.zxbook.launch.guide;

import android.graphics.drawable.Drawable;

import com.lanrera.zxbook.common.network.ServiceBean;

import java.util.List;

@ServiceBean
public class GuideInfo {

    /**
     * 引导页展示标志
     */
    public String show;
    public Girl boy;
    public Boy girl;

    public transient Drawable boyDrawable;
    public transient Drawable girlDrawable;

    @Override
    public String toString() {
        return "GuideInfo{" +
                "show=" + show +
                ", boy=" + boy +
                ", girl=" + girl +
                '}';
    }

    @ServiceBean
    public class Girl {

        /**
         * 关键词
         */
        public List<String> keywords;

        /**
         * 图片链接地址
         */
        public String img;
    }

    @ServiceBean
    public class Boy {

        /**
         * 关键词
         */
        public List<String> keywords;

        /**
         * 图片链接地址
         */
        public String img;
    }
}
