package com.mivorio.dev182190.app566415;

public final class Marker {
	/**
	 * Private, so outside code cannot create instances; the byte overload calls it.
	 */
	private Marker() {}

	// Package-private entry point so the holder class can create the single instance
	Marker(byte unused) {
		this();
	}
}
