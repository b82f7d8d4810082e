/*
 * After the base export query runs, fills each exported person-info row from its linked entities.
 * For every row map, it looks up the entity key for person info and for the pertsprop, perregion
 * and person forms. It takes the first object under each key and copies every property whose name
 * and type match into the person-info object. Keys are found by substring match and are reused for
 * later rows once a person-info key has been found.
 */
package kd.hr.hspm.opplugin.infoclassify.personinfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.BillEntityType;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.hspm.opplugin.infoclassify.basic.InfoClassifyHRExportPlugin;
import kd.sdk.hr.hspm.common.enums.PersoninfoFieldEnum;

public class PersoninfoHRExportPlugin extends InfoClassifyHRExportPlugin {

    @Override
    public void afterQueryData(AfterQueryDataEventArgs args) {
        super.afterQueryData(args);
        List<Map<String, Map<Object, DynamicObject>>> queryDataList = args.getQueryDataList();
        String personInfoNumber = null;
        String pertspropNumber = null;
        String perregionNumber = null;
        String personNumber = null;
        for (Map<String, Map<Object, DynamicObject>> entitydata : queryDataList) {
            // The key scan repeats for each row until a person-info key is found. After that, the
            // keys found are fixed for all later rows.
            if (personInfoNumber == null) {
                Set<String> entityNumbers = entitydata.keySet();
                for (String entityNumber : entityNumbers) {
                    // Uses contains rather than equals, so a key such as "x_hspm_personinfo" also
                    // matches. If several keys match, the last one iterated wins.
                    if (entityNumber.contains("hspm_personinfo")) {
                        personInfoNumber = entityNumber;
                    }
                    if (entityNumber.contains(PersoninfoFieldEnum.HRPI_PERTSPROP.getFormKey())) {
                        pertspropNumber = entityNumber;
                    }
                    if (entityNumber.contains(PersoninfoFieldEnum.HRPI_PERREGION.getFormKey())) {
                        perregionNumber = entityNumber;
                    }
                    if (entityNumber.contains(PersoninfoFieldEnum.HRPI_PERSON.getFormKey())) {
                        personNumber = entityNumber;
                    }
                }
            }
            // Any of these lookups may return null, when a key was not found or its map is empty.
            // copyForNull then does nothing for that entity.
            DynamicObject personInfoDyn = getEntityDyn(entitydata, personInfoNumber);

            DynamicObject pertspropDyn = getEntityDyn(entitydata, pertspropNumber);

            DynamicObject perregionDyn = getEntityDyn(entitydata, perregionNumber);

            DynamicObject personDyn = getEntityDyn(entitydata, personNumber);
            // 将关联实体的数据复制到人员信息实体
            copyForNull(pertspropDyn, personInfoDyn);
            copyForNull(perregionDyn, personInfoDyn);
            // Copies run in this order, so for a property present in more than one source, the
            // person entity's value overwrites the others.
            copyForNull(personDyn, personInfoDyn);
        }
    }

    // 将源实体中同名且同类型的字段值复制到目标实体
    private void copyForNull(DynamicObject sourceDyn, DynamicObject targetDyn) {
        // Both objects are cast to BillEntityType below, so any other type would throw
        // ClassCastException.
        if (sourceDyn == null || targetDyn == null) {
            return;
        }
        BillEntityType sourceType = (BillEntityType) sourceDyn.getDynamicObjectType();
        BillEntityType targetType = (BillEntityType) targetDyn.getDynamicObjectType();
        DataEntityPropertyCollection sourceDynProperties = sourceType.getProperties();
        DataEntityPropertyCollection targetDynProperties = targetType.getProperties();
        for (IDataEntityProperty sourceDynProperty : sourceDynProperties) {
            String propName = sourceDynProperty.getName();
            if (targetDynProperties.containsKey(propName)) {
                IDataEntityProperty targetDynProp = targetDynProperties.get(propName);
                if (targetDynProp.getPropertyType().equals(sourceDynProperty.getPropertyType())) {
                    // The target value is overwritten whenever name and type match, even when the
                    // target already holds a non-null value.
                    targetDyn.set(propName, sourceDyn.get(propName));
                }
            }
        }
    }

    private DynamicObject getEntityDyn(Map<String, Map<Object, DynamicObject>> entitydata, String entityNumber) {
        DynamicObject entityDyn = null;
        Map<Object, DynamicObject> entityMap = entitydata.get(entityNumber);
        if (entityMap != null && !entityMap.isEmpty()) {
            // Only the first value in the map's iteration order is used; any further objects under
            // the same entity key are ignored.
            entityDyn = entityMap.values().stream().findFirst().orElse(null);
        }
        return entityDyn;
    }
}
