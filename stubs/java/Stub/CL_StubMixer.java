// Stand-in for the recording device (host hardware): not part of the program.
package Stub;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

/**
 * <p>Stand-in mixer with capture lines only: signed 8 or 16 bit mono at any rate.</p>
 */
public class CL_StubMixer implements Mixer
{
    /** Declared formats: the sample rate is left unspecified, any rate is taken. */
    static final AudioFormat[] FORMATS =
    {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 8, 1, 1, AudioSystem.NOT_SPECIFIED, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, true),
    };

    /** The one kind of line given. */
    static final DataLine.Info TARGET_INFO = new DataLine.Info(TargetDataLine.class, FORMATS,
        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    /** Format of a line asked for without a usable one. */
    private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(44100f, 16, 1, true, false);

    private final Mixer.Info m_info = new Info();
    private volatile boolean m_bOpen = false;

    /** Mixer.Info has a protected constructor. */
    private static class Info extends Mixer.Info
    {
        Info()
        {
            super("Stub capture", "stand-in", "Stand-in for the recording device: a generated tone", "1.0");
        }
    }

    @Override
    public Mixer.Info getMixerInfo()
    {
        return m_info;
    }

    @Override
    public Line.Info getLineInfo()
    {
        return new Line.Info(Mixer.class);
    }

    @Override
    public Line.Info[] getSourceLineInfo()
    {
        return new Line.Info[0];
    }

    @Override
    public Line.Info[] getSourceLineInfo(Line.Info _info)
    {
        return new Line.Info[0];
    }

    @Override
    public Line.Info[] getTargetLineInfo()
    {
        return new Line.Info[] { TARGET_INFO };
    }

    @Override
    public Line.Info[] getTargetLineInfo(Line.Info _info)
    {
        return isLineSupported(_info) ? getTargetLineInfo() : new Line.Info[0];
    }

    @Override
    public boolean isLineSupported(Line.Info _info)
    {
        // The requested info matches when the declared one is a special case of it
        return _info != null && _info.matches(TARGET_INFO);
    }

    @Override
    public Line getLine(Line.Info _info)
    {
        if (!isLineSupported(_info))
        {
            throw new IllegalArgumentException("Line not supported: " + _info);
        }
        AudioFormat format = DEFAULT_FORMAT;
        if (_info instanceof DataLine.Info)
        {
            // First requested format given here with a rate: the line's format for open()
            for (AudioFormat f : ((DataLine.Info) _info).getFormats())
            {
                if (f.getSampleRate() > 0 && TARGET_INFO.isFormatSupported(f))
                {
                    format = new AudioFormat(f.getSampleRate(), f.getSampleSizeInBits(), 1, true, f.isBigEndian());
                    break;
                }
            }
        }
        return new CL_StubTargetLine(format);
    }

    @Override
    public int getMaxLines(Line.Info _info)
    {
        return isLineSupported(_info) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    @Override
    public Line[] getSourceLines()
    {
        return new Line[0];
    }

    /**
     * Lines from getLine are not tracked, so this stays empty even while one is open, whereas a
     * Java Sound mixer lists its open target lines here.
     */
    @Override
    public Line[] getTargetLines()
    {
        return new Line[0];
    }

    @Override
    public void synchronize(Line[] _lines, boolean _bMaintainSync)
    {
        throw new IllegalArgumentException("No synchronization");
    }

    @Override
    public void unsynchronize(Line[] _lines)
    {
        throw new IllegalArgumentException("No synchronization");
    }

    @Override
    public boolean isSynchronizationSupported(Line[] _lines, boolean _bMaintainSync)
    {
        return false;
    }

    @Override
    public void open()
    {
        m_bOpen = true;
    }

    @Override
    public void close()
    {
        m_bOpen = false;
    }

    @Override
    public boolean isOpen()
    {
        return m_bOpen;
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

    /**
     * The listener is dropped, so no OPEN, START, STOP or CLOSE events are sent, unlike a Java
     * Sound line, which notifies its listeners when its status changes.
     */
    @Override
    public void addLineListener(LineListener _listener)
    {
    }

    @Override
    public void removeLineListener(LineListener _listener)
    {
    }
} // CL_StubMixer
