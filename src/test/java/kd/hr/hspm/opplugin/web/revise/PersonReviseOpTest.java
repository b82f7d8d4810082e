/*
 * Exercises the newbo, reviseversion and deletebo revise types of the hspm_empposorgrelrevise form
 * on hrpi_empposorgrel records. Outcomes are read from variables the operation writes back into
 * its OperateOption. setUp stores one employee from 2020-01-01 to 2999-12-31. newBo saves a first
 * version through the form and returns its option, whose newHisId lets version() load that record
 * for later steps. After each operation, lastLog checks the newest hspm_personreviselog row.
 */
package kd.hr.hspm.opplugin.web.revise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.TestData;

class PersonReviseOpTest {

    /**
     * Package-visible so EmpPosOrgRelReviseSaveValidatorTest reuses these entity names.
     */
    static final String FORM = "hspm_empposorgrelrevise";
    static final String REL = "hrpi_empposorgrel";

    private DynamicObject employee;

    @BeforeEach
    void setUp() {
        MemoryStore.reset();
        employee = TestData.newRow("hrpi_employee");
        employee.set("person", TestData.person("001", "张三"));
        employee.set("startdate", day("2020-01-01"));
        employee.set("enddate", day("2999-12-31"));
        new HRBaseServiceHelper("hrpi_employee").saveOne(employee);
    }

    /**
     * Midnight of the given day in the default time zone, as a plain java.util.Date; a string not
     * in yyyy-MM-dd form makes valueOf throw IllegalArgumentException.
     */
    static Date day(String date) {
        return new Date(java.sql.Date.valueOf(date).getTime());
    }

    /**
     * Each call gives a fresh option, since the operation writes resultFlag and the id variables
     * into it; reviserecordid 77 is what lastLog expects.
     */
    static OperateOption option(String reviseType) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("revisetype", reviseType);
        option.setVariableValue("reviserecordid", "77");
        return option;
    }

    /**
     * Long.valueOf throws NumberFormatException when newHisId was never set, so a failed operation
     * shows up here rather than as a null record.
     */
    private static DynamicObject version(OperateOption option) {
        return new HRBaseServiceHelper(REL).queryOne(Long.valueOf(option.getVariableValue("newHisId")));
    }

    /**
     * Takes the last stored log, so it needs at least one log and assumes the store returns rows
     * in the order they were saved; newbo expects beforeid 0 and deletebo expects afterid 0.
     */
    private static DynamicObject lastLog(String changeType, long beforeId, long afterId) {
        DynamicObject[] logs = TestData.stored("hspm_personreviselog");
        DynamicObject log = logs[logs.length - 1];
        assertEquals(REL, log.getString("entitynumber"));
        assertEquals(changeType, log.getString("changetype"));
        assertEquals(beforeId, log.getLong("beforeid"));
        assertEquals(afterId, log.getLong("afterid"));
        assertEquals(77L, log.getLong("reviserecordid"));
        return log;
    }

    /** Stores a first version through the newbo save; returns the option the op answered in. */
    private OperateOption newBo() {
        // No end date is set; the test below expects the version to end on 2999-12-31.
        DynamicObject row = TestData.newRow(FORM);
        row.set("employee", employee);
        row.set("isprimary", "1");
        row.set("startdate", day("2021-01-01"));
        OperateOption option = option("newbo");
        TestData.op("save", FORM, option, row);
        return option;
    }

    @Test
    void newBoStoresTheFirstVersionAndLogsIt() {
        OperateOption option = newBo();
        assertEquals("success", option.getVariableValue("resultFlag"));
        DynamicObject version = version(option);
        // The loaded version is not the current version, and two REL rows exist after this single
        // save, this version being one of them.
        assertFalse(version.getBoolean("iscurrentversion"));
        assertEquals(Long.parseLong(option.getVariableValue("newBoId")), version.getLong("boid"));
        assertEquals(day("2021-01-01"), version.getDate("startdate"));
        // The missing end date comes out as 2999-12-31, the same day as the employee's end.
        assertEquals(day("2999-12-31"), version.getDate("enddate"));
        assertEquals(2, TestData.stored(REL).length);
        // Change type 0, with no before id and the new version as the after id.
        lastLog("0", 0L, version.getLong("id"));
    }

    @Test
    void reviseVersionStoresTheNewValuesAndKeepsTheOldOnes() {
        DynamicObject version = version(newBo());
        DynamicObject row = TestData.formRow(FORM, version);
        OperateOption option = option("reviseversion");
        // Saving the version's values unchanged is answered with noInfoChange.
        TestData.op("save", FORM, option, row);
        assertEquals("noInfoChange", option.getVariableValue("resultFlag"));

        // After startdate changes, the same row is saved with a fresh option: the new value lands
        // on the existing version, whose id stays in newHisId, and the old value is kept in the
        // record named by reviseHisId.
        row.set("startdate", day("2021-03-01"));
        option = option("reviseversion");
        TestData.op("save", FORM, option, row);
        assertEquals("success", option.getVariableValue("resultFlag"));
        assertEquals(version.getLong("id"), Long.parseLong(option.getVariableValue("newHisId")));
        assertEquals(version.getLong("boid"), Long.parseLong(option.getVariableValue("newBoId")));
        HRBaseServiceHelper helper = new HRBaseServiceHelper(REL);
        assertEquals(day("2021-03-01"), helper.queryOne(version.getPkValue()).getDate("startdate"));
        DynamicObject revised = helper.queryOne(Long.valueOf(option.getVariableValue("reviseHisId")));
        assertEquals(day("2021-01-01"), revised.getDate("startdate"));
        // The kept record carries datastatus -2, points back at the version through sourcevid and
        // shares its boid.
        assertEquals("-2", revised.getString("datastatus"));
        assertEquals(version.getLong("id"), revised.getLong("sourcevid"));
        assertEquals(version.getLong("boid"), revised.getLong("boid"));
        // Change type 5, from the kept record to the revised version.
        lastLog("5", revised.getLong("id"), version.getLong("id"));
    }

    @Test
    void deleteBoDiscardsTheBusinessObject() {
        DynamicObject version = version(newBo());
        OperateOption option = option("deletebo");
        TestData.op("delete", FORM, option, TestData.formRow(FORM, version));
        assertEquals("success", option.getVariableValue("resultFlag"));
        // Every REL row, including the one that is not the current version, ends with datastatus
        // 0.
        for (DynamicObject stored : TestData.stored(REL)) {
            assertEquals("0", stored.getString("datastatus"));
        }
        lastLog("1", version.getLong("id"), 0L);

        // an exception on the way is reported as a failure
        OperateOption broken = option("deletebo");
        broken.setVariableValue("reviserecordid", "?");
        TestData.op("delete", FORM, broken, TestData.formRow(FORM, version));
        assertEquals("fail", broken.getVariableValue("resultFlag"));
    }
}
