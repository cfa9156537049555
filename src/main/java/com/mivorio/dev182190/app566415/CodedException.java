/*
 * Checked exception that records the ErrorOrigin that raised it and an integer code, which getCode
 * returns.
 */
package com.mivorio.dev182190.app566415;

public final class CodedException extends Exception {
	private int code = 0;
	final ErrorOrigin owner;
	
	public CodedException(ErrorOrigin owner, String error, int code) {
		super(error);
		this.owner = owner;
		this.code = code;
	}
	
	public final int getCode() {
		return code;
	}
}
