// Stand-in of the host platform: HR export of a form's rows with their persons' related rows, in memory.
package kd.hr.expt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.plugin.impt.FormDataSource;
import kd.bos.orm.query.QFilter;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRExportService {

    private HRExportService() {
    }

    /**
     * Exports the form's current, valid rows of the persons; the person's current rows of the entities the form
     * shows besides its source (metadata line {@code related}) are queried with each row.
     *
     * @return per row: field name -> value (basedata as its number, multi-language as its text)
     */
    public static List<Map<String, Object>> exportData(String formId, List<Long> personIds) {
        HRExportPlugin plugin = (HRExportPlugin) EntityMetadataCache.newPlugin("hrexport", formId);
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(formId);
        QFilter filter = new QFilter("person.id", "in", personIds);
        DynamicObject[] rows = new HRBaseServiceHelper(FormDataSource.storeEntity(formId))
                .query(new QFilter[]{filter, new QFilter("iscurrentversion", "=", "1"), new QFilter("datastatus", "=", "1")});
        List<Map<String, Map<Object, DynamicObject>>> queryDataList = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            Map<String, Map<Object, DynamicObject>> entityData = new LinkedHashMap<>();
            DynamicObject formRow = row.copyAs(entityType);
            entityData.put(formId, pkMap(new DynamicObject[]{formRow}));
            long personId = row.getLong("person.id");
            for (String related : EntityMetadataCache.getRelated(formId)) {
                entityData.put(related, pkMap(FormDataSource.personRows(related, personId)));
            }
            queryDataList.add(entityData);
        }
        plugin.afterQueryData(new AfterQueryDataEventArgs(queryDataList));
        List<Map<String, Object>> exported = new ArrayList<>(queryDataList.size());
        for (Map<String, Map<Object, DynamicObject>> entityData : queryDataList) {
            for (DynamicObject formRow : entityData.get(formId).values()) {
                exported.add(values(formRow, entityType));
            }
        }
        return exported;
    }


    private static Map<Object, DynamicObject> pkMap(DynamicObject[] objs) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject obj : objs) {
            map.put(obj.getPkValue(), obj);
        }
        return map;
    }

    private static Map<String, Object> values(DynamicObject formRow, MainEntityType entityType) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (IDataEntityProperty property : entityType.getProperties()) {
            String name = property.getName();
            Object value = formRow.get(name);
            if (property instanceof EntryProp || property instanceof MulBasedataProp) {
                continue;
            }
            if (value instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) value;
                value = ref.containsProperty("number") ? ref.getString("number") : ref.getPkValue();
            } else if (value instanceof LocaleString) {
                value = value.toString();
            }
            values.put(name, value);
        }
        return values;
    }
}
