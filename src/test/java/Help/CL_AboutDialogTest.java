/*
 * Opens the About dialog with the language set to EN and a registered name stored in the user
 * Preferences root under CL_Constants.NAMEKEY. It then checks the texts the dialog shows and that
 * Close hides it. The key is removed in finally so the name does not persist between runs.
 */
package Help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Application.CL_Application;
import Constants.CL_Constants;
import Util.CL_LinkLabel;
import Util.CL_TestDialogs;

import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Test;

public class CL_AboutDialogTest
{
    /** The dialog shows the version, the registered name, the text, both links; its button closes it. */
    @Test
    public void showsTextsAndRegisteredName() throws Exception
    {
        CL_Application.m_strLang = "EN";
        Preferences.userRoot().put(CL_Constants.NAMEKEY, "Jane Doe");
        try
        {
            CL_AboutDialog dlg = new CL_AboutDialog();
            dlg.setVisible(true);
            assertEquals("About", dlg.getTitle());
            // Labels are collected in layout order, so index 0 is the version line and index 1 the
            // registered-name line.
            List<JLabel> labels = CL_TestDialogs.all(dlg, JLabel.class);
            assertEquals("Version 2013.0.1", labels.get(0).getText());
            assertEquals("Registered to: Jane Doe", labels.get(1).getText());
            // Only the start of the text area is checked, so later wording can change without
            // breaking the test.
            assertTrue(CL_TestDialogs.all(dlg, JTextArea.class).get(0).getText().startsWith("Records the screen"));
            assertEquals(2, CL_TestDialogs.all(dlg, CL_LinkLabel.class).size());
            CL_TestDialogs.button(dlg, "Close").doClick();
            assertFalse(dlg.isVisible());
        }
        finally
        {
            Preferences.userRoot().remove(CL_Constants.NAMEKEY);
        }
    }
}
