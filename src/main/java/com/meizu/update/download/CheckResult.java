/*
 * Immutable pass or fail outcome with an optional message. It is built only through the two
 * factories, and success() always carries a null message.
 */
package com.meizu.update.download;

public class CheckResult {

	private final boolean success;
	private final String message;

	private CheckResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	protected static CheckResult success() {
		return new CheckResult(true, null);
	}

	protected static CheckResult failure(String message) {
		return new CheckResult(false, message);
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
