package kd.hr.hspm.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.dataentity.OperateOption;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Shared test fixture: persons, stored records, form rows and operations through the engine.
 */
public final class TestData {

    private TestData() {
    }

    /** Stores a current, valid, initialised hrpi_person (boid = id). */
    public static DynamicObject person(String number, String name) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_person");
        DynamicObject person = helper.generateEmptyDynamicObject();
        person.set("number", number);
        person.set("name", name);
        person.set("iscurrentversion", Boolean.TRUE);
        person.set("datastatus", "1");
        person.set("initstatus", "2");
        helper.saveOne(person);
        // The id exists only after the first save. The second save stores boid equal to id.
        person.set("boid", person.getLong("id"));
        helper.saveOne(person);
        return person;
    }

    /** Stores a current, valid, initialised record of a hrpi_* table for the person (boid = id). */
    public static DynamicObject record(String entity, DynamicObject person, Object... nameValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("person", person);
        row.set("iscurrentversion", Boolean.TRUE);
        row.set("datastatus", "1");
        row.set("initstatus", "2");
        // nameValues alternate name and value. An odd count throws on the missing last value.
        for (int i = 0; i < nameValues.length; i += 2) {
            row.set((String) nameValues[i], nameValues[i + 1]);
        }
        helper.saveOne(row);
        row.set("boid", row.getLong("id"));
        helper.saveOne(row);
        return row;
    }

    /** Stores a base data record (number, name). */
    public static DynamicObject baseData(String entity, String number, String name) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("number", number);
        row.set("name", name);
        helper.saveOne(row);
        return row;
    }

    /** A new, unsaved object of the entity. */
    public static DynamicObject newRow(String entity) {
        return new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
    }

    /** A form row showing a stored source record: same id, the fields both have. */
    public static DynamicObject formRow(String form, DynamicObject source) {
        DynamicObject row = newRow(form);
        for (IDataEntityProperty property : row.getDynamicObjectType().getProperties()) {
            // Only properties that both entities have are copied.
            if (source.containsProperty(property.getName())) {
                row.set(property.getName(), source.get(property.getName()));
            }
        }
        // Set last so the row carries the source's primary key whatever the loop copied.
        row.set("id", source.getPkValue());
        return row;
    }

    /** Runs the operation on the form through the engine. */
    public static OperationResult op(String opKey, String entity, OperateOption option, DynamicObject... rows) {
        return OperationServiceHelper.executeOperate(opKey, entity, rows,
                option == null ? OperateOption.create() : option);
    }

    /** Every stored object of the entity. */
    public static DynamicObject[] stored(String entity) {
        // An empty filter array loads every stored object.
        return new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter[0]);
    }
}
