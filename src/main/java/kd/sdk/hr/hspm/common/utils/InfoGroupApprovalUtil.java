/*
 * Tells whether a change-record detail row holds an attachment field by comparing its fieldtype
 * with the attachment type name; null gives false.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.hspm.common.enums.FieldTypeEnum;

/**
 * 信息组变更单的工具方法
 */
public final class InfoGroupApprovalUtil {

    private InfoGroupApprovalUtil() {
    }

    /**
     * 明细行是否为附件字段：fieldname 是附件面板标识，newvalue 是临时附件所属数据的主键。
     */
    public static boolean isAttach(DynamicObject entryRow) {
        return FieldTypeEnum.ATTACHMENT.getType().equals(entryRow.getString("fieldtype"));
    }
}
