package com.mivorio.dev182190.app566415;

/**
 * EntityDecodingReader's states. In IN_AMP the raw text of an entity ("&name") is held in the
 * pending queue and its name in the entity queue; ';' replaces a known entity (&amp; &lt; &gt;
 * &quot; &apos; &#NN; &#xHH;) by its char, anything else gives the raw text back unchanged.
 */
enum EntityState
{
    NORMAL, IN_AMP, FLUSHING, FLUSHING_WITHIN_AMP;

    private static final int MAX_NAME = 31;

    EntityState next(char ch, CharQueue entity, CharQueue pending)
    {
        if (this != IN_AMP)
        {
            if (ch != '&') {
                return NORMAL;
            }
            pending.add(ch);
            return IN_AMP;
        }
        if (ch == ';')
        {
            final int decoded = decode(entity.toString());
            entity.clear();
            if (decoded < 0) {
                pending.add(ch);
            } else {
                pending.clear();
                pending.add((char) decoded);
            }
            return FLUSHING;
        }
        pending.add(ch);
        if (ch == '&')
        {
            // The text so far is not an entity; the new '&' starts the next one.
            entity.clear();
            return FLUSHING_WITHIN_AMP;
        }
        if ((Character.isLetterOrDigit(ch) || ch == '#') && entity.size < MAX_NAME)
        {
            entity.add(ch);
            return IN_AMP;
        }
        entity.clear();
        return FLUSHING;
    }

    boolean hasPendingEntity()
    {
        return this == IN_AMP;
    }

    boolean consumesInput()
    {
        return this == IN_AMP;
    }

    /**
     * At the end of input: a known entity left without its ';' is replaced by its char.
     */
    static void finishEntity(CharQueue pending)
    {
        final int decoded = decode(pending.toString().substring(1));
        if (decoded >= 0)
        {
            pending.clear();
            pending.add((char) decoded);
        }
    }

    /**
     * The char a name stands for, or -1 when it stands for none.
     */
    private static int decode(String name)
    {
        int code = -1;
        try
        {
            if (name.startsWith("#x") || name.startsWith("#X")) {
                code = Integer.parseInt(name.substring(2), 16);
            } else if (name.startsWith("#")) {
                code = Integer.parseInt(name.substring(1));
            }
        }
        catch (NumberFormatException ex)
        {
            return -1;
        }
        switch (name)
        {
            case "amp": return '&';
            case "lt": return '<';
            case "gt": return '>';
            case "quot": return '"';
            case "apos": return '\'';
            default: return code > Character.MAX_VALUE ? -1 : code;
        }
    }
}
