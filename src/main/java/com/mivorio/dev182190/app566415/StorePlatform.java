/*
 * Store identifiers with numeric codes. detect returns the first constant, in declaration order,
 * whose code is 0; as declared that is GOOGLE_PLAY, which is also the fallback.
 */
package com.mivorio.dev182190.app566415;

public enum StorePlatform
{
    GOOGLE_PLAY(0),
    AMAZON_APP_STORE(1),
    SAMSUNG_APP_STORE(2);

    private final int code;

    private StorePlatform(int code)
    {
        this.code = code;
    }

    public static StorePlatform detect()
    {
        StorePlatform platform;
        if (GOOGLE_PLAY.code == 0) {
            platform = GOOGLE_PLAY;
        } else if (AMAZON_APP_STORE.code == 0) {
            platform = AMAZON_APP_STORE;
        } else if (SAMSUNG_APP_STORE.code == 0) {
            platform = SAMSUNG_APP_STORE;
        } else {
            platform = GOOGLE_PLAY;
        }
        return platform;
    }
}
