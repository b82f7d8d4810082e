package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 人员信息业务工具：邮箱格式、教育经历与学历证书、附件、审批后的服务开始日期处理。
 */
public final class BusinessUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private static final String PEREDUEXPCERT = "hrpi_pereduexpcert";

    private static final String PERSERLEN = "hrpi_perserlen";

    private BusinessUtils() {
    }

    public static boolean isEmail(String email) {
        // Null is rejected, and surrounding whitespace is ignored.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * @return the id of the education record (hrpi_pereduexp) of the certificate, 0 when there is none
     */
    public static long getEduexpByEduCertId(long certId) {
        DynamicObject cert = new HRBaseServiceHelper(PEREDUEXPCERT).queryOne(certId);
        // A certificate that does not exist yields 0 rather than an error.
        return cert == null ? 0L : cert.getLong("pereduexp.id");
    }

    /**
     * @return the ids of the certificates (hrpi_pereduexpcert) of the education record, possibly empty
     */
    public static List<Long> getEduCertIdByEduId(long eduId) {
        DynamicObject[] certs = new HRBaseServiceHelper(PEREDUEXPCERT).query("id", new QFilter[]{new QFilter("pereduexp.id", "=", eduId)});
        List<Long> ids = new ArrayList<>(certs.length);
        for (DynamicObject cert : certs) {
            ids.add(cert.getLong("id"));
        }
        return ids;
    }

    /**
     * Turns a temporary attachment into the attachment to bind to a record of the form: the same file
     * (name, url, ...) under a new uid.
     */
    public static List<Map<String, Object>> getTempUrl(String formId, Map<String, Object> attachment) {
        Map<String, Object> newAttachment = new HashMap<>(attachment);
        // Each call gives a new uid of formId, "-" and a random UUID. The caller's map is copied,
        // so it is not modified.
        newAttachment.put("uid", formId + "-" + UUID.randomUUID());
        List<Map<String, Object>> list = new ArrayList<>(1);
        list.add(newAttachment);
        return list;
    }

    /**
     * @param genPkId true when the rows are saved as new versions: each row's id is cleared, so the store
     *                generates a new primary key for it
     * @return the boids of the rows to save
     */
    public static Set<Long> getUpdateBoIdGenPkId(Map<String, DynamicObjectCollection> attachMap, boolean genPkId) {
        Set<Long> boIds = new HashSet<>(16);
        for (DynamicObjectCollection rows : attachMap.values()) {
            for (DynamicObject row : rows) {
                // The boid is read before the id is cleared, and duplicate boids collapse into one
                // entry.
                boIds.add(row.getLong("boid"));
                if (genPkId) {
                    // The rows in attachMap are changed in place.
                    row.set("id", 0L);
                }
            }
        }
        return boIds;
    }

    /**
     * After an approved change of beginservicedate on hrpi_pernontsprop: recomputes the service length
     * (whole years up to today) on the updated row and queues the person's current service-length
     * records (hrpi_perserlen) with the new date and length in updateAttachMap.
     */
    public static void changeBeginServiceDateAfterAudit(DynamicObject oldDy, DynamicObject updateDy,
            Map<String, DynamicObjectCollection> updateAttachMap, DynamicObject entryRow) {
        Date oldDate = oldDy.getDate("beginservicedate");
        Date newDate = updateDy.getDate("beginservicedate");
        // Nothing to do when both dates are null or they hold the same instant.
        if (oldDate == null ? newDate == null : newDate != null && oldDate.getTime() == newDate.getTime()) {
            return;
        }
        // A cleared date gives a service length of zero.
        BigDecimal serviceLen = newDate == null ? BigDecimal.ZERO
                : BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", newDate, new Date()));
        // The updated row gets the new length even when no service-length records exist below.
        updateDy.set("servicelen", serviceLen);

        HRBaseServiceHelper helper = new HRBaseServiceHelper(PERSERLEN);
        DynamicObject[] serLens = helper.loadDynamicObjectArray(new QFilter[]{
                new QFilter("person.id", "=", oldDy.getLong("person.id")),
                QFilterUtil.getCurrentValidFilter()});
        // Without a current, valid service-length record, updateAttachMap is left untouched.
        if (serLens.length == 0) {
            return;
        }
        DynamicObjectCollection rows = updateAttachMap.get(PERSERLEN);
        // The collection is created on first use, so records queued by earlier calls for the same
        // map are kept.
        if (rows == null) {
            rows = new DynamicObjectCollection();
            updateAttachMap.put(PERSERLEN, rows);
        }
        for (DynamicObject serLen : serLens) {
            // Values go into fresh copies, so the loaded rows themselves are never changed.
            DynamicObject newDy = helper.generateEmptyDynamicObject();
            HRDynamicObjectUtils.copy(serLen, newDy);
            newDy.set("beginservicedate", newDate);
            newDy.set("servicelen", serviceLen);
            rows.add(newDy);
        }
    }
}
