/*
 * Declares one check, isReady, that reports whether something is ready.
 */
package com.mivorio.dev182190.app566415;

public interface BooleanGate {
	public abstract boolean isReady();
}
