package kd.sdk.hr.hspm.opplugin;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.business.helper.HpfsChgexternalrecordQueueHelper;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.PropertyHelper;
import kd.sdk.hr.hspm.common.utils.QFilterUtil;

/**
 * 信息集基础保存操作插件：暂存、保存、更新、删除、引入的保存
 * <p>
 * The dispatch and the hooks are those of the deprecated
 * {@link kd.hr.hspm.opplugin.infoclassify.basic.InfoclassifySaveOp}; this class adds the generic
 * override import that the info sets without an import override of their own rely on.
 */
@SuppressWarnings("deprecation")
public class InfoclassifySaveOp extends kd.hr.hspm.opplugin.infoclassify.basic.InfoclassifySaveOp {

    /**
     * Import types passed to the history import service: a new record, or an override of an
     * existing one.
     */
    private static final String IMPORT_TYPE_NEW = "new";

    private static final String IMPORT_TYPE_OVERRIDE = "override";

    /**
     * 引入覆盖：每行覆盖其关键字段（业务ID、人员）指向的源实体当前数据
     */
    @Override
    protected void saveImportOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        importOverride(args, dataEntities, false);
    }

    /**
     * 引入覆盖新增：业务ID不为0的行覆盖已有数据，为0的行作为新数据引入
     */
    @Override
    protected void saveImportOverridenew(BeginOperationTransactionArgs args, DynamicObject[] dataEntities) {
        importOverride(args, dataEntities, true);
    }

    private void importOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntities, boolean allowNew) {
        // Nothing to import, so there is no service call and no change message.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // All rows are taken to belong to the entity of the first row.
        String entityName = dataEntities[0].getDynamicObjectType().getName();
        InfoClassifyEntityKeyDTO entityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(entityName);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityKeyDTO.getSourceKey());
        for (DynamicObject dataEntity : dataEntities) {
            // Each row goes to the service on its own, so each row gets its own result and its own
            // change message.
            DynamicObject[] rows = new DynamicObject[]{dataEntity};
            Map<String, Object> resultMap;
            // A zero boid adds a new record only in override-new. In plain override it is looked
            // up like any other boid.
            if (allowNew && dataEntity.getLong("boid") == 0) {
                resultMap = AttacheHandlerService.getInstance().invokeHisNonLineImportData(IMPORT_TYPE_NEW,
                        getImportNewDatas(rows, serviceHelper));
            } else {
                resultMap = AttacheHandlerService.getInstance().invokeHisNonLineImportData(IMPORT_TYPE_OVERRIDE,
                        getImportOverrideDatas(rows, serviceHelper));
            }
            HrpiServiceOperateResult operateResult = HrpiServiceOperateResult.build(resultMap);
            // The change message is sent only for a successful row, and before the result is
            // checked.
            if (operateResult.isSuccess()) {
                HpfsChgexternalrecordQueueHelper.sendBatchHisNonLineInsertMsg(rows, entityKeyDTO.getSourceKey(),
                        entityKeyDTO.getFormKey());
            }
            validateOperateResult(args, operateResult, false);
        }
    }

    /**
     * For each imported row, the current valid source record named by the row's key fields (boid and
     * person) with the imported values copied onto it. A row that names no stored record fails the import.
     *
     * @param dataEntities  imported form rows
     * @param serviceHelper helper of the source entity
     * @return the source records to override, one per row
     */
    protected DynamicObject[] getImportOverrideDatas(DynamicObject[] dataEntities, HRBaseServiceHelper serviceHelper) {
        DynamicObject[] importDatas = new DynamicObject[dataEntities.length];
        for (int i = 0; i < dataEntities.length; i++) {
            DynamicObject dataEntity = dataEntities[i];
            long boid = dataEntity.getLong("boid");
            // Boid alone is not enough: the record must also belong to the row's person and be the
            // current valid version.
            QFilter filter = new QFilter("boid", "=", boid);
            filter.and(new QFilter("person.id", "=", dataEntity.getLong("person.id")));
            filter.and(QFilterUtil.getCurrentValidFilter());
            DynamicObject[] dbDys = serviceHelper.loadDynamicObjectArray(new QFilter[]{filter});
            // A row that matches nothing fails the import, reporting the boid and the person
            // number.
            if (dbDys == null || dbDys.length == 0) {
                throw new KDBizException(String.format(ResManager.loadKDString("数据更新失败，失败原因：系统找不到“业务ID：%1$s，姓名.工号：%2$s”的数据行。",
                        "InfoclassifySaveOp_1", "hr-hspm-opplugin"), boid, dataEntity.getString("person.number")));
            }
            // Imported values are copied onto the stored record, so fields the row lacks keep
            // their stored values. With several matches the first is used.
            PropertyHelper.copyFields(dataEntity, dbDys[0], false);
            importDatas[i] = dbDys[0];
        }
        return importDatas;
    }

    /**
     * The imported rows themselves: the history import stores each as a new source record and sets the new
     * record's id on its row, so the row names the record stored for it.
     *
     * @param dataEntities  imported form rows
     * @param serviceHelper helper of the source entity
     * @return the rows to import as new source records
     */
    protected DynamicObject[] getImportNewDatas(DynamicObject[] dataEntities, HRBaseServiceHelper serviceHelper) {
        return dataEntities;
    }
}
