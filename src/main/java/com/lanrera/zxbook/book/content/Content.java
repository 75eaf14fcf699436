package com.lanrera.zxbook.book.content;

/**
 * A chapter's text as fetched from its ContentUrl; preview marks a trial portion, which is fetched
 * again the next time the chapter is read.
 */
public class Content {
    private String content;
    /**
     * True when content is only a trial portion, which is fetched again on the next read.
     */
    private boolean preview;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }
}
