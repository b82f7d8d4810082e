/*
 * Checks the rules the info-set operations enforce, using TestData.op and the operation keys and
 * helpers of InfoSetMaintainTest. Each rejected case saves a bad new row, compares the exact
 * ordered list of error messages and then checks that the source entity stayed empty. The other
 * tests cover edits that fail validation and keep the stored values, an edit whose only change is
 * whitespace, and deleting the major ID document either alone or together with another document.
 * Before each test the store is emptied and one person is stored.
 */
package kd.hr.hspm.opplugin.infoclassify;

import static kd.hr.hspm.opplugin.infoclassify.InfoSetMaintainTest.DELETE;
import static kd.hr.hspm.opplugin.infoclassify.InfoSetMaintainTest.SAVE;
import static kd.hr.hspm.opplugin.infoclassify.InfoSetMaintainTest.UPDATE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mq.MessageQueue;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.TestData;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;

/**
 * The rules the info-set operations rest on: validator messages, unchanged edits, deletes and the major ID document.
 */
class InfoSetRulesTest {

    /**
     * The dates are computed from the clock at class load, in days of 86400000 ms: one day ahead,
     * 366 days back and 731 days back. LAST_YEAR is therefore always later than TWO_YEARS_AGO, and
     * both are in the past.
     */
    private static final Date TOMORROW = new Date(System.currentTimeMillis() + 86400000L);
    private static final Date LAST_YEAR = new Date(System.currentTimeMillis() - 366L * 86400000L);
    private static final Date TWO_YEARS_AGO = new Date(System.currentTimeMillis() - 731L * 86400000L);

    /**
     * Reassigned before every test, and added by row() to every new row.
     */
    private DynamicObject person;

    @BeforeEach
    void reset() {
        MemoryStore.reset();
        person = TestData.person("P001", "张三");
    }

    @Test
    void validatorsRejectBadNewRecordsAndStoreNothing() {
        // A row with only the person set gets the single either-or message.
        rejected("perhobby", Collections.singletonList("特长和爱好至少需填写一个。"));
        rejected("empproexp", Collections.singletonList("项目时长为非负数字。"), "projectlenth", new BigDecimal("-1"));
        // Three negative values give three messages in this order; the list comparison is
        // order-sensitive.
        rejected("emptrainfile", Arrays.asList("培训课时为非负数字。", "培训时长(月)为非负整数。", "培训费用为非负数字。"),
                "classhour", new BigDecimal("-1"), "trainlength", -1, "cost", new BigDecimal("-0.5"));
        rejected("fertilityinfo", Arrays.asList("“本次生育胎儿数”应为非负整数。", "出生日期应早于当前日期。"),
                "childrennumber", -1, "birthday", TOMORROW);
        // The same type id that InfoSetMaintainTest saves successfully, with a number that differs
        // only in its last character.
        rejected("percre", Collections.singletonList("身份证号码非法，请检查。"),
                "credentialstype_id", 1010L, "number", "110105194912310021");
        rejected("percre", Collections.singletonList("证件签发日期应早于当前日期。"), "issuedate", TOMORROW);
        // Admission after graduation, a negative school system and the other-school id without an
        // other-school value give three messages. rejected() checks hrpi_pereduexp for this set.
        rejected("pereduexpinfo", Arrays.asList("入学日期应早于毕业日期。", "其他院校值不能为空。", "学制(年)为非负数字。"),
                "admissiondate", LAST_YEAR, "gradutiondate", TWO_YEARS_AGO, "schoolsystem", new BigDecimal("-4"),
                "graduateschool_id", HspmCommonConstants.OTHER_SCHOOL_BOID);
        rejected("perocpqual", Collections.singletonList("聘任或注册日期应早于聘任终止日期。"),
                "registratedate", LAST_YEAR, "enddate", TWO_YEARS_AGO);
        rejected("perpractqual", Collections.singletonList("聘任或注册日期应早于聘任终止日期。"),
                "registratedate", LAST_YEAR, "enddate", TWO_YEARS_AGO);
        // The award date equals the second review date and still gets a message, so that check is
        // strict; award before first review gives none, and first after second gives the other
        // message.
        rejected("perprotitle", Arrays.asList("授予日期应早于第二次复审日期。", "第一次复审日期应早于第二次复审日期。"),
                "awardtime", TWO_YEARS_AGO, "firsttime", LAST_YEAR, "secondtime", TWO_YEARS_AGO);
        rejected("preworkexp", Arrays.asList("下属人数为非负整数。", "任职时长为非负数字。"),
                "subordinates", -3, "tenuretime", new BigDecimal("-1"));
        rejected("empproexp", Collections.singletonList("开始日期应早于结束日期。"),
                "startdate", LAST_YEAR, "enddate", TWO_YEARS_AGO);
        // A start date of tomorrow breaks both the end-date check and the current-date check.
        rejected("preworkexp", Arrays.asList("开始日期应早于或等于结束日期。", "开始日期应早于或等于当前日期。"),
                "startdate", TOMORROW, "enddate", LAST_YEAR);
        rejected("rsmpatinv", Collections.singletonList("专利期限开始时间应早于等于专利期限结束时间。"),
                "ptstartdate", LAST_YEAR, "ptendingdate", TWO_YEARS_AGO);
    }

