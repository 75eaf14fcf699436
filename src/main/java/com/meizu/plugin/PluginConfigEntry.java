/*
 * Mutable record of one stored plugin version (name, code and an exception flag), which
 * PluginConfigStore reads and writes as JSON.
 */
package com.meizu.plugin;

public class PluginConfigEntry {

    private String versionName;
    private int versionCode;
    private boolean exception;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PluginConfigEntry that = (PluginConfigEntry) o;

        if (versionCode != that.versionCode) return false;
        if (exception != that.exception) return false;
        // All three fields must match, so the same version with different exception flags is
        // unequal. Two null names count as equal.
        return versionName != null ? versionName.equals(that.versionName) : that.versionName == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, with 0 for a null name, so equal entries hash alike. For
        // example, a null name with code 2 and exception true gives (0*31+2)*31+1 = 63.
        int result = versionName != null ? versionName.hashCode() : 0;
        result = 31 * result + versionCode;
        result = 31 * result + (exception ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigEntity{" +
                "mVersionName='" + versionName + '\'' +
                ", mVersionCode=" + versionCode +
                ", mException=" + exception +
                '}';
    }
}
