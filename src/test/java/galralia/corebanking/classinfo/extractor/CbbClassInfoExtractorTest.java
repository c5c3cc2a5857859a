/*
 * Seeds the three Class_Xtrctn tables with classes of an I13vc application, then checks what
 * CbbClassInfoExtractor builds from those rows. Rows left by an earlier run are deleted first by
 * their I13vc; class-path prefix, so the seeding can be repeated. Class rows give a
 * comma-separated type list and a bean name for the service. DTO rows give each attribute a text
 * such as N;i13.I13Party. Service rows link a service code to an operation and its input and
 * output DTOs. The tests cover service, bean and DTO lookups, nested DTOs, and lookups that find
 * nothing.
 */
package galralia.corebanking.classinfo.extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import galralia.corebanking.utils.CbbDataSourceUtils;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.container.ApplicationContainerLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Class metadata of a service, its DTOs and their nested DTOs, from Class_Xtrctn* rows made here.
 */
public class CbbClassInfoExtractorTest {

    /**
     * One extractor instance is shared by both tests.
     */
    private static final CbbClassInfoExtractor EXTRACTOR = CbbClassInfoExtractor.getInstance();

    @BeforeClass
    public static void rows() throws Exception {
        // Points CbbDataSourceUtils at the APPNXA data source looked up through the container
        // loader, for the code under test.
        CbbDataSourceUtils.setDataSource(ApplicationContainerLoader.lookupDataSource("java:comp/env/APPNXA"));
        for (String table : new String[] { "Class_Xtrctn", "Class_Xtrctn_Dto", "Class_Xtrctn_Srvc" }) {
            // The LIKE prefix limits the delete to this test's rows, so rows of other applications
            // stay.
            CbbWebTestServer.update("DELETE FROM " + table + " WHERE CLASS_PATH LIKE 'I13vc;%'");
        }
        String cls = "INSERT INTO Class_Xtrctn VALUES (?, ?, ?, 'I13vc', 'java.lang.Object', 'i13', ?, NOW())";
        // Parameters are class path, type list, class name and bean name. DTO rows have no bean
        // name, so it is null there.
        CbbWebTestServer.update(cls, "I13vc;i13.SI13001", "SVC,BO", "SI13001", "sI13001");
        CbbWebTestServer.update(cls, "I13vc;i13.I13TrxIn", "I13DTO", "I13TrxIn", null);
        CbbWebTestServer.update(cls, "I13vc;i13.I13Party", "I13DTO", "I13Party", null);
        CbbWebTestServer.update(cls, "I13vc;i13.I13Addr", "I13DTO", "I13Addr", null);
        CbbWebTestServer.update(cls, "I13vc;i13.I13TrxOut", "I13DTO", "I13TrxOut", null);
        String dto = "INSERT INTO Class_Xtrctn_Dto VALUES (?, ?, ?, NOW())";
        CbbWebTestServer.update(dto, "I13vc;i13.I13TrxIn", "amount", "N;NULL");
        CbbWebTestServer.update(dto, "I13vc;i13.I13TrxIn", "sender", "N;i13.I13Party");
        // The Y in Y;i13.I13Party is what the test expects to make receivers an iterator
        // attribute, unlike the N rows.
        CbbWebTestServer.update(dto, "I13vc;i13.I13TrxIn", "receivers", "Y;i13.I13Party");
        CbbWebTestServer.update(dto, "I13vc;i13.I13Party", "address", "N;i13.I13Addr");
        // agent refers back to I13Party itself. The nested-DTO assertions expect I13Party to
        // appear once despite this cycle.
        CbbWebTestServer.update(dto, "I13vc;i13.I13Party", "agent", "N;i13.I13Party");
        CbbWebTestServer.update(dto, "I13vc;i13.I13Addr", "city", "N;NULL");
        CbbWebTestServer.update(dto, "I13vc;i13.I13TrxOut", "total", "N;NULL");
        String srvc = "INSERT INTO Class_Xtrctn_Srvc VALUES ('I13vc;i13.SI13001', ?, 'i13 transfer', ?, ?, ?, NOW())";
        CbbWebTestServer.update(srvc, "I13X0000001", "transfer", "i13.I13TrxIn", "i13.I13TrxOut");
        // The output DTO named here has no class row, and the test expects a null output DTO for
        // this service.
        CbbWebTestServer.update(srvc, "I13X0000002", "lost", "i13.I13TrxIn", "i13.NoSuchOut");
    }

