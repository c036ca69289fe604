/*
 * Probes once whether java.sql.Date can be loaded. From that result it either fills public static
 * date kinds and adapter factories for the java.sql types or sets them all to null. The probe's
 * static block must stay above the second one, since static initializers run in source order and
 * the second reads SQL_AVAILABLE. Callers must null-check every field.
 */
package app.sqltypes;

import com.google.gson.TypeAdapterFactory;

import java.sql.Date;
import java.sql.Timestamp;

import dates.DateKind;

/**
 * Holds the java.sql type adapters; all of them are null when java.sql is unavailable.
 */
public abstract class SqlTypeAdapters {

	public static final boolean SQL_AVAILABLE;

	static {

		// A local is used because the final field may be assigned only once, after the probe
		// settles.
		boolean sqlAvailable = true;
		try {
			Class.forName("java.sql.Date");
		} catch (java.lang.ClassNotFoundException ex) {
			sqlAvailable = false;
		}
		SQL_AVAILABLE = sqlAvailable;
	}

	/**
	 * Date kinds for java.sql.Date and java.sql.Timestamp, or null if java.sql is
	 * unavailable.
	 */
	public static DateKind sqlDateType;
	public static DateKind sqlTimestampType;	
	/**
	 * If java.sql is present, then this becomes the SqlDateAdapter.FACTORY;
	 * otherwise it is null
	 */
	public static TypeAdapterFactory dateAdapter;
	public static TypeAdapterFactory timestampAdapter;	
	/**
	 * If java.sql is present, then this becomes the SqlTimeAdapter.FACTORY;
	 * otherwise it is null
	 */
	public static TypeAdapterFactory timeAdapter;

	static {
		if (SQL_AVAILABLE) {
			sqlDateType = new DateKind(Date.class) { };
			sqlTimestampType = new DateKind(Timestamp.class) { };						
			dateAdapter = SqlDateAdapter.FACTORY;
			timeAdapter = SqlTimeAdapter.FACTORY;
			timestampAdapter = SqlTimestampAdapter.FACTORY;			
		} else {
			sqlDateType = null;
			sqlTimestampType = null;			
			dateAdapter = null;
			timeAdapter = null;
			timestampAdapter = null;			
		}
	}
}
