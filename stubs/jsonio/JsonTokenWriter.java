/*
 * Stand-in for the JSON binding library's token writer (the API that app.sqltypes names). It hands
 * on to android.util.JsonWriter, lenient so that a document may be a single value, as the adapters
 * write one.
 */
package jsonio;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;

public class JsonTokenWriter {
    private final JsonWriter out;

    public JsonTokenWriter(Writer writer) {
        out = new JsonWriter(writer);
        out.setLenient(true);
    }

    public void writeNull() throws IOException {
        out.nullValue();
        out.flush();
    }

    public void writeString(String value) throws IOException {
        out.value(value);
        out.flush();
    }
}