    private static List<String> names(List<? extends CbbClassInfo> infos) {
        List<String> names = new ArrayList<String>();
        for (CbbClassInfo info : infos) {
            names.add(info.getClassName());
        }
        return names;
    }

    /**
     * Sorts the given list in place and returns its text, so the comparison does not depend on the
     * order the extractor returns.
     */
    private static String sorted(List<String> names) {
        Collections.sort(names);
        return names.toString();
    }

    @Test
    public void serviceInfoHoldsItsInputAndOutputDtosWithTheirNestedDtos() {
        List<CbbServiceInfo> services = EXTRACTOR.searchServiceInfo("I13X0000001");
        assertEquals(1, services.size());
        CbbServiceInfo service = services.get(0);
        assertEquals("i13.SI13001", service.getFullPath());
        assertEquals("[SVC, BO]", service.getClassTypeList().toString());
        assertEquals("transfer", service.getOperationName());
        CbbDtoClassInfo in = service.getInputDtoClassInfo();
        assertEquals("i13.I13TrxIn", in.getFullPath());
        assertEquals(3, in.getDtoInfoList().size());
        // Index 2 is expected to be receivers, the third attribute inserted for I13TrxIn.
        assertTrue(in.getDtoInfoList().get(2).isIterator());
        assertEquals("I13Party", in.getDtoInfoList().get(2).getAttributeClassName());
        // each nested DTO once, however often and however deep it is used
        assertEquals("[I13Addr, I13Party]", sorted(names(in.getSubDtoClassInfoList())));
        assertEquals("I13TrxOut", service.getOutputDtoClassInfo().getClassName());
        assertEquals("total", service.getOutputDtoClassInfo().getDtoInfoList().get(0).getAttributeName());
    }

    @Test
    public void beanAndDtoSearchesByNameAndTypeAndWhatIsNotFound() {
        List<CbbBeanClassInfo> beans = EXTRACTOR.searchBeanClassInfo("SI13001", "SVC");
        assertEquals(1, beans.size());
        assertEquals("sI13001", beans.get(0).getBeanName());
        assertEquals("I13vc", beans.get(0).getApplicationName());
        // An empty name with type I13DTO is expected to match all four DTO classes of the seeded
        // application.
        assertEquals("[I13Addr, I13Party, I13TrxIn, I13TrxOut]", sorted(names(EXTRACTOR.searchBeanClassInfo("", "I13DTO"))));
        // SI13001 is typed SVC,BO, so asking for it as I13DTO finds nothing.
        assertEquals(0, EXTRACTOR.searchBeanClassInfo("SI13001", "I13DTO").size());

        List<CbbDtoClassInfo> dtos = EXTRACTOR.searchDtoClassInfo("I13Party");
        assertEquals(1, dtos.size());
        // Only I13Addr is expected under I13Party: its self-reference through agent adds no entry.
        assertEquals("[I13Addr]", names(dtos.get(0).getSubDtoClassInfoList()).toString());
        assertEquals(0, EXTRACTOR.searchDtoClassInfo("NoSuchDto").size());

        assertEquals(0, EXTRACTOR.searchServiceInfo("I13X9999999").size());
        // get(0) assumes the service itself is found; only its output DTO is missing.
        assertNull(EXTRACTOR.searchServiceInfo("I13X0000002").get(0).getOutputDtoClassInfo());
    }
}
