package com.mivorio.dev182190.app566415;

import java.util.HashMap;
import java.util.Map;

/**
 * States of EntityDecodingReader. While an entity ("&amp;", "&#233;", "&#xE9;") is read, its raw
 * text is held in the pending queue and its name in the entity queue; a known entity is replaced
 * by its char, anything else is handed out unchanged.
 */
enum EntityState {
    NORMAL, IN_AMP, IN_ENTITY, FLUSHING, FLUSHING_WITHIN_AMP;

    private static final int MAX_NAME = 10;

    private static final Map<String, Character> NAMES = new HashMap<String, Character>();

    static {
        NAMES.put("amp", '&');
        NAMES.put("lt", '<');
        NAMES.put("gt", '>');
        NAMES.put("quot", '"');
        NAMES.put("apos", '\'');
        NAMES.put("nbsp", '\u00a0');
    }

    EntityState next(char c, CharQueue entity, CharQueue pending) {
        if (!hasPendingEntity()) {
            if (c != '&') {
                return NORMAL;
            }
            entity.clear();
            pending.add(c);
            return IN_AMP;
        }
        pending.add(c);
        if (c == ';') {
            Character decoded = decode(entity.toString());
            if (decoded != null) {
                pending.clear();
                pending.add(decoded);
            }
            return FLUSHING;
        }
        if (c == '&') {
            // The text so far was no entity; the new '&' may start one.
            entity.clear();
            return FLUSHING_WITHIN_AMP;
        }
        if ((Character.isLetterOrDigit(c) || (c == '#' && this == IN_AMP)) && entity.size < MAX_NAME) {
            entity.add(c);
            return IN_ENTITY;
        }
        return FLUSHING;
    }

    boolean hasPendingEntity() {
        return this == IN_AMP || this == IN_ENTITY;
    }

    /** At the end of input: an entity written without its ';' is still decoded. */
    static void finishEntity(CharQueue pending) {
        Character decoded = decode(pending.toString().substring(1));
        if (decoded != null) {
            pending.clear();
            pending.add(decoded);
        }
    }

    private static Character decode(String name) {
        try {
            if (name.startsWith("#x") || name.startsWith("#X")) {
                return (char) Integer.parseInt(name.substring(2), 16);
            }
            if (name.startsWith("#")) {
                return (char) Integer.parseInt(name.substring(1));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return NAMES.get(name);
    }
}
