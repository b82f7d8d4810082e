// Stand-in of the host platform: a field of type text, in memory.
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    public TextProp(String name, String displayName) {
        super(name, "text", String.class, displayName);
    }
}