    @Test
    void personInfoAndContactEditsAreValidatedAndKeepTheStoredValues() {
        DynamicObject info = TestData.record("hrpi_pernontsprop", person, "name", "张三", "height", 170);
        DynamicObject edit = TestData.formRow("hspm_personinfo", info);
        edit.set("height", -1);
        edit.set("birthday", TOMORROW);
        edit.set("beginservicedate", TOMORROW);
        // Three bad values give three messages in field order: height, birthday, start of service.
        assertEquals(Arrays.asList("身高为非负整数。", "出生日期应早于当前日期。", "参加工作日期应早于当前日期。"),
                messages(TestData.op(UPDATE, "hspm_personinfo", null, edit)));
        // The failed edit leaves the stored height at 170.
        assertEquals(170, TestData.stored("hrpi_pernontsprop")[0].getInt("height"));

        DynamicObject other = TestData.person("P002", "李四");
        // Another person already holds this phone, which the later uniqueness check needs.
        TestData.record("hrpi_percontact", other, "phone", "+86-13800138000");
        DynamicObject contact = TestData.record("hrpi_percontact", person, "phone", "+86-13900139000");
        DynamicObject bad = TestData.formRow("hspm_percontact", contact);
        // A two-digit phone and an email with no domain both fail the format checks.
        bad.set("phone", "12");
        bad.set("peremail", "zhangsan@");
        List<String> errors = messages(TestData.op(UPDATE, "hspm_percontact", null, bad));
        assertEquals(Arrays.asList("“手机号码”格式不正确，请修改。", "“个人电子邮箱”格式不正确，请修改。"), errors);
        DynamicObject taken = TestData.formRow("hspm_percontact", contact);
        taken.set("phone", "+86-13800138000");
        assertEquals(Collections.singletonList("手机号码“+86-13800138000”已被其他人员使用，请修改。"),
                messages(TestData.op(UPDATE, "hspm_percontact", null, taken)));
        // After two rejected edits the stored phone is still the original one.
        assertEquals("+86-13900139000", new HRBaseServiceHelper("hrpi_percontact").loadSingle(contact.getPkValue()).getString("phone"));
        // None of the failed edits sent a sync message.
        assertTrue(MessageQueue.sent("sysuser_sync").isEmpty());
    }

    @Test
    void unchangedEditIsCancelled() {
        DynamicObject hobby = TestData.record("hrpi_perhobby", person, "hobby", "围棋");
        DynamicObject edit = TestData.formRow("hspm_perhobby", hobby);
        // The stored value is "围棋"; after trimming the edit changes nothing, so the update is
        // cancelled with the engine's not-changed message.
        edit.set("hobby", " 围棋 ");
        OperationResult result = TestData.op(UPDATE, "hspm_perhobby", null, edit);
        assertFalse(result.isSuccess());
        assertEquals("the entity has not changed.", result.getMessage());
    }

