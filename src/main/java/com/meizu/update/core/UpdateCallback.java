/*
 * Callback contract that receives the final update info together with its status.
 */
package com.meizu.update.core;

public interface UpdateCallback {

	/**
	 * Receives the update info and the status it ended in.
	 */
	void onUpdateResult (UpdateInfo info , UpdateStatus status );
	
}
