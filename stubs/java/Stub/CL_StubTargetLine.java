// Stand-in for the recording device (host hardware): not part of the program.
package Stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.TargetDataLine;

/**
 * <p>Stand-in capture line: a generated sine tone, paced by the wall clock. The device
 * captures from start() on; a read blocks until its bytes are due, and stop(), flush(),
 * drain() or close() release it with what it has. Data not read within a buffer is lost,
 * as on a device.</p>
 */
public class CL_StubTargetLine implements TargetDataLine
{
    /** Pitch of the tone, in Hz. */
    private static final double TONE_HZ = 440.0;

    /** Level of the tone, part of full scale. */
    private static final double AMPLITUDE = 0.5;

    private final CL_StubMixer m_mixer;
    private final List<LineListener> m_lstListeners = new CopyOnWriteArrayList<LineListener>();
    private final Object m_lock = new Object();
    private AudioFormat m_format;
    private int m_iBufferFrames;
    private volatile boolean m_bOpen = false;
    private volatile boolean m_bRunning = false;

    /** Frames captured before the current run. */
    private long m_lCaptured = 0;

    /** Start of the current run, System.nanoTime(). */
    private long m_lStartNanos = 0;

    /** Frames read or lost so far: the next frame of the tone. */
    private long m_lRead = 0;

    /** Bumped by stop, flush, drain and close: a blocked read returns. */
    private int m_iRelease = 0;

    /**
     * @param _mixer mixer of the line
     * @param _format format of open() without one
     */
    CL_StubTargetLine(CL_StubMixer _mixer, AudioFormat _format)
    {
        m_mixer = _mixer;
        m_format = _format;
        m_iBufferFrames = bufferFrames(_format, AudioSystem.NOT_SPECIFIED);
    }

    /** Buffer in frames: as asked, else half a second. */
    private static int bufferFrames(AudioFormat _format, int _iBytes)
    {
        return _iBytes > 0 ? Math.max(1, _iBytes / _format.getFrameSize()) : Math.max(1, (int) (_format.getSampleRate() / 2));
    }

    /** Frames captured since open, by the clock. Call under m_lock. */
    private long captured()
    {
        long lRun = m_bRunning ? (long) ((System.nanoTime() - m_lStartNanos) * (double) m_format.getSampleRate() / 1e9) : 0;
        return m_lCaptured + lRun;
    }

    /** Frames ready to read; what overflows the buffer is lost. Call under m_lock. */
    private long ready()
    {
        long lCaptured = captured();
        m_lRead = Math.max(m_lRead, lCaptured - m_iBufferFrames);
        return lCaptured - m_lRead;
    }

    /** Writes the next _iFrames frames of the tone at _iOff. Call under m_lock. */
    private void fill(byte[] _b, int _iOff, int _iFrames)
    {
        boolean bBig = m_format.isBigEndian();
        int iBits = m_format.getSampleSizeInBits();
        for (int i = 0; i < _iFrames; i++, m_lRead++)
        {
            double d = AMPLITUDE * Math.sin(2 * Math.PI * TONE_HZ * m_lRead / m_format.getSampleRate());
            if (iBits == 8)
            {
                _b[_iOff + i] = (byte) Math.round(d * 127);
            }
            else
            {
                int iS = (int) Math.round(d * 32767);
                _b[_iOff + 2 * i + (bBig ? 0 : 1)] = (byte) (iS >> 8);
                _b[_iOff + 2 * i + (bBig ? 1 : 0)] = (byte) iS;
            }
        }
    }

