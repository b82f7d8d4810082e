/*
 * Drives the hobby save end to end: it stores a person, sends hobby form rows to the save
 * operation of hspm_perhobby, and prints the stored hrpi_perhobby records after each save. The
 * first save carries two rows, each filling only one of hobby and interest. The second carries one
 * row with both blank and prints every error message its result holds.
 */
package example;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;

/**
 * Plays the host's part: stores a person, saves hobby rows through the operation engine and prints the result.
 */
public class HobbyExample {

    public static void main(String[] args) {
        // The person is stored before any hobby row is built, and each row holds this same object
        // as its person.
        HRBaseServiceHelper personHelper = new HRBaseServiceHelper("hrpi_person");
        DynamicObject person = personHelper.generateEmptyDynamicObject();
        person.set("number", "P0001");
        person.set("name", "Zhang San");
        person.set("iscurrentversion", true);
        person.set("datastatus", EnumHisDataVersionStatus.EFFECTING.getStatus());
        person.set("initstatus", "2");
        personHelper.saveOne(person);

        String save = InfoClassifyFormOperateEnum.FORM_BTN_SAVE.getOperateKey();
        OperationResult result = OperationServiceHelper.executeOperate(save, "hspm_perhobby",
                new DynamicObject[] {hobbyRow(person, "chess", ""), hobbyRow(person, "", "hiking")}, OperateOption.create());
        // Stored records are printed after each save, so comparing the two listings shows whether
        // the blank row added anything.
        printStored();
        System.out.println("result: success=" + result.isSuccess() + ", ids=" + result.getSuccessPkIds());

        result = OperationServiceHelper.executeOperate(save, "hspm_perhobby",
                new DynamicObject[] {hobbyRow(person, "", "")}, OperateOption.create());
        System.out.println("blank row: success=" + result.isSuccess());
        for (OperateErrorInfo error : result.getAllErrorInfo()) {
            System.out.println("message: " + error.getMessage());
        }
        printStored();
    }

    private static DynamicObject hobbyRow(DynamicObject person, String hobby, String interest) {
        // Each row is built straight from the form entity's metadata, so it starts with no stored
        // id of its own.
        DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType("hspm_perhobby"));
        row.set("person", person);
        row.set("hobby", hobby);
        row.set("interest", interest);
        return row;
    }

    private static void printStored() {
        // An empty filter array puts no condition on the query, so every stored record is listed,
        // including those of earlier runs.
        DynamicObject[] stored = new HRBaseServiceHelper("hrpi_perhobby").query(new QFilter[0]);
        System.out.println("stored hrpi_perhobby records: " + stored.length);
        for (DynamicObject row : stored) {
            System.out.println("  id=" + row.getPkValue() + ", boid=" + row.getLong("boid") + ", person="
                    + row.getString("person.number") + ", hobby=" + row.getString("hobby")
                    + ", interest=" + row.getString("interest"));
        }
    }
}
