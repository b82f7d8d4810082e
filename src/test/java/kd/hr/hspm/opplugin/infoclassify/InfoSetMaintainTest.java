/*
 * Runs each info-set form operation (save, update, delete) through TestData.op on the in-memory
 * store, then checks what reaches the hrpi_ source entity, the attachment store and the
 * sysuser_sync queue. The parameterized test takes fourteen sets through one round: it saves a
 * padded value, edits it, attaches a file and deletes the record. The other tests cover sets with
 * extra behaviour: contact details that can only be edited, ID documents next to an existing major
 * one, education with its certificate rows, and person info spread over several tables. The static
 * helpers ok, only, synced and attach, and the three operation keys, are also used by
 * InfoSetRulesTest.
 */
package kd.hr.hspm.opplugin.infoclassify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.mq.MessageQueue;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.TestData;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;

/**
 * One add / edit / delete round per info set, run through the engine on the hspm_<set> form.
 */
class InfoSetMaintainTest {

    /**
     * The operation keys come from the form-operate enum; InfoSetRulesTest imports these three
     * constants statically.
     */
    static final String SAVE = InfoClassifyFormOperateEnum.FORM_BTN_SAVE.getOperateKey();
    static final String UPDATE = InfoClassifyFormOperateEnum.FORM_BTN_UPDATE.getOperateKey();
    static final String DELETE = InfoClassifyFormOperateEnum.FORM_BTN_DELETE.getOperateKey();

    @BeforeEach
    void reset() {
        // Empties the in-memory store before every test, so counts such as stored(...).length
        // start from zero.
        MemoryStore.reset();
    }

