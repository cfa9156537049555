/*
 * Three direction values, with NONE declared first so its ordinal is zero.
 */
package com.mivorio.dev182190.app566415;

public enum Direction {
    NONE, DOWN, UP
}
