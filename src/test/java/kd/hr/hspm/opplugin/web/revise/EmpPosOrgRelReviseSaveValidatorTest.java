/*
 * Runs the newbo save of the revise form over six rows, each breaking one date or primary rule. It
 * expects every row to be refused with its own message, keyed by the row id. Afterwards only the
 * record stored beforehand may remain, and no revise log may be written. save writes a row of any
 * entity from name/value pairs, and row builds an unsaved form row. Both reuse day and the option
 * helper from PersonReviseOpTest.
 */
package kd.hr.hspm.opplugin.web.revise;

import static kd.hr.hspm.opplugin.web.revise.PersonReviseOpTest.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.TestData;

class EmpPosOrgRelReviseSaveValidatorTest {

    @BeforeEach
    void setUp() {
        MemoryStore.reset();
    }

    /**
     * Expects an even number of arguments alternating property name and value; the row is written
     * with saveOne, outside any operation.
     */
    private static DynamicObject save(String entity, Object... nameValues) {
        DynamicObject row = TestData.newRow(entity);
        for (int i = 0; i < nameValues.length; i += 2) {
            row.set((String) nameValues[i], nameValues[i + 1]);
        }
        return new HRBaseServiceHelper(entity).saveOne(row);
    }

    /**
     * A null end leaves enddate empty; row 1 uses this, and its message shows its own start date
     * with an open end.
     */
    private static DynamicObject row(long id, DynamicObject employee, String primary, String start, String end) {
        DynamicObject row = TestData.newRow(PersonReviseOpTest.FORM);
        row.set("id", id);
        row.set("employee", employee);
        row.set("isprimary", primary);
        row.set("startdate", day(start));
        row.set("enddate", end == null ? null : day(end));
        return row;
    }

    @Test
    void eachRuleRefusesItsRowAndNothingIsStored() {
        DynamicObject open = save("hrpi_employee", "startdate", day("2020-01-01"), "enddate", day("2999-12-31"));
        DynamicObject ended = save("hrpi_employee", "startdate", day("2020-01-01"), "enddate", day("2022-12-31"));
        DynamicObject position = save("hbpm_stposition", "firstbsed", day("2023-01-01"));
        // An existing primary record of the same employee, 2021-01-01 to 2021-12-31; row 1
        // (primary, from 2021-06-01 with no end) overlaps it.
        DynamicObject primary = save(PersonReviseOpTest.REL, "employee", open, "isprimary", "1", "boid", 900L,
                "iscurrentversion", false, "datastatus", "1", "startdate", day("2021-01-01"), "enddate", day("2021-12-31"));
        // Row 2 starts 2022-06-01, before the position's firstbsed of 2023-01-01.
        DynamicObject beforePosition = row(2, open, "0", "2022-06-01", "2022-12-31");
        beforePosition.set("stdpositionvid", position);

        OperateOption option = PersonReviseOpTest.option("newbo");
        option.setVariableValue("name", "张三");
        // Rows are given out of id order, one rule each: 1 overlaps the primary record, 6 has no
        // employee and ends before it starts, 3 ends before it starts, 4 starts before the
        // employee's 2020-01-01, 5 ends after ended's 2022-12-31.
        OperationResult result = TestData.op("save", PersonReviseOpTest.FORM, option,
                row(1, open, "1", "2021-06-01", null),
                row(6, null, "0", "2022-06-01", "2022-01-01"),
                beforePosition,
                row(3, open, "0", "2022-06-01", "2022-01-01"),
                row(4, open, "0", "2019-06-01", "2019-12-31"),
                row(5, ended, "0", "2021-01-01", "2023-06-30"));

        assertFalse(result.isSuccess());
        // Merging per pk would concatenate several errors of one row, so exact equality with a
        // single message, plus the size check of 6, shows each row got exactly one.
        Map<Object, String> messages = new TreeMap<>();
        for (OperateErrorInfo error : result.getAllErrorInfo()) {
            messages.merge(error.getPkValue(), error.getMessage(), (a, b) -> a + b);
        }
        assertEquals("保存失败：“张三”在“2021-06-01”~“至今”已有主任职经历。", messages.get(1L));
        assertEquals("保存失败：任职开始日期应晚于或等于标准岗位的生效日期“2023-01-01”。", messages.get(2L));
        assertEquals("保存失败，开始日期应早于或等于结束日期。", messages.get(3L));
        assertEquals("保存失败，任职开始日期应晚于或等于用工开始日期2020-01-01。", messages.get(4L));
        assertEquals("保存失败，任职结束日期应早于或等于用工结束日期2022-12-31。", messages.get(5L));
        // Row 6 has no employee yet gets the same message as row 3, so the date-order check is
        // expected to work without an employee.
        assertEquals(messages.get(3L), messages.get(6L));
        assertEquals(6, messages.size());
        // Only the primary record saved above remains, and no log row was written, since every row
        // of the batch was refused.
        assertEquals(1, TestData.stored(PersonReviseOpTest.REL).length);
        assertEquals(primary.getPkValue(), TestData.stored(PersonReviseOpTest.REL)[0].getPkValue());
        assertEquals(0, TestData.stored("hspm_personreviselog").length);
    }
}
