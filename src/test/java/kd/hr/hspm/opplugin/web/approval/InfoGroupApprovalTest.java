/*
 * Tests the operations of the change bill hspm_infoapproval: agree, notagree, notagreencs, discard
 * and audit. Each test builds a bill in the shared field with newBill and row; every entry row
 * names a target entity, record id, field, field type and new value as text, and run saves the
 * bill and runs the operation on a copy loaded back from the store. The agree tests check the
 * changed records, derived values, the major-document and highest-degree rules, attachments, row
 * statuses and queue messages. The reject tests check what is copied from the submitted bills, and
 * the discard and audit tests count cache rows per person.
 */
package kd.hr.hspm.opplugin.web.approval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mq.MessageQueue;
import kd.bos.orm.MemoryStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.TestData;

/**
 * The operations of the info-group change bill hspm_infoapproval, run through the engine.
 */
class InfoGroupApprovalTest {

    static final String BILL = "hspm_infoapproval";
    static final String CACHE = "hspm_infoapprovalcache";

    DynamicObject person;
    /**
     * Set by newBill and read by row and run; each call to newBill replaces it.
     */
    DynamicObject bill;

    @BeforeEach
    void reset() {
        MemoryStore.reset();
        person = TestData.person("P001", "张三");
    }

    @Test
    void agreeWritesEachRowOntoItsRecord() {
        DynamicObject user = TestData.baseData("bos_user", "U01", "员工");
        DynamicObject nontsprop = TestData.record("hrpi_pernontsprop", person, "name", "张三");
        DynamicObject file = TestData.record("hspm_ermanfile", person, "name", "张三");
        DynamicObject serLen = TestData.record("hrpi_perserlen", person);
        DynamicObject passport = TestData.baseData("hbss_credentialstype", "1020", "护照");
        // cre and newCre are both major; the bill adds newCre, and afterwards only one major
        // active document may remain.
        DynamicObject cre = TestData.record("hrpi_percre", person, "ismajor", true, "modifytime", new Date(1000L));
        DynamicObject newCre = TestData.record("hrpi_percre", person, "ismajor", true, "datastatus", "-3",
                "modifytime", new Date(2000L));
        DynamicObject edu1 = TestData.record("hrpi_pereduexp", person);
        DynamicObject cert = TestData.record("hrpi_pereduexpcert", person, "pereduexp", edu1);
        // edu2 starts as highest degree and edu3 is made highest by the bill, so edu2 must lose
        // the flag.
        DynamicObject edu2 = TestData.record("hrpi_pereduexp", person, "ishighestdegree", "1");
        DynamicObject edu3 = TestData.record("hrpi_pereduexp", person);
        // cre already holds old.pdf in attachmentpanel; after agree that panel must hold only
        // new.pdf.
        attach(cre.getPkValue(), "attachmentpanel", "old.pdf");
        // The attachments stored under the key "tmp1" are the ones the AttachmentProp rows refer
        // to by that key.
        attach("tmp1", "attachmentpanel", "new.pdf");
        attach("tmp1", "backpanel", "back.pdf");
        Date birthday = new Date(645379200000L);

        newBill(person).set("creator", user);
        // The status and the preset reason of every row must be cleared by agree, as the loop
        // below checks.
        row("hrpi_pernontsprop", nontsprop, "name", "TextProp", "李四").set("status", true);
        // Date values go in as milliseconds, since row() turns the value into its decimal text.
        row("hrpi_pernontsprop", nontsprop, "birthday", "DateProp", birthday.getTime());
        row("hrpi_pernontsprop", nontsprop, "beginservicedate", "DateProp", birthday.getTime());
        row("hrpi_percre", cre, "credentialstype", "BasedataProp", passport.getPkValue());
        row("hrpi_percre", cre, "attachmentpanel", "AttachmentProp", "tmp1");
        row("hrpi_percre", cre, "backpanel", "AttachmentProp", "tmp1");
        // A row on the id field flagged isnew adds newCre; after agree its datastatus is "1" and
        // it is the current version.
        row("hrpi_percre", newCre, "id", "LongProp", newCre.getPkValue()).set("isnew", true);
        // A row flagged isdel deletes edu1 together with its certificate row.
        row("hrpi_pereduexp", edu1, "id", "LongProp", edu1.getPkValue()).set("isdel", true);
        row("hrpi_pereduexp", edu3, "ishighestdegree", "ComboProp", "1");
        OperationResult result = run("agree");

        assertTrue(result.isSuccess(), result.getMessage());
        DynamicObject storedNontsprop = load("hrpi_pernontsprop", nontsprop);
        assertEquals("李四", storedNontsprop.getString("name"));
        assertEquals(birthday.getTime(), storedNontsprop.getDate("birthday").getTime());
        // The start-of-service date written on hrpi_pernontsprop also reaches hrpi_perserlen.
        assertEquals(birthday.getTime(), load("hrpi_perserlen", serLen).getDate("beginservicedate").getTime());
        // Age and service length are both derived from the same date, so they must be equal.
        assertEquals(storedNontsprop.getBigDecimal("age"), load("hrpi_perserlen", serLen).getBigDecimal("servicelen"));
        assertTrue(storedNontsprop.getBigDecimal("age").intValue() > 30);
        assertEquals("李四", load("hrpi_person", person).getString("name"));
        assertEquals("李四", load("hspm_ermanfile", file).getString("name"));
        assertEquals(passport.getPkValue(), load("hrpi_percre", cre).get("credentialstype_id"));
        DynamicObject storedNewCre = load("hrpi_percre", newCre);
        assertEquals("1", storedNewCre.getString("datastatus"));
        assertTrue(storedNewCre.getBoolean("iscurrentversion"));
        // Exactly one record is both major and has datastatus "1", so cre has lost one of the two
        // now that newCre is major.
        assertEquals(1, new HRBaseServiceHelper("hrpi_percre").count(new QFilter[]{
            new QFilter("ismajor", "=", true), new QFilter("datastatus", "=", "1")}));
        assertTrue(storedNewCre.getBoolean("ismajor"));
        assertNull(load("hrpi_pereduexp", edu1));
        assertNull(load("hrpi_pereduexpcert", cert));
        assertFalse(load("hrpi_pereduexp", edu2).getBoolean("ishighestdegree"));
        assertTrue(load("hrpi_pereduexp", edu3).getBoolean("ishighestdegree"));
        assertEquals("new.pdf", AttachmentServiceHelper.getAttachments("hrpi_percre", cre.getPkValue(),
                "attachmentpanel").get(0).get("name"));
        assertEquals("back.pdf", AttachmentServiceHelper.getAttachments("hrpi_percre", cre.getPkValue(),
                "backpanel").get(0).get("name"));
        // Two attachments in total: new.pdf replaced old.pdf, and back.pdf is in the other panel.
        assertEquals(2, AttachmentServiceHelper.getAttachments("hrpi_percre", cre.getPkValue()).size());
        for (DynamicObject entry : load(BILL, bill).getDynamicObjectCollection("entryentity")) {
            assertFalse(entry.getBoolean("status"));
            assertEquals("", entry.getString("reason"));
        }
        // The sync message is a one-element list with the person's id, and a change-record message
        // goes to hpfs_chgrecord.
        assertTrue(MessageQueue.sent("sysuser_sync").contains(Collections.singletonList(person.getPkValue())));
        assertFalse(MessageQueue.sent("hpfs_chgrecord").isEmpty());
        // After agree the request context runs as the bill's creator.
        assertEquals(String.valueOf(user.getPkValue()), RequestContext.get().getUserId());
    }

