/*
 * Tests the Gson type adapters for java.sql Date, Time and Timestamp. Each factory builds an
 * adapter only for its exact class. Date and Time are written and read as locale-formatted text.
 * Timestamp is handed to the Gson instance's java.util.Date adapter as a delegate. The en-rUS
 * qualifier fixes the locale, so the expected strings hold. Null passes through in both
 * directions. Unparseable input must surface as a JsonSyntaxException that names the text, the
 * type and the JSON path, with the ParseException as its cause.
 */
package app.sqltypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class SqlTypeAdaptersTest {
    private final Gson gson = new Gson();

    /**
     * Raw types let one helper write through any of the three adapters without a cast at each
     * call.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String write(TypeAdapter adapter, Object value) throws IOException {
        StringWriter json = new StringWriter();
        adapter.write(new JsonWriter(json), value);
        return json.toString();
    }

    private static Object read(TypeAdapter<?> adapter, String json) throws IOException {
        return adapter.read(new JsonReader(new StringReader(json)));
    }

    /**
     * Calls the factory directly rather than gson.getAdapter, so a factory that declines a type
     * shows up as null instead of Gson picking some other adapter.
     */
    private <T> TypeAdapter<T> adapter(TypeAdapterFactory factory, Class<T> type) {
        return factory.create(gson, TypeToken.get(type));
    }

    /**
     * Built once per test instance from the factories exposed by SqlTypeAdapters, the same objects
     * the last test checks.
     */
    private final TypeAdapter<Date> date = adapter(SqlTypeAdapters.dateAdapter, Date.class);
    private final TypeAdapter<Time> time = adapter(SqlTypeAdapters.timeAdapter, Time.class);
    private final TypeAdapter<Timestamp> stamp =
            adapter(SqlTypeAdapters.timestampAdapter, Timestamp.class);

    @Test
    public void eachAdapterWritesAndReadsItsType() throws IOException {
        assertEquals("\"Mar 5, 2024\"", write(date, Date.valueOf("2024-03-05")));
        assertEquals(Date.valueOf("2024-03-05"), read(date, "\"Mar 5, 2024\""));
        assertEquals("\"02:30:15 PM\"", write(time, Time.valueOf("14:30:15")));
        assertEquals(Time.valueOf("14:30:15"), read(time, "\"02:30:15 PM\""));

        // The nanos go beyond the millisecond time. The delegate writes the value as a plain
        // java.util.Date with the same millis, so the expected text comes from Gson's own Date
        // adapter.
        Timestamp value = new Timestamp(1709649015123L);
        value.setNanos(123456789);
        String text = write(gson.getAdapter(java.util.Date.class), new java.util.Date(1709649015123L));
        assertEquals(text, write(stamp, value)); // the text of Gson's java.util.Date adapter
        // Reading back gives a Timestamp, but only whole seconds survive: 1709649015123 ms returns
        // as 1709649015000.
        Object back = read(stamp, text);
        assertEquals(Timestamp.class, back.getClass());
        assertEquals(1709649015000L, ((Timestamp) back).getTime()); // that text keeps whole seconds
    }

    @Test
    public void nullBothWays() throws IOException {
        // For each adapter, writing Java null gives the JSON literal null and reading that literal
        // gives null back.
        for (TypeAdapter<?> adapter : Arrays.asList(date, time, stamp)) {
            assertEquals("null", write(adapter, null));
            assertNull(read(adapter, "null"));
        }
    }

    @Test
    public void unparseableTextRaisesSyntaxErrorWithTextAndPath() throws IOException {
        // Each row holds the type name expected in the message and text the matching adapter
        // cannot parse. Rows pair with adapters by index, so the two orders must agree. The
        // timestamp row names "Date" because its delegate does the parsing.
        String[][] cases = {{"SQL Date", "2024-03-05"}, {"SQL Time", "14:30"}, {"Date", "soon"}};
        List<TypeAdapter<?>> adapters = Arrays.asList(date, time, stamp);
        for (int i = 0; i < cases.length; i++) {
            try {
                read(adapters.get(i), "\"" + cases[i][1] + "\"");
                fail(cases[i][1]);
            } catch (JsonSyntaxException e) {
                assertEquals("Failed parsing '" + cases[i][1] + "' as " + cases[i][0] + "; at path $",
                        e.getMessage());
                assertTrue(e.getCause() instanceof java.text.ParseException);
            }
        }
    }

    @Test
    public void eachFactoryAnswersOnlyItsExactClass() {
        // An anonymous subclass of java.sql.Date. The factories compare the requested class
        // exactly, so a subclass or the java.util.Date parent gets null.
        Class<?> subDate = new Date(0) { }.getClass();
        assertTrue(adapter(SqlDateAdapter.FACTORY, Date.class) instanceof SqlDateAdapter);
        assertNull(adapter(SqlDateAdapter.FACTORY, subDate));
        assertNull(adapter(SqlDateAdapter.FACTORY, java.util.Date.class));
        assertTrue(adapter(SqlTimeAdapter.FACTORY, Time.class) instanceof SqlTimeAdapter);
        assertNull(adapter(SqlTimeAdapter.FACTORY, Date.class));
        // The timestamp factory stores the Gson instance's java.util.Date adapter as its delegate,
        // the same object getAdapter returns.
        SqlTimestampAdapter stamp = (SqlTimestampAdapter) adapter(SqlTimestampAdapter.FACTORY, Timestamp.class);
        assertSame(gson.getAdapter(java.util.Date.class), stamp.delegate);
        assertNull(adapter(SqlTimestampAdapter.FACTORY, Date.class));
    }

    @Test
    public void sqlTypeAdaptersFillsItsFields() {
        // SQL_AVAILABLE must be true in this environment, and each static field must point at the
        // adapter class's own FACTORY singleton.
        assertTrue(SqlTypeAdapters.SQL_AVAILABLE);
        assertEquals(Date.class, SqlTypeAdapters.sqlDateType.dateClass);
        assertEquals(Timestamp.class, SqlTypeAdapters.sqlTimestampType.dateClass);
        assertSame(SqlDateAdapter.FACTORY, SqlTypeAdapters.dateAdapter);
        assertSame(SqlTimeAdapter.FACTORY, SqlTypeAdapters.timeAdapter);
        assertSame(SqlTimestampAdapter.FACTORY, SqlTypeAdapters.timestampAdapter);
    }
}
