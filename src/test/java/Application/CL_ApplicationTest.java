/*
 * Tests start the program through CL_Application.main after setting FIRSTSTART and LANG in
 * CL_Parameters. They then find its windows among Window.getWindows() and drive their combo boxes
 * and buttons on the event thread with SwingUtilities.invokeAndWait. mainWindow waits for the
 * showing main frame. After each test, tearDown calls CL_TestDialogs.disposeAll.
 */
package Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Application.Model.CL_Parameters;
import Help.CL_AboutDialog;
import Options.CL_IntervalDialog;
import Options.CL_StartLangDialog;
import Util.CL_TestDialogs;
import Video.CL_VideoAssemblyDialog;
import Video.CL_VideoCreationDialog;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class CL_ApplicationTest
{
    @After
    public void tearDown()
    {
        CL_TestDialogs.disposeAll();
    }

    private static JFrame mainWindow() throws InterruptedException
    {
        // Polls 50 times with 100 ms sleeps, about 5 seconds, so the frame has time to appear
        // after main returns. It returns null if the frame never shows, which makes the caller's
        // assertions fail.
        for (int i = 0; i < 50; i++)
        {
            for (Window w : Window.getWindows())
            {
                // Only a showing JFrame whose title is exactly "ClicCapture" counts.
                if (w.isShowing() && w instanceof JFrame && "ClicCapture".equals(((JFrame) w).getTitle()))
                {
                    return (JFrame) w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** A first start asks for the language; Save keeps it and opens the main window in it. */
    @Test
    public void firstStartAsksLanguage() throws Exception
    {
        CL_Parameters.set("FIRSTSTART", "true");
        CL_Parameters.set("LANG", "EN");
        CL_Application.main(new String[0]);
        final CL_StartLangDialog dlg = CL_TestDialogs.window(CL_StartLangDialog.class);
        assertEquals("Start language", dlg.getTitle());
        assertEquals("English", CL_TestDialogs.all(dlg, JComboBox.class).get(0).getSelectedItem());
        // invokeAndWait returns only after the selection and the click have run on the event
        // thread, so the assertions below see the saved parameters.
        SwingUtilities.invokeAndWait(() ->
        {
            CL_TestDialogs.all(dlg, JComboBox.class).get(0).setSelectedItem("Français");
            CL_TestDialogs.button(dlg, "Save").doClick();
        });
        assertEquals("FR", CL_Parameters.get("LANG"));
        assertEquals("false", CL_Parameters.get("FIRSTSTART"));
        assertEquals("FR", CL_Application.m_strLang);
        assertEquals("Capture vidéo", CL_TestDialogs.all(mainWindow(), JButton.class).get(0).getText());
        // Puts LANG back to EN for whatever runs next.
        CL_Parameters.set("LANG", "EN");
    }

    /** A later start opens the main window in LANG, whose buttons open the four dialogs. */
    @Test
    public void laterStartOpensMainWindow() throws Exception
    {
        CL_Parameters.set("FIRSTSTART", "false");
        CL_Parameters.set("LANG", "EN");
        CL_Application.main(new String[0]);
        JFrame frm = mainWindow();
        assertNotNull(frm);
        for (Window w : Window.getWindows())
        {
            // When FIRSTSTART is false, no language dialog may be showing.
            assertTrue(!(w instanceof CL_StartLangDialog) || !w.isShowing());
        }
        final List<JButton> buttons = CL_TestDialogs.all(frm, JButton.class);
        assertEquals("Video capture", buttons.get(0).getText());
        // The first four buttons of the main frame are in this order, and button i must open
        // dialogs[i].
        Class<?>[] dialogs = {CL_VideoCreationDialog.class, CL_VideoAssemblyDialog.class, CL_IntervalDialog.class, CL_AboutDialog.class};
        for (int i = 0; i < 4; i++)
        {
            final int b = i;
            SwingUtilities.invokeAndWait(() -> buttons.get(b).doClick());
            assertNotNull(CL_TestDialogs.window(dialogs[i]));
        }
        assertEquals(JFrame.EXIT_ON_CLOSE, frm.getDefaultCloseOperation());
    }
}
