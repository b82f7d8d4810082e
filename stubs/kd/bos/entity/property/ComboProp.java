// Stand-in of the host platform: a field of type combo, in memory.
package kd.bos.entity.property;

public class ComboProp extends FieldProp {

    public ComboProp(String name, String displayName) {
        super(name, "combo", String.class, displayName);
    }
}
