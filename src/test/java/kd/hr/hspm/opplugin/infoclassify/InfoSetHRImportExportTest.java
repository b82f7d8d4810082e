/*
 * Checks HR export of person info and emergency contacts, and HR import through the save-import
 * operation with rows keyed by person number. Each test runs on an in-memory store that is reset
 * before it, builds persons and their records through TestData, and reads results back from the
 * store or from the exported row maps.
 */
package kd.hr.hspm.opplugin.infoclassify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;
import kd.hr.expt.HRExportService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.TestData;
import kd.hr.impt.HRImportResult;
import kd.hr.impt.HRImportService;
import kd.sdk.hr.hspm.common.enums.InfoClassifyFormOperateEnum;

/**
 * HR import and HR export of the info sets through their HR plug-ins.
 */
class InfoSetHRImportExportTest {

    /**
     * The operation key passed to every HR import here.
     */
    static final String SAVEIMPORT = InfoClassifyFormOperateEnum.FORM_BTN_SAVEIMPORT.getOperateKey();

    @BeforeEach
    void reset() {
        // Clears stored data so that the records, ids and counts of one test do not carry into the
        // next.
        MemoryStore.reset();
    }

    @Test
    void personInfoExportTakesTheValuesOfThePersonsOtherTables() {
        DynamicObject married = TestData.baseData("hbss_marriagestatus", "M1", "已婚");
        DynamicObject single = TestData.baseData("hbss_marriagestatus", "M0", "未婚");
        DynamicObject china = TestData.baseData("hbss_country", "CN", "中国");
        DynamicObject zhang = TestData.person("P001", "张三");
        DynamicObject li = TestData.person("P002", "李四");
        // Each person gets one record in each of three tables; the export is expected to join them
        // into a single row per person.
        for (DynamicObject[] p : new DynamicObject[][]{{zhang, married}, {li, single}}) {
            TestData.record("hrpi_pernontsprop", p[0], "height", 170);
            TestData.record("hrpi_pertsprop", p[0], "marriagestatus", p[1]);
            TestData.record("hrpi_perregion", p[0], "nationality", china, "nativeplace", p[0].getString("name") + "的籍贯");
        }

        // Rows come back in the order of the given person ids, so index 0 is 张三 and index 1 is 李四.
        List<Map<String, Object>> rows = HRExportService.exportData("hspm_personinfo",
                Arrays.asList(zhang.getLong("id"), li.getLong("id")));

        assertEquals(2, rows.size());
        // Base data fields export as their number, not as their name or id.
        assertEquals("M1", rows.get(0).get("marriagestatus"));
        assertEquals("M0", rows.get(1).get("marriagestatus"));
        assertEquals("CN", rows.get(1).get("nationality"));
        assertEquals("李四的籍贯", rows.get(1).get("nativeplace"));
        assertEquals("李四", rows.get(1).get("name"));
        assertEquals(170, rows.get(0).get("height"));
    }

    @Test
    void personInfoImportUpdatesThePersonNamedByNumberKeepsWhatTheFileLeavesOutAndRejectsOthers() {
        DynamicObject zhang = TestData.person("P001", "张三");
        DynamicObject info = TestData.record("hrpi_pernontsprop", zhang, "height", 170);
        DynamicObject tsprop = TestData.record("hrpi_pertsprop", zhang, "marriagestatus",
                TestData.baseData("hbss_marriagestatus", "M1", "已婚"));
        DynamicObject region = TestData.record("hrpi_perregion", zhang, "nationality",
                TestData.baseData("hbss_country", "CN", "中国"), "nativeplace", "北京");
        // Storing 王五 again with initstatus 1 leaves that person not initialised.
        DynamicObject wang = TestData.person("P003", "王五");
        wang.set("initstatus", "1");
        new HRBaseServiceHelper("hrpi_person").saveOne(wang);
        DynamicObject wangInfo = TestData.record("hrpi_pernontsprop", wang, "height", 160);

        // The third argument names person as the key column, matched against the person number.
        HRImportResult result = HRImportService.importData("hspm_personinfo", SAVEIMPORT, "person", Arrays.asList(
                row("person", "P001", "height", 180), row("person", "P003", "height", 190)));

        // Only the second row, for the not-initialised 王五, fails; the key is that row's index.
        assertEquals(Collections.singleton(1), result.getFailedRows().keySet());
        assertEquals("override", result.getImportTypes().get(0));
        // The imported height overrides the stored record, while the values in the other tables,
        // absent from the file, stay as stored.
        assertEquals(180, load("hrpi_pernontsprop", info).getInt("height"));
        assertEquals("M1", load("hrpi_pertsprop", tsprop).getString("marriagestatus.number"));
        assertEquals("CN", load("hrpi_perregion", region).getString("nationality.number"));
        assertEquals("北京", load("hrpi_perregion", region).getString("nativeplace"));
        // The rejected row left 王五's height unchanged.
        assertEquals(160, load("hrpi_pernontsprop", wangInfo).getInt("height"));
        // Override updates in place, so there is still one record per person.
        assertEquals(2, TestData.stored("hrpi_pernontsprop").length);
    }

    @Test
    void emergencyContactIsImportedAndExported() {
        DynamicObject zhang = TestData.person("P001", "张三");
        TestData.baseData("hbss_familyrelation", "R1", "配偶");

        // The relation cell R1 is matched to the family relation by its number.
        HRImportResult result = HRImportService.importData("hspm_emrgcontact", SAVEIMPORT, "person", Collections.singletonList(
                row("person", "P001", "name", "李四", "relation", "R1", "phone", "+86-13800138000")));

        assertTrue(result.getFailedRows().isEmpty(), result.getFailedRows().toString());
        // With no existing contact, the row runs as a new import.
        assertEquals(Collections.singletonList("new"), result.getImportTypes());
        List<Map<String, Object>> rows = HRExportService.exportData("hspm_emrgcontact",
                Collections.singletonList(zhang.getLong("id")));
        assertEquals(1, rows.size());
        assertEquals("李四", rows.get(0).get("name"));
        assertEquals("R1", rows.get(0).get("relation"));
        // The person exports as its number.
        assertEquals("P001", rows.get(0).get("person"));
    }

    /**
     * The row maps and store lookups are shared with InfoSetImportTest.
     */
    private static Map<String, Object> row(Object... nameValues) {
        return InfoSetImportTest.row(nameValues);
    }

    private static DynamicObject load(String entity, DynamicObject record) {
        return InfoSetImportTest.load(entity, record.getPkValue());
    }
}
