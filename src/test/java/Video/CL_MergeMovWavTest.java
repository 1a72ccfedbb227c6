/*
 * Tests CL_MergeMovWav.doMerge. It first writes a five-frame JPEG movie with CL_JpegImagesToMovie
 * and a one-second WAV, then merges them and reads the output's tracks with
 * CL_JpegImagesToMovieTest.tracks. The merged file must keep the video track's format and count
 * and add a 1.0 s sound track. A missing input movie must make the merge fail without creating the
 * output.
 */
package Video;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CL_MergeMovWavTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    // 1 s de son comme l'enregistre le programme : 8 bits signes, mono, 11025 Hz
    private File wav() throws Exception
    {
        byte [] b = new byte[11025];
        // A 440 Hz sine of amplitude 60 fits the signed byte range; 11025 samples at 11025 Hz last
        // exactly 1 s.
        for (int i = 0; i < b.length; i++) b[i] = (byte) (60 * Math.sin(i * 2 * Math.PI * 440 / 11025));
        File f = new File(m_tmp.getRoot(), "temp.wav");
        // Signed 8-bit mono; with one-byte samples the big-endian flag has no effect.
        AudioFormat fmt = new AudioFormat(11025f, 8, 1, true, true);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), fmt, b.length), AudioFileFormat.Type.WAVE, f);
        return f;
    }

    @Test(timeout = 120000)
    public void mergesMovieAndSound() throws Exception
    {
        File mov = new File(m_tmp.getRoot(), "temp.mov");
        File out = new File(m_tmp.getRoot(), "out.mov");
        assertTrue(new CL_JpegImagesToMovie().doIt(320, 240, 5f, CL_JpegImagesToMovieTest.frames(m_tmp.getRoot()), mov.getPath()));
        assertTrue(new CL_MergeMovWav(mov.getPath(), wav().getPath(), out.getPath()).doMerge());
        List<Map<String, Object>> l = CL_JpegImagesToMovieTest.tracks(out);
        assertEquals(2, l.size());
        // Track order is not assumed: the video map is the one whose handler is vide, and the
        // sound map is the other one.
        Map<String, Object> v = l.get(0).get("hdlr").equals("vide") ? l.get(0) : l.get(1);
        Map<String, Object> s = v == l.get(0) ? l.get(1) : l.get(0);
        assertEquals("jpeg", v.get("stsd"));
        assertEquals(5, v.get("stsz"));
        assertEquals("soun", s.get("hdlr"));
        // The sound track must last the WAV's 1 s, to within 0.01 s.
        assertEquals(1.0, (Double) s.get("sec"), 0.01);
    }

    @Test(timeout = 120000)
    public void failsOnMissingMovie() throws Exception
    {
        File out = new File(m_tmp.getRoot(), "out.mov");
        assertFalse(new CL_MergeMovWav(new File(m_tmp.getRoot(), "none.mov").getPath(), wav().getPath(), out.getPath()).doMerge());
        assertFalse(out.exists());
    }
}
