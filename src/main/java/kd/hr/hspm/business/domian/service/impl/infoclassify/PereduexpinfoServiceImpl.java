/*
 * Keeps education records in the source entity and their certificates in a separate certificate
 * entity, one per certificate type read from hbss_educerttype. Insert and update walk every type:
 * an operatetype of "1" becomes a certificate save and, on update, "0" becomes a delete of the
 * stored certificate. Delete removes certificates before their records. Import sends each row to
 * insert or update, depending on whether a stored record matches it.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.infoclassify.IPereduexpinfoService;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.enums.PereduexpinfoFieldEnum;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 教育经历服务实现。
 * <p>
 * The form shows, for each certificate type id N, the fields operatetype_N ("0" clear, "1" add/modify) and
 * &lt;certificate field&gt;_N, which map to the fields of one hrpi_pereduexpcert record of that type.
 */
public class PereduexpinfoServiceImpl extends AbstractInfoclassifyService implements IPereduexpinfoService {

    /**
     * Form key of the certificate entity; it is also the prefix of the per-type change keys, as in
     * CERT_KEY + "_" + 7 for type 7.
     */
    private static final String CERT_KEY = PereduexpinfoFieldEnum.HRPI_PEREDUEXPCERT.getFormKey();

    /**
     * Every id of this entity is one certificate type, and each drives one pass of the insert,
     * update and import loops.
     */
    private static final String CERTTYPE_KEY = "hbss_educerttype";

    /**
     * Value of operatetype_N that asks to delete the stored certificate of type N; it does nothing
     * when none is stored, and nothing on insert.
     */
    private static final String OPERATETYPE_CLEAR = "0";

    private static final String OPERATETYPE_SAVE = "1";

    public PereduexpinfoServiceImpl() {
        super(PereduexpinfoFieldEnum.HRPI_PEREDUEXP.getFormKey());
    }

    @Override
    public HrpiServiceOperateResult insertPereduexpinfo(DynamicObject dataEntity) {
        HrpiServiceOperateResult result = insert(dataEntity);
        // On failure no certificate is built, since each certificate needs the record's id as its
        // parent.
        if (!result.isSuccess()) {
            return result;
        }
        // the form row now carries the id of the new education record, the parent of its certificates
        DynamicObjectCollection certs = new DynamicObjectCollection();
        for (Long certtypeId : queryCerttype()) {
            if (OPERATETYPE_SAVE.equals(getOperateType(dataEntity, certtypeId))) {
                certs.add(coverPereduexpinfoToPereduexpcert(dataEntity, certtypeId));
            }
        }
        // When certificates are saved, their save result is returned instead of the record's
        // result.
        return certs.isEmpty() ? result : saveCerts(certs);
    }

    @Override
    public DynamicObject getPereduexpinfo(Long pkId) {
        return getByPkId(pkId);
    }

    @Override
    public HrpiServiceOperateResult updatePereduexpinfo(Long pkId, DynamicObject dataEntity,
                                                        Map<String, Boolean> changeMap) {
        // Starts as success, so a call where nothing is marked changed returns success without
        // writing anything.
        HrpiServiceOperateResult result = HrpiServiceOperateResult.success();
        // A null or false entry for the source key leaves the education record as stored, and only
        // the certificates are considered.
        if (Boolean.TRUE.equals(changeMap.get(getSourceKey()))) {
            result = update(pkId, dataEntity);
            if (!result.isSuccess()) {
                return result;
            }
        }
        // Current valid certificates of this record, keyed by type id, tell each type whether to
        // update an existing certificate or add one.
        Map<Long, DynamicObject> storedCertMap = queryMapPereduexpcert(pkId);
        DynamicObjectCollection certs = new DynamicObjectCollection();
        List<Long> clearCertIds = new ArrayList<>(2);
        for (Long certtypeId : queryCerttype()) {
            // Only types whose change key is true are touched; for type 7 the key is CERT_KEY +
            // "_7", and the form fields end in "_7".
            if (!Boolean.TRUE.equals(changeMap.get(CERT_KEY + "_" + certtypeId))) {
                continue;
            }
            String operateType = getOperateType(dataEntity, certtypeId);
            DynamicObject storedCert = storedCertMap.get(certtypeId);
            // A clear request for a type with no stored certificate does nothing.
            if (OPERATETYPE_CLEAR.equals(operateType) && storedCert != null) {
                clearCertIds.add(storedCert.getLong("id"));
            } else if (OPERATETYPE_SAVE.equals(operateType)) {
                DynamicObject cert = coverPereduexpinfoToPereduexpcert(dataEntity, certtypeId);
                if (storedCert != null) {
                    // Reusing the stored id makes the save overwrite that certificate rather than
                    // add a second one of the same type.
                    cert.set("id", storedCert.getLong("id"));
                }
                certs.add(cert);
            }
        }
        // Deletes run before saves, and a failed delete returns before any certificate is saved.
        if (!clearCertIds.isEmpty()) {
            result = HrpiServiceOperateResult.build(
                    AttacheHandlerService.getInstance().invokeDel(clearCertIds, CERT_KEY, Boolean.TRUE));
            if (!result.isSuccess()) {
                return result;
            }
        }
        return certs.isEmpty() ? result : saveCerts(certs);
    }

