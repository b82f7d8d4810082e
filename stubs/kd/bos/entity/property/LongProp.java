// Stand-in of the host platform: a field of type long, in memory.
package kd.bos.entity.property;

public class LongProp extends FieldProp {

    public LongProp(String name, String displayName) {
        super(name, "long", Long.class, displayName);
    }
}
