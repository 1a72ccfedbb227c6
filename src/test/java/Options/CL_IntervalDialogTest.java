/*
 * Drives the interval dialog that the controller opens. setUp asks CL_Controller to show it, finds
 * it among the showing windows, and keeps its text fields in layout order: field 0 for repetitions
 * and field 1 for the interval in seconds. check types both fields and calls controlsOK.
 * saveAndStart presses Save, waits for the timer window and presses its Start, with each click run
 * on the event thread through invokeAndWait. tearDown disposes every window so each test starts
 * without leftovers.
 */
package Options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Time.CL_Timer;
import Util.CL_TestDialogs;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CL_IntervalDialogTest
{
    private CL_IntervalDialog m_dlg = null;
    private List<JTextField> m_alFields = null;

    @Before
    public void setUp() throws Exception
    {
        CL_Application.m_strLang = "EN";
        CL_Controller controller = new CL_Controller();
        controller.showIntervalDialog();
        // window waits up to 5 s and returns null if none shows, which makes the next line throw.
        m_dlg = CL_TestDialogs.window(CL_IntervalDialog.class);
        m_alFields = CL_TestDialogs.all(m_dlg, JTextField.class);
    }

    @After
    public void tearDown()
    {
        CL_TestDialogs.disposeAll();
    }

    private boolean check(String _sRepetitions, String _sInterval)
    {
        m_alFields.get(0).setText(_sRepetitions);
        m_alFields.get(1).setText(_sInterval);
        // controlsOK both returns the verdict and colours each field, so the colour asserts after
        // a call read that call's result.
        return m_dlg.controlsOK();
    }

    /** Repetitions 0 to 1000 and interval 0.05 to 120 s pass; a wrong or empty field turns red. */
    @Test
    public void checksMarkWrongFieldsRed()
    {
        // Empty repetitions and 0,04 s (below 0.05) both fail, so both fields turn red.
        assertFalse(check("", "0,04"));
        assertEquals(Color.RED, m_alFields.get(0).getBackground());
        assertEquals(Color.RED, m_alFields.get(1).getBackground());
        // 1000 and 120 are inclusive upper bounds, and passing resets the fields to white.
        assertTrue(check("1000", "120"));
        assertEquals(Color.WHITE, m_alFields.get(0).getBackground());
        assertTrue(check("0", "0.05"));
        // Only the bad field is marked: 1001 repetitions fail while 0,05 stays white, so a comma
        // works as the decimal separator.
        assertFalse(check("1001", "0,05"));
        assertEquals(Color.WHITE, m_alFields.get(1).getBackground());
        // 120,01 is just over the 120 s limit, while repetitions 5 stay white.
        assertFalse(check("5", "120,01"));
        assertEquals(Color.WHITE, m_alFields.get(0).getBackground());
        assertFalse(check("5", ""));
    }

    private CL_Timer saveAndStart(String _sRepetitions, String _sInterval) throws Exception
    {
        check(_sRepetitions, _sInterval);
        // invokeAndWait returns once the click handler ends, and window then polls for the timer
        // it opened.
        SwingUtilities.invokeAndWait(() -> CL_TestDialogs.button(m_dlg, "Save").doClick());
        final CL_Timer timer = CL_TestDialogs.window(CL_Timer.class);
        SwingUtilities.invokeAndWait(() -> CL_TestDialogs.button(timer, "Start").doClick());
        return timer;
    }

    /** Save hands the values on; the timer's Start takes that many screenshots into the image folder, Stop ends an endless run. */
    @Test
    public void capturesIntoImageFolder() throws Exception
    {
        // Saves the image folder parameter and points it at a fresh folder under the working
        // directory, restored in finally, so only this test's screenshots are counted.
        String sOld = CL_Parameters.get("DIRECTORY_IMAGES");
        File dir = Files.createTempDirectory(new File(System.getProperty("user.dir")).toPath(), "interval").toFile();
        CL_Parameters.set("DIRECTORY_IMAGES", dir.getPath());
        try
        {
            // 3 repetitions at 0.3 s take about 0.9 s; the 2 s sleep leaves margin before the
            // folder is listed.
            CL_Timer timer = saveAndStart("3", "0,3");
            Thread.sleep(2000);
            String[] names = dir.list();
            assertEquals(3, names.length);
            BufferedImage image = ImageIO.read(new File(dir, names[0]));
            // Each image is a full-screen capture, checked by its width against the screen size.
            assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width, image.getWidth());
            // The timer's second label shows the count taken, 3, and its Start button is back
            // after the run.
            assertEquals("3", CL_TestDialogs.all(timer, JLabel.class).get(1).getText());
            assertTrue(CL_TestDialogs.button(timer, "Start") != null);

            // 0 repetitions means an endless run at 0.2 s that only Stop ends.
            final CL_Timer timer2 = saveAndStart("0", "0,2");
            Thread.sleep(1200);
            SwingUtilities.invokeAndWait(() -> CL_TestDialogs.button(timer2, "Stop").doClick());
            // The first count waits 300 ms so a capture in progress can finish; a second count 600
            // ms later, three intervals on, must match, showing no capture went on.
            Thread.sleep(300);
            int n = dir.list().length;
            Thread.sleep(600);
            assertEquals(n, dir.list().length);
            // n includes the 3 images left by the first run.
            assertTrue(n >= 3);
        }
        finally
        {
            CL_Parameters.set("DIRECTORY_IMAGES", sOld);
        }
    }
}
