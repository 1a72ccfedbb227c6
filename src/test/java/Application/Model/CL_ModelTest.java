/*
 * Tests the XML-backed model classes by overwriting one data file under CL_Path.getDefault() +
 * "XML/" with known records, calling the model's static methods, and checking both their return
 * values and the file's new text. The write and read helpers share that path rule. write returns
 * the former text so a test can put it back in a finally block, as the parameters test does. setUp
 * fixes CL_Application.m_strLang to EN once for the whole class. The language and translation
 * checks read the files as they stand and rely on their present content.
 */
package Application.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Application.CL_Application;
import Bean.CL_BeanParameter;
import Util.CL_Path;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data model's public calls, each on its XML file in the copy of the data folder. */
public class CL_ModelTest
{
    /**
     * Runs once before all tests of the class, so every test sees the same language whatever order
     * JUnit picks.
     */
    @BeforeClass
    public static void setUp()
    {
        CL_Application.m_strLang = "EN";
    }

    /** Writes _sRecords under a root into XML/_sFile and returns the former content. */
    private static String write(String _sFile, String _sRecords) throws Exception
    {
        Path p = Paths.get(CL_Path.getDefault() + "XML/" + _sFile);
        // The file must already exist, or readAllBytes throws before anything is written and there
        // is nothing to restore.
        String sOld = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        // Replaces the whole file: _sRecords is wrapped in an XML declaration and one ROOT
        // element, so it must be a well-formed fragment; two RECORD elements give a ROOT with two
        // children.
        Files.write(p, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ROOT>" + _sRecords + "</ROOT>").getBytes(StandardCharsets.UTF_8));
        return sOld;
    }

    private static String read(String _sFile) throws Exception
    {
        // Returns the raw UTF-8 text so a test can check what a model call actually wrote.
        return new String(Files.readAllBytes(Paths.get(CL_Path.getDefault() + "XML/" + _sFile)), StandardCharsets.UTF_8);
    }

    @Test
    public void parametersGetSetNameBeforeValue() throws Exception
    {
        // Record A has its name before its value; record B has its value first, to check that
        // field order inside a record matters.
        String sOld = write("PARAMETERS.XML", "<RECORD><PAR_NAME>A</PAR_NAME><PAR_VALUE>1</PAR_VALUE></RECORD>"
            + "<RECORD><PAR_VALUE>2</PAR_VALUE><PAR_NAME>B</PAR_NAME></RECORD>");
        try
        {
            // selectAll returns both records and reads B's value, though get("B") below returns
            // null, so the list read and the by-name lookup differ on field order.
            ArrayList<CL_BeanParameter> al = CL_Parameters.selectAll();
            assertEquals(2, al.size());
            assertEquals("B", al.get(1).getName());
            assertEquals("2", al.get(1).getValue());
            assertEquals("1", CL_Parameters.get("A"));
            CL_Parameters.set("A", "x");
            assertEquals("x", CL_Parameters.get("A"));
            // A value placed before its name is neither read nor written
            assertNull(CL_Parameters.get("B"));
            CL_Parameters.set("B", "y");
            // The file still holds B's old value 2, so set("B", "y") left the record unchanged.
            assertTrue(read("PARAMETERS.XML").contains("<PAR_VALUE>2</PAR_VALUE>"));
            // An unknown name yields null rather than an exception.
            assertNull(CL_Parameters.get("MISSING"));
        }
        finally
        {
            // Puts back the text saved by write even when an assertion fails, so later tests and
            // runs see the original parameters.
            Files.write(Paths.get(CL_Path.getDefault() + "XML/PARAMETERS.XML"), sOld.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void parameters3NeverChangesTrys() throws Exception
    {
        write("PARAMETERS3.XML", "<RECORD><PAR_NAME>TRYS</PAR_NAME><PAR_VALUE>3</PAR_VALUE></RECORD>"
            + "<RECORD><PAR_NAME>OTHER</PAR_NAME><PAR_VALUE>a</PAR_VALUE></RECORD>");
        // The test expects TRYS to keep 3 despite an update to 0, while OTHER loses its value a
        // after an update with null.
        CL_Parameters3.updateRecord("TRYS", "0");
        CL_Parameters3.updateRecord("OTHER", null);
        String s = read("PARAMETERS3.XML");
        assertTrue(s.contains("<PAR_VALUE>3</PAR_VALUE>"));
        assertFalse(s.contains("<PAR_VALUE>a</PAR_VALUE>"));
    }

    @Test
    public void statesFlags() throws Exception
    {
        // STA_VALUE is stored as text; TRUE and no are mixed to check how text maps to a boolean.
        write("STATES.XML", "<RECORD><STA_NAME>S1</STA_NAME><STA_VALUE>TRUE</STA_VALUE></RECORD>"
            + "<RECORD><STA_NAME>S2</STA_NAME><STA_VALUE>no</STA_VALUE></RECORD>");
        assertEquals(2, CL_States.selectAll().size());
        // getValue returns the stored text unchanged, in capitals, while selectByName turns it
        // into a boolean.
        assertEquals("TRUE", CL_States.selectAll().get(0).getValue());
        assertTrue(CL_States.selectByName("S1"));
        assertFalse(CL_States.selectByName("S2"));
        // A missing name reads as false, not as an exception.
        assertFalse(CL_States.selectByName("MISSING"));
        CL_States.updateRecord("S2", true);
        assertTrue(CL_States.selectByName("S2"));
        write("STATES3.XML", "<RECORD><STA_NAME>S3</STA_NAME><STA_VALUE>true</STA_VALUE></RECORD>");
        CL_States3.updateRecord("S3", false);
        // CL_States3 writes its boolean as lower-case text, so false appears literally in the
        // file.
        assertTrue(read("STATES3.XML").contains("<STA_VALUE>false</STA_VALUE>"));
    }

    @Test
    public void languagesAndTranslations()
    {
        // The test expects FR first, at index 0, and EN at index 1.
        assertEquals("FR", CL_Languages.selectAll().get(0).getCode());
        assertEquals("English", CL_Languages.selectByCode("EN").getCountry());
        assertEquals(1, CL_Languages.selectByCode("EN").getIndex());
        assertEquals("FR", CL_Languages.selectByIndex(0).getCode());
        // Codes match case-sensitively, so en finds nothing; an index past the end of the list
        // gives null.
        assertNull(CL_Languages.selectByCode("en"));
        assertNull(CL_Languages.selectByIndex(7));
        // The same index 34 gives the text in whichever language code is passed.
        assertEquals("Enregistrer", CL_Translations.translateByIndex(34, "FR"));
        assertEquals("Save", CL_Translations.translateByIndex(34, "EN"));
        assertNull(CL_Translations.translateByIndex(99999, "EN"));
    }

    @Test
    public void piratesKeepStoredText() throws Exception
    {
        // CL_Pirates reads CONFIGURATIONS.XML; the second RECORD has no CFG_USER element at all.
        write("CONFIGURATIONS.XML", "<RECORD><CFG_USER>k9#Qz</CFG_USER></RECORD><RECORD></RECORD>");
        assertEquals(2, CL_Pirates.selectAll().size());
        // The user text comes back exactly as stored, and a missing element gives null rather than
        // an empty string.
        assertEquals("k9#Qz", CL_Pirates.selectAll().get(0).getUser());
        assertNull(CL_Pirates.selectAll().get(1).getUser());
    }
}
