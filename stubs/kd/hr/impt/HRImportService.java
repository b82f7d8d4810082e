// Stand-in of the host platform: HR import of a form's rows (find the stored row, then the form's save-import operation), in memory.
package kd.hr.impt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.plugin.impt.FormDataSource;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.impt.common.plugin.BeforeLoadEntityEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;

public class HRImportService {

    private HRImportService() {
    }

    /**
     * Imports the rows into the form, one save-import operation per row. A stored row is loaded as the form shows
     * it (with the fields of the entities it shows besides its source), then the row's columns are set on it.
     *
     * @param opKey     the form's save-import operation
     * @param keyFields comma separated key columns that find a row's stored row (a basedata key by number)
     * @param rows      field name -> value as a file's columns give them (basedata by number)
     */
    public static HRImportResult importData(String formId, String opKey, String keyFields, List<Map<String, Object>> rows) {
        HRImportPlugin plugin = (HRImportPlugin) EntityMetadataCache.newPlugin("hrimport", formId);
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(formId);
        MainEntityType sourceType = EntityMetadataCache.getDataEntityType(FormDataSource.storeEntity(formId));
        HRBaseServiceHelper store = new HRBaseServiceHelper(sourceType.getName());
        HRImportResult result = new HRImportResult();
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = rows.get(i);
            List<QFilter> filters = new ArrayList<>();
            for (String keyField : keyFields.split(",")) {
                String key = keyField.trim();
                boolean basedata = entityType.getProperty(key) instanceof BasedataProp;
                filters.add(new QFilter(basedata ? key + ".number" : key, "=", row.get(key)));
            }
            plugin.beforeLoadEntity(new BeforeLoadEntityEventArgs(filters));
            DynamicObject[] found = store.query(filters.toArray(new QFilter[0]));
            DynamicObject dataEntity = found.length > 0 ? found[0].copyAs(entityType) : new DynamicObject(entityType);
            if (found.length > 0) {
                setRelatedFields(dataEntity, formId, sourceType);
            }
            String importType = found.length > 0 ? "override" : "new";
            String error = setColumns(dataEntity, entityType, row);
            if (error != null) {
                result.getImportTypes().add(null);
                result.fail(i, error);
                continue;
            }
            result.getImportTypes().add(importType);
            OperateOption option = OperateOption.create();
            option.setVariableValue("importtype", importType);
            OperationResult operationResult = OperationServiceHelper.executeOperate(opKey, formId,
                    new DynamicObject[]{dataEntity}, option);
            for (OperateErrorInfo errorInfo : operationResult.getAllErrorInfo()) {
                result.fail(i, errorInfo.getMessage());
            }
            if (!operationResult.isSuccess() && operationResult.getAllErrorInfo().isEmpty()) {
                result.fail(i, operationResult.getMessage());
            }
        }
        return result;
    }


    /** Sets the form's fields that its source does not hold from the person's current rows of the related entities. */
    private static void setRelatedFields(DynamicObject dataEntity, String formId, MainEntityType sourceType) {
        for (String related : EntityMetadataCache.getRelated(formId)) {
            DynamicObject[] rows = FormDataSource.personRows(related, dataEntity.getLong("person.id"));
            if (rows.length == 0) {
                continue;
            }
            for (IDataEntityProperty property : dataEntity.getDynamicObjectType().getProperties()) {
                String name = property.getName();
                if (sourceType.getProperty(name) == null && rows[0].containsProperty(name)) {
                    dataEntity.set(name, rows[0].get(name));
                }
            }
        }
    }

    /** Sets the row's columns on the object; a basedata column is found by number. Returns the error, or null. */
    private static String setColumns(DynamicObject dataEntity, MainEntityType entityType, Map<String, Object> row) {
        for (Map.Entry<String, Object> column : row.entrySet()) {
            IDataEntityProperty property = entityType.getProperty(column.getKey());
            if (property == null) {
                return "The form " + entityType.getName() + " has no field " + column.getKey() + ".";
            }
            Object value = column.getValue();
            if (property instanceof BasedataProp && value != null && !"".equals(value)) {
                String target = ((BasedataProp) property).getBaseEntityId();
                DynamicObject[] refs = new HRBaseServiceHelper(target).query(new QFilter[]{new QFilter("number", "=", value)});
                if (refs.length == 0) {
                    return property.getDisplayName().getLocaleValue() + ": no " + target + " numbered " + value + ".";
                }
                value = refs[0];
            }
            dataEntity.set(column.getKey(), value);
        }
        return null;
    }
}
