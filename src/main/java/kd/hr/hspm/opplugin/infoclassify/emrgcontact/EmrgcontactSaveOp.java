/*
 * Persists emergency-contact records by sending each save or delete variant to one
 * IEmrgcontactService instance. New records are trimmed and inserted one by one. Overrides are
 * trimmed, compared with the stored row by primary key and updated only when changed. Deletes are
 * sent as a single id list, and imports are sent one record per call. Every service result goes to
 * validateOperateResult with the transaction args.
 */
package kd.hr.hspm.opplugin.infoclassify.emrgcontact;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hspm.business.domian.service.infoclassify.IEmrgcontactService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @Description 员工紧急联系人保存op
 */
public class EmrgcontactSaveOp extends InfoclassifySaveOp {
    private static final Log LOGGER = LogFactory.getLog(EmrgcontactSaveOp.class);
    /**
     * Fetched once per plugin instance and used by every method below.
     */
    private final IEmrgcontactService emrgcontactService = IEmrgcontactService.getInstance();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The inherited validators are kept, and EmrgcontactValidator is appended after them.
        super.onAddValidators(args);
        args.addValidator(new EmrgcontactValidator());
    }

    @Override
    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities){
        for(DynamicObject dataEntity : dataEntities) {
            // The entity is trimmed before the insert so the service gets the trimmed values.
            DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = emrgcontactService.insertEmrgcontact(dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities){
        for(DynamicObject dataEntity : dataEntities) {
            DynamicPropValidateUtil.trim(dataEntity);
            Long pkId = (Long) dataEntity.getPkValue();
            // The stored row is read by key so the incoming entity can be compared with it.
            DynamicObject dbDy = emrgcontactService.getEmrgcontactByPkId(pkId);
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbDy);
            // If isNoDataChanged accepts the comparison, this record is skipped without calling
            // the update service.
            if(isNoDataChanged(args,compareResult)){
                continue;
            }
            HrpiServiceOperateResult operateResult = emrgcontactService.updateEmrgcontact(pkId,dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntities){
        // Keys are cast to Long, so a non-Long key would throw ClassCastException before the
        // service is reached.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long) dataEntity.getPkValue()).collect(Collectors.toList());
        HrpiServiceOperateResult operateResult = emrgcontactService.deleteEmrgcontact(pkIdList);
        validateOperateResult(args, operateResult);
    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntities) {
        // Returns the service's answer for these ids unchanged.
        List<Long> pkIdList = Arrays.stream(dataEntities).map(dataEntity -> (Long)dataEntity .getPkValue()).collect(Collectors.toList());
        return emrgcontactService.queryExistsIdByPkIdList(pkIdList);
    }

    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities){
        for(DynamicObject dataEntity : dataEntities) {
            // Each entity is sent alone in mode "new", so results are checked per record. No trim
            // is done here, and the check is called with false as its extra argument.
            HrpiServiceOperateResult operateResult = emrgcontactService.saveImportEmrgcontact("new",new DynamicObject[]{dataEntity});
            validateOperateResult(args, operateResult, false);
        }
    }
}