    /**
     * Columns: set suffix, a text field of that set, whether delete also removes the record's
     * attachments, and whether save sends a sysuser_sync message for the person.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource({
            "perhobby, hobby, false, false",
            "empproexp, projectname, true, false",
            "emptrainfile, trainname, true, false",
            "emrgcontact, name, false, false",
            "familymemb, name, false, false",
            "fertilityinfo, childname, false, false",
            "languageskills, certificate, true, false",
            "peraddress, address, false, true",
            "perocpqual, certificatenumber, true, false",
            "perpractqual, certificatenumber, true, false",
            "perprotitle, approveunit, true, false",
            "perrprecord, rpname, true, false",
            "preworkexp, company, true, false",
            "rsmpatinv, patentname, true, false"})
    void saveEditDelete(String set, String field, boolean removesAttachments, boolean syncs) {
        // The same suffix names both the form and the entity the records are expected in, e.g.
        // perhobby gives hspm_perhobby and hrpi_perhobby.
        String form = "hspm_" + set;
        String source = "hrpi_" + set;
        DynamicObject person = TestData.person("P001", "张三");
        DynamicObject row = TestData.newRow(form);
        row.set("person", person);
        // The padding checks trimming on save: "  first  " must be stored as "first".
        row.set(field, "  first  ");
        ok(TestData.op(SAVE, form, null, row));
        // only() fails unless exactly one current-version row exists, so a save that left two
        // current rows fails here.
        DynamicObject stored = only(source);
        assertEquals("first", stored.getString(field));
        assertEquals(person.getLong("id"), stored.getLong("person.id"));
        // Only peraddress has syncs set to true, so saving any other set must leave no message
        // holding this person's id.
        assertEquals(syncs, synced(person));

        DynamicObject edit = TestData.formRow(form, stored);
        edit.set(field, "second");
        ok(TestData.op(UPDATE, form, null, edit));
        // The record is read again through only(), so an update that left two current versions
        // also fails the count.
        stored = only(source);
        assertEquals("second", stored.getString(field));

        Object id = stored.getPkValue();
        // The attachment is added just before delete, so the last assertion shows whether delete
        // clears it.
        attach(source, id);
        OperationResult result = TestData.op(DELETE, form, null, TestData.formRow(form, stored));
        assertTrue(result.isSuccess());
        assertEquals(Collections.singletonList(id), result.getSuccessPkIds());
        assertEquals(0, TestData.stored(source).length);
        // When removesAttachments is false, e.g. perhobby, the attachment list must still be
        // non-empty after the record itself is gone.
        assertEquals(removesAttachments, AttachmentServiceHelper.getAttachments(source, id).isEmpty());
    }

    @Test
    void contactDetailsAreEditedOnlyAndSynced() {
        DynamicObject person = TestData.person("P001", "张三");
        // The contact record is stored directly, because the form is expected to edit it, not
        // create it.
        DynamicObject contact = TestData.record("hrpi_percontact", person, "phone", "+86-13800138000");
        DynamicObject edit = TestData.formRow("hspm_percontact", contact);
        // The padded phone must come back trimmed.
        edit.set("phone", " +86-13900139000 ");
        edit.set("peremail", "zhangsan@example.com");
        ok(TestData.op(UPDATE, "hspm_percontact", null, edit));
        DynamicObject stored = only("hrpi_percontact");
        assertEquals("+86-13900139000", stored.getString("phone"));
        assertEquals("zhangsan@example.com", stored.getString("peremail"));
        assertTrue(synced(person));

        DynamicObject added = TestData.newRow("hspm_percontact");
        added.set("person", person);
        added.set("phone", "+86-13700137000");
        // A new contact row is rejected even with a person and phone set, and the store still
        // holds only the edited record.
        assertEquals(false, TestData.op(SAVE, "hspm_percontact", null, added).isSuccess());
        assertEquals(1, TestData.stored("hrpi_percontact").length);
    }

    @Test
    void idDocumentsAreSavedEditedDeletedAndSynced() {
        DynamicObject person = TestData.person("P001", "张三");
        // An existing major document of the passport type; the later delete of the new document
        // must leave it in place.
        DynamicObject passport = TestData.baseData("hbss_credentialstype", "1020", "护照");
        TestData.record("hrpi_percre", person, "credentialstype", passport, "number", "E1234567",
                "ismajor", Boolean.TRUE);
        DynamicObject row = TestData.newRow("hspm_percre");
        row.set("person", person);
        row.set("credentialstype_id", 1010L);
        // InfoSetRulesTest rejects 110105194912310021 with the same type id, while this number
        // passes the save.
        row.set("number", "11010519491231002X");
        ok(TestData.op(SAVE, "hspm_percre", null, row));
        // Two hrpi_percre rows exist from here on, so percre() finds the record by number instead
        // of using only().
        DynamicObject card = percre("11010519491231002X");
        assertEquals(person.getLong("id"), card.getLong("person.id"));
        assertTrue(synced(person));

        DynamicObject edit = TestData.formRow("hspm_percre", card);
        // The epoch date lies in the past, so the issue-date check passes.
        edit.set("issuedate", new java.util.Date(0L));
        ok(TestData.op(UPDATE, "hspm_percre", null, edit));
        assertEquals(new java.util.Date(0L), percre("11010519491231002X").getDate("issuedate"));

        OperationResult result = TestData.op(DELETE, "hspm_percre", null,
                TestData.formRow("hspm_percre", percre("11010519491231002X")));
        assertTrue(result.isSuccess());
        // After the delete only the pre-existing major record is left.
        assertEquals(1, TestData.stored("hrpi_percre").length);
        assertEquals("E1234567", TestData.stored("hrpi_percre")[0].getString("number"));
    }

    @Test
    void educationIsSavedWithCertificatesEditedAndDeleted() {
        DynamicObject person = TestData.person("P001", "张三");
        DynamicObject graduation = TestData.newRow("hbss_educerttype");
        graduation.set("id", 1L);
        graduation.set("name", "毕业证书");
        // The certificate type with id 1 is saved directly, and the saved certificate row must
        // point to it.
        new HRBaseServiceHelper("hbss_educerttype").saveOne(graduation);
        DynamicObject row = TestData.newRow("hspm_pereduexpinfo");
        row.set("person", person);
        row.set("major", " 计算机 ");
        // The form's suffixed fields operatetype_1 and certno_1 become a separate
        // hrpi_pereduexpcert row on save.
        row.set("operatetype_1", "1");
        row.set("certno_1", "C001");
        ok(TestData.op(SAVE, "hspm_pereduexpinfo", null, row));
        DynamicObject edu = only("hrpi_pereduexp");
        assertEquals("计算机", edu.getString("major"));
        DynamicObject cert = only("hrpi_pereduexpcert");
        assertEquals("C001", cert.getString("certno"));
        assertEquals(1L, cert.getLong("certtype.id"));

        DynamicObject edit = TestData.formRow("hspm_pereduexpinfo", edu);
        // The same operate type with a new number must change the existing certificate row, so
        // exactly one row is still found.
        edit.set("operatetype_1", "1");
        edit.set("certno_1", "C002");
        ok(TestData.op(UPDATE, "hspm_pereduexpinfo", null, edit));
        assertEquals("C002", only("hrpi_pereduexpcert").getString("certno"));

        Object certId = only("hrpi_pereduexpcert").getPkValue();
        attach("hrpi_pereduexpcert", certId);
        // Deleting the education record also deletes its certificate rows and their attachments.
        OperationResult result = TestData.op(DELETE, "hspm_pereduexpinfo", null, TestData.formRow("hspm_pereduexpinfo", edu));
        assertTrue(result.isSuccess());
        assertEquals(0, TestData.stored("hrpi_pereduexp").length);
        assertEquals(0, TestData.stored("hrpi_pereduexpcert").length);
        assertTrue(AttachmentServiceHelper.getAttachments("hrpi_pereduexpcert", certId).isEmpty());
    }

    @Test
    void personInfoIsEditedAcrossItsTablesAndSynced() {
        DynamicObject person = TestData.person("P001", "张三");
        // The person-info form edits hrpi_pernontsprop while rows in three other tables exist for
        // the same person.
        DynamicObject info = TestData.record("hrpi_pernontsprop", person, "name", "张三", "height", 170);
        TestData.record("hrpi_pertsprop", person);
        TestData.record("hrpi_perregion", person);
        TestData.record("hspm_ermanfile", person, "name", "张三", "number", "P001");
        DynamicObject edit = TestData.formRow("hspm_personinfo", info);
        edit.set("name", " 张三丰 ");
        edit.set("height", 180);
        ok(TestData.op(UPDATE, "hspm_personinfo", null, edit));
        DynamicObject stored = only("hrpi_pernontsprop");
        assertEquals("张三丰", stored.getString("name"));
        assertEquals(180, stored.getInt("height"));
        // The trimmed name reaches hrpi_person and hspm_ermanfile as well as the edited table.
        assertEquals("张三丰", only("hrpi_person").getString("name"));
        assertEquals("张三丰", only("hspm_ermanfile").getString("name"));
        assertTrue(synced(person));
    }

    @Test
    void personInfoEditKeepsTheEffectiveDatesOfTheOtherTables() {
        DynamicObject person = TestData.person("P001", "张三");
        DynamicObject info = TestData.record("hrpi_pernontsprop", person, "bsed", "2001-01-01");
        // Each table has its own bsed value, so the assertion can tell them apart.
        DynamicObject tsprop = TestData.record("hrpi_pertsprop", person, "bsed", "2020-05-05");
        DynamicObject edit = TestData.formRow("hspm_personinfo", info);
        // The marriage status is stored on hrpi_pertsprop, not on the table the form row was built
        // from.
        edit.set("marriagestatus", TestData.baseData("hbss_marriagestatus", "M1", "已婚"));
        ok(TestData.op(UPDATE, "hspm_personinfo", null, edit));
        DynamicObject stored = only("hrpi_pertsprop");
        assertEquals("M1", stored.getString("marriagestatus.number"));
        // The hrpi_pertsprop row keeps its own bsed instead of taking the one from
        // hrpi_pernontsprop.
        assertEquals(tsprop.getDate("bsed"), stored.getDate("bsed"));
    }

    /**
     * Adds every error message to the failure text, so a failed operation reports its validator
     * messages.
     */
    static OperationResult ok(OperationResult result) {
        List<String> errors = new ArrayList<>();
        result.getAllErrorInfo().forEach(info -> errors.add(info.getMessage()));
        assertTrue(result.isSuccess(), result.getMessage() + " " + errors);
        return result;
    }

