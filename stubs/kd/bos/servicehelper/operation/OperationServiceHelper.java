// Stand-in of the host platform: the operation engine, running a form operation and its plug-ins in memory.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.OperationMeta;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OperationServiceHelper {

    /** Loads the data entities by pk from the store, then runs the operation on them. */
    public static OperationResult executeOperate(String opKey, String entity, Object[] pks, OperateOption option) {
        DynamicObject[] dataEntities = new HRBaseServiceHelper(entity).loadDynamicObjectArray(pks);
        return executeOperate(opKey, entity, dataEntities, option);
    }

    /**
     * Runs the operation opKey of the entity on the data entities: plug-ins bound by the metadata,
     * onPreparePropertys, onAddValidators, the validators (an entity with an error is not processed
     * further), then in one transaction beginOperationTransaction,
     * the operation type's own action (unless cancelled), endOperationTransaction, and after the commit
     * afterExecuteOperationTransaction.
     */
    public static OperationResult executeOperate(String opKey, String entity, DynamicObject[] dataEntities, OperateOption option) {
        OperationMeta operation = EntityMetadataCache.getOperation(entity, opKey);
        if (operation == null) {
            throw new IllegalArgumentException("No operation " + opKey + " on entity " + entity);
        }
        if (option == null) {
            option = OperateOption.create();
        }
        OperationResult result = new OperationResult();
        List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
        for (String className : operation.getPlugins()) {
            AbstractOperationServicePlugIn plugIn = newPlugIn(className);
            plugIn.initialize(option, result);
            plugIns.add(plugIn);
        }

        PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs();
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.onPreparePropertys(prepareArgs);
        }
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.onAddValidators(validatorArgs);
        }

        List<ExtendedDataEntity> remaining = new ArrayList<>();
        for (int i = 0; i < dataEntities.length; i++) {
            remaining.add(new ExtendedDataEntity(dataEntities[i], i));
        }
        for (AbstractValidator validator : validatorArgs.getValidators()) {
            if (remaining.isEmpty()) {
                break;
            }
            validator.initialize(opKey, option, remaining.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            Set<Integer> failed = new HashSet<>();
            for (OperateErrorInfo errorInfo : validator.getErrorInfos()) {
                result.addErrorInfo(errorInfo);
                failed.add(errorInfo.getDataEntityIndex());
            }
            Iterator<ExtendedDataEntity> iterator = remaining.iterator();
            while (iterator.hasNext()) {
                if (failed.contains(iterator.next().getDataEntityIndex())) {
                    iterator.remove();
                }
            }
        }
        if (remaining.isEmpty()) {
            result.setSuccess(false);
            if (!result.getAllErrorInfo().isEmpty()) {
                result.setMessage(result.getAllErrorInfo().get(0).getMessage());
            }
            return result;
        }
        DynamicObject[] entities = new DynamicObject[remaining.size()];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = remaining.get(i).getDataEntity();
        }

        boolean cancelled;
        TXHandle tx = TX.required();
        try {
            BeginOperationTransactionArgs beginArgs = new BeginOperationTransactionArgs(opKey, entities);
            for (AbstractOperationServicePlugIn plugIn : plugIns) {
                plugIn.beginOperationTransaction(beginArgs);
            }
            cancelled = beginArgs.isCancelOperation();
            if (!cancelled) {
                doOwnAction(operation.getType(), entity, entities);
                EndOperationTransactionArgs endArgs = new EndOperationTransactionArgs(entities);
                for (AbstractOperationServicePlugIn plugIn : plugIns) {
                    plugIn.endOperationTransaction(endArgs);
                }
            }
        } catch (Exception e) {
            tx.markRollback();
            fail(result, e);
            return result;
        } finally {
            tx.close();
        }
        if (cancelled) {
            // what the plug-ins stored stays; the operation itself did not run
            result.setSuccess(false);
            return result;
        }

        for (DynamicObject dataEntity : entities) {
            result.getSuccessPkIds().add(dataEntity.getPkValue());
        }
        AfterOperationArgs afterArgs = new AfterOperationArgs(opKey, entities);
        try {
            for (AbstractOperationServicePlugIn plugIn : plugIns) {
                plugIn.afterExecuteOperationTransaction(afterArgs);
            }
        } catch (Exception e) {
            fail(result, e);
        }
        return result;
    }

    private static AbstractOperationServicePlugIn newPlugIn(String className) {
        try {
            return (AbstractOperationServicePlugIn) Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the operation plug-in " + className, e);
        }
    }

    /** The operation type's own action; a status field is set only where the entity has it. */
    private static void doOwnAction(String type, String entity, DynamicObject[] entities) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        switch (type) {
            case "save":
                for (DynamicObject dataEntity : entities) {
                    helper.saveOne(dataEntity);
                }
                break;
            case "audit":
                setStatus(helper, entities, "billstatus", "C");
                break;
            case "enable":
                setStatus(helper, entities, "enable", "1");
                break;
            case "discard":
                setStatus(helper, entities, "billstatus", "F");
                setStatus(helper, entities, "datastatus", "0");
                break;
            case "donothing":
                break;
            default:
                throw new IllegalStateException("Unknown operation type " + type);
        }
    }

    private static void setStatus(HRBaseServiceHelper helper, DynamicObject[] entities, String field, String value) {
        for (DynamicObject dataEntity : entities) {
            if (dataEntity.containsProperty(field)) {
                dataEntity.set(field, value);
                helper.saveOne(dataEntity);
            }
        }
    }

    private static void fail(OperationResult result, Exception e) {
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        result.setSuccess(false);
        result.setMessage(message);
        result.addErrorInfo(new OperateErrorInfo(message, ErrorLevel.FatalError, null));
    }
}
