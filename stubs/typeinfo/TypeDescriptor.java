/*
 * Stand-in for the JSON binding library's type token (the API that app.sqltypes names): the type
 * an adapter is asked for, with its raw class.
 */
package typeinfo;

public class TypeDescriptor<T> {
    private final Class<T> rawType;

    public TypeDescriptor(Class<T> rawType) {
        this.rawType = rawType;
    }

    public Class<T> getRawType() {
        return rawType;
    }
}
