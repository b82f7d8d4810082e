/*
 * Runs the new, override, delete and import saves for patent records. Each one is delegated to
 * IRsmpatinvService, and each service result is passed to the inherited validateOperateResult.
 * RsmpatinvValidator is registered as the entity check, and both non-import save paths trim string
 * fields before writing. An override first reads the stored record so it can skip the update when
 * nothing changed. Deletion runs in the transaction by primary key. Then checkDelete returns the
 * ids still stored, and afterDelete removes attachments only for keys the operation reports as
 * successful.
 */
package kd.hr.hspm.opplugin.infoclassify.rsmpatinv;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hspm.business.domian.service.infoclassify.IRsmpatinvService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @ description：专利信息表单保存插件
 */
public class RsmpatinvSaveOp extends InfoclassifySaveOp {

    private static final Log LOGGER = LogFactory.getLog(RsmpatinvSaveOp.class);

    /**
     * One service instance per plugin object, shared by every save and delete method below.
     */
    private final IRsmpatinvService rsmpatinvService = IRsmpatinvService.getInstance();


    /**
     * 添加校验器-验证操作件的
     *
     * @param args
     */
    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        // The validator's patent-date check applies to new, override and import-new entries alike.
        args.addValidator(new RsmpatinvValidator());
    }


    /**
     * 信息新增
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // Each entity gets its own insert call, and its result is checked before the next entity
        // is inserted.
        for (DynamicObject dataEntity : dataEntities) {
            // 对字符类型字段去除首尾空格
            DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = rsmpatinvService.insertRsmpatinv(dataEntity);
            // 校验操作结果
            validateOperateResult(args, operateResult);
        }
    }

    /**
     * 信息覆盖（编辑）
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // 去除字符类型字段首尾空格
            DynamicPropValidateUtil.trim(dataEntity);
            // The override path expects the entity to already carry a stored Long primary key; the
            // same key is used to read and to update.
            Long pkId = (Long) dataEntity.getPkValue();
            // The stored copy is the baseline for the change check. Trimming happens first, so the
            // entity is compared in the form it would be written in.
            DynamicObject dbDy = rsmpatinvService.getRsmpatinvByPkId(pkId);
            // 比较覆盖的数据是否发生了更改
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            // 调用SDK校验接口，数据未修改时不更新
            if (!isNoDataChanged(args, compareResult)) {
                // Reached only when isNoDataChanged returns false. Otherwise the record is left as
                // stored, and no service result is checked for it.
                HrpiServiceOperateResult operateResult = rsmpatinvService.updateRsmpatinv(pkId, dataEntity);
                // 校验操作结果
                validateOperateResult(args, operateResult);
            }
        }
    }

    /**
     * 删除信息
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // Unlike the per-entity save loops, every key goes to one service call and is checked as
        // one result; empty input yields an empty list.
        List<Long> pkIdList = Arrays.stream(dataEntities)
                .map(dataEntity -> (Long) dataEntity.getPkValue())
                .collect(Collectors.toList());
        HrpiServiceOperateResult operateResult = rsmpatinvService.deleteRsmpatinv(pkIdList);
        // 校验操作结果
        validateOperateResult(args, operateResult);

    }

    /**
     * 删除校验
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        // Uses the same keys as delete. The service returns the subset it still finds stored, so
        // an empty list means every listed record is gone.
        List<Long> pkIdList = Arrays.stream(dataEntities)
                .map(dataEntity -> (Long) dataEntity.getPkValue())
                .collect(Collectors.toList());
        // 查询仍存在的ID
        return rsmpatinvService.queryExistsIdByPkIdList(pkIdList);
    }

    /**
     * 删除成功后移除附件
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        OperationResult operationResult = getOperationResult();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // Only keys the operation reports as successful are used, so records that failed to delete
        // keep their attachments. When that list is empty, no removal call is made.
        if (!CollectionUtils.isEmpty(successPkIds)) {
            // Success keys come back as Object and are cast to Long to match the ids used in the
            // delete paths.
            List<Long> pkIdList = successPkIds.stream()
                    .map(pkId -> (Long) pkId)
                    .collect(Collectors.toList());
            // Attachments are removed under the entity name "hrpi_rsmpatinv", not the form key
            // "hspm_rsmpatinv" used by the import plugin.
            rsmpatinvService.removeAttachment("hrpi_rsmpatinv", pkIdList);
        }
    }


    /**
     * 信息新增（导入）
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // The import path skips the trim step done in saveNew. It calls the import service in
            // mode "new" with a one-element array, so each row gets its own result. That result is
            // then checked with the three-argument overload passing false, unlike the other save
            // paths.
            HrpiServiceOperateResult operateResult = rsmpatinvService.saveImportRsmpatinv("new", new DynamicObject[]{dataEntity});
            // 校验操作结果
            validateOperateResult(args, operateResult, false);
        }
    }
}
