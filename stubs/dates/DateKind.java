/*
 * Stand-in for the JSON binding library's date kind (the API that app.sqltypes names): names the
 * java.util.Date subclass that a date adapter makes.
 */
package dates;

import java.util.Date;

public abstract class DateKind {
    public final Class<? extends Date> dateClass;

    protected DateKind(Class<? extends Date> dateClass) {
        this.dateClass = dateClass;
    }
}
