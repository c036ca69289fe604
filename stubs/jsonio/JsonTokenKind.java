/*
 * Stand-in for the JSON binding library's token kinds (the API that app.sqltypes names); the same
 * kinds as android.util.JsonToken, whose tokens JsonTokenReader reports.
 */
package jsonio;

public enum JsonTokenKind {
    BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
