/*
 * Stand-in for the JSON binding library's TypeAdapter (the API that app.sqltypes names): converts
 * one Java type to and from JSON tokens.
 */
package com.google.gson;

import java.io.IOException;

import jsonio.JsonTokenReader;
import jsonio.JsonTokenWriter;

public abstract class TypeAdapter<T> {
    public abstract T read(JsonTokenReader in) throws IOException;

    public abstract void write(JsonTokenWriter out, T value) throws IOException;
}
