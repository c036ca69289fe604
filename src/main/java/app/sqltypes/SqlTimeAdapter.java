/*
 * Converts java.sql.Time values to and from JSON strings in the 12-hour "hh:mm:ss a" pattern with
 * an AM/PM marker, and maps null to JSON null both ways. FACTORY returns a new adapter only when
 * the requested raw type is exactly java.sql.Time. read and writeTime share one SimpleDateFormat
 * and lock the adapter around each use. A ParseException is rethrown as JsonSyntaxException naming
 * the value and the reader path.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapts {@link Time java.sql.Time} to and from strings in the "hh:mm:ss a" format.
 */
public final class SqlTimeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY
	= new TypeAdapterFactory() {
		@SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
		    @Override
		    public <T> TypeAdapter<T> create(Gson gson,
					    TypeToken<T> typeToken) {
		    return typeToken.getRawType() == Time.class
			? (TypeAdapter<T>)new SqlTimeAdapter()
			: null;
		}
	    };

	/**
	 * The AM/PM marker follows the JVM default locale.
	 */
	public final DateFormat format = new SimpleDateFormat("hh:mm:ss a");
		
    public SqlTimeAdapter() {
    }

    @Override public Time read(JsonReader in) throws IOException {
	if (in.peek() == JsonToken.NULL) {
	    in.nextNull();
	    return null;
	}
	String timeStr = in.nextString();
	try {
	    synchronized (this) {
		// The pattern has no date fields, so the parsed value falls on the epoch day in the
		// default time zone, and any date part of a written Time is dropped.
		java.util.Date date = format.parse(timeStr);
		return new Time(date.getTime());
	    }
	} catch (ParseException e) {
	    throw new JsonSyntaxException(
 	       "Failed parsing '" + timeStr + "' as SQL Time; at path " + in.getPath(), e);
	}
    }

    @Override public void write(JsonWriter out, Object time)
	throws IOException {
	writeTime(out, (java.sql.Time)time);
    }

    public void writeTime(JsonWriter out, Time value) throws IOException {
	if (value == null) {
	    out.nullValue();
	    return;
	}
	String dateFormatAsString;
	synchronized (this) {
	    dateFormatAsString = format.format(value);
	}
	out.value(dateFormatAsString);
    }
}
