/*
 * Folds value into hash as hash*37 plus its hashCode, with null counting as 0. Arrays are walked
 * element by element, so hashCombine(17, "a") is 726 and an empty array leaves hash unchanged.
 */
package com.mivorio.dev182190.app566415;

import java.lang.reflect.Array;

public final class HashUtils
{
    public static int hashCombine(int hash, Object value)
    {
        if (value == null) {
            return hash * 37 + 0;
        }
        if (!value.getClass().isArray()) {
            return hash * 37 + value.hashCode();
        }
        int i = Array.getLength(value);
        int j = hash;
        for (int k = 0; k < i; k++) {
            j = hashCombine(j, Array.get(value, k));
        }
        return j;
    }
}
