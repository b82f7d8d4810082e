// Stand-in of the host platform: a field of type boolean, in memory.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

    public BooleanProp(String name, String displayName) {
        super(name, "boolean", Boolean.class, displayName);
    }
}
