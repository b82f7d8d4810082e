// Stand-in of the host platform: a multi-base-data field (rows with fbasedataid), in memory.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp extends FieldProp {

    private final String baseEntityId;
    private final DynamicObjectType itemType;

    public MulBasedataProp(String name, String baseEntityId, DynamicObjectType itemType, String displayName) {
        super(name, "mulbasedata", MulBasedataDynamicObjectCollection.class, displayName);
        this.baseEntityId = baseEntityId;
        this.itemType = itemType;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    /** The type of the rows (id, fbasedataid). */
    public DynamicObjectType getItemType() {
        return itemType;
    }
}
