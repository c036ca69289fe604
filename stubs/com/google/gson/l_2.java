/*
 * Stand-in for the JSON binding library's syntax exception (obfuscated here as l_2): JSON text
 * that cannot be read as the wanted type.
 */
package com.google.gson;

public class l_2 extends RuntimeException {
    public l_2(String message, Throwable cause) {
        super(message, cause);
    }
}
