/*
 * Title and name of a stream, both starting as empty strings.
 */
package com.mivorio.dev182190.app566415;

final class StreamInfo
{
    String name = "";
    String title = "";
}