    @Override
    public int read(byte[] _b, int _iOff, int _iLen)
    {
        synchronized (m_lock)
        {
            if (!m_bOpen)
            {
                return 0;
            }
            int iFrameSize = m_format.getFrameSize();
            if (_iLen % iFrameSize != 0)
            {
                throw new IllegalArgumentException("Not a whole number of frames: " + _iLen);
            }
            if (_iOff < 0 || _iLen < 0 || _iOff + _iLen > _b.length)
            {
                throw new ArrayIndexOutOfBoundsException("Off " + _iOff + ", len " + _iLen + ", array " + _b.length);
            }
            int iWant = _iLen / iFrameSize;
            int iDone = 0;
            int iRelease = m_iRelease;
            while (iDone < iWant)
            {
                int iTake = (int) Math.min(ready(), iWant - iDone);
                fill(_b, _iOff + iDone * iFrameSize, iTake);
                iDone += iTake;
                if (iDone == iWant || !m_bRunning || iRelease != m_iRelease)
                {
                    break;
                }
                // Sleeps until the rest is due, half a buffer at most so that nothing is lost
                long lFrames = Math.min(iWant - iDone, Math.max(1, m_iBufferFrames / 2));
                long lDue = m_lStartNanos + (long) Math.ceil((m_lRead + lFrames - m_lCaptured) * 1e9 / m_format.getSampleRate());
                long lWait = lDue - System.nanoTime();
                if (lWait > 0)
                {
                    try
                    {
                        m_lock.wait(lWait / 1000000, (int) (lWait % 1000000));
                    }
                    catch (InterruptedException e)
                    {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            return iDone * iFrameSize;
        }
    }

    @Override
    public void open(AudioFormat _format, int _iBufferSize)
    {
        synchronized (m_lock)
        {
            if (m_bOpen)
            {
                if (!_format.matches(m_format))
                {
                    throw new IllegalStateException("Already open with " + m_format);
                }
                return;
            }
            if (!(_format.getSampleRate() > 0) || !CL_StubMixer.TARGET_INFO.isFormatSupported(_format))
            {
                throw new IllegalArgumentException("Format not supported: " + _format);
            }
            m_format = new AudioFormat(_format.getSampleRate(), _format.getSampleSizeInBits(), 1, true, _format.isBigEndian());
            m_iBufferFrames = bufferFrames(m_format, _iBufferSize);
            m_lCaptured = 0;
            m_lRead = 0;
            m_bOpen = true;
        }
        m_mixer.setOpen(this, true);
        fire(LineEvent.Type.OPEN);
    }

    @Override
    public void open(AudioFormat _format)
    {
        open(_format, AudioSystem.NOT_SPECIFIED);
    }

    @Override
    public void open()
    {
        open(m_format, AudioSystem.NOT_SPECIFIED);
    }

    @Override
    public void start()
    {
        synchronized (m_lock)
        {
            if (!m_bOpen || m_bRunning)
            {
                return;
            }
            m_lStartNanos = System.nanoTime();
            m_bRunning = true;
        }
        fire(LineEvent.Type.START);
    }

    @Override
    public void stop()
    {
        synchronized (m_lock)
        {
            if (!m_bRunning)
            {
                return;
            }
            m_lCaptured = captured();
            m_bRunning = false;
            release();
        }
        fire(LineEvent.Type.STOP);
    }

    @Override
    public void close()
    {
        boolean bWasRunning;
        synchronized (m_lock)
        {
            if (!m_bOpen)
            {
                return;
            }
            // A blocked read gets what was due, as on stop()
            bWasRunning = m_bRunning;
            m_lCaptured = captured();
            m_bRunning = false;
            m_bOpen = false;
            release();
        }
        m_mixer.setOpen(this, false);
        if (bWasRunning)
        {
            fire(LineEvent.Type.STOP);
        }
        fire(LineEvent.Type.CLOSE);
    }

    @Override
    public void flush()
    {
        synchronized (m_lock)
        {
            // Unread data is dropped
            if (m_bOpen)
            {
                m_lRead = captured();
            }
            release();
        }
    }

    @Override
    public void drain()
    {
        // Nothing queued on the device side: only a blocked read is released
        synchronized (m_lock)
        {
            release();
        }
    }

    /** Wakes a blocked read so that it returns. Call under m_lock. */
    private void release()
    {
        m_iRelease++;
        m_lock.notifyAll();
    }

    private void fire(LineEvent.Type _type)
    {
        LineEvent event = new LineEvent(this, _type, getLongFramePosition());
        for (LineListener listener : m_lstListeners)
        {
            listener.update(event);
        }
    }

    @Override
    public int available()
    {
        synchronized (m_lock)
        {
            return m_bOpen ? (int) ready() * m_format.getFrameSize() : 0;
        }
    }

    @Override
    public long getLongFramePosition()
    {
        synchronized (m_lock)
        {
            return m_bOpen ? captured() : m_lCaptured;
        }
    }

    @Override
    public int getFramePosition()
    {
        return (int) getLongFramePosition();
    }

    @Override
    public long getMicrosecondPosition()
    {
        return (long) (getLongFramePosition() * 1e6 / m_format.getSampleRate());
    }

    @Override
    public boolean isRunning()
    {
        return m_bRunning;
    }

    @Override
    public boolean isActive()
    {
        return m_bRunning;
    }

    @Override
    public boolean isOpen()
    {
        return m_bOpen;
    }

    @Override
    public AudioFormat getFormat()
    {
        return m_format;
    }

    @Override
    public int getBufferSize()
    {
        return m_iBufferFrames * m_format.getFrameSize();
    }

    @Override
    public float getLevel()
    {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public Line.Info getLineInfo()
    {
        return CL_StubMixer.TARGET_INFO;
    }

    @Override
    public Control[] getControls()
    {
        return new Control[0];
    }

    @Override
    public boolean isControlSupported(Control.Type _type)
    {
        return false;
    }

    @Override
    public Control getControl(Control.Type _type)
    {
        throw new IllegalArgumentException("No control: " + _type);
    }

    @Override
    public void addLineListener(LineListener _listener)
    {
        m_lstListeners.add(_listener);
    }

    @Override
    public void removeLineListener(LineListener _listener)
    {
        m_lstListeners.remove(_listener);
    }
} // CL_StubTargetLine
