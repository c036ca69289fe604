/*
 * Handles java.sql.Timestamp by reusing whatever adapter the Gson instance has for java.util.Date.
 * Writing passes the Timestamp, which is itself a java.util.Date, straight to that delegate.
 * Reading takes the delegate's Date and rebuilds a Timestamp from its milliseconds, so a null read
 * stays null.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Adapt a SQL Timestamp.
 */
public class SqlTimestampAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY
	= new TypeAdapterFactory() {
		@SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
		    @Override
		    public <T> TypeAdapter<T> create(
					    Gson gson, TypeToken<T> typeToken) {
		    if (typeToken.getRawType() == Timestamp.class)
			{

			    // The delegate is fetched on each create call, so the JSON form follows that Gson
			    // instance's java.util.Date configuration.
			    final TypeAdapter<Date> dateDelegate = gson.getAdapter(Date.class);
			    return (TypeAdapter<T>) new SqlTimestampAdapter(dateDelegate);
				
			}
		    return null;
		}
	    };

    public final TypeAdapter<Date> delegate;
		
    public SqlTimestampAdapter(TypeAdapter<Date> delegate) {
	this.delegate = delegate;
    }

    @Override public Timestamp read(JsonReader in) throws IOException {
	Date dateVal = delegate.read(in);
	// Only millisecond precision survives, because the Timestamp is built from getTime().
	return (dateVal != null) ? new Timestamp(dateVal.getTime()) : null;
    }

    @Override public void write(JsonWriter out, Object timestamp)
	throws IOException {
	writeTimestamp(out, (java.sql.Timestamp)timestamp);
    }

    public void writeTimestamp(JsonWriter out, Timestamp value) throws IOException {
	delegate.write(out, value);
    }
}
