/*
 * Carries the outcome of a person-info service call: a success flag, a message, sync details and
 * either an id map or a list of result rows. Results come from the success and fail factories or
 * from build, which parses a raw service result map. The sync fields are set only through their
 * setters.
 */
package kd.sdk.hr.hspm.common.result;

import java.util.List;
import java.util.Map;

/**
 * 人员信息服务操作结果
 * <p>
 * The result map that {@link #build(Map)} wraps carries the keys {@code success} (Boolean),
 * {@code message} (String) and {@code data}: a map (the ids of the saved records, kept as
 * {@link #getDataMapForIds()}) or a list of maps (the raw service output, kept as {@link #getData()}).
 */
public class HrpiServiceOperateResult {

    private boolean success;

    private String message;

    private boolean syncFlag;

    private List<Long> syncPersonIdList;

    private Map<String, Object> dataMapForIds;

    private List<Map<String, Object>> data;

    public static HrpiServiceOperateResult success() {
        HrpiServiceOperateResult result = new HrpiServiceOperateResult();
        result.setSuccess(true);
        return result;
    }

    public static HrpiServiceOperateResult fail(String message) {
        HrpiServiceOperateResult result = new HrpiServiceOperateResult();
        result.setSuccess(false);
        result.setMessage(message);
        return result;
    }

    @SuppressWarnings("unchecked")
    public static HrpiServiceOperateResult build(Map<String, Object> resultMap) {
        HrpiServiceOperateResult result = new HrpiServiceOperateResult();
        // A null result map yields an empty result, so success is false and every other field is
        // unset.
        if (resultMap == null) {
            return result;
        }
        // Only a Boolean TRUE counts as success; a missing value or the string "true" gives false.
        result.setSuccess(Boolean.TRUE.equals(resultMap.get("success")));
        Object message = resultMap.get("message");
        // Any non-null message is turned into text with String.valueOf, so the number 5 becomes
        // "5".
        result.setMessage(message == null ? null : String.valueOf(message));
        Object data = resultMap.get("data");
        // The Map check comes first. Data of any other type, or no data, leaves both data fields
        // null.
        if (data instanceof Map) {
            result.setDataMapForIds((Map<String, Object>) data);
        } else if (data instanceof List) {
            result.setData((List<Map<String, Object>>) data);
        }
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    public List<Long> getSyncPersonIdList() {
        return syncPersonIdList;
    }

    public void setSyncPersonIdList(List<Long> syncPersonIdList) {
        this.syncPersonIdList = syncPersonIdList;
    }

    public Map<String, Object> getDataMapForIds() {
        return dataMapForIds;
    }

    public void setDataMapForIds(Map<String, Object> dataMapForIds) {
        this.dataMapForIds = dataMapForIds;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }
}
