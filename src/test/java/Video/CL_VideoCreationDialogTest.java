/*
 * Drives the video creation dialog that the controller opens through its text fields and buttons,
 * checking both the field validation and a short capture that ends in a video. setUp opens the
 * dialog and keeps its text fields in order (the rate first, then the target). It also makes a
 * temporary folder under the working directory before calling CL_TestDialogs.start. Both tests
 * share the dialog, the field list and the folder, and they read results from the field colours,
 * the files written and the message text.
 */
package Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Time.CL_Timer;
import Util.CL_TestDialogs;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CL_VideoCreationDialogTest
{
    private CL_VideoCreationDialog m_dlg = null;
    private List<JTextField> m_alFields = null;
    private File m_dir = null;

    @Before
    public void setUp() throws Exception
    {
        // English is set before the controller is built because the Start and Stop buttons are
        // found by their English labels and the messages are matched as English text.
        CL_Application.m_strLang = "EN";
        CL_Parameters.set("ISSOUND", "false");
        CL_Controller controller = new CL_Controller();
        controller.showVideoCreationDialog();
        m_dlg = CL_TestDialogs.window(CL_VideoCreationDialog.class);
        // Index 0 is the rate and index 1 is the target; check and both tests rely on this order.
        m_alFields = CL_TestDialogs.all(m_dlg, JTextField.class);
        m_dir = Files.createTempDirectory(new File(System.getProperty("user.dir")).toPath(), "video").toFile();
        CL_TestDialogs.start();
    }

    @After
    public void tearDown()
    {
        // Sets the answer back to Yes so that the No used in checksMarkWrongFieldsRed does not
        // carry over into the closing of the windows.
        CL_TestDialogs.s_iAnswer = JOptionPane.YES_OPTION;
        CL_TestDialogs.disposeAll();
    }

    /**
     * Sets both fields and runs the dialog's own check; rates are typed with a decimal comma, as
     * in "0,05".
     */
    private boolean check(String _sRate, String _sTarget)
    {
        m_alFields.get(0).setText(_sRate);
        m_alFields.get(1).setText(_sTarget);
        return m_dlg.controlsOK();
    }

    /** The rate must lie in 0.05 to 120 s, the target's folder must exist, and an existing target is kept on No. */
    @Test
    public void checksMarkWrongFieldsRed() throws Exception
    {
        String sTarget = new File(m_dir, "a.swf").getPath();
        // 0.04 is just under the lowest rate and the target is empty, so both fields fail and turn
        // red.
        assertFalse(check("0,04", ""));
        assertEquals(Color.RED, m_alFields.get(0).getBackground());
        assertEquals(Color.RED, m_alFields.get(1).getBackground());
        // 120.01 is just over the top, but the target's folder exists, so only the rate field
        // stays red.
        assertFalse(check("120,01", sTarget));
        assertEquals(Color.WHITE, m_alFields.get(1).getBackground());
        // A passing check at the lowest rate also creates the folder named after the target plus
        // "_TEMP".
        assertTrue(check("0,05", sTarget));
        assertTrue(new File(sTarget + "_TEMP").isDirectory());
        assertFalse(check("1", new File(m_dir, "missing/a.swf").getPath()));
        assertEquals(Color.WHITE, m_alFields.get(0).getBackground());
        // Once the target exists, the dialog asks before overwriting it; answering No fails the
        // check and keeps the file.
        new File(sTarget).createNewFile();
        CL_TestDialogs.s_iAnswer = JOptionPane.NO_OPTION;
        assertFalse(check("1", sTarget));
        assertTrue(new File(sTarget).exists());
    }

    /** Full screen at 0.25 s per image, then Stop: the frames make an SWF with its page, and the message tells the count. */
    @Test
    public void captureAndStopMakesVideo() throws Exception
    {
        final File target = new File(m_dir, "clip.swf");
        m_alFields.get(0).setText("0,25");
        m_alFields.get(1).setText(target.getPath());
        SwingUtilities.invokeAndWait(() -> CL_TestDialogs.button(m_dlg, "Start").doClick());
        final CL_Timer timer = CL_TestDialogs.window(CL_Timer.class);
        // About 2 s at 0.25 s per image gives roughly 8 frames; the bounds of 4 to 10 allow for
        // timing.
        Thread.sleep(2000);
        SwingUtilities.invokeAndWait(() -> CL_TestDialogs.button(timer, "Stop").doClick());
        // Waits up to 20 s for the message; its duration begins with 00:00:0, so it is under ten
        // seconds.
        assertTrue(CL_TestDialogs.waitFor("The video has been created (00:00:0", 20000));
        int n = new File(target.getPath() + "_TEMP").list().length;
        assertTrue(n >= 4 && n <= 10);
        // The frame count n read from the _TEMP folder must also appear in the message.
        assertTrue(CL_TestDialogs.waitFor("/" + n + "/0.", 1000));
        assertTrue(target.length() > 0);
        assertTrue(new File(m_dir, "clip.html").exists());
        assertEquals(target.getPath(), CL_Parameters.get("DIRECTORY_VIDEO2"));
    }
}
