package com.mivorio.dev182190.app566415;

/**
 * The listener type that ExtendedListener extends; it declares nothing itself.
 */
public interface BaseListener {}
