/*
 * Drives the video assembly dialog end to end. Each test writes images into a temporary folder and
 * points DIRECTORY_IMAGES, DIRECTORY_VIDEO, DIRECTORY_SOUND and CHKSOUND at it. It then lets the
 * dialog reload them and presses Start, found by its translated text at index 54. CL_TestDialogs
 * answers the message boxes the run shows and records their texts, which the tests wait for;
 * s_iAnswer sets the answer to a confirm box. Outputs are then decoded with the transform library
 * or checked on disk.
 */
package Video;

import static org.junit.Assert.*;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Util.CL_TestDialogs;

import com.flagstone.transform.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CL_VideoAssemblyDialogTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();
    private CL_VideoAssemblyDialog m_dlg = null;

    @Before
    public void setUp() throws Exception
    {
        CL_Application.m_strLang = "EN";
        // start has an empty body; calling it loads CL_TestDialogs, whose static block starts the
        // answering thread.
        CL_TestDialogs.start();
        // The dialog is built on the event thread; invokeAndWait makes sure m_dlg is set before
        // the test goes on.
        SwingUtilities.invokeAndWait(() -> m_dlg = new CL_VideoAssemblyDialog(new CL_Controller()));
    }

    @After
    public void tearDown()
    {
        m_dlg.dispose();
    }

    /** Button whose text starts with _s */
    private static AbstractButton button(Container _c, String _s)
    {
        // Unlike CL_TestDialogs.button, this matches any AbstractButton by prefix, so a button
        // reading PNG (4) is found by PNG.
        for (Component c : _c.getComponents())
        {
            if (c instanceof AbstractButton && ((AbstractButton) c).getText().startsWith(_s)) return (AbstractButton) c;
            AbstractButton b = c instanceof Container ? button((Container) c, _s) : null;
            if (b != null) return b;
        }
        return null;
    }

    /** Presses Start on a folder of _sType images of the given widths, a width 0 being a file that is no image */
    private File run(String _sType, int... _widths) throws Exception
    {
        // Images and output go in separate folders, so the output is never counted as an image.
        File dir = m_tmp.newFolder(), swf = new File(m_tmp.newFolder(), "out.swf");
        for (int i = 0; i < _widths.length; i++)
        {
            // A width of 0 writes text under an image extension, so the file is listed but cannot
            // be decoded.
            if (_widths[i] == 0) java.nio.file.Files.write(new File(dir, i + "." + _sType).toPath(), "no image".getBytes());
            else ImageIO.write(new BufferedImage(_widths[i], 30, BufferedImage.TYPE_INT_RGB), _sType, new File(dir, i + "." + _sType));
        }
        CL_Parameters.set("DIRECTORY_IMAGES", dir.getPath());
        CL_Parameters.set("DIRECTORY_VIDEO", swf.getPath());
        CL_Parameters.set("CHKSOUND", "false");
        SwingUtilities.invokeAndWait(() ->
        {
            // restoreParameters reloads the values just set; the type button and analyze then
            // count the files, shown for example as PNG (4).
            m_dlg.restoreParameters();
            button(m_dlg, _sType.toUpperCase()).doClick();
            m_dlg.analyze();
        });
        assertEquals(_sType.toUpperCase() + " (" + _widths.length + ")", button(m_dlg, _sType.toUpperCase()).getText());
        // Only the messages of Start count
        CL_TestDialogs.MESSAGES.clear();
        // Results are checked afterwards through the recorded message texts, with waitFor.
        SwingUtilities.invokeAndWait(() -> button(m_dlg, CL_Translations.translateByIndex(54, "EN")).doClick());
        return swf;
    }

    @Test
    public void testSWF() throws Exception
    {
        File swf = run("png", 40, 40, 40, 40);
        assertTrue(CL_TestDialogs.waitFor("The video has been created", 10000));
        // Exactly one box showed: the success message.
        assertEquals(1, CL_TestDialogs.MESSAGES.size());
        // An HTML page named after the SWF is written next to it.
        assertTrue(new File(swf.getParent(), "out.html").exists());
        Movie movie = new Movie();
        movie.decodeFromFile(swf);
        MovieHeader h = (MovieHeader) movie.getObjects().get(0);
        // Four images give four frames at 1 per second, and 40 pixels of width are 800 twips.
        assertEquals(4, h.getFrameCount());
        assertEquals(1.0f, h.getFrameRate(), 0.01f);
        assertEquals(40 * 20, h.getFrameSize().getWidth());
    }

    /** Sizes that differ, or a file that is no image (whose size was awaited forever) */
    @Test(timeout = 60000)
    public void testSizes() throws Exception
    {
        // Widths 40 and 50 differ; then an undecodable JPG comes with a valid one. Both must stop
        // with the same-size message and write no SWF.
        File swf = run("png", 40, 50);
        assertTrue(CL_TestDialogs.waitFor("All images must have the same size", 10000));
        assertFalse(swf.exists());
        swf = run("jpg", 0, 40);
        assertTrue(CL_TestDialogs.waitFor("All images must have the same size", 10000));
        assertFalse(swf.exists());
    }

    /** Upper-case extensions are counted like the listed images */
    @Test
    public void testUpperCaseExtensions() throws Exception
    {
        // The files get an upper-case extension, .PNG, and the type button is still found by PNG.
        run("PNG", 40, 40);
        assertTrue(CL_TestDialogs.waitFor("The video has been created", 10000));
    }

    /** An existing target stays when the confirm box is closed, and when Yes leads to no video */
    @Test
    public void testExistingTarget() throws Exception
    {
        File dir = m_tmp.newFolder(), mov = new File(dir, "out.mov");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "0.png"));
        java.nio.file.Files.write(mov.toPath(), "old".getBytes());
        CL_Parameters.set("DIRECTORY_IMAGES", dir.getPath());
        CL_Parameters.set("DIRECTORY_VIDEO", mov.getPath());
        CL_Parameters.set("CHKSOUND", "false");
        SwingUtilities.invokeAndWait(() ->
        {
            m_dlg.restoreParameters();
            button(m_dlg, "PNG").doClick();
        });
        try
        {
            // CLOSED_OPTION answers the overwrite confirm as if the box were closed, and the old
            // file must keep its content.
            CL_TestDialogs.s_iAnswer = JOptionPane.CLOSED_OPTION;
            SwingUtilities.invokeAndWait(() -> button(m_dlg, CL_Translations.translateByIndex(54, "EN")).doClick());
            assertEquals("old", new String(java.nio.file.Files.readAllBytes(mov.toPath())));
            CL_TestDialogs.s_iAnswer = JOptionPane.YES_OPTION;
            SwingUtilities.invokeAndWait(() -> button(m_dlg, CL_Translations.translateByIndex(54, "EN")).doClick());
            // With Yes the run goes on, but a PNG folder cannot make a .mov, so the JPG-only
            // message shows and the old file still reads old.
            assertTrue(CL_TestDialogs.waitFor("Only JPG images", 10000));
            assertEquals("old", new String(java.nio.file.Files.readAllBytes(mov.toPath())));
        }
        finally
        {
            // Resets the answer to Yes so later tests are not affected.
            CL_TestDialogs.s_iAnswer = JOptionPane.YES_OPTION;
        }
    }

    /** The toolkit never decodes BMP: its size comes from ImageIO, else picking BMP hangs */
    @Test(timeout = 30000)
    public void testSWFFromBMP() throws Exception
    {
        // The 30 s timeout fails the test if picking BMP hangs.
        File swf = run("bmp", 40, 40);
        assertTrue(CL_TestDialogs.waitFor("The video has been created", 10000));
        Movie movie = new Movie();
        movie.decodeFromFile(swf);
        MovieHeader h = (MovieHeader) movie.getObjects().get(0);
        assertEquals(2, h.getFrameCount());
        assertEquals(40 * 20, h.getFrameSize().getWidth());
    }

    /** Presses Start for a .mov target on a folder of JPG images of the given width, with a 1 s WAV when _bSound */
    private File runMov(int _iWidth, boolean _bSound) throws Exception
    {
        File dir = m_tmp.newFolder(), mov = new File(m_tmp.newFolder(), "out.mov"), wav = new File(dir, "s.wav");
        // Three 240-high JPGs of the given width: 320 ends in 0, 325 does not.
        for (int i = 0; i < 3; i++) ImageIO.write(new BufferedImage(_iWidth, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, i + ".jpg"));
        // One second of silent signed 8-bit mono sound at 11025 Hz.
        javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(new byte[11025]),
            new javax.sound.sampled.AudioFormat(11025, 8, 1, true, false), 11025), javax.sound.sampled.AudioFileFormat.Type.WAVE, wav);
        CL_Parameters.set("DIRECTORY_IMAGES", dir.getPath());
        CL_Parameters.set("DIRECTORY_VIDEO", mov.getPath());
        CL_Parameters.set("DIRECTORY_SOUND", wav.getPath());
        // CHKSOUND takes the text true or false and decides whether the sound is merged.
        CL_Parameters.set("CHKSOUND", "" + _bSound);
        SwingUtilities.invokeAndWait(() ->
        {
            m_dlg.restoreParameters();
            m_dlg.analyze();
        });
        CL_TestDialogs.MESSAGES.clear();
        SwingUtilities.invokeAndWait(() -> button(m_dlg, CL_Translations.translateByIndex(54, "EN")).doClick());
        return mov;
    }

    @Test
    public void testMovWithSound() throws Exception
    {
        File mov = runMov(320, true);
        assertTrue(CL_TestDialogs.waitFor("The video has been created", 20000));
        // The sound sets 1 s / 3 images, and the merged movie holds a sound track
        assertEquals("0,333", CL_TestDialogs.all(m_dlg, JTextField.class).get(0).getText());
        // The raw bytes are searched for the soun handler code as a quick sign of a sound track.
        assertTrue(new String(java.nio.file.Files.readAllBytes(mov.toPath()), "ISO-8859-1").contains("soun"));
    }

    @Test
    public void testMovNeedsJpgSizesEndingIn0() throws Exception
    {
        File mov = runMov(325, false);
        // Width 325 is refused before any output file is written.
        assertTrue(CL_TestDialogs.waitFor("Width and height must end in 0", 10000));
        assertFalse(mov.exists());
        // After switching to PNG, a .mov target asks for JPG images only.
        SwingUtilities.invokeAndWait(() -> button(m_dlg, "PNG").doClick());
        SwingUtilities.invokeAndWait(() -> button(m_dlg, CL_Translations.translateByIndex(54, "EN")).doClick());
        assertTrue(CL_TestDialogs.waitFor("Only JPG images", 10000));
    }
}
