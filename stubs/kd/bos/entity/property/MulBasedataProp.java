// Stand-in of the host platform: a multi-base-data field (rows with fbasedataid), in memory.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp extends FieldProp {

    private final DynamicObjectType itemType;

    public MulBasedataProp(String name, DynamicObjectType itemType, String displayName) {
        super(name, "mulbasedata", MulBasedataDynamicObjectCollection.class, displayName);
        this.itemType = itemType;
    }

    /** The type of the rows (id, fbasedataid). */
    public DynamicObjectType getItemType() {
        return itemType;
    }
}
