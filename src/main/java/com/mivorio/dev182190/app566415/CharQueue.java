/*
 * Keeps the newest chars in a ring buffer: head marks the oldest, size counts those held, and slot
 * (head + i) % capacity holds the i-th oldest. EntityState uses two of these for an entity's name
 * and its raw text.
 */
package com.mivorio.dev182190.app566415;

/** A bounded first-in first-out queue of chars; when full, adding drops the oldest char. */
final class CharQueue {
    private final char[] chars;
    private int head;
    int size;

    CharQueue(int capacity) {
        chars = new char[capacity];
    }

    void add(char c) {
        if (size == chars.length) {
            poll();
        }
        // With capacity 4, head 3 and size 2, the char lands in slot (3 + 2) % 4 = 1.
        chars[(head + size++) % chars.length] = c;
    }

    char peek() {
        return chars[head];
    }

    char poll() {
        char c = chars[head];
        head = (head + 1) % chars.length;
        size--;
        return c;
    }

    void clear() {
        size = 0;
    }

    boolean endsWith(String s) {
        int n = s.length();
        if (n > size) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            // For size 5 and an n of 2, this compares the chars at positions 3 and 4 from head.
            if (chars[(head + size - n + i) % chars.length] != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            b.append(chars[(head + i) % chars.length]);
        }
        return b.toString();
    }
}
