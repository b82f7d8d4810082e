// Stand-in of the host platform: the type of a bill/form entity, in memory.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {

    public BillEntityType(String name) {
        super(name);
    }
}
