/*
 * Read-only content provider that lets one app read another app's annotated fields as text.
 * queryValue builds a content URI on the target package's authority, queries it and returns the
 * first column of the first row, or null. On the serving side, onCreate registers the get_value
 * pattern, and query loads the class by name and answers with a one-row ValueCursor only when the
 * field carries CrossProcessField. Writes are ignored.
 */
package com.lanrera.zxbook.common.hybrid.data.crossprocess;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.common.reflect.core.ReflectClass;
import com.lanrera.zxbook.common.utils.FileUtils;

public class ValueProvider extends ContentProvider {

    /**
     * Built in onCreate from the host package name; must equal the authority queryValue builds for
     * that package.
     */
    private String authority;
    private UriMatcher uriMatcher;

    public static String queryValue(Context context, String pkgName, String clsName, String fieldName) {
        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(pkgName + ".compaignsdk.provider")
                .appendPath("get_value")
                .appendPath(clsName)
                .appendPath(fieldName)
                .build();

        // A null cursor comes back when no provider answers the authority, giving a null result.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String value = null;
        try {
            if (cursor != null) {
                // ValueCursor reports one row, so moveToFirst succeeds.
                if (cursor.moveToFirst()) {
                    value = cursor.getString(0);
                }
            }
        } finally {
            FileUtils.closeQuietly(cursor);
        }
        return value;
    }

    @Override
    public boolean onCreate() {
        authority = getContext().getPackageName() + ".compaignsdk.provider";
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each wildcard matches exactly one segment, so get_value/a/b matches while get_value/a
        // and get_value/a/b/c do not.
        uriMatcher.addURI(authority, "get_value/*/*", 1);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (uriMatcher.match(uri) == 1) {
            // Segment 0 is get_value, 1 the class name and 2 the field name, in the order
            // queryValue appended them.
            String clsName = uri.getPathSegments().get(1);
            String fieldName = uri.getPathSegments().get(2);

            // Any failure, such as an unknown class or field, is printed and answered with a null
            // cursor instead of being thrown to the caller.
            try {
                ReflectClass cls = new ReflectClass(clsName);
                // Only fields marked with CrossProcessField are exposed to other processes
                if (cls.getField(fieldName).isAnnotationPresent(CrossProcessField.class)) {
                    Object value = cls.getFieldValue(fieldName);
                    String valueStr = (value != null ? value.toString() : null);

                    return new ValueCursor(valueStr);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Fixed one-row cursor with a single column named value; every getter ignores the column index
     * and reads the same string.
     */
    static class ValueCursor extends AbstractCursor {
        private String value = null;

        public ValueCursor(String value) {
            this.value = value;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public String[] getColumnNames() {
            return new String[]{"value"};
        }

        @Override
        public String getString(int column) {
            return value;
        }

        /**
         * Numeric getters parse the string and return zero when it is null or not a number, so
         * "42" gives 42 and "abc" gives 0.
         */
        @Override
        public short getShort(int column) {
            try {
                return Short.parseShort(value);
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        public int getInt(int column) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        public long getLong(int column) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
            }
            return 0;
        }

        @Override
        public float getFloat(int column) {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
            }
            return 0.0f;
        }

        @Override
        public double getDouble(int column) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
            }
            return 0.0;
        }

        @Override
        public boolean isNull(int column) {
            return false;
        }
    }
}
