package com.mivorio.dev182190.app566415;

public final class Token {
	/**
	 * Private, so outside code cannot create instances; the byte overload calls it.
	 */
	private Token() {}

	// Package-private entry point so the holder class can create the single instance
	Token(byte unused) {
		this();
	}
}
