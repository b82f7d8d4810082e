// Stand-in of the host platform: a field of type int, in memory.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {

    public IntegerProp(String name, String displayName) {
        super(name, "int", Integer.class, displayName);
    }
}
