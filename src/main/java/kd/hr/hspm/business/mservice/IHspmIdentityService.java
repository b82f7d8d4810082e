package kd.hr.hspm.business.mservice;

import kd.hr.hspm.business.mservice.impl.HspmIdentityServiceImpl;

/**
 * 证件号码合法性服务
 */
public interface IHspmIdentityService {

    /**
     * Unlike the info-set services, this hands out one shared instance, which holds no state.
     */
    static IHspmIdentityService getInstance() {
        return HspmIdentityServiceImpl.getInstance();
    }

    /**
     * 按国家/地区的证件规则校验证件号码
     *
     * @param countryId 国家/地区id，可为空
     * @param code      证件规则编码，如“CN01”（中国居民身份证）
     * @param number    证件号码
     * @return 是否合法；没有该编码的规则时为null
     */
    Boolean validIdentityCardNo(Long countryId, String code, String number);
}