    @Test
    void agreeKeepsOneMajorWhenTwoUpdatedRecordsEndUpMajor() {
        DynamicObject major = TestData.record("hrpi_percre", person, "ismajor", true, "modifytime", new Date(1000L));
        DynamicObject other = TestData.record("hrpi_percre", person, "modifytime", new Date(2000L));
        newBill(person);
        row("hrpi_percre", major, "number", "TextProp", "G123");
        // Only the other record has an ismajor row; after agree it is the sole major, while the
        // number change to the old major still applies.
        row("hrpi_percre", other, "ismajor", "BooleanProp", true);

        assertTrue(run("agree").isSuccess());

        assertEquals("G123", load("hrpi_percre", major).getString("number"));
        assertFalse(load("hrpi_percre", major).getBoolean("ismajor"));
        assertTrue(load("hrpi_percre", other).getBoolean("ismajor"));
    }

    @Test
    void agreeDeletesTheEducationOfAPersonWithNoHighestDegree() {
        DynamicObject edu = TestData.record("hrpi_pereduexp", person);
        newBill(person);
        // The person has no record marked highest degree, and the delete must still go through.
        row("hrpi_pereduexp", edu, "id", "LongProp", edu.getPkValue()).set("isdel", true);

        assertTrue(run("agree").isSuccess());

        assertNull(load("hrpi_pereduexp", edu));
    }

