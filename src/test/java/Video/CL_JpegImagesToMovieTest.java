/*
 * Tests CL_JpegImagesToMovie.doIt by building five JPEG frames and reading back the QuickTime file
 * it writes with a small atom parser. frames makes the images. tracks walks the atoms and gathers,
 * for each trak, the handler type, sample format, sample count and duration in seconds. The tests
 * compare these with the input. frames and tracks are package-level static so CL_MergeMovWavTest
 * reuses them.
 */
package Video;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CL_JpegImagesToMovieTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    // 5 images 320x240 de couleurs differentes
    static Vector<String> frames(File _dir) throws Exception
    {
        Vector<String> v = new Vector<String>();
        for (int i = 0; i < 5; i++)
        {
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // Hues 0, 0.2, 0.4, 0.6 and 0.8 at full saturation and brightness give five distinct
            // solid colours.
            g.setColor(Color.getHSBColor(i / 5f, 1, 1));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            File f = new File(_dir, "img" + i + ".jpg");
            ImageIO.write(img, "jpg", f);
            v.add(f.getPath());
        }
        return v;
    }

    // Pistes d'un fichier QuickTime : handler, format, nombre d'echantillons, duree en s
    static List<Map<String, Object>> tracks(File _f) throws Exception
    {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        // Parsing starts at offset 0 and ends at the file length, treating the file as a run of
        // top-level atoms.
        walk(ByteBuffer.wrap(Files.readAllBytes(_f.toPath())), 0, (int) _f.length(), l);
        return l;
    }

    /**
     * Each atom starts with a 4-byte big-endian size that includes the header, then a 4-byte type;
     * d is where its payload begins. moov, trak, mdia, minf and stbl are entered recursively over
     * their payload. Other atoms only feed the map of the latest trak, so atoms before the first
     * trak are skipped.
     */
    private static void walk(ByteBuffer _b, int _iPos, int _iEnd, List<Map<String, Object>> _l)
    {
        while (_iPos + 8 <= _iEnd)
        {
            int iSize = _b.getInt(_iPos);
            int d = _iPos + 8;
            String s = name(_b, _iPos + 4);
            // A size below 8 would not move past the header, so parsing stops there instead of
            // looping.
            if (iSize < 8) return;
            if (s.equals("trak")) _l.add(new HashMap<String, Object>());
            if (s.matches("moov|trak|mdia|minf|stbl")) walk(_b, d, _iPos + iSize, _l);
            else if (!_l.isEmpty())
            {
                Map<String, Object> m = _l.get(_l.size() - 1);
                // After version/flags (4) and component type (4) comes the subtype, such as vide
                // or soun; putIfAbsent keeps the first hdlr, the one in mdia, over the later one
                // inside minf.
                if (s.equals("hdlr")) m.putIfAbsent("hdlr", name(_b, d + 8));
                // After version/flags (4), entry count (4) and the first entry's size (4) comes
                // its format code, such as jpeg.
                if (s.equals("stsd")) m.put("stsd", name(_b, d + 12));
                // After version/flags (4) and the common sample size (4) comes the sample count;
                // five frames give 5.
                if (s.equals("stsz")) m.put("stsz", _b.getInt(d + 8));
                // Version 0 layout: version/flags, creation time and modification time, then time
                // scale at +12 and duration at +16; duration over time scale gives seconds, so 5
                // frames at 5 fps give 1.0.
                if (s.equals("mdhd")) m.put("sec", _b.getInt(d + 16) / (double) _b.getInt(d + 12));
            }
            _iPos += iSize;
        }
    }

    private static String name(ByteBuffer _b, int _iPos)
    {
        // ISO-8859-1 maps each byte to one char, so any four-byte code reads back as four
        // characters.
        return new String(_b.array(), _iPos, 4, StandardCharsets.ISO_8859_1);
    }

    @Test(timeout = 120000)
    public void writesFiveJpegFrames() throws Exception
    {
        File out = new File(m_tmp.getRoot(), "out.mov");
        // Five frames at 5 per second must give one video track of 1.0 s.
        assertTrue(new CL_JpegImagesToMovie().doIt(320, 240, 5f, frames(m_tmp.getRoot()), out.getPath()));
        List<Map<String, Object>> l = tracks(out);
        assertEquals(1, l.size());
        assertEquals("vide", l.get(0).get("hdlr"));
        assertEquals("jpeg", l.get(0).get("stsd"));
        assertEquals(5, l.get(0).get("stsz"));
        assertEquals(1.0, (Double) l.get(0).get("sec"), 0.01);
    }

    @Test(timeout = 120000)
    public void failsWithoutWriting() throws Exception
    {
        Vector<String> v = frames(m_tmp.getRoot());
        File out = new File(m_tmp.getRoot(), "out.mov");
        // A sixth path names a file that does not exist; the whole run must fail and leave no
        // output file.
        v.add(new File(m_tmp.getRoot(), "missing.jpg").getPath());
        assertFalse(new CL_JpegImagesToMovie().doIt(320, 240, 5f, v, out.getPath()));
        assertFalse(out.exists());
        // Sortie impossible : son dossier est un fichier
        v.remove(5);
        assertFalse(new CL_JpegImagesToMovie().doIt(320, 240, 5f, v, new File(v.get(0), "out.mov").getPath()));
    }
}
