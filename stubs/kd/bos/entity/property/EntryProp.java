// Stand-in of the host platform: an entry (collection of rows) of an entity, in memory.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp extends FieldProp {

    private final DynamicObjectType itemType;

    public EntryProp(String name, DynamicObjectType itemType, String displayName) {
        super(name, "entry", DynamicObjectCollection.class, displayName);
        this.itemType = itemType;
    }

    /** The type of the rows. */
    public DynamicObjectType getItemType() {
        return itemType;
    }
}
