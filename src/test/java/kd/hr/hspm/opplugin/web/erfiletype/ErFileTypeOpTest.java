/*
 * Tests the save and enable operations of hspm_erfiletype records against the in-memory store. A
 * record combines an optional post type, labor relation types and labor relation statuses. Each
 * test expects a record to be refused when its combination overlaps one already stored, or one
 * earlier in the same batch, with a message naming the overlapping values. setUp empties the store
 * and seeds the base data before every test. fileType builds unsaved rows, and messages joins all
 * error texts, so each assertion compares the whole concatenated text.
 */
package kd.hr.hspm.opplugin.web.erfiletype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.TestData;

class ErFileTypeOpTest {

    private static final String TYPE = "hspm_erfiletype";

    /**
     * Created anew in setUp for each test, because the store is emptied first; the assertions
     * compare against their pk values.
     */
    private DynamicObject post;
    private DynamicObject status1;
    private DynamicObject status2;
    private DynamicObject type1;

    @BeforeEach
    void setUp() {
        // Must run before the baseData calls; rows left over from another test would shift the
        // exact stored counts asserted below.
        MemoryStore.reset();
        post = TestData.baseData("hbss_postype", "P1", "管理岗");
        status1 = TestData.baseData("hbss_laborrelstatus", "S1", "在职");
        status2 = TestData.baseData("hbss_laborrelstatus", "S2", "试用");
        type1 = TestData.baseData("hbss_laborreltype", "T1", "全职");
    }

    /**
     * A null type leaves laborreltypemul empty and no statuses leaves laborreltatus empty, which
     * is how the post-only records below are built.
     */
    private static DynamicObject fileType(String enable, DynamicObject post, DynamicObject type, DynamicObject... statuses) {
        DynamicObject row = TestData.newRow(TYPE);
        row.set("name", "档案类型");
        row.set("enable", enable);
        row.set("postype", post);
        if (type != null) {
            row.getDynamicObjectCollection("laborreltypemul").addNew().set("fbasedataid", type);
        }
        for (DynamicObject status : statuses) {
            row.getDynamicObjectCollection("laborreltatus").addNew().set("fbasedataid", status);
        }
        return row;
    }

    /**
     * Messages are appended in order with no separator; each expected message ends in ';', so two
     * clashes read as one string split at that semicolon.
     */
    private static String messages(OperationResult result) {
        StringBuilder messages = new StringBuilder();
        result.getAllErrorInfo().forEach(error -> messages.append(error.getMessage()));
        return messages.toString();
    }

    @Test
    void saveRefusesACombinationThatIsAlreadyTaken() {
        // First record, P1 with T1 and statuses S1 and S2; the store then holds it with two status
        // rows and the type reachable as fbasedataid_id.
        assertTrue(TestData.op("save", TYPE, null, fileType("1", post, type1, status1, status2)).isSuccess());
        DynamicObject stored = TestData.stored(TYPE)[0];
        assertEquals(post.getPkValue(), stored.getDynamicObject("postype").getPkValue());
        assertEquals(2, stored.getDynamicObjectCollection("laborreltatus").size());
        assertEquals(type1.getPkValue(), stored.getDynamicObjectCollection("laborreltypemul").get(0).get("fbasedataid_id"));

        // Overlaps on T1 and S2 under the same post, so it is refused even though S1 is absent;
        // the message lists type, status, then post.
        OperationResult clash = TestData.op("save", TYPE, null, fileType("1", post, type1, status2));
        assertFalse(clash.isSuccess());
        assertEquals("适用全职、试用、管理岗的人事业务档案类型已存在，请输入其他值;", messages(clash));

        // Two identical post-less rows in one call: the first does not clash with the P1 record
        // and is stored, and the second, at index 1, clashes with it, so the count goes from 1 to
        // 2.
        OperationResult batch = TestData.op("save", TYPE, null, fileType("1", null, type1, status2),
                fileType("1", null, type1, status2));
        assertEquals("适用全职、试用的人事业务档案类型已存在，请输入其他值;", messages(batch));
        assertEquals(1, batch.getAllErrorInfo().get(0).getDataEntityIndex());
        assertEquals(2, TestData.stored(TYPE).length);

        DynamicObject post2 = TestData.baseData("hbss_postype", "P2", "技术岗");
        // A record with a post only is stored, and a second identical one is refused with only the
        // post named; the count rises to 3.
        assertTrue(TestData.op("save", TYPE, null, fileType("1", post2, null)).isSuccess());
        OperationResult postOnly = TestData.op("save", TYPE, null, fileType("1", post2, null));
        assertEquals("适用技术岗的人事业务档案类型已存在，请输入其他值;", messages(postOnly));
        assertEquals(3, TestData.stored(TYPE).length);

        // one message per clashing type, each on its own
        DynamicObject type2 = TestData.baseData("hbss_laborreltype", "T2", "兼职");
        // The same row is saved twice and only the second result is kept: the first pass stores it
        // (count 4), the second clashes.
        OperationResult twoTypes = null;
        for (int i = 0; i < 2; i++) {
            DynamicObject row = fileType("1", post2, type1);
            row.getDynamicObjectCollection("laborreltypemul").addNew().set("fbasedataid", type2);
            twoTypes = TestData.op("save", TYPE, null, row);
        }
        // With T1 and T2 both clashing, each type gets a message of its own with the post, rather
        // than one message for both.
        assertEquals("适用全职、技术岗的人事业务档案类型已存在，请输入其他值;适用兼职、技术岗的人事业务档案类型已存在，请输入其他值;",
                messages(twoTypes));
        assertEquals(4, TestData.stored(TYPE).length);

        // a clash is told once, though a later stored row that does not clash is found too
        assertTrue(TestData.op("save", TYPE, null, fileType("1", post2, type1, status2)).isSuccess());
        assertEquals("适用全职、试用的人事业务档案类型已存在，请输入其他值;",
                messages(TestData.op("save", TYPE, null, fileType("1", null, type1, status2))));

        // The first P1 post-only row does not clash with the P1 record that has types and statuses
        // and is stored (count 6); the second clashes with it alone.
        OperationResult postBatch = TestData.op("save", TYPE, null, fileType("1", post, null), fileType("1", post, null));
        assertEquals("适用管理岗的人事业务档案类型已存在，请输入其他值;", messages(postBatch));
        assertEquals(6, TestData.stored(TYPE).length);
    }

    @Test
    void enableChecksTheStoredRecord() {
        // The three records are written with saveOne instead of the save operation, so only the
        // enable operation's check is exercised here.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(TYPE);
        helper.saveOne(fileType("1", post, type1, status1));
        Object clashing = helper.saveOne(fileType("0", post, type1, status1, status2)).getPkValue();
        Object free = helper.saveOne(fileType("0", post, type1, status2)).getPkValue();

        // The disabled record overlaps the enabled one on T1 and S1 under P1, so enabling is
        // refused, the message names only the shared status, and its enable flag stays 0.
        OperationResult refused = OperationServiceHelper.executeOperate("enable", TYPE, new Object[]{clashing},
                OperateOption.create());
        assertEquals("适用全职、在职、管理岗的人事业务档案类型已存在，请输入其他值;", messages(refused));
        assertEquals("0", helper.queryOne(clashing).getString("enable"));

        // This record has only S2, which the enabled record (S1 only) does not share, so enabling
        // succeeds.
        assertTrue(OperationServiceHelper.executeOperate("enable", TYPE, new Object[]{free},
                OperateOption.create()).isSuccess());
    }
}
