package com.mivorio.dev182190.app566415;

/**
 * A first-in first-out queue of chars; size is the number held.
 */
final class CharQueue
{
    private final StringBuilder chars;
    int size;

    CharQueue(int capacity)
    {
        chars = new StringBuilder(capacity);
    }

    void add(char ch)
    {
        chars.append(ch);
        size++;
    }

    char peek()
    {
        return chars.charAt(0);
    }

    char poll()
    {
        final char ch = chars.charAt(0);
        chars.deleteCharAt(0);
        size--;
        return ch;
    }

    void clear()
    {
        chars.setLength(0);
        size = 0;
    }

    @Override
    public String toString()
    {
        return chars.toString();
    }
}
