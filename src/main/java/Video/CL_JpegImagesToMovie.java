package Video;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.Time;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullBufferDataSource;
import javax.media.protocol.PullBufferStream;

/**
 * <p>Ecrit une suite d'images JPEG dans un film QuickTime (piste video JPEG, images recopiees
 * sans re-encodage) avec le Java Media Framework.</p>
 */
public class CL_JpegImagesToMovie
{
    /**
     * Ecrit les images _vPaths, de taille _iWidth x _iHeight, a _fFrameRate images par seconde,
     * dans le fichier _sOutput (remplace). Rend true quand le film est ecrit ; sinon false et le
     * fichier incomplet est efface.
     */
    public boolean doIt(int _iWidth, int _iHeight, float _fFrameRate, Vector<String> _vPaths, String _sOutput)
    {
        CL_Stream stream = new CL_Stream(_iWidth, _iHeight, _fFrameRate, _vPaths);
        File filOutput = new File(_sOutput).getAbsoluteFile();
        // Sans taille, c'est-a-dire sans image lisible, aucun film n'est ecrit
        boolean bOk = _iWidth > 0 && _iHeight > 0 && CL_JmfWait.writeQuickTime(new CL_Source(stream), filOutput) && !stream.m_bFailed;
        if (!bOk) CL_JmfWait.deleteOutput(filOutput);
        return bOk;
    }

    /**
     * Source de donnees lue a la demande : ses pistes, ici les images JPEG, et pour
     * CL_MergeMovWav la video d'un film et un son.
     */
    static class CL_Source extends PullBufferDataSource
    {
        private final PullBufferStream [] m_streams;

        CL_Source(PullBufferStream... _streams)
        {
            m_streams = _streams;
        }

        @Override
        public PullBufferStream[] getStreams()
        {
            return m_streams;
        }

        @Override
        public String getContentType()
        {
            return ContentDescriptor.RAW;
        }

        @Override
        public void connect() {}

        @Override
        public void disconnect() {}

        @Override
        public void start() {}

        @Override
        public void stop() {}

        @Override
        public Time getDuration()
        {
            return DURATION_UNKNOWN;
        }

        @Override
        public Object[] getControls()
        {
            return new Object[0];
        }

        @Override
        public Object getControl(String _sType)
        {
            return null;
        }
    }

    /**
     * Flux de base : une piste brute lue a la demande, jusqu'a la fin de media.
     */
    abstract static class CL_RawStream implements PullBufferStream
    {
        protected boolean m_bEnd = false;

        @Override
        public boolean willReadBlock()
        {
            return false;
        }

        @Override
        public ContentDescriptor getContentDescriptor()
        {
            return new ContentDescriptor(ContentDescriptor.RAW);
        }

        @Override
        public long getContentLength()
        {
            return LENGTH_UNKNOWN;
        }

        @Override
        public boolean endOfStream()
        {
            return m_bEnd;
        }

        @Override
        public Object[] getControls()
        {
            return new Object[0];
        }

        @Override
        public Object getControl(String _sType)
        {
            return null;
        }
    }

    /**
     * Flux des images : chaque lecture rend les octets d'un fichier, puis la fin de media.
     */
    private static class CL_Stream extends CL_RawStream
    {
        private final VideoFormat    m_format;
        private final float          m_fFrameRate;
        private final Vector<String> m_vPaths;
        private int                  m_iNext   = 0;
        volatile boolean             m_bFailed = false;

        CL_Stream(int _iWidth, int _iHeight, float _fFrameRate, Vector<String> _vPaths)
        {
            m_format = new VideoFormat(VideoFormat.JPEG, new Dimension(_iWidth, _iHeight), Format.NOT_SPECIFIED, Format.byteArray, _fFrameRate);
            m_fFrameRate = _fFrameRate;
            m_vPaths = _vPaths;
        }

        @Override
        public void read(Buffer _buf)
        {
            if (m_iNext < m_vPaths.size() && !m_bFailed)
            {
                try
                {
                    byte [] bytData = Files.readAllBytes(new File(m_vPaths.get(m_iNext)).toPath());
                    _buf.setData(bytData);
                    _buf.setOffset(0);
                    _buf.setLength(bytData.length);
                    _buf.setFormat(m_format);
                    _buf.setFlags(Buffer.FLAG_KEY_FRAME);
                    _buf.setTimeStamp((long) (m_iNext * 1e9 / m_fFrameRate));
                    _buf.setSequenceNumber(m_iNext);
                    m_iNext++;
                    return;
                }
                catch (IOException e)
                {
                    // Image illisible : on termine le film, doIt rendra false
                    m_bFailed = true;
                }
            }
            _buf.setEOM(true);
            _buf.setOffset(0);
            _buf.setLength(0);
        }

        @Override
        public Format getFormat()
        {
            return m_format;
        }

        @Override
        public boolean endOfStream()
        {
            return m_iNext >= m_vPaths.size() || m_bFailed;
        }
    }
}
