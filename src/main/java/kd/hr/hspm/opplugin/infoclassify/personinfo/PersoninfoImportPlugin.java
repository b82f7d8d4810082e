/*
 * Fills in, before saving, the columns a person-info import leaves out, using the current values
 * of that person's stored records. The import key is fixed to the person field. save maps each
 * imported row id to a person id through the source entity. It then queries three person tables
 * once each for all those persons: time-sequenced attributes, region attributes and the person
 * master. copyForNull writes the missing values into each row, and the parent save runs last.
 */
package kd.hr.hspm.opplugin.infoclassify.personinfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.form.plugin.impt.ImportEntityMapping;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.enums.PersoninfoFieldEnum;
import kd.sdk.hr.hspm.common.utils.DynamicPropUtil;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifyImportPlugin;

/**
 * hr-hspm-opplugin
 * 人员信息导入插件
 */
public class PersoninfoImportPlugin extends InfoclassifyImportPlugin {

    private static final Log LOGGER = LogFactory.getLog(PersoninfoImportPlugin.class);
    /**
     * Static, so one helper per table is shared by every instance and every save call.
     */
    private static final HRBaseServiceHelper HRPI_PERTSPROP_SERVICE_HELPER = new HRBaseServiceHelper(PersoninfoFieldEnum.HRPI_PERTSPROP.getFormKey());
    private static final HRBaseServiceHelper HRPI_PERREGION_SERVICE_HELPER = new HRBaseServiceHelper(PersoninfoFieldEnum.HRPI_PERREGION.getFormKey());
    private static final HRBaseServiceHelper HRPI_PERSON_SERVICE_HELPER = new HRBaseServiceHelper(PersoninfoFieldEnum.HRPI_PERSON.getFormKey());

