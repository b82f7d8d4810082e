// Stand-in of the host platform: the type of a DynamicObject (an entity or an entry row), in memory.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {

    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getExtendName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String propName) {
        return properties.get(propName);
    }

    /** Adds the property, replacing one of the same name. */
    public void addProperty(IDataEntityProperty prop) {
        IDataEntityProperty old = properties.get(prop.getName());
        if (old != null) {
            properties.set(properties.indexOf(old), prop);
        } else {
            properties.add(prop);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
