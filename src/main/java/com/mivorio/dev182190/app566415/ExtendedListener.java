/*
 * Subtype of BaseListener that declares no further methods.
 */
package com.mivorio.dev182190.app566415;

public interface ExtendedListener extends BaseListener {}
