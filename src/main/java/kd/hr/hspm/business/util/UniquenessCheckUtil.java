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
        if (!needCheck || isEmpty(phone) || !existsForOtherPerson("phone", personId, phone)) {
            return new Tuple<>(Boolean.TRUE, null);
        }
        return new Tuple<>(Boolean.FALSE, String.format(ResManager.loadKDString("手机号码“%s”已被其他人员使用，请修改。",
                "UniquenessCheckUtil_0", "hr-hspm-opplugin", new Object[0]), phone));
    }

    /**
     * @param personId 当前人员id
     * @param email    个人邮箱，为空时通过
     * @param needCheck 是否校验，false时直接通过
     */
    public static Tuple<Boolean, String> checkPerEmail(Long personId, String email, boolean needCheck) {
        if (!needCheck || isEmpty(email) || !existsForOtherPerson("peremail", personId, email)) {
            return new Tuple<>(Boolean.TRUE, null);
        }
        return new Tuple<>(Boolean.FALSE, String.format(ResManager.loadKDString("个人邮箱“%s”已被其他人员使用，请修改。",
                "UniquenessCheckUtil_1", "hr-hspm-opplugin", new Object[0]), email));
    }

    /**
     * @param percreId          当前证件id，新增时为0
     * @param credentialstypeId 证件类型id
     * @param number            证件号码，为空时通过
     * @param needCheck         是否校验，false时直接通过
     */
    public static Tuple<Boolean, String> checkCardNo(Long percreId, long credentialstypeId, String number, boolean needCheck) {
        if (!needCheck || isEmpty(number)) {
            return new Tuple<>(Boolean.TRUE, null);
        }
        QFilter filter = new QFilter("credentialstype.id", "=", credentialstypeId);
        filter.and(new QFilter("number", "=", number));
        filter.and(new QFilter("id", "!=", percreId));
        filter.and(QFilterUtil.getCurrentValidFilter());
        if (!PERCRE_HELPER.isExists(filter)) {
            return new Tuple<>(Boolean.TRUE, null);
        }
        return new Tuple<>(Boolean.FALSE, String.format(ResManager.loadKDString("证件号码“%s”已存在，请修改。",
                "UniquenessCheckUtil_2", "hr-hspm-opplugin", new Object[0]), number));
    }

    private static boolean existsForOtherPerson(String field, Long personId, String value) {
        QFilter filter = new QFilter(field, "=", value);
        filter.and(new QFilter("person.id", "!=", personId));
        filter.and(QFilterUtil.getCurrentValidFilter());
        return PERCONTACT_HELPER.isExists(filter);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
