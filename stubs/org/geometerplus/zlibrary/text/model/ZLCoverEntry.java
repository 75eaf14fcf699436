package org.geometerplus.zlibrary.text.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain stand-in for the cover entry of the text layout engine the reader names (a fork of
 * FBReader's ZLibrary); not the original engine. A book cover's texts, kept in the text model as
 * JSON.
 */
public final class ZLCoverEntry {

    private final String bookName;
    private final String author;
    private final String category;
    private final String status;
    private final String wordCount;

    public ZLCoverEntry(String bookName, String author, String category, String status, String wordCount) {
        this.bookName = bookName;
        this.author = author;
        this.category = category;
        this.status = status;
        this.wordCount = wordCount;
    }

    public static ZLCoverEntry fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new ZLCoverEntry(object.optString("bookName", null), object.optString("author", null),
                    object.optString("category", null), object.optString("status", null),
                    object.optString("wordCount", null));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toJson() {
        try {
            return new JSONObject().put("bookName", bookName).put("author", author).put("category", category)
                    .put("status", status).put("wordCount", wordCount).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public String getWordCount() {
        return wordCount;
    }
}
