// Stand-in of the host platform: where the rows a form shows are stored (a form declared `entity <form> : <source>` in
// metadata.txt shows the rows of its source entity, with the same ids, and the person's rows of the entities it
// declares `related`), for the import and export runners.
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormDataSource {

    private FormDataSource() {
    }

    /** The entity whose store holds the form's rows: the form's first source entity, else the form itself. */
    public static String storeEntity(String formId) {
        EntityMetadataCache.getDataEntityType(formId);
        String source = EntityMetadataCache.getSource(formId);
        return source == null ? formId : source;
    }

    /**
     * The person's current, valid rows of an entity a form shows besides its source: the person entity by its id,
     * the others by their person field.
     */
    public static DynamicObject[] personRows(String entity, long personId) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<QFilter> filters = new ArrayList<>(3);
        filters.add(new QFilter(type.getProperty("person") != null ? "person.id" : "id", "=", personId));
        if (type.getProperty("iscurrentversion") != null) {
            filters.add(new QFilter("iscurrentversion", "=", "1"));
        }
        if (type.getProperty("datastatus") != null) {
            filters.add(new QFilter("datastatus", "=", "1"));
        }
        return new HRBaseServiceHelper(entity).query(filters.toArray(new QFilter[0]));
    }
}
