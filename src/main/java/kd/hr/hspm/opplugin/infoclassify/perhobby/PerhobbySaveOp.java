/*
 * Runs the save-side work for specialty and hobby records inside the operation transaction and
 * hands each mode to IPerhobbyService. New rows and import rows go to the service one entity at a
 * time. Override rows first read the stored copy and are updated only when the comparison allows
 * it. Deletes go as one batch of IDs. Every service result goes to the inherited
 * validateOperateResult, and PerhobbyValidator is registered so its checks run with the operation.
 */
package kd.hr.hspm.opplugin.infoclassify.perhobby;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hspm.business.domian.service.infoclassify.IPerhobbyService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @Description : 特长爱好保存业务插件
 */
public class PerhobbySaveOp extends InfoclassifySaveOp {


    private static final Log LOGGER = LogFactory.getLog(PerhobbySaveOp.class);

    /**
     * Fetched once per plugin instance and shared by every save, delete and check method below.
     */
    private final IPerhobbyService perhobbyService = IPerhobbyService.getInstance();


    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new PerhobbyValidator());
    }


    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            //对自由文本属性进行trim
            DynamicPropValidateUtil.trim(dataEntity);
            // Trimming comes first, so the inserted record holds the trimmed text.
            HrpiServiceOperateResult operateResult = perhobbyService.insertPerhobby(dataEntity);
            validateOperateResult(args, operateResult);
        }

    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            //对自由文本属性进行trim
            DynamicPropValidateUtil.trim(dataEntity);
            // The cast requires the primary key to be a Long; a key of any other type throws
            // ClassCastException.
            Long pkId = (Long) dataEntity.getPkValue();
            //判断数据有没有变更
            DynamicObject dbDy = perhobbyService.getPerhobbyByPkId(pkId);
            // Trim ran before this comparison, so the entity is compared in the same trimmed form
            // in which it would be stored.
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
                //如果没有数据变更则不进行存储
            if (!isNoDataChanged(args, compareResult)) {
                HrpiServiceOperateResult operateResult = perhobbyService.updatePerhobby(pkId, dataEntity);
                validateOperateResult(args, operateResult);
            }

        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        // All IDs go to the service in a single deletePerhobby call, so the whole batch yields one
        // result rather than one per entity.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> ((Long)dataEntity.getPkValue())).collect(Collectors.toList());
        HrpiServiceOperateResult operateResult = perhobbyService.deletePerhobby(pkIdList);
        validateOperateResult(args, operateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> ((Long)dataEntity.getPkValue())).collect(Collectors.toList());
        // Returns the IDs that queryExistsIdByPkIdList reports among those submitted, queried
        // after the operation has run.
        return perhobbyService.queryExistsIdByPkIdList(pkIdList);


    }




    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // Each entity is sent alone in a one-element array with mode "new", so the service
            // returns one result per row; unlike saveNew, this path applies no trim.
            HrpiServiceOperateResult operateResult = perhobbyService.saveImportPerhobby(
                    "new", new DynamicObject[]{dataEntity});
            validateOperateResult(args, operateResult, false);
        }

    }
}
