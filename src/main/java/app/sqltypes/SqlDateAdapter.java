/*
 * Converts java.sql.Date values to and from JSON strings in the "MMM d, yyyy" pattern, writing
 * JSON null for a null value and consuming a null token on read. FACTORY supplies a fresh adapter
 * for that exact class. read and writeDate share one SimpleDateFormat and lock the adapter around
 * each use, because that class keeps mutable parsing state. Unparseable text is rethrown as
 * JsonSyntaxException naming the text and the reader's path.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Adapts {@link Date java.sql.Date} to and from strings in the "MMM d, yyyy" format.
 */
public final class SqlDateAdapter extends TypeAdapter {
    /**
     * The raw-type check uses ==, so subclasses of java.sql.Date get null here and are left to
     * other factories.
     */
    public static final TypeAdapterFactory FACTORY
		= new TypeAdapterFactory() {
			@SuppressWarnings("unchecked") // we use a runtime check to make sure the 'T's equal
			@Override
			public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
				return typeToken.getRawType() == Date.class
						? (TypeAdapter<T>) new SqlDateAdapter()
						: null;
			}
		};

	/**
	 * Month names follow the JVM default locale, so text written under one locale may not parse
	 * under another.
	 */
	public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");
		
    public SqlDateAdapter() {
    }

    @Override public Date read(JsonReader in) throws IOException {
	if (in.peek() == JsonToken.NULL) {
	    in.nextNull();
	    return null;
	}
	String dateStr = in.nextString();
	try {
	    synchronized (this) {
		// parse yields a java.util.Date, and only its millisecond value is carried into the new
		// java.sql.Date.
		return new Date(format.parse(dateStr).getTime());
	    }
	} catch (ParseException e) {
	    throw new JsonSyntaxException(
			       "Failed parsing '" + dateStr + "' as SQL Date; at path " + in.getPath(), e);
	}
    }

    @Override public void write(JsonWriter out, Object date)
	throws IOException {
	writeDate(out, (java.sql.Date)date);
    }

    public void writeDate(JsonWriter out, java.sql.Date value) throws IOException {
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
