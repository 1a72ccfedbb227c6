/*
 * Records sound for 95 s into a temporary folder and checks the resulting temp.wav: 8-bit, mono,
 * 11025 Hz, with a length matching the measured recording to within half a second. The test
 * watches CL_Sound's public fields m_isSoundWorking and m_iToFinishConv to know when recording and
 * conversion have ended. It disposes the CL_Sound in finally.
 */
package Sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Util.CL_TestDialogs;

/**
 * CL_Sound through the stand-in recording device of stubs/: the WAV lasts as long as the
 * recording, also past the first 1 MB chunk (about 91 s).
 */
public class CL_SoundTest
{
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void recordsWavAsLongAsTheRecording() throws Exception
    {
        Application.CL_Application.m_strLang = "EN";
        // Answers a 7100 box, if one shows, instead of blocking the run
        CL_TestDialogs.start();
        CL_Sound sound = new CL_Sound();
        try
        {
            // The device is checked first, so a machine without one fails with a clear message
            // instead of a later timeout.
            assertFalse("no recording device: 7100", sound.m_hasNotSound);
            String sDir = m_tmp.getRoot().getPath();
            long lStart = System.currentTimeMillis();
            sound.startSound(sDir);
            // 95 s lasts past the first chunk, so the length check covers more than one chunk.
            Thread.sleep(95000);
            sound.stopSound();
            // lTime runs from before startSound to after stopSound, so it includes start-up delay;
            // the 0.5 s tolerance absorbs that.
            long lTime = System.currentTimeMillis() - lStart;
            long lEnd = System.currentTimeMillis() + 10000;
            // Polls every 50 ms for up to 10 s until recording has stopped and no chunk is left to
            // convert; the asserts below then report which of the two did not finish.
            while ((sound.m_isSoundWorking || sound.m_iToFinishConv != 0) && System.currentTimeMillis() < lEnd)
            {
                Thread.sleep(50);
            }
            assertFalse("still recording", sound.m_isSoundWorking);
            assertEquals("chunks left to convert", 0, sound.m_iToFinishConv);

            AudioFileFormat fileFormat = AudioSystem.getAudioFileFormat(new File(sDir, "temp.wav"));
            AudioFormat format = fileFormat.getFormat();
            assertEquals(8, format.getSampleSizeInBits());
            assertEquals(1, format.getChannels());
            assertEquals(11025f, format.getSampleRate(), 0f);
            // Length is frames divided by frame rate; 95.2 s measured needs about 1044000 to
            // 1055000 frames at 11025 per second.
            assertEquals(lTime / 1000.0, fileFormat.getFrameLength() / format.getFrameRate(), 0.5);
        }
        finally
        {
            sound.dispose();
        }
    }
}
