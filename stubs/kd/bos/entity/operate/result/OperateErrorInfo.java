// Stand-in of the host platform: one error of an operation (from a validator, a plug-in or an exception).
package kd.bos.entity.operate.result;

import kd.bos.entity.validate.ErrorLevel;

public class OperateErrorInfo {

    private String message;

    private final Object pkValue;

    private final int dataEntityIndex;

    public OperateErrorInfo(String message, ErrorLevel level, Object pkValue) {
        this(message, level, pkValue, -1);
    }

    /**
     * @param dataEntityIndex index of the data entity in the array the operation was given, -1 when
     *                        the error belongs to no single data entity
     */
    public OperateErrorInfo(String message, ErrorLevel level, Object pkValue, int dataEntityIndex) {
        // The level is dropped here; the platform's OperateErrorInfo keeps it.
        this.message = message;
        this.pkValue = pkValue;
        this.dataEntityIndex = dataEntityIndex;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getPkValue() {
        return pkValue;
    }

    /** Index of the data entity in the operation's input, -1 when the error is not a validator's. */
    public int getDataEntityIndex() {
        return dataEntityIndex;
    }
}