    @Test
    void agreeAppliesEveryBillOfTheBatch() {
        DynamicObject other = TestData.person("P002", "王五");
        DynamicObject hobby = TestData.record("hrpi_perhobby", person, "hobby", "chess");
        DynamicObject otherHobby = TestData.record("hrpi_perhobby", other, "hobby", "chess");
        DynamicObject first = newBill(person);
        row("hrpi_perhobby", hobby, "hobby", "TextProp", "go");
        // The first bill is saved before newBill replaces the field; both bills are then agreed in
        // one operation.
        new HRBaseServiceHelper(BILL).saveOne(first);
        newBill(other);
        row("hrpi_perhobby", otherHobby, "hobby", "TextProp", "bridge");
        new HRBaseServiceHelper(BILL).saveOne(bill);

        assertTrue(TestData.op("agree", BILL, null, load(BILL, first), load(BILL, bill)).isSuccess());

        assertEquals("go", load("hrpi_perhobby", hobby).getString("hobby"));
        assertEquals("bridge", load("hrpi_perhobby", otherHobby).getString("hobby"));
    }

    @Test
    void agreeFailsAndRollsBackWhenARecordIsGone() {
        DynamicObject hobby = TestData.record("hrpi_perhobby", person, "hobby", "chess");
        newBill(person);
        row("hrpi_perhobby", hobby, "id", "LongProp", hobby.getPkValue()).set("isdel", true);
        // The second row points to the missing record 999, and its status is set so the rollback
        // can be checked on it.
        row("hrpi_preworkexp", null, "company", "TextProp", "X").set("status", true);

        OperationResult result = run("agree");

        // the hobby was deleted before the missing record was met: the rollback brings it back
        assertFalse(result.isSuccess());
        assertEquals("找不到该数据 dataid:999", result.getMessage());
        assertNotNull(load("hrpi_perhobby", hobby));
        // The row status stays true, so the failed agree left the stored bill unchanged as well.
        assertTrue(load(BILL, bill).getDynamicObjectCollection("entryentity").get(1).getBoolean("status"));
    }

    @Test
    void agreeNeedsThePersonOfTheBill() {
        // A bill without a person is refused before any row is applied.
        newBill(null);
        row("hrpi_percre", null, "number", "TextProp", "X");

        OperationResult result = run("agree");

        assertFalse(result.isSuccess());
        assertEquals("单据没有人员，不能审批同意。", result.getMessage());
    }

    @Test
    void rejectCopiesRowStatusesAndReasonsAndRejectsTheBill() {
        for (DynamicObject stored : rejectedBills("notagree")) {
            DynamicObjectCollection entries = stored.getDynamicObjectCollection("entryentity");
            assertTrue(entries.get(0).getBoolean("status"));
            assertEquals("不属实", entries.get(0).getString("reason"));
            assertFalse(entries.get(1).getBoolean("status"));
            // Both bills get these bill and audit statuses along with the reject flag.
            assertEquals("G", stored.getString("billstatus"));
            assertEquals("A", stored.getString("auditstatus"));
            assertTrue(stored.getBoolean("rejectrecord"));
        }
    }

    @Test
    void rejectWithoutStatusChangeSetsOnlyTheRejectRecord() {
        for (DynamicObject stored : rejectedBills("notagreencs")) {
            assertTrue(stored.getDynamicObjectCollection("entryentity").get(0).getBoolean("status"));
            // The bill status stays at the "B" set by newBill, and the audit status stays empty.
            assertEquals("B", stored.getString("billstatus"));
            assertEquals("", stored.getString("auditstatus"));
            assertTrue(stored.getBoolean("rejectrecord"));
        }
    }

    @Test
    void rejectNeedsARowNotAgreed() {
        newBill(person);
        // The only row has no status set, so no row is marked as not agreed.
        row("hrpi_perhobby", null, "hobby", "TextProp", "chess");

        OperationResult result = run("notagree");

        assertFalse(result.isSuccess());
        assertEquals("请至少选择一条不同意的变更明细。", result.getMessage());
        // The reject flag stays false when the operation fails.
        assertFalse(load(BILL, bill).getBoolean("rejectrecord"));
    }

