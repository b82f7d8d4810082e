/*
 * Turns batch-import rows into objects of the imported form and saves them in one call of the
 * form's save-import operation, then maps the operation's errors back to the rows they came from.
 * save converts each row through toDataEntity, which starts an override row (one with a nonzero
 * id) from its stored source record and overlays every column naming a form property, with toValue
 * and its helpers turning raw cells into typed values. Rows whose conversion raises KDBizException
 * are logged and dropped before the operation runs. HisBatchImportCache keeps a per-thread event
 * id for the entity only while that operation runs.
 */
package kd.sdk.hr.hspm.opplugin;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;

/**
 * 信息集引入插件基类：将引入的行转为信息集表单数据，按引入方式执行表单的引入保存操作
 */
public class InfoclassifyImportPlugin extends BatchImportPlugin {

    /**
     * 覆盖引入的关键字段
     *
     * @param itemMap 字段标识 -> 显示名称，为空时取实体中字段的显示名称
     * @return 关键字段列表
     */
    protected List<ComboItem> getOverrideFieldsConfig(Map<String, LocaleString> itemMap) {
        // Form metadata is looked up only to supply the display name of a key whose caption in the
        // map is null.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(getBillFormId());
        // Items keep the map's iteration order; each item's value is the field key and its caption
        // is the given or looked-up display name.
        List<ComboItem> items = new ArrayList<>(itemMap.size());
        for (Map.Entry<String, LocaleString> item : itemMap.entrySet()) {
            LocaleString caption = item.getValue();
            if (caption == null) {
                caption = entityType.getProperty(item.getKey()).getDisplayName();
            }
            items.add(new ComboItem(caption, item.getKey()));
        }
        return items;
    }

