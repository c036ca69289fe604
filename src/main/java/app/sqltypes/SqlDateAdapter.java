/*
 * Converts java.sql.Date values to and from JSON strings in the "MMM d, yyyy" pattern, writing
 * JSON null for a null value and consuming a null token on read. FACTORY supplies a fresh adapter
 * for that exact class. read and writeDate share one SimpleDateFormat and lock the adapter around
 * each use, because that class keeps mutable parsing state. Unparseable text is rethrown as l_2
 * naming the text and the reader's path.
 */
package app.sqltypes;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.l_2;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import jsonio.JsonTokenKind;
import jsonio.JsonTokenReader;
import jsonio.JsonTokenWriter;
import typeinfo.TypeDescriptor;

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
			public <T> TypeAdapter<T> create(Gson gson, TypeDescriptor<T> typeToken) {
				return typeToken.getRawType() == Date.class
						? (TypeAdapter<T>) new SqlDateAdapter()
						: null;
			}
		};

	/**
	 * Month names follow the JVM default locale, so text written under one locale may not parse
	 * under another.
	 */
	public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");;
		
    public SqlDateAdapter() {
    }

    @Override public Date read(JsonTokenReader in) throws IOException {
	if (in.peekToken() == JsonTokenKind.NULL) {
	    in.readNull();
	    return null;
	}
	String dateStr = in.readString();
	try {
	    synchronized (this) {
		// parse yields a java.util.Date, and only its millisecond value is carried into the new
		// java.sql.Date.
		return new Date(format.parse(dateStr).getTime());
	    }
	} catch (ParseException e) {
	    throw new l_2(
			       "Failed parsing '" + dateStr + "' as SQL Date; at path " + in.getPath(), e);
	}
    }

    @Override public void write(JsonTokenWriter out, Object date)
	throws IOException {
	writeDate(out, (java.sql.Date)date);
    }

    public void writeDate(JsonTokenWriter out, java.sql.Date value) throws IOException {
	if (value == null) {
	    out.writeNull();
	    return;
	}
	String dateFormatAsString;
	synchronized (this) {
	    dateFormatAsString = format.format(value);
	}
	out.writeString(dateFormatAsString);
    }
}
