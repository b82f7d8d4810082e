/*
 * Runs batch imports of several info set forms through BatchImportService and checks what is
 * stored, which rows fail, the import type used and the change-record messages sent to the
 * hpfs_chgrecord queue. Every test starts from an empty in-memory store, builds persons and
 * records with TestData, and writes import rows as plain maps with row.
 */
package kd.hr.hspm.opplugin.infoclassify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.impt.BatchImportResult;
import kd.bos.form.plugin.impt.BatchImportService;
import kd.bos.mq.MessageQueue;
import kd.bos.orm.MemoryStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.TestData;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;

/**
 * Batch imports of the info sets through their import plug-ins and the forms' save-import operation.
 */
class InfoSetImportTest {

    @BeforeEach
    void reset() {
        // Clears the store so that ids, record counts and stored order start fresh in each test.
        MemoryStore.reset();
    }

    /**
     * Arguments alternate field name and value, and a later duplicate name overwrites an earlier
     * one; an odd count raises ArrayIndexOutOfBoundsException when reading the last value.
     */
    static Map<String, Object> row(Object... nameValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            row.put((String) nameValues[i], nameValues[i + 1]);
        }
        return row;
    }

    /**
     * Loads one stored record of the entity by primary key.
     */
    static DynamicObject load(String entity, Object id) {
        return new HRBaseServiceHelper(entity).loadSingle(id);
    }

    @Test
    void newImportStoresGoodRowsAndReportsBadOnes() {
        TestData.person("P001", "张三");
        // A null import type runs the plug-in's default, asserted below as new; the middle row has
        // neither hobby nor interest.
        BatchImportResult result = BatchImportService.importData("hspm_perhobby", null, Arrays.asList(
                row("person", "P001", "hobby", "chess"), row("person", "P001"), row("person", "P001", "interest", "go")));

        assertEquals("new", result.getImportType());
        Map<String, String> captions = new HashMap<>();
        // Override fields are collected as a map from field key to caption; person is captioned
        // with the employee number label.
        result.getOverrideFields().forEach(item -> captions.put(item.getValue(), item.getCaption().getLocaleValue()));
        assertEquals("工号", captions.get("person"));
        // Only the second row (key 1) fails, with the form's validation message, while the other
        // two rows are stored.
        assertEquals(Collections.singletonMap(1, Collections.singletonList("特长和爱好至少需填写一个。")), result.getFailedRows());
        DynamicObject[] stored = TestData.stored("hrpi_perhobby");
        assertEquals(2, stored.length);
        // The assertions rely on stored records coming back in insertion order, so index 0 is the
        // chess row.
        assertEquals("chess", stored[0].getString("hobby"));
        assertEquals("go", stored[1].getString("interest"));
        // The person cell P001 was resolved to the stored person by number.
        assertEquals("P001", stored[0].getString("person.number"));
    }

    @ParameterizedTest(name = "{0}")
    @CsvSource({"hspm_perhobby, hrpi_perhobby, hobby", "hspm_languageskills, hrpi_languageskills, certificate"})
    void overrideImportUpdatesTheRecordNamedByBoidAndPerson(String form, String source, String field) {
        DynamicObject person = TestData.person("P001", "张三");
        // Two records for one person, of which only the one whose boid is given may change.
        DynamicObject record = TestData.record(source, person, field, "old");
        TestData.record(source, person, field, "other");

        // boid 999 matches no stored record, so that row fails with the not-found error while the
        // first row succeeds.
        BatchImportResult result = BatchImportService.importData(form, "override", Arrays.asList(
                row("boid", record.getLong("boid"), "person", "P001", field, "new"),
                row("boid", 999L, "person", "P001", field, "none")));

        assertEquals(Collections.singleton(1), result.getFailedRows().keySet());
        assertEquals("new", load(source, record.getPkValue()).getString(field));
        // An override import adds no record.
        assertEquals(2, TestData.stored(source).length);
    }

    @ParameterizedTest(name = "{0}")
    @CsvSource({"hspm_peraddress, hrpi_peraddress, address", "hspm_perhobby, hrpi_perhobby, hobby",
            "hspm_percre, hrpi_percre, number"})
    void overrideNewOverridesRowsWithABoidAndAddsTheOthers(String form, String source, String field) {
        DynamicObject person = TestData.person("P001", "张三");
        DynamicObject record = TestData.record(source, person, field, "E1");

        // Under overridenew, the row with a boid overrides E1 and the row without one is stored as
        // a new record.
        BatchImportResult result = BatchImportService.importData(form, "overridenew", Arrays.asList(
                row("boid", record.getLong("boid"), "person", "P001", field, "E2"),
                row("person", "P001", field, "E3")));

        assertTrue(result.isSuccess(), result.getFailedRows().toString());
        DynamicObject[] stored = TestData.stored(source);
        assertEquals(2, stored.length);
        assertEquals("E2", stored[0].getString(field));
        // The overridden record keeps its id.
        assertEquals(record.getPkValue(), stored[0].getPkValue());
        assertEquals("E3", stored[1].getString(field));
        Set<Object> changedIds = new HashSet<>();
        // Each message carries a rows list; the ids gathered from all messages must be exactly the
        // two stored ids, so the new record's message names the id it was stored under.
        for (Object sent : MessageQueue.sent("hpfs_chgrecord")) {
            ((List<?>) ((Map<?, ?>) sent).get("rows")).forEach(changed -> changedIds.add(((Map<?, ?>) changed).get("id")));
        }
        assertEquals(new HashSet<>(Arrays.asList(stored[0].getPkValue(), stored[1].getPkValue())), changedIds);
    }

    @ParameterizedTest(name = "{0}")
    @ValueSource(strings = {"overridenew", "new"})
    void aLockedImportTypeRunsAsThePlugInsDefault(String asked) {
        DynamicObject person = TestData.person("P001", "张三");
        TestData.record("hrpi_pernontsprop", person, "name", "张三");
        DynamicObject region = TestData.record("hrpi_perregion", person, "nativeplace", "北京");
        TestData.record("hrpi_percontact", person, "phone", "+86-13800138000");

        // The person info row changes only nativeplace, which is stored in hrpi_perregion.
        BatchImportResult info = BatchImportService.importData("hspm_personinfo", asked,
                Collections.singletonList(row("person", "P001", "nativeplace", "上海")));
        BatchImportResult contact = BatchImportService.importData("hspm_percontact", asked,
                Collections.singletonList(row("person", "P001", "phone", "+86-13700137000")));

        assertTrue(info.isSuccess() && contact.isSuccess(), info.getFailedRows() + " " + contact.getFailedRows());
        assertEquals("上海", load("hrpi_perregion", region.getPkValue()).getString("nativeplace"));
        assertTrue(InfoSetMaintainTest.synced(person));
    }

    @Test
    void credentialImportHandsEachBatchsEventIdToTheChangeRecordOfItsRows() {
        // Two rows for the same person are expected to send two change-record messages with
        // different event ids.
        TestData.person("P001", "张三");

        BatchImportResult result = BatchImportService.importData("hspm_percre", null, Arrays.asList(
                row("person", "P001", "number", "E1"), row("person", "P001", "number", "E2")));

        assertTrue(result.isSuccess(), result.getFailedRows().toString());
        List<Object> records = MessageQueue.sent("hpfs_chgrecord");
        assertEquals(2, records.size());
        Map<?, ?> first = (Map<?, ?>) records.get(0);
        // Each change-record message carries an event id, and the two messages' ids differ.
        assertNotNull(first.get("eventid"));
        assertNotEquals(first.get("eventid"), ((Map<?, ?>) records.get(1)).get("eventid"));
        // The first message's row id is the id of the first stored credential.
        assertEquals(TestData.stored("hrpi_percre")[0].getLong("id"), ((Map<?, ?>) ((List<?>) first.get("rows")).get(0)).get("id"));
    }

    @Test
    void contactImportRunsOneRowPerBatchAndReportsUnchangedRows() {
        DynamicObject zhang = TestData.person("P001", "张三");
        DynamicObject li = TestData.person("P002", "李四");
        DynamicObject changed = TestData.record("hrpi_percontact", zhang, "phone", "+86-13800138000");
        // 李四's phone is imported again with its current value.
        TestData.record("hrpi_percontact", li, "phone", "+86-13900139000");

        BatchImportResult result = BatchImportService.importData("hspm_percontact", null, Arrays.asList(
                row("person", "P001", "phone", "+86-13700137000"), row("person", "P002", "phone", "+86-13900139000")));

        // Contacts default to override when no import type is asked.
        assertEquals("override", result.getImportType());
        assertTrue(result.isSuccess(), result.getFailedRows().toString());
        // Each row runs as its own batch, giving two batches.
        assertEquals(2, result.getBatchCount());
        // Row 1 (李四, same phone) succeeds but reports the unchanged-entity message instead of
        // failing.
        assertEquals(Collections.singletonMap(1, "the entity has not changed."), result.getMessages());
        // Only 张三's phone changes.
        assertEquals("+86-13700137000", load("hrpi_percontact", changed.getPkValue()).getString("phone"));
    }

    @Test
    void educationImportClearsTheOtherSchoolTextUnlessTheSchoolIsOther() {
        TestData.person("P001", "张三");
        TestData.baseData("hbss_graduateschool", "S01", "北京大学");
        // The other school is stored under the fixed id HspmCommonConstants.OTHER_SCHOOL_BOID with
        // number OTHER, so the import resolves the OTHER cell to it.
        DynamicObject other = TestData.newRow("hbss_graduateschool");
        other.set("id", HspmCommonConstants.OTHER_SCHOOL_BOID);
        other.set("number", "OTHER");
        new HRBaseServiceHelper("hbss_graduateschool").saveOne(other);

        BatchImportResult result = BatchImportService.importData("hspm_pereduexpinfo", null, Arrays.asList(
                row("person", "P001", "graduateschool", "S01", "schoolrecord", "某学院", "major", "数学"),
                row("person", "P001", "graduateschool", "OTHER", "schoolrecord", "某学院", "major", "物理")));

        assertTrue(result.isSuccess(), result.getFailedRows().toString());
        DynamicObject[] stored = TestData.stored("hrpi_pereduexp");
        assertEquals(2, stored.length);
        // For a named school the schoolrecord text is cleared to an empty string; for the other
        // school it is kept.
        assertEquals("", stored[0].getString("schoolrecord"));
        assertEquals("某学院", stored[1].getString("schoolrecord"));
        // The change-record message for the first row carries an event id.
        assertNotNull(((Map<?, ?>) MessageQueue.sent("hpfs_chgrecord").get(0)).get("eventid"));
    }

    @Test
    void personInfoOverrideKeepsTheStoredValuesOfLeftOutColumns() {
        DynamicObject person = TestData.person("P001", "张三");
        DynamicObject married = TestData.baseData("hbss_marriagestatus", "M1", "已婚");
        DynamicObject china = TestData.baseData("hbss_country", "CN", "中国");
        DynamicObject info = TestData.record("hrpi_pernontsprop", person, "name", "张三", "height", 170);
        DynamicObject tsprop = TestData.record("hrpi_pertsprop", person, "marriagestatus", married);
        DynamicObject region = TestData.record("hrpi_perregion", person, "nationality", china, "nativeplace", "北京");

        // The row names only height; name, marital status, nationality and native place must keep
        // their stored values across three source tables.
        BatchImportResult result = BatchImportService.importData("hspm_personinfo", null,
                Collections.singletonList(row("person", "P001", "height", 180)));

        assertTrue(result.isSuccess(), result.getFailedRows().toString());
        assertEquals(180, load("hrpi_pernontsprop", info.getPkValue()).getInt("height"));
        assertEquals("张三", load("hrpi_pernontsprop", info.getPkValue()).getString("name"));
        assertEquals("M1", load("hrpi_pertsprop", tsprop.getPkValue()).getString("marriagestatus.number"));
        DynamicObject storedRegion = load("hrpi_perregion", region.getPkValue());
        assertEquals("CN", storedRegion.getString("nationality.number"));
        assertEquals("北京", storedRegion.getString("nativeplace"));
        // An event id is sent with the change record here as well.
        assertNotNull(((Map<?, ?>) MessageQueue.sent("hpfs_chgrecord").get(0)).get("eventid"));
    }
}