    @Test
    void onlyMajorIdDocumentCannotBeDeleted() {
        DynamicObject passport = TestData.baseData("hbss_credentialstype", "1020", "护照");
        DynamicObject major = TestData.record("hrpi_percre", person, "credentialstype", passport,
                "number", "E1234567", "ismajor", Boolean.TRUE);
        OperationResult result = TestData.op(DELETE, "hspm_percre", null, TestData.formRow("hspm_percre", major));
        assertFalse(result.isSuccess());
        assertEquals("主证件不可删除。", result.getMessage());
        assertEquals(1, TestData.stored("hrpi_percre").length);
    }

    @Test
    void deletingMajorWithOtherDocumentsDeletesTheOthersAndReportsTheMajorAsFailed() {
        DynamicObject passport = TestData.baseData("hbss_credentialstype", "1020", "护照");
        DynamicObject major = TestData.record("hrpi_percre", person, "credentialstype", passport,
                "number", "E1234567", "ismajor", Boolean.TRUE);
        DynamicObject minor = TestData.record("hrpi_percre", person, "credentialstype", passport, "number", "E7654321");
        InfoSetMaintainTest.attach("hrpi_percre", major.getPkValue());
        InfoSetMaintainTest.attach("hrpi_percre", minor.getPkValue());
        // Both documents are deleted in one operation; the major fails while the minor one is
        // deleted.
        OperationResult result = TestData.op(DELETE, "hspm_percre", null,
                TestData.formRow("hspm_percre", major), TestData.formRow("hspm_percre", minor));
        assertFalse(result.isSuccess());
        assertEquals(Collections.singletonList(minor.getPkValue()), result.getSuccessPkIds());
        // The message for the major is prefixed with the type name and a full-width colon.
        assertTrue(messages(result).contains("护照：主证件不可删除。"), messages(result).toString());
        DynamicObject[] left = TestData.stored("hrpi_percre");
        assertEquals(1, left.length);
        assertEquals(major.getPkValue(), left[0].getPkValue());
        // The deleted document loses its attachment, while the kept major keeps its own.
        assertTrue(AttachmentServiceHelper.getAttachments("hrpi_percre", minor.getPkValue()).isEmpty());
        assertFalse(AttachmentServiceHelper.getAttachments("hrpi_percre", major.getPkValue()).isEmpty());
        // A partial delete still sends a sync message for the person.
        assertTrue(InfoSetMaintainTest.synced(person));
    }

    /**
     * Saves a row built from the name-value pairs and compares the messages, labelled with the set
     * name.
     */
    private void rejected(String set, List<String> expected, Object... nameValues) {
        DynamicObject row = row("hspm_" + set, nameValues);
        assertEquals(expected, messages(TestData.op(SAVE, "hspm_" + set, null, row)), set);
        // The pereduexpinfo form stores into hrpi_pereduexp; every other set stores into
        // hrpi_<set>.
        assertEquals(0, TestData.stored("pereduexpinfo".equals(set) ? "hrpi_pereduexp" : "hrpi_" + set).length, set);
    }

    /**
     * nameValues alternates field names and values; an odd length throws at nameValues[i + 1], and
     * a name that is not a String fails the cast.
     */
    private DynamicObject row(String form, Object... nameValues) {
        DynamicObject row = TestData.newRow(form);
        row.set("person", person);
        for (int i = 0; i < nameValues.length; i += 2) {
            row.set((String) nameValues[i], nameValues[i + 1]);
        }
        return row;
    }

    /**
     * Asserts failure first, so it only fits results that are expected to fail; messages keep the
     * result's order.
     */
    private static List<String> messages(OperationResult result) {
        assertFalse(result.isSuccess());
        List<String> messages = new ArrayList<>();
        for (OperateErrorInfo info : result.getAllErrorInfo()) {
            messages.add(info.getMessage());
        }
        return messages;
    }
}