    @Override
    public String getDefaultImportType() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_personinfo").getDefaultImportType();
    }

    @Override
    public List<ComboItem> getOverrideFieldsConfig() {
        List<ComboItem> items = new ArrayList<>();
        String billFormId = getBillFormId();
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(billFormId);
        // Only a property named person becomes an override option; the list is empty if the bill
        // form has no such property.
        for (IDataEntityProperty p : entityType.getProperties()) {
            if (HRStringUtils.equals(p.getName(), "person")) {
                items.add(new ComboItem(p.getDisplayName(), p.getName()));
            }
        }
        return items;
    }

    @Override
    public String getDefaultKeyFields() {
        // Matches the single override option offered by getOverrideFieldsConfig.
        return "person";
    }

    @Override
    public List<String> getDefaultLockUIs() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_personinfo").getDefaultLockUIs();
    }

    @Override
    public String getBillFormId() {
        // The bill form id is the form key of the hspm_personinfo entry, and
        // getOverrideFieldsConfig reads its metadata.
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_personinfo").getFormKey();
    }

    @Override
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        // Primary ids of the imported rows; a row id that appears twice is kept once in the set.
        Set<Long> rowIds = rowdatas.stream().map(arg -> arg.getData().getLong("id")).collect(Collectors.toSet());
        HRBaseServiceHelper helper = new HRBaseServiceHelper(InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_personinfo").getSourceKey());
        DynamicObject[] sourceRows = helper.query("person.id", new QFilter[]{new QFilter("id", "in", rowIds)});
        Set<Long> personIds = Arrays.stream(sourceRows).map(row -> row.getLong("person.id")).collect(Collectors.toSet());
        // Row id to person id, e.g. row 1001 of person 2001 gives 1001 -> 2001; rows missing from
        // the source entity get no entry.
        Map<Long, Long> idMap = Arrays.stream(sourceRows).collect(Collectors.toMap(arg -> arg.getLong("id"), arg -> arg.getLong("person.id")));
        // 将每张表所需要的查询字段封装在一个字符串中
        DataEntityPropertyCollection mainProperties = MetadataServiceHelper.getDataEntityType(InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey("hspm_personinfo").getFormKey()).getProperties();
        DataEntityPropertyCollection pernonsPropProperties = MetadataServiceHelper.getDataEntityType(PersoninfoFieldEnum.HRPI_PERNONTSPROP.getFormKey()).getProperties();
        DataEntityPropertyCollection pertspropProperties = MetadataServiceHelper.getDataEntityType(PersoninfoFieldEnum.HRPI_PERTSPROP.getFormKey()).getProperties();
        // Comma-separated field list used both as the query select list and, split at the loop, as
        // the fields copyForNull may fill.
        String selectProperties = DynamicPropUtil.getSelectProperties(mainProperties, pernonsPropProperties, pertspropProperties, "person");
        QFilter pertspropFilter = new QFilter("person", "in", personIds);
        // Only the current version in the data-status filter is read; Collectors.toMap at the end
        // throws if two returned rows share a person id.
        pertspropFilter.and(new QFilter("iscurrentversion", "=", "1"));
        pertspropFilter.and(QFilterUtil.getDataStatusFilter());
        DynamicObject[] pertspropRows = HRPI_PERTSPROP_SERVICE_HELPER.query(selectProperties, new QFilter[]{pertspropFilter});
        Map<Long, DynamicObject> perMap = Arrays.stream(pertspropRows).collect(Collectors.toMap(arg -> arg.getLong("person.id"), arg -> arg));

        DataEntityPropertyCollection perRegionProperties = MetadataServiceHelper.getDataEntityType(PersoninfoFieldEnum.HRPI_PERREGION.getFormKey()).getProperties();
        // Same main and non-time-sequenced metadata as above, but the third set is the region
        // table, so this list differs from selectProperties.
        String selectPropertiesForRegion = DynamicPropUtil.getSelectProperties(mainProperties, pernonsPropProperties, perRegionProperties, "person");
        QFilter filterForRegion = new QFilter("person", "in", personIds);
        filterForRegion.and(new QFilter("iscurrentversion", "=", "1"));
        filterForRegion.and(QFilterUtil.getDataStatusFilter());
        DynamicObject[] queryForRegion = HRPI_PERREGION_SERVICE_HELPER.query(selectPropertiesForRegion, new QFilter[]{filterForRegion});
        Map<Long, DynamicObject> perMapForRegion = Arrays.stream(queryForRegion).collect(Collectors.toMap(arg -> arg.getLong("person.id"), arg -> arg));

        DataEntityPropertyCollection perPersonProperties = MetadataServiceHelper.getDataEntityType(PersoninfoFieldEnum.HRPI_PERSON.getFormKey()).getProperties();
        // The person master is keyed by its own id rather than a person reference, so the filter
        // and the map below use id.
        String selectPropertiesForPerson = DynamicPropUtil.getSelectProperties(mainProperties, pernonsPropProperties, perPersonProperties, "");
        QFilter filterForPerson = new QFilter("id", "in", personIds);
        filterForPerson.and(new QFilter("iscurrentversion", "=", "1"));
        filterForPerson.and(QFilterUtil.getDataStatusFilter());
        DynamicObject[] queryForPerson = HRPI_PERSON_SERVICE_HELPER.query(selectPropertiesForPerson, new QFilter[]{filterForPerson});
        Map<Long, DynamicObject> perMapForPerson = Arrays.stream(queryForPerson).collect(Collectors.toMap(arg -> arg.getLong("id"), arg -> arg));

        // A row whose id has no entry in idMap gets a null personId, so all three lookups return
        // null and copyForNull leaves that row unchanged.
        for (ImportBillData rowdata : rowdatas) {
            Long id = rowdata.getData().getLong("id");
            Long personId = idMap.get(id);
            DynamicObject perObject = perMap.get(personId);
            DynamicObject regionObject = perMapForRegion.get(personId);
            DynamicObject personObject = perMapForPerson.get(personId);
            String[] props = HRStringUtils.split(selectProperties, ",");
            String[] propsForRegion = HRStringUtils.split(selectPropertiesForRegion, ",");
            String[] propsForPerson = HRStringUtils.split(selectPropertiesForPerson, ",");
            // Order matters: a field with no mapped column that is in more than one list is
            // written by each call, so the value from the last table that has it stays.
            copyForNull(rowdata, perObject, props);
            copyForNull(rowdata, regionObject, propsForRegion);
            copyForNull(rowdata, personObject, propsForPerson);
        }
        // The rows now carry the completed data and are saved by the parent plugin.
        return super.save(rowdatas, logger);
    }

    private void copyForNull(ImportBillData rowdata, DynamicObject perObject, String[] props) {
        // No stored record for this person means nothing to copy.
        if (perObject == null) {
            return;
        }
        for (String prop : props) {
            if (!HRStringUtils.isEmpty(prop)) {
                // colInfo is null when the field has no column in the import mapping.
                ImportEntityMapping.ColInfo colInfo = rowdata.getEntityMapping().getCols().get(prop);
                IDataEntityProperty property = mainEntityType.getProperties().get(prop);
                // A field is filled when it has no mapped column, or when it has one but this row
                // has no value for it; imported values are left alone.
                if (colInfo == null || !rowdata.getData().containsKey(prop)) {
                    // 如果这个字段不在导入的数据中，就为其赋值
                    // 若是多语言文本属性，为其赋值
                    if (property instanceof MuliLangTextProp) {
                        dealMuliLangTextProp(rowdata, perObject, prop, property);
                        continue;
                    } else if (property instanceof BasedataProp) {
                        // Basedata is given as a map naming its lookup field, e.g.
                        // {importprop=number, number=<stored number>}. It uses the mapped column's
                        // basedata field, or number when no column exists. A null stored reference
                        // leaves the field unset.
                        Map map = new HashMap(16);
                        String basedataProp = colInfo != null ? colInfo.getBasedataProp() : "number";
                        map.put("importprop", basedataProp);
                        DynamicObject dynamicObject = perObject.getDynamicObject(prop);
                        if (dynamicObject != null) {
                            map.put(basedataProp, dynamicObject.getString(basedataProp));
                            rowdata.getData().put(prop, map);
                        }
                        continue;
                    } else if (property instanceof DateProp) {
                        // Dates are put as formatted strings; a null stored date leaves the field
                        // unset.
                        if (perObject.getDate(prop) != null) {
                            rowdata.getData().put(prop, HRDateTimeUtils.format(perObject.getDate(prop)));
                        }
                        continue;
                    }
                    // Any other type is copied as its string form.
                    rowdata.getData().put(prop, perObject.getString(prop));
                }
                // 若是多语言文本属性，填充所有多语言值
                dealMuliLangTextProp(rowdata, perObject, prop, property);
            }
        }
    }

    /**
     * 若字段是多语言文本属性，填充所有语言的值，而不能只填充当前所选的一个语言
     *
     * @param rowdata   导入数据
     * @param perObject 数据库中的数据
     * @param prop      字段名
     * @param property  字段属性
     */
    private void dealMuliLangTextProp(ImportBillData rowdata, DynamicObject perObject, String prop, IDataEntityProperty property) {
        // Non-multi-language properties are ignored, so calling this for every field is harmless.
        if (!(property instanceof MuliLangTextProp)) {
            return;
        }
        // Assumes an existing value is a HashMap; any other type makes this cast throw
        // ClassCastException.
        HashMap hashMap = (HashMap) rowdata.getData().get(prop);
        if (hashMap == null) {
            hashMap = new HashMap(16);
        }
        // The languages come from the property's display name, and only those missing from the row
        // are added. If the row has {zh_CN=X} and the display name has zh_CN and en_US, en_US is
        // taken from the stored locale string and X stays.
        Set<String> keySet = property.getDisplayName().keySet();
        for (Object key : keySet) {
            if (!hashMap.containsKey(key)) {
                hashMap.put(key, perObject.getLocaleString(prop).get(key));
            }
        }
        // 注意，这里已经将原数据改掉了。
        rowdata.getData().put(prop, hashMap);
    }
}
