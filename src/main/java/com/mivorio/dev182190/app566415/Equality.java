/*
 * Null-safe equality helpers: two nulls count as equal, and otherwise the first argument's equals
 * decides.
 */
package com.mivorio.dev182190.app566415;

public final class Equality
{
    public static boolean equalLongs(long first, long second)
    {
        return first == second;
    }

    public static boolean equalObjects(Object first, Object second)
    {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }
}
