// Stand-in of the host platform: a field of type decimal, in memory.
package kd.bos.entity.property;

public class DecimalProp extends FieldProp {

    public DecimalProp(String name, String displayName) {
        super(name, "decimal", java.math.BigDecimal.class, displayName);
    }
}