    @Override
    public List<Long> queryPereduexpcertId(List<Long> pkIdList) {
        DynamicObject[] certs = new HRBaseServiceHelper(CERT_KEY).query("id",
                new QFilter[]{new QFilter("pereduexp.id", "in", pkIdList)});
        return Arrays.stream(certs).map(cert -> cert.getLong("id")).collect(Collectors.toList());
    }

    /**
     * The certificates go with their education records.
     */
    @Override
    public HrpiServiceOperateResult deletePereduexpinfo(List<Long> pkIdList) {
        // Certificates are deleted first; if that fails, the education records are left untouched.
        List<Long> certIdList = queryPereduexpcertId(pkIdList);
        if (!certIdList.isEmpty()) {
            HrpiServiceOperateResult result = HrpiServiceOperateResult.build(
                    AttacheHandlerService.getInstance().invokeDel(certIdList, CERT_KEY, Boolean.TRUE));
            if (!result.isSuccess()) {
                return result;
            }
        }
        return delete(pkIdList);
    }

    /**
     * Override rows come as "new" too: a row whose id or boid names a stored education record updates it
     * (with every certificate type its operatetype names), any other row is inserted. The change records
     * of the saved rows carry the event id of the import batch.
     */
    @Override
    public HrpiServiceOperateResult saveImportPereduexpinfo(String importType, DynamicObject[] dataEntities,
                                                            Long eventId) {
        HrpiServiceOperateResult result = HrpiServiceOperateResult.success();
        List<DynamicObject> inserted = new ArrayList<>(dataEntities.length);
        List<DynamicObject> updated = new ArrayList<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            DynamicObject stored = AttacheHandlerService.findStored(getServiceHelper(), dataEntity);
            if (stored == null) {
                result = insertPereduexpinfo(dataEntity);
                inserted.add(dataEntity);
            } else {
                // The row takes the stored id because the base update and the certificates' parent
                // link both read the row's own id.
                dataEntity.set("id", stored.getLong("id"));
                // Marking everything as changed leaves operatetype alone to decide what happens to
                // each certificate type.
                result = updatePereduexpinfo(stored.getLong("id"), dataEntity, allChanged());
                updated.add(dataEntity);
            }
            // The loop stops at the first failed row; rows saved before it stay stored, and no
            // change record is sent for any row.
            if (!result.isSuccess()) {
                return result;
            }
        }
        sendImportChgRecord("insert", inserted, eventId);
        sendImportChgRecord("update", updated, eventId);
        return result;
    }

    @Override
    public Map<Long, DynamicObject> queryMapPereduexpcert(Long pkId) {
        DynamicObject[] certs = new HRBaseServiceHelper(CERT_KEY).loadDynamicObjectArray(new QFilter[]{
                new QFilter("pereduexp.id", "=", pkId), QFilterUtil.getCurrentValidFilter()});
        Map<Long, DynamicObject> certMap = new HashMap<>(certs.length);
        for (DynamicObject cert : certs) {
            certMap.put(cert.getLong("certtype.id"), cert);
        }
        return certMap;
    }

    @Override
    public List<Long> queryCerttype() {
        DynamicObject[] certtypes = new HRBaseServiceHelper(CERTTYPE_KEY).query("id", new QFilter[0], "id asc");
        return Arrays.stream(certtypes).map(certtype -> certtype.getLong("id")).collect(Collectors.toList());
    }

    @Override
    public DynamicObject coverPereduexpinfoToPereduexpcert(DynamicObject dataEntity, Long certtypeId) {
        DynamicObject cert = new HRBaseServiceHelper(CERT_KEY).generateEmptyDynamicObject();
        // Each certificate property P is filled from the form field P_N when the row has it; for
        // type 7, property P reads P_7.
        for (IDataEntityProperty property : cert.getDynamicObjectType().getProperties()) {
            String formField = property.getName() + "_" + certtypeId;
            if (dataEntity.containsProperty(formField)) {
                cert.set(property.getName(), dataEntity.get(formField));
            }
        }
        cert.set("certtype", certtypeId);
        // The parent is the row's pk, so the education record must already be saved or matched
        // before its certificates are built.
        cert.set("pereduexp", dataEntity.getPkValue());
        cert.set("person", dataEntity.get("person"));
        return cert;
    }

    private HrpiServiceOperateResult saveCerts(DynamicObjectCollection certs) {
        Map<String, DynamicObjectCollection> certMap = new HashMap<>(2);
        certMap.put(CERT_KEY, certs);
        return HrpiServiceOperateResult.build(AttacheHandlerService.getInstance().invokeSaveOrUpdate(certMap));
    }

    private String getOperateType(DynamicObject dataEntity, Long certtypeId) {
        String operateTypeField = "operatetype_" + certtypeId;
        return dataEntity.containsProperty(operateTypeField) ? dataEntity.getString(operateTypeField) : null;
    }

    private Map<String, Boolean> allChanged() {
        Map<String, Boolean> changeMap = new HashMap<>(8);
        changeMap.put(getSourceKey(), Boolean.TRUE);
        for (Long certtypeId : queryCerttype()) {
            changeMap.put(CERT_KEY + "_" + certtypeId, Boolean.TRUE);
        }
        return changeMap;
    }
}
