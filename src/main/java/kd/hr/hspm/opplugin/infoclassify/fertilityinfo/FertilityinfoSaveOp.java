/*
 * Saves fertility information records through IFertilityinfoService for the new, override, delete
 * and import-new modes that the InfoclassifySaveOp base dispatches to, and adds
 * FertilityinfoValidator to the base validators. Each HrpiServiceOperateResult is handed back to
 * the base through validateOperateResult together with the operation args. Override, delete and
 * the delete check read each primary key as a Long, so an entity whose key is not a Long fails
 * with a ClassCastException.
 */
package kd.hr.hspm.opplugin.infoclassify.fertilityinfo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hspm.business.domian.service.infoclassify.IFertilityinfoService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * 生育信息-保存操作
 *
 */
public class FertilityinfoSaveOp extends InfoclassifySaveOp {

    private static final Log LOGGER = LogFactory.getLog(FertilityinfoSaveOp.class);

    private final IFertilityinfoService fertilityinfoService = IFertilityinfoService.getInstance();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The base validators are registered first, and the fertility validator with its
        // children-number and birth-date checks is appended to the same args.
        super.onAddValidators(args);
        args.addValidator(new FertilityinfoValidator());
    }

    /**
     * 单条新增保存
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // Each entity is trimmed and inserted on its own, so every insert result is checked
        // separately.
        for (DynamicObject dataEntity : dataEntities) {
        	//字符去空格
        	DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = fertilityinfoService.insertFertilityinfo(dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    /**
     * 单条覆盖保存
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
        	//字符去空格
        	DynamicPropValidateUtil.trim(dataEntity);
            Long pkId = (Long) dataEntity.getPkValue();
            // The stored copy is loaded by the same key and compared with the incoming entity.
            // When isNoDataChanged reports no change, the update is skipped for this entity only.
            DynamicObject dbDy = fertilityinfoService.getFertilityinfoByPkId(pkId);
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            if (isNoDataChanged(args, compareResult)) {
                continue;
            }
            //更新
            HrpiServiceOperateResult operateResult = fertilityinfoService.updateFertilityinfo(pkId, dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    /**
     * 删除
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // All keys go to the service in a single delete call, so one result covers the whole
        // batch.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        HrpiServiceOperateResult operateResult = fertilityinfoService.deleteFertilityinfo(pkIdList);
        validateOperateResult(args, operateResult);
    }

    /**
     * 删除校验(不校验时返回空，校验时返回没有通过校验的id)
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        // The service returns the ids it still finds among the given keys. Per the method comment,
        // these are the ids that failed the delete check.
        return fertilityinfoService.queryExistsIdByPkIdList(pkIdList);
    }

    /**
     * 导入保存
     *
     * @param args
     * @param dataEntities
     */
    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // Import rows are not trimmed here. Each row is wrapped in a one-element array and
            // saved in "new" mode, and validateOperateResult gets false as its extra flag.
            HrpiServiceOperateResult operateResult = fertilityinfoService.saveImportFertilityinfo("new", new DynamicObject[]{dataEntity});
            validateOperateResult(args, operateResult, false);
        }
    }
}
