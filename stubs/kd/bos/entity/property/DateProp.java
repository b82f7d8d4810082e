// Stand-in of the host platform: a field of type date, in memory.
package kd.bos.entity.property;

public class DateProp extends FieldProp {

    public DateProp(String name, String displayName) {
        super(name, "date", java.util.Date.class, displayName);
    }
}
