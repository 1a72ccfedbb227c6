/*
 * Builds a Flash movie with CL_SWF from three one-colour images in PNG, JPEG and BMP and a silent
 * WAV, encodes it, then decodes it with the transform library. It checks the header, the order and
 * colour of the images and the sound tags. rgb reads back the first pixel of each image tag,
 * whether the tag holds JPEG data or zlib-compressed pixels. The test expects addSound to fail
 * before addFirstImage, and failed adds of missing or empty files to add no frame.
 */
package Video;

import static org.junit.Assert.*;

import com.flagstone.transform.*;
import com.flagstone.transform.image.*;
import com.flagstone.transform.sound.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;
import javax.sound.sampled.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class CL_SWFTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /** 40 x 30 image of one colour */
    private String image(String _sName, Color _c) throws Exception
    {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Fills all 1200 pixels: i % 40 is the column and i / 40 the row.
        for (int i = 0; i < 40 * 30; i++) img.setRGB(i % 40, i / 40, _c.getRGB());
        File f = new File(m_tmp.getRoot(), _sName);
        // The format name is the file name after its first two characters, so names must look like
        // 1.png.
        ImageIO.write(img, _sName.substring(2), f);
        return f.getPath();
    }

    /** RGB of the first pixel of an image tag */
    private int rgb(MovieTag _t) throws Exception
    {
        // JPEG tags carry a whole JPEG stream, decoded by ImageIO; the mask drops the alpha byte.
        if (_t instanceof DefineJPEGImage2) return ImageIO.read(new ByteArrayInputStream(((DefineJPEGImage2) _t).getImage())).getRGB(0, 0) & 0xFFFFFF;
        Inflater inf = new Inflater();
        // Lossless tags hold zlib-compressed pixels, and only the first 4 bytes, one pixel, are
        // inflated.
        inf.setInput(_t instanceof DefineImage2 ? ((DefineImage2) _t).getImage() : ((DefineImage) _t).getImage());
        byte[] b = new byte[4]; // pad or alpha, R, G, B
        inf.inflate(b);
        // Bytes 1 to 3 are packed as 0xRRGGBB, so a red pixel gives 0xFF0000.
        return ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    @Test
    public void testSWF() throws Exception
    {
        // 48000 Hz 16 bits stereo, converted to 44100 Hz
        File wav = m_tmp.newFile("s.wav");
        // 48000 frames of 4 bytes each (16-bit stereo) make one second of silence.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[48000 * 4]), new AudioFormat(48000, 16, 2, true, false), 48000), AudioFileFormat.Type.WAVE, wav);
        String sMissing = m_tmp.getRoot() + "/none.bmp";

        CL_SWF swf = new CL_SWF();
        // Sound added before any image is refused.
        assertFalse(swf.addSound(wav.getPath()));
        assertFalse(swf.addFirstImage(sMissing, 1.0f));
        // The first image sets the frame rate, 2.5 per second.
        assertTrue(swf.addFirstImage(image("1.png", Color.RED), 2.5f));
        assertTrue(swf.addSound(wav.getPath()));
        assertTrue(swf.addImage(image("2.jpg", Color.GREEN), 2));
        assertTrue(swf.addImage(image("3.bmp", Color.BLUE), 3));
        // A missing file and an empty .png are both refused and add no frame, so the movie keeps 3
        // frames.
        assertFalse(swf.addImage(sMissing, 4));
        assertFalse(swf.addImage(m_tmp.newFile("bad.png").getPath(), 4));
        File out = m_tmp.newFile("out.swf");
        swf.encode(out.getPath());
        // close is called twice to check that a second close does not throw.
        swf.close();
        swf.close();

        Movie movie = new Movie();
        movie.decodeFromFile(out);
        MovieHeader h = (MovieHeader) movie.getObjects().get(0);
        assertEquals(3, h.getFrameCount());
        assertEquals(2.5f, h.getFrameRate(), 0.01f);
        // Bounds are in twips, 20 per pixel, so 40 x 30 pixels give 800 x 600.
        assertEquals(800, h.getFrameSize().getWidth());
        assertEquals(600, h.getFrameSize().getHeight());
        List<Integer> rgbs = new ArrayList<Integer>();
        int iFrames = 0;
        DefineSound sound = null;
        StartSound start = null;
        for (MovieTag t : movie.getObjects())
        {
            if (t instanceof ImageTag) rgbs.add(rgb(t));
            if (t instanceof ShowFrame) iFrames++;
            if (t instanceof DefineSound) sound = (DefineSound) t;
            // Only a StartSound seen before the first ShowFrame is kept, so the sound must start
            // with the first frame.
            if (t instanceof StartSound && iFrames == 0) start = (StartSound) t;
        }
        assertEquals(0xFF0000, (int) rgbs.get(0));
        // JPEG is lossy, so green is checked on the top two bits of each channel only: green at
        // least 0xC0, red and blue below 0x40.
        assertEquals(0x00C000, rgbs.get(1) & 0xC0C0C0);
        assertEquals(0x0000FF, (int) rgbs.get(2));
        // The 48000 Hz input must be stored at 44100 Hz.
        assertEquals(44100, sound.getRate());
        assertEquals(sound.getIdentifier(), start.getSound().getIdentifier());
        assertNull(start.getSound().getLoopCount());
    }
}
