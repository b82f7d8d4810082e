/*
 * Reads and writes one person's info form row, whose values are spread over several tables.
 * Reading and updating both start from the hrpi_pernontsprop record that the row's id names, take
 * its person id, and walk TABLES in order. Reading merges each table's current record into an
 * empty hspm_personinfo object. Updating builds one row per table flagged in changeMap and hands
 * them all to one AttacheHandlerService save, and import reuses that path.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.infoclassify.IPersoninfoService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.enums.PersoninfoFieldEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 人员信息服务实现。The form row's id is the id of the person's hrpi_pernontsprop record; the other
 * tables hold one current record per person (hrpi_person: the person itself).
 */
public class PersoninfoServiceImpl extends AbstractInfoclassifyService implements IPersoninfoService {

    private static final String FORM_KEY = "hspm_personinfo";

    /**
     * The tables of a person's info; the main table comes last, so its values win where tables share a field.
     */
    private static final PersoninfoFieldEnum[] TABLES = {PersoninfoFieldEnum.HRPI_PERSON,
            PersoninfoFieldEnum.HSPM_ERMANFILE, PersoninfoFieldEnum.HRPI_PERSERLEN, PersoninfoFieldEnum.HRPI_PERTSPROP,
            PersoninfoFieldEnum.HRPI_PERREGION, PersoninfoFieldEnum.HRPI_PERNONTSPROP};

    /**
     * Binding the base to hrpi_pernontsprop makes the inherited getByPkId load the record that a
     * form row's id points to.
     */
    public PersoninfoServiceImpl() {
        super(PersoninfoFieldEnum.HRPI_PERNONTSPROP.getFormKey());
    }

    /**
     * Returns null when no hrpi_pernontsprop record has that id; a table without a current record
     * for the person adds nothing to the merged row.
     */
    @Override
    public DynamicObject getPersoninfo(Long pkId) {
        DynamicObject pernontsprop = getByPkId(pkId);
        if (pernontsprop == null) {
            return null;
        }
        long personId = pernontsprop.getLong("person.id");
        DynamicObject personinfo = new HRBaseServiceHelper(FORM_KEY).generateEmptyDynamicObject();
        for (PersoninfoFieldEnum table : TABLES) {
            // The hrpi_pernontsprop record is already loaded, so it is copied directly, with the
            // opposite flag to the other tables.
            if (table == PersoninfoFieldEnum.HRPI_PERNONTSPROP) {
                PropertyHelper.copyFields(pernontsprop, personinfo, true);
            } else {
                DynamicObject stored = queryStored(table.getFormKey(), personId);
                if (stored != null) {
                    PropertyHelper.copyFields(stored, personinfo, false);
                }
            }
        }
        return personinfo;
    }

    /**
     * Only tables whose key maps to Boolean.TRUE in changeMap are written; a missing key or false
     * skips the table, and with none flagged the save runs on an empty map. For example,
     * {hrpi_person: true, hrpi_pernontsprop: true} gives two rows, kept in TABLES order, so
     * hrpi_person comes first.
     */
    @Override
    public HrpiServiceOperateResult updatePersoninfo(Long pkId, DynamicObject dataEntity,
                                                     Map<String, Boolean> changeMap) {
        DynamicObject pernontsprop = getByPkId(pkId);
        if (pernontsprop == null) {
            return HrpiServiceOperateResult.fail(AttacheHandlerService.getNotExistMessage(pkId));
        }
        long personId = pernontsprop.getLong("person.id");
        AttacheHandlerService handler = AttacheHandlerService.getInstance();
        Map<String, DynamicObjectCollection> saveMap = new LinkedHashMap<>(8);
        boolean syncFlag = false;
        for (PersoninfoFieldEnum table : TABLES) {
            String tableKey = table.getFormKey();
            if (!Boolean.TRUE.equals(changeMap.get(tableKey))) {
                continue;
            }
            DynamicObject stored = table == PersoninfoFieldEnum.HRPI_PERNONTSPROP ? pernontsprop
                    : queryStored(tableKey, personId);
            // A fresh row of the table's own entity takes the stored values first and the form's
            // values second, so the form's copy is applied last; a table with no current record
            // gets only the form's values.
            DynamicObject row = new HRBaseServiceHelper(tableKey).generateEmptyDynamicObject();
            if (stored != null) {
                PropertyHelper.copyFields(stored, row, true);
            }
            PropertyHelper.copyFields(dataEntity, row, false);
            if (stored != null && table != PersoninfoFieldEnum.HRPI_PERNONTSPROP && row.containsProperty("bsed")) {
                // the form row carries the effective dates of hrpi_pernontsprop: the other tables keep their own
                row.set("bsed", stored.get("bsed"));
                row.set("bsled", stored.get("bsled"));
            }
            // Results are OR-ed, so one table needing sync is enough to set the flag.
            syncFlag |= handler.validateSyncFieldsUpdateChange(tableKey, new DynamicObject[]{row}, personId);
            DynamicObjectCollection rows = new DynamicObjectCollection();
            rows.add(row);
            saveMap.put(tableKey, rows);
        }
        HrpiServiceOperateResult result = HrpiServiceOperateResult.build(handler.invokeSaveOrUpdate(saveMap));
        // A failed save reports no sync, even if some table needed it.
        result.setSyncFlag(result.isSuccess() && syncFlag);
        return result;
    }

    /**
     * An imported row names its person; its id, when given, is that of the person's hrpi_pernontsprop record.
     * The change record of the saved row carries the event id of the import batch.
     */
    @Override
    public HrpiServiceOperateResult saveImportPersoninfo(String importType, DynamicObject dataEntity,
                                                        Map<String, Boolean> changeMap, Long eventId) {
        // A zero id means the row named no record; the record is then looked up by the row's
        // person.id. When nothing is found, pkId stays 0 and updatePersoninfo decides the outcome.
        long pkId = dataEntity.getLong("id");
        if (pkId == 0L) {
            DynamicObject stored = queryStored(getSourceKey(), dataEntity.getLong("person.id"));
            pkId = stored == null ? 0L : stored.getLong("id");
        }
        HrpiServiceOperateResult result = updatePersoninfo(pkId, dataEntity, changeMap);
        if (result.isSuccess()) {
            // The change record goes out only after a successful update, and always as an update.
            sendImportChgRecord("update", Collections.singletonList(dataEntity), eventId);
        }
        return result;
    }

    /**
     * @return the person's current record of the table (hrpi_person: the person)
     */
    private DynamicObject queryStored(String tableKey, long personId) {
        // hrpi_person holds the person itself, so it is read with the person id as primary key;
        // the other tables are filtered by person.id and the current-valid filter.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(tableKey);
        if (PersoninfoFieldEnum.HRPI_PERSON.getFormKey().equals(tableKey)) {
            return helper.queryOne(personId);
        }
        DynamicObject[] stored = helper.loadDynamicObjectArray(new QFilter[]{new QFilter("person.id", "=", personId),
                QFilterUtil.getCurrentValidFilter()});
        // No match gives null; with several matches, the first in load order is used.
        return stored.length == 0 ? null : stored[0];
    }
}
