// Stand-in of the host platform: a multi-language text field, in memory.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class MuliLangTextProp extends FieldProp {

    public MuliLangTextProp(String name, String displayName) {
        super(name, "mltext", LocaleString.class, displayName);
    }
}
