// Stand-in for the recording device (host hardware): not part of the program.
package Stub;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.TargetDataLine;

/**
 * <p>Stand-in capture line: a generated sine tone, paced by the wall clock. A read blocks until
 * its bytes are due since start(); stop() and close() release it with what is due.</p>
 */
public class CL_StubTargetLine implements TargetDataLine
{
    /** Pitch of the tone, in Hz, and its level, part of full scale. */
    private static final double TONE_HZ = 440.0;
    private static final double AMPLITUDE = 0.5;

    private final Object m_lock = new Object();
    private AudioFormat m_format;
    private volatile boolean m_bOpen = false;
    private volatile boolean m_bRunning = false;

    /** Frames captured before the current run, start of the run (System.nanoTime()), frames read. */
    private long m_lCaptured = 0;
    private long m_lStartNanos = 0;
    private long m_lRead = 0;

    CL_StubTargetLine(AudioFormat _format)
    {
        m_format = _format;
    }

    /** Frames captured since open, by the clock. Call under m_lock. */
    private long captured()
    {
        long lRun = m_bRunning ? (long) ((System.nanoTime() - m_lStartNanos) * (double) m_format.getSampleRate() / 1e9) : 0;
        return m_lCaptured + lRun;
    }

    /** Writes the next _iFrames frames of the tone at _iOff. Call under m_lock. */
    private void fill(byte[] _b, int _iOff, int _iFrames)
    {
        boolean bBig = m_format.isBigEndian();
        for (int i = 0; i < _iFrames; i++, m_lRead++)
        {
            double d = AMPLITUDE * Math.sin(2 * Math.PI * TONE_HZ * m_lRead / m_format.getSampleRate());
            if (m_format.getSampleSizeInBits() == 8)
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
            long lDue = m_lRead + _iLen / m_format.getFrameSize();
            while (m_bRunning && captured() < lDue)
            {
                long lWait = (long) Math.ceil((lDue - captured()) * 1000 / m_format.getSampleRate());
                try
                {
                    m_lock.wait(Math.max(1, lWait));
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
            int iFrames = (int) Math.max(0, Math.min(lDue, captured()) - m_lRead);
            fill(_b, _iOff, iFrames);
            return iFrames * m_format.getFrameSize();
        }
    }

    @Override
    public void open(AudioFormat _format, int _iBufferSize)
    {
        synchronized (m_lock)
        {
            m_format = new AudioFormat(_format.getSampleRate(), _format.getSampleSizeInBits(), 1, true, _format.isBigEndian());
            m_lCaptured = 0;
            m_lRead = 0;
            m_bOpen = true;
        }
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
            if (m_bOpen && !m_bRunning)
            {
                m_lStartNanos = System.nanoTime();
                m_bRunning = true;
            }
        }
    }

    @Override
    public void stop()
    {
        synchronized (m_lock)
        {
            m_lCaptured = captured();
            m_bRunning = false;
            m_lock.notifyAll();
        }
    }

    @Override
    public void close()
    {
        stop();
        m_bOpen = false;
    }

    /**
     * Empty body: unread frames stay and are returned by the next read, whereas a Java Sound flush
     * discards the queued data.
     */
    @Override
    public void flush()
    {
    }

    @Override
    public void drain()
    {
    }

    @Override
    public int available()
    {
        synchronized (m_lock)
        {
            // Grows without bound while the line runs and is never limited to getBufferSize,
            // unlike a Java Sound line, whose buffered data cannot exceed its buffer.
            return (int) (captured() - m_lRead) * m_format.getFrameSize();
        }
    }

    @Override
    public long getLongFramePosition()
    {
        synchronized (m_lock)
        {
            return captured();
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
        return (int) m_format.getSampleRate() / 2 * m_format.getFrameSize();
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
    }

    @Override
    public void removeLineListener(LineListener _listener)
    {
    }
} // CL_StubTargetLine
