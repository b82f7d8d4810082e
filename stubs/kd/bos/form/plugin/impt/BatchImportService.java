// Stand-in of the host platform: the batch import of a form (rows -> the import plug-in's save, batch by batch), in memory.
package kd.bos.form.plugin.impt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BatchImportService {

    private BatchImportService() {
    }

    /**
     * Imports the rows into the form through its import plug-in (metadata line {@code plugin import <form> <class>}).
     *
     * @param importType new, override or overridenew; null, or any where the plug-in locks the import type
     *                   (lock UI importtype), takes the plug-in's default
     * @param rows       field name -> value as a file's columns give them (basedata by number)
     */
    public static BatchImportResult importData(String formId, String importType, List<Map<String, Object>> rows) {
        BatchImportPlugin plugin = (BatchImportPlugin) EntityMetadataCache.newPlugin("import", formId);
        boolean locked = plugin.getDefaultLockUIs().contains("importtype");
        String type = importType != null && !locked ? importType : plugin.getDefaultImportType();
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(plugin.getBillFormId());
        plugin.init(type, entityType);
        BatchImportResult result = new BatchImportResult(type, plugin.getOverrideFieldsConfig());
        boolean override = "override".equals(type) || "overridenew".equals(type);
        String[] keyFields = plugin.getDefaultKeyFields().split(",");
        HRBaseServiceHelper store = new HRBaseServiceHelper(FormDataSource.storeEntity(entityType.getName()));
        List<ImportBillData> billDatas = new ArrayList<>(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            ImportBillData billData = toBillData(entityType, rows.get(i), i, result);
            if (billData == null) {
                continue;
            }
            if (override) {
                Long id = findStored(store, entityType, keyFields, rows.get(i));
                if (id != null) {
                    billData.getData().put("id", id);
                } else if ("override".equals(type)) {
                    result.fail(i, "No stored record matches the key fields " + plugin.getDefaultKeyFields() + ".");
                    continue;
                }
            }
            billDatas.add(billData);
        }
        int size = plugin.isForceBatch() ? plugin.getBatchImportSize() : BatchImportPlugin.DEFAULT_BATCH_SIZE;
        for (int from = 0; from < billDatas.size(); from += size) {
            List<ImportBillData> batch = new ArrayList<>(billDatas.subList(from, Math.min(from + size, billDatas.size())));
            ImportLogger logger = new ImportLogger();
            ApiResult saveResult = plugin.save(batch, logger);
            for (Map.Entry<Integer, List<String>> error : logger.getErrors().entrySet()) {
                for (String message : error.getValue()) {
                    result.fail(error.getKey(), message);
                }
            }
            if (!saveResult.getSuccess()) {
                for (ImportBillData billData : batch) {
                    if (!logger.getErrors().containsKey(billData.getStartIndex())) {
                        result.fail(billData.getStartIndex(), saveResult.getMessage());
                    }
                }
            }
            result.addBatch(batch.get(0).getStartIndex(), saveResult.getMessage());
        }
        return result;
    }


    /** The row's values as the import hands them on: basedata {importprop, number}, multi-language {lang: text}. */
    private static ImportBillData toBillData(MainEntityType entityType, Map<String, Object> row, int index,
                                             BatchImportResult result) {
        ImportData data = new ImportData();
        ImportEntityMapping mapping = new ImportEntityMapping();
        for (Map.Entry<String, Object> column : row.entrySet()) {
            String field = column.getKey();
            Object value = column.getValue();
            IDataEntityProperty property = entityType.getProperty(field);
            if (property == null) {
                result.fail(index, "The form " + entityType.getName() + " has no field " + field + ".");
                return null;
            }
            if (property instanceof BasedataProp) {
                mapping.getCols().put(field, new ImportEntityMapping.ColInfo("number"));
                if (value != null && !"".equals(value)) {
                    Map<String, Object> basedata = new HashMap<>(4);
                    basedata.put("importprop", "number");
                    basedata.put("number", value.toString());
                    data.put(field, basedata);
                }
                continue;
            }
            mapping.getCols().put(field, new ImportEntityMapping.ColInfo(null));
            if (property instanceof MuliLangTextProp && value instanceof String) {
                Map<String, Object> texts = new HashMap<>(4);
                texts.put(LocaleString.CURRENT_LANG, value);
                value = texts;
            }
            data.put(field, value);
        }
        return new ImportBillData(data, mapping, index);
    }

    /** The id of the current stored record the row's key fields name, or null. */
    private static Long findStored(HRBaseServiceHelper store, MainEntityType entityType, String[] keyFields,
                                   Map<String, Object> row) {
        List<QFilter> filters = new ArrayList<>(keyFields.length + 1);
        for (String keyField : keyFields) {
            Object value = row.get(keyField.trim());
            if (value == null || "".equals(value)) {
                return null;
            }
            boolean basedata = entityType.getProperty(keyField.trim()) instanceof BasedataProp;
            filters.add(new QFilter(basedata ? keyField.trim() + ".number" : keyField.trim(), "=", value));
        }
        if (entityType.getProperty("iscurrentversion") != null) {
            filters.add(new QFilter("iscurrentversion", "=", "1"));
        }
        DynamicObject[] found = store.query("id", filters.toArray(new QFilter[0]));
        return found.length == 0 ? null : (Long) found[0].getPkValue();
    }
}
