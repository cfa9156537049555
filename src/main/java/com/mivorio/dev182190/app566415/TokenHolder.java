package com.mivorio.dev182190.app566415;

// Lazily initialized holder for the shared Token instance
final class TokenHolder {
	/**
	 * Created once, during class initialization, which the JVM runs only once across threads.
	 */
	public static final Token token = new Token((byte) 0);
}
