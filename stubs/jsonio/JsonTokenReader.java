/*
 * Stand-in for the JSON binding library's token reader (the API that app.sqltypes names). It hands
 * on to android.util.JsonReader, lenient so that a document may be a single value, as the
 * adapters read one. Only top-level values are read through it, so the path is the root, "$".
 */
package jsonio;

import android.util.JsonReader;

import java.io.IOException;
import java.io.Reader;

public class JsonTokenReader {
    private final JsonReader in;

    public JsonTokenReader(Reader reader) {
        in = new JsonReader(reader);
        in.setLenient(true);
    }

    public JsonTokenKind peekToken() throws IOException {
        return JsonTokenKind.valueOf(in.peek().name());
    }

    public void readNull() throws IOException {
        in.nextNull();
    }

    public String readString() throws IOException {
        return in.nextString();
    }

    public String getPath() {
        return "$";
    }
}
