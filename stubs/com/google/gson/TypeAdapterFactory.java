/*
 * Stand-in for the JSON binding library's TypeAdapterFactory (the API that app.sqltypes names):
 * gives an adapter for the types it handles and null for the rest.
 */
package com.google.gson;

import typeinfo.TypeDescriptor;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeDescriptor<T> type);
}