    /**
     * Rows without an iscurrentversion property count as current; versioned rows count only when
     * the flag is true. The entity name becomes the assertion message.
     */
    static DynamicObject only(String entity) {
        List<DynamicObject> current = new ArrayList<>();
        for (DynamicObject row : TestData.stored(entity)) {
            if (!row.containsProperty("iscurrentversion") || row.getBoolean("iscurrentversion")) {
                current.add(row);
            }
        }
        assertEquals(1, current.size(), entity);
        return current.get(0);
    }

    /**
     * Returns the first stored row with this number and throws AssertionError when there is none.
     */
    static DynamicObject percre(String number) {
        for (DynamicObject row : TestData.stored("hrpi_percre")) {
            if (number.equals(row.getString("number"))) {
                return row;
            }
        }
        throw new AssertionError("no hrpi_percre " + number);
    }

    /**
     * Each message on sysuser_sync is cast to a List and searched for the person's primary key; a
     * message that is not a List would throw ClassCastException.
     */
    static boolean synced(DynamicObject person) {
        for (Object message : MessageQueue.sent("sysuser_sync")) {
            if (((List<?>) message).contains(person.getPkValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores one attachment under the key attachmentpanel, with a uid built from the id, e.g. id 5
     * gives "u5".
     */
    static void attach(String entity, Object id) {
        Map<String, Object> file = new HashMap<>();
        file.put("uid", "u" + id);
        file.put("name", "a.pdf");
        file.put("url", "/a.pdf");
        AttachmentServiceHelper.saveAttachments(entity, id, "attachmentpanel", Collections.singletonList(file));
    }
}
