/*
 * Update lifecycle states, each pairing a code from 0 to 4 with a text label.
 */
package com.meizu.update.core;

public enum UpdateStatus {
	NONE (0,"NONE"), 
	CHECKING (1,"CHECKING"),
	DOWNLOADING (2,"DOWNLOADING"),
	COMPLETED (3,"COMPLETED"),
	ERROR (4,"ERROR");
	private int code;
	private String label;
	private UpdateStatus (int code, String label){
		this.code = code ;
		this.label = label ;
	}
}
