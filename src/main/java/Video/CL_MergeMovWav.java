package Video;

import com.sun.media.parser.video.QuicktimeParser;

import java.io.File;

import javax.media.Buffer;
import javax.media.Demultiplexer;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaError;
import javax.media.MediaLocator;
import javax.media.Track;
import javax.media.format.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * <p>Reunit un film (.mov) et un son (.wav) dans un seul film QuickTime, avec le Java Media
 * Framework. Les pistes sont recopiees telles quelles. Les deux sont lues a la demande dans une
 * seule source : des sources poussees et fusionnees bloquent parfois le Processor.</p>
 */
public class CL_MergeMovWav
{
    private String m_sMov    = null;
    private String m_sWav    = null;
    private String m_sOutput = null;

    public CL_MergeMovWav(String _sMov, String _sWav, String _sOutput)
    {
        m_sMov = _sMov;
        m_sWav = _sWav;
        m_sOutput = _sOutput;
    }

    /**
     * Ecrit le film avec le son dans le fichier de sortie (remplace). Rend true quand il est
     * ecrit ; sinon false et le fichier incomplet est efface.
     */
    public boolean doMerge()
    {
        File filOutput = new File(m_sOutput).getAbsoluteFile();
        Demultiplexer parser = new QuicktimeParser();
        AudioInputStream ais = null;
        try
        {
            parser.setSource(Manager.createDataSource(new MediaLocator(new File(m_sMov).toURI().toURL())));
            parser.start();
            ais = AudioSystem.getAudioInputStream(new File(m_sWav));
            return CL_JmfWait.writeQuickTime(new CL_JpegImagesToMovie.CL_Source(new CL_TrackStream(parser.getTracks()[0]), new CL_WavStream(ais)), filOutput);
        }
        catch (Exception | MediaError e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            parser.close();
            try
            {
                if (ais != null) ais.close();
            }
            catch (Exception e) {}
        }
    }

    /**
     * La piste video du film, image par image.
     */
    private static class CL_TrackStream extends CL_JpegImagesToMovie.CL_RawStream
    {
        private final Track m_track;

        CL_TrackStream(Track _track)
        {
            m_track = _track;
        }

        @Override
        public void read(Buffer _buf)
        {
            m_track.readFrame(_buf);
            m_bEnd = _buf.isEOM();
        }

        @Override
        public Format getFormat()
        {
            return m_track.getFormat();
        }
    }

    /**
     * Le son du WAV en PCM, par dixiemes de seconde.
     */
    private static class CL_WavStream extends CL_JpegImagesToMovie.CL_RawStream
    {
        private final AudioInputStream m_ais;
        private final AudioFormat m_format;
        private long m_lFrames = 0;

        CL_WavStream(AudioInputStream _ais)
        {
            javax.sound.sampled.AudioFormat format = _ais.getFormat();
            m_ais = _ais;
            m_format = new AudioFormat(AudioFormat.LINEAR, format.getSampleRate(), format.getSampleSizeInBits(), format.getChannels(),
                format.isBigEndian() ? AudioFormat.BIG_ENDIAN : AudioFormat.LITTLE_ENDIAN,
                format.getEncoding() == javax.sound.sampled.AudioFormat.Encoding.PCM_SIGNED ? AudioFormat.SIGNED : AudioFormat.UNSIGNED);
        }

        @Override
        public void read(Buffer _buf)
        {
            javax.sound.sampled.AudioFormat format = m_ais.getFormat();
            byte [] bytData = new byte[(int) format.getSampleRate() / 10 * format.getFrameSize()];
            int iRead = 0;
            try
            {
                iRead = m_ais.readNBytes(bytData, 0, bytData.length);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            _buf.setFormat(m_format);
            _buf.setData(bytData);
            _buf.setOffset(0);
            _buf.setLength(iRead);
            _buf.setTimeStamp((long) (m_lFrames * 1e9 / format.getSampleRate()));
            m_lFrames += iRead / format.getFrameSize();
            m_bEnd = iRead <= 0;
            _buf.setEOM(m_bEnd);
        }

        @Override
        public Format getFormat()
        {
            return m_format;
        }
    }
}
