/*
 * Empty marker type for update data passed to UpdateCallback.
 */
package com.meizu.update.core;

public interface UpdateInfo {

}