    @Test
    void discardRemovesOneCacheRowOfThePerson() {
        long other = cacheRows();

        assertTrue(run("discard").isSuccess());

        // Discard removes one of the person's two cache rows and none of the other person's.
        assertEquals(1, cacheCount(person.getLong("id")));
        assertEquals(1, cacheCount(other));
    }

    @Test
    void auditRemovesEveryCacheRowOfThePerson() {
        long other = cacheRows();

        assertTrue(run("audit").isSuccess());

        // Audit removes both of the person's cache rows but still leaves the other person's row.
        assertEquals(0, cacheCount(person.getLong("id")));
        assertEquals(1, cacheCount(other));
    }

    /** Rejects the first of two rows of each of two stored bills in one run of the operation. */
    private DynamicObject[] rejectedBills(String opKey) {
        DynamicObject[] submitted = new DynamicObject[2];
        for (int i = 0; i < submitted.length; i++) {
            newBill(person);
            row("hrpi_perhobby", null, "hobby", "TextProp", "chess");
            row("hrpi_perhobby", null, "interest", "TextProp", "go");
            // Status and reason are set only on the loaded copy, so they reach the operation as
            // input while the stored bill does not hold them.
            new HRBaseServiceHelper(BILL).saveOne(bill);
            submitted[i] = load(BILL, bill);
            submitted[i].getDynamicObjectCollection("entryentity").get(0).set("status", true);
            submitted[i].getDynamicObjectCollection("entryentity").get(0).set("reason", "不属实");
        }

        assertTrue(TestData.op(opKey, BILL, null, submitted).isSuccess());
        return new DynamicObject[]{load(BILL, submitted[0]), load(BILL, submitted[1])};
    }

    /** Two cache rows of the person and one of another person, and a stored bill of the person. */
    private long cacheRows() {
        long other = TestData.person("P002", "王五").getLong("id");
        // The person's id appears twice, which gives the person two cache rows.
        for (long personId : new long[]{person.getLong("id"), person.getLong("id"), other}) {
            DynamicObject cache = TestData.newRow(CACHE);
            cache.set("personid", personId);
            new HRBaseServiceHelper(CACHE).saveOne(cache);
        }
        // newBill only builds the bill in memory; run saves it before the operation.
        newBill(person);
        return other;
    }

    private int cacheCount(long personId) {
        return new HRBaseServiceHelper(CACHE).count(new QFilter[]{new QFilter("personid", "=", personId)});
    }

    /**
     * The creation time is set one minute in the past, and the bill status starts at "B".
     */
    private DynamicObject newBill(DynamicObject billPerson) {
        bill = TestData.newRow(BILL);
        bill.set("billno", "INFO-001");
        bill.set("person", billPerson);
        bill.set("createtime", new Date(System.currentTimeMillis() - 60000L));
        bill.set("billstatus", "B");
        return bill;
    }

    /** A row of the bill; a null record stands for the missing record 999. */
    private DynamicObject row(String entity, DynamicObject record, String field, String type, Object value) {
        DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
        row.set("entityname", entity);
        row.set("dataid", record == null ? 999L : record.getPkValue());
        row.set("fieldname", field);
        row.set("fieldtype", type);
        // Every value is stored as text: a Long id becomes its digits and true becomes "true".
        row.set("newvalue", String.valueOf(value));
        // A preset reason lets the agree test show that the reason is cleared to "".
        row.set("reason", "旧原因");
        return row;
    }

    /**
     * The bill is saved first and then reloaded, so the operation gets the stored form of the
     * bill, entries included.
     */
    private OperationResult run(String opKey) {
        new HRBaseServiceHelper(BILL).saveOne(bill);
        return TestData.op(opKey, BILL, null, load(BILL, bill));
    }

    /**
     * The key can be a record id or a temporary key such as "tmp1"; the entity is always
     * hrpi_percre.
     */
    private static void attach(Object pkId, String attachKey, String name) {
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("name", name);
        attachment.put("url", "/files/" + name);
        AttachmentServiceHelper.saveAttachments("hrpi_percre", pkId, attachKey, Collections.singletonList(attachment));
    }

    /**
     * Returns null once the record is gone, which the delete assertions depend on.
     */
    private static DynamicObject load(String entity, DynamicObject record) {
        return new HRBaseServiceHelper(entity).loadSingle(record.getPkValue());
    }
}
