/*
 * Checks uniqueness before a save. A phone number or personal email may not belong to another
 * person in hrpi_percontact, and a credential type plus number may not belong to another
 * credential in hrpi_percre. Each public check builds a filter that excludes the caller's own
 * person or credential and keeps only current valid versions. The private check then turns it into
 * a pass/fail tuple. It passes when checking is off or the value is blank, and otherwise fails
 * only if a matching record exists.
 */
package kd.hr.hspm.business.util;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 唯一性校验：手机号码、个人邮箱在人员之间唯一，证件类型加证件号码在证件之间唯一。
 * 只与当前版本的有效数据比较。item1 为 true 表示校验通过，否则 item2 为提示信息。
 */
public final class UniquenessCheckUtil {

    /**
     * One helper per entity, shared by every call; the phone and email checks both query
     * hrpi_percontact.
     */
    private static final HRBaseServiceHelper PERCONTACT_HELPER = new HRBaseServiceHelper("hrpi_percontact");

    private static final HRBaseServiceHelper PERCRE_HELPER = new HRBaseServiceHelper("hrpi_percre");

    private UniquenessCheckUtil() {
    }

    /**
     * @param personId 当前人员id
     * @param phone    手机号码，为空时通过
     * @param needCheck 是否校验，false时直接通过
     */
    public static Tuple<Boolean, String> checkPhone(Long personId, String phone, boolean needCheck) {
        return check(needCheck, phone, PERCONTACT_HELPER, otherPersonFilter("phone", personId, phone),
                ResManager.loadKDString("手机号码“%s”已被其他人员使用，请修改。", "UniquenessCheckUtil_0", "hr-hspm-opplugin"));
    }

    /**
     * @param personId 当前人员id
     * @param email    个人邮箱，为空时通过
     * @param needCheck 是否校验，false时直接通过
     */
    public static Tuple<Boolean, String> checkPerEmail(Long personId, String email, boolean needCheck) {
        return check(needCheck, email, PERCONTACT_HELPER, otherPersonFilter("peremail", personId, email),
                ResManager.loadKDString("个人邮箱“%s”已被其他人员使用，请修改。", "UniquenessCheckUtil_1", "hr-hspm-opplugin"));
    }

    /**
     * @param percreId          当前证件id，新增时为0
     * @param credentialstypeId 证件类型id
     * @param number            证件号码，为空时通过
     * @param needCheck         是否校验，false时直接通过
     */
    public static Tuple<Boolean, String> checkCardNo(Long percreId, long credentialstypeId, String number, boolean needCheck) {
        // The number filter is added after the type and id conditions, so a match needs the same
        // type, the same number and a different id. With percreId 0 for a new credential, no
        // stored id is excluded.
        return check(needCheck, number, PERCRE_HELPER,
                otherPercreFilter(percreId, credentialstypeId).and(new QFilter("number", "=", number)),
                ResManager.loadKDString("证件号码“%s”已存在，请修改。", "UniquenessCheckUtil_2", "hr-hspm-opplugin"));
    }

    /**
     * @return 同一证件类型的其他证件（不是 percreId）中当前版本的有效数据
     */
    public static QFilter otherPercreFilter(long percreId, long credentialstypeId) {
        // Also public for callers that want other credentials of a type without the number
        // condition.
        return new QFilter("credentialstype.id", "=", credentialstypeId)
                .and(new QFilter("id", "!=", percreId))
                .and(QFilterUtil.getCurrentValidFilter());
    }

    /**
     * @param message 提示信息，%s 为取值
     */
    private static Tuple<Boolean, String> check(boolean needCheck, String value, HRBaseServiceHelper helper,
                                                QFilter otherFilter, String message) {
        // The conditions run left to right, so the database query runs only when checking is on
        // and the value has non-blank text. For example, a phone of "  " passes without any query.
        if (!needCheck || value == null || value.trim().isEmpty() || !helper.isExists(otherFilter)) {
            return new Tuple<>(Boolean.TRUE, null);
        }
        // The failure message gets the value exactly as passed, untrimmed, in place of %s.
        return new Tuple<>(Boolean.FALSE, String.format(message, value));
    }

    private static QFilter otherPersonFilter(String field, Long personId, String value) {
        // Excluding person.id lets one person keep the same phone or email on several of their own
        // rows without failing.
        return new QFilter(field, "=", value).and(new QFilter("person.id", "!=", personId))
                .and(QFilterUtil.getCurrentValidFilter());
    }
}
