// Stand-in of the host platform: a field of an entity type (base of the typed properties), in memory.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {

    private final String name;
    private final String type;
    private final Class<?> propertyType;
    private final LocaleString displayName;

    /** @param type the metadata type: text, mltext, long, int, decimal, boolean, date, combo, basedata, mulbasedata, entry */
    public FieldProp(String name, String type, Class<?> propertyType, String displayName) {
        this.name = name;
        this.type = type;
        this.propertyType = propertyType;
        this.displayName = new LocaleString(displayName == null ? name : displayName);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public Class<?> getPropertyType() {
        return propertyType;
    }

    /** The metadata type name of this field (text, mltext, long, ...). */
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + " " + type;
    }
}