    @Override
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        // The form's entity name picks, through InfoClassifyEntityKeyDTO, the source entity from
        // which override rows load their stored data.
        String entityName = mainEntityType.getName();
        HRBaseServiceHelper sourceHelper = new HRBaseServiceHelper(
                InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(entityName).getSourceKey());
        // dataEntities and rowIndexes stay parallel: position i in the operation is the row whose
        // start index is rowIndexes.get(i). Example: rows with start indexes 0, 1, 2 where row 1
        // fails conversion give [r0, r2] and [0, 2], so an error on data entity 1 is logged
        // against row 2.
        List<DynamicObject> dataEntities = new ArrayList<>(rowdatas.size());
        List<Integer> rowIndexes = new ArrayList<>(rowdatas.size());
        for (ImportBillData rowdata : rowdatas) {
            try {
                dataEntities.add(toDataEntity(rowdata, sourceHelper));
                rowIndexes.add(rowdata.getStartIndex());
            } catch (KDBizException e) {
                logger.log(rowdata.getStartIndex(), e.getMessage());
            }
        }
        // When every row failed conversion, the operation is not called at all.
        if (dataEntities.isEmpty()) {
            return ApiResult.fail(ResManager.loadKDString("没有可引入的数据。", "InfoclassifyImportPlugin_0", "hr-hspm-opplugin"));
        }
        OperateOption option = OperateOption.create();
        // The plug-in's import type reaches the save-import operation as the option variable
        // importtype.
        option.setVariableValue("importtype", getImportType());
        // 引入保存期间，保存插件按实体标识取本批次的事件ID
        HisBatchImportCache.getInstance().putEventId(entityName);
        OperationResult operationResult;
        // The finally removes the thread's entry even when the operation throws, so a later batch
        // on the same thread cannot pick up this batch's event id.
        try {
            operationResult = OperationServiceHelper.executeOperate(InfoClassifyFormOperateEnum.FORM_BTN_SAVEIMPORT.getOperateKey(),
                    entityName, dataEntities.toArray(new DynamicObject[0]), option);
        } finally {
            HisBatchImportCache.getInstance().remove(entityName);
        }
        List<Integer> failedRows = new ArrayList<>(rowIndexes.size());
        List<String> batchErrors = new ArrayList<>(1);
        // Errors carrying a data entity index within range belong to one row; any other index is
        // gathered as a batch-wide error.
        for (OperateErrorInfo errorInfo : operationResult.getAllErrorInfo()) {
            int index = errorInfo.getDataEntityIndex();
            if (index >= 0 && index < rowIndexes.size()) {
                logger.log(rowIndexes.get(index), errorInfo.getMessage());
                // A row can be added more than once if it has several errors; the list is only
                // used for the contains check below.
                failedRows.add(rowIndexes.get(index));
            } else {
                batchErrors.add(errorInfo.getMessage());
            }
        }
        if (!operationResult.isSuccess()) {
            // 操作失败时，本批次其余的行均未保存
            String message = batchErrors.isEmpty() ? operationResult.getMessage() : String.join(" ", batchErrors);
            for (Integer rowIndex : rowIndexes) {
                if (!failedRows.contains(rowIndex)) {
                    logger.log(rowIndex, message);
                }
            }
            return ApiResult.fail(message);
        }
        // A successful result may still have rows logged above, from errors the operation reported
        // without failing.
        ApiResult apiResult = ApiResult.success(operationResult.getSuccessPkIds());
        apiResult.setMessage(operationResult.getMessage());
        return apiResult;
    }

    /**
     * 引入行 -> 表单数据；覆盖引入的行（有id）以已存储的数据为底，引入的列覆盖其值
     */
    private DynamicObject toDataEntity(ImportBillData rowdata, HRBaseServiceHelper sourceHelper) {
        Map<String, Object> data = rowdata.getData();
        DynamicObject dataEntity = new DynamicObject(mainEntityType);
        // A null or zero id marks a new row, which starts empty; any other id loads that source
        // record and copies its stored fields into the new object, so columns the file leaves out
        // keep their stored values.
        Long id = rowdata.getData().getLong("id");
        if (id != null && id != 0L) {
            PropertyHelper.copyFields(sourceHelper.loadSingle(id), dataEntity, true);
        }
        for (Map.Entry<String, Object> column : data.entrySet()) {
            IDataEntityProperty property = mainEntityType.getProperty(column.getKey());
            // Columns that name no property of the form are ignored.
            if (property != null) {
                // An empty cell converts to null and so clears a value copied from the stored
                // record.
                dataEntity.set(column.getKey(), toValue(property, column.getValue()));
            }
        }
        return dataEntity;
    }

    private Object toValue(IDataEntityProperty property, Object value) {
        // Empty string and null both yield null, before any type handling.
        if (value == null || "".equals(value)) {
            return null;
        }
        if (property instanceof BasedataProp) {
            return toBasedata((BasedataProp) property, value);
        }
        // A multilingual cell given as a map becomes a LocaleString with one item per map key; a
        // plain string for such a property falls through to the text handling below.
        if (property instanceof MuliLangTextProp && value instanceof Map) {
            LocaleString localeString = new LocaleString();
            for (Map.Entry<?, ?> item : ((Map<?, ?>) value).entrySet()) {
                localeString.setItem(String.valueOf(item.getKey()), item.getValue() == null ? null : item.getValue().toString());
            }
            return localeString;
        }
        Class<?> type = property.getPropertyType();
        String text = value.toString().trim();
        // A Date value passes through unchanged; text is parsed by toDate.
        if (type == Date.class) {
            return value instanceof Date ? value : toDate(property, text);
        } else if (type == Long.class) {
            // Numeric types parse the trimmed text, so text that is not a number raises
            // NumberFormatException, which is not a KDBizException.
            return Long.valueOf(text);
        } else if (type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == BigDecimal.class) {
            return new BigDecimal(text);
        } else if (type == Boolean.class) {
            // Only "1" or "true" in any letter case give true; "0", "yes" or any other text give
            // false.
            return "1".equals(text) || Boolean.parseBoolean(text);
        }
        // String cells are returned untrimmed as given; values of other types become their trimmed
        // text, e.g. Integer 5 becomes "5".
        return value instanceof String ? value : text;
    }

    /**
     * 基础资料列：{importprop: 属性, 属性: 值}，或基础资料的id
     */
    private DynamicObject toBasedata(BasedataProp property, Object value) {
        // Lookups run against the entity that the base data property refers to.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(property.getBaseEntityId());
        // A numeric cell is taken as the base data id and loaded directly, with no not-found check
        // here.
        if (value instanceof Number) {
            return helper.loadSingle(((Number) value).longValue());
        }
        // Text cells match on number by default; a map cell such as {importprop: name, name: 已婚}
        // matches on the field the map names, using the value stored under that field.
        String importProp = "number";
        Object importValue = value;
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            importProp = (String) map.get("importprop");
            importValue = map.get(importProp);
        }
        DynamicObject[] found = helper.loadDynamicObjectArray(new QFilter[]{new QFilter(importProp, "=", importValue)});
        // A miss raises KDBizException naming the field caption and the value, which save logs
        // against the row; when several records match, the first one returned is used.
        if (found.length == 0) {
            throw new KDBizException(MessageFormat.format(ResManager.loadKDString("“{0}”的值“{1}”不存在。",
                    "InfoclassifyImportPlugin_1", "hr-hspm-opplugin"),
                    property.getDisplayName().getLocaleValue(), String.valueOf(importValue)));
        }
        return found[0];
    }

    private Date toDate(IDataEntityProperty property, String text) {
        // Text longer than 10 characters is read as date and time, anything shorter as date only;
        // a new SimpleDateFormat is made per call because instances are not thread-safe.
        String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            throw new KDBizException(MessageFormat.format(ResManager.loadKDString("“{0}”的值“{1}”不是日期。",
                    "InfoclassifyImportPlugin_2", "hr-hspm-opplugin"),
                    property.getDisplayName().getLocaleValue(), text));
        }
    }

    /**
     * 引入批次的事件ID：引入保存操作执行期间，按表单实体标识保存本批次的事件ID（按线程）
     */
    public static class HisBatchImportCache {

        /**
         * A single shared instance; the per-thread map below keeps concurrent imports on different
         * threads apart.
         */
        private static final HisBatchImportCache INSTANCE = new HisBatchImportCache();

        /**
         * Static and atomic, so ids are unique across threads within one running process; the
         * first id is 1, and the counter lives only in memory.
         */
        private static final AtomicLong EVENT_ID_SEQ = new AtomicLong();

        /**
         * Each thread gets its own map from entity name to event id, created empty on first
         * access.
         */
        private final ThreadLocal<Map<String, Long>> eventIds = ThreadLocal.withInitial(HashMap::new);

        private HisBatchImportCache() {
        }

        public static HisBatchImportCache getInstance() {
            return INSTANCE;
        }

        /**
         * @return 正在引入的该实体批次的事件ID，无引入时为null
         */
        public Long getEventId(String entityNumber) {
            // Returns null when the thread has no import of that entity in progress.
            return eventIds.get().get(entityNumber);
        }

        /**
         * 为该实体新的引入批次生成事件ID并保存
         */
        public Long putEventId(String entityNumber) {
            // Every call draws a fresh id, so two batches of the same entity get different ids
            // even on one thread; a second put for the same entity replaces the first.
            Long eventId = EVENT_ID_SEQ.incrementAndGet();
            eventIds.get().put(entityNumber, eventId);
            return eventId;
        }

        public void remove(String entityNumber) {
            // Only this thread's entry for the entity is removed; other entities and threads are
            // untouched.
            eventIds.get().remove(entityNumber);
        }
    }
}
