// Stand-in of the host platform: base of the validators an operation runs before its transaction.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {

    private String operateKey;

    private OperateOption option;

    private ExtendedDataEntity[] dataEntities;

    private final List<OperateErrorInfo> errorInfos = new ArrayList<>();

    public abstract void validate();

    /** Called by the operation engine before validate(). */
    public void initialize(String operateKey, OperateOption option, ExtendedDataEntity[] dataEntities) {
        this.operateKey = operateKey;
        this.option = option;
        this.dataEntities = dataEntities;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Error);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.FatalError);
    }

    private void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        errorInfos.add(new OperateErrorInfo(message, level, dataEntity.getBillPkId(), dataEntity.getDataEntityIndex()));
    }

    /** The errors added so far (read by the operation engine). */
    public List<OperateErrorInfo> getErrorInfos() {
        return errorInfos;
    }
}
