/*
 * Stand-in for the JSON binding library's Gson (the API that app.sqltypes names). Only
 * getAdapter(java.util.Date.class) is called: it gives an adapter that writes a Date as an
 * ISO 8601 UTC string with milliseconds ("2024-03-05T14:30:15.123Z") and reads it back.
 */
package com.google.gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jsonio.JsonTokenKind;
import jsonio.JsonTokenReader;
import jsonio.JsonTokenWriter;

public class Gson {
    private final TypeAdapter<Date> dateAdapter = new DateAdapter();

    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> getAdapter(Class<T> type) {
        if (type == Date.class) {
            return (TypeAdapter<T>) dateAdapter;
        }
        throw new IllegalArgumentException("no adapter for " + type.getName());
    }

    private static final class DateAdapter extends TypeAdapter<Date> {
        private final DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        DateAdapter() {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public Date read(JsonTokenReader in) throws IOException {
            if (in.peekToken() == JsonTokenKind.NULL) {
                in.readNull();
                return null;
            }
            String text = in.readString();
            try {
                synchronized (this) {
                    return format.parse(text);
                }
            } catch (ParseException e) {
                throw new l_2("Failed parsing '" + text + "' as Date; at path " + in.getPath(), e);
            }
        }

        @Override
        public void write(JsonTokenWriter out, Date value) throws IOException {
            if (value == null) {
                out.writeNull();
                return;
            }
            String text;
            synchronized (this) {
                text = format.format(value);
            }
            out.writeString(text);
        }
    }
}
