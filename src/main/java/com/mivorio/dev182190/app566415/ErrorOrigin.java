package com.mivorio.dev182190.app566415;

/** Where a CodedException arose: the server's answer (code: the HTTP status) or its content. */
enum ErrorOrigin {
    SERVER, CONTENT
}
