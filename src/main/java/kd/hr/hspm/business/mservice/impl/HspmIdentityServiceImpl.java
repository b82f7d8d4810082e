/*
 * Validates an identity number against a fixed rule code. Only code CN01 is handled, by
 * IDCardUtils.verify18; any other code yields null.
 */
package kd.hr.hspm.business.mservice.impl;

import kd.hr.hspm.business.mservice.IHspmIdentityService;
import kd.sdk.hr.hspm.common.utils.IDCardUtils;

/**
 * 证件号码合法性服务的实现：认识中国居民身份证（CN01）的规则
 */
public class HspmIdentityServiceImpl implements IHspmIdentityService {

    private static final String CODE_CN01 = "CN01";

    /**
     * Eager singleton, created when the class loads and returned by getInstance.
     */
    private static final HspmIdentityServiceImpl INSTANCE = new HspmIdentityServiceImpl();

    public static HspmIdentityServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Boolean validIdentityCardNo(Long countryId, String code, String number) {
        // countryId is never read, so the result depends only on code and number.
        if (CODE_CN01.equals(code)) {
            return IDCardUtils.verify18(number);
        }
        // Null means there is no rule for this code, which callers must tell apart from false
        // (rule failed).
        return null;
    }
}
