/*
 * Plain data for one row of the font list; a null font marks a font not yet available.
 */
package com.lanrera.zxbook.reader.settings;

import com.lanrera.zxbook.common.arch.ArchItem;
import com.lanrera.zxbook.reader.font.Font;

public class FontItem implements ArchItem {
    public String name;
    public String desc;
    public Font font;
    public String md5;
    public String url;
}
