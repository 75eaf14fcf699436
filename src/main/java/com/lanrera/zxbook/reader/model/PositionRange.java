/*
 * Start and end of one laid-out page, filled by Chapter.buildRanges; Chapter.findRange treats
 * start as inclusive and end as exclusive.
 */
package com.lanrera.zxbook.reader.model;

public class PositionRange {
	private ReadPosition start;
	private ReadPosition end;

	public ReadPosition getStart() {
		return start;
	}

	public void setStart(ReadPosition start) {
		this.start = start;
	}

	public ReadPosition getEnd() {
		return end;
	}

	public void setEnd(ReadPosition end) {
		this.end = end;
	}
}
