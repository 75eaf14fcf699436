/*
 * Lists the page-turn animation styles that ReaderConfig stores by name.
 */
package com.lanrera.zxbook.reader.settings2;

public enum AnimationMode {
    NONE,
    SLIDE,
    SHIFT,
    SIMULATION
}
