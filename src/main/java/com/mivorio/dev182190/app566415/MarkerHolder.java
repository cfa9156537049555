package com.mivorio.dev182190.app566415;

// Lazily initialized holder for the shared Marker instance
final class MarkerHolder {
	/**
	 * Created once, during class initialization, which the JVM runs only once across threads.
	 */
	public static final Marker token = new Marker((byte) 0);
}
