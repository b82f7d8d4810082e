// Stand-in of the host platform: the rows of an entry (a list of DynamicObjects), in memory.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private final transient DynamicObjectType itemType;

    public DynamicObjectCollection() {
        this(null, null);
    }

    public DynamicObjectCollection(DynamicObjectType itemType, Object parent) {
        // The parent is ignored here; the platform's collection keeps it.
        this.itemType = itemType;
    }

    /** The type of the rows (null for a collection made with the no-argument constructor). */
    public DynamicObjectType getDynamicObjectType() {
        return itemType;
    }

    /** Adds a new row of the row type with default values and returns it. */
    public DynamicObject addNew() {
        if (itemType == null) {
            throw new IllegalStateException("addNew on a collection without a row type");
        }
        DynamicObject row = new DynamicObject(itemType);
        add(row);
        return row;
    }
}
