// Stand-in for the recording device (host hardware): not part of the program.
package Stub;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * <p>Gives the stand-in mixer to javax.sound.sampled, through
 * META-INF/services/javax.sound.sampled.spi.MixerProvider. Picked first where another
 * device exists with -Djavax.sound.sampled.TargetDataLine=Stub.CL_StubMixerProvider.</p>
 */
public class CL_StubMixerProvider extends MixerProvider
{
    /**
     * One mixer for the whole JVM: AudioSystem makes several providers, and a Mixer.Info
     * only equals itself.
     */
    private static final CL_StubMixer s_mixer = new CL_StubMixer();

    @Override
    public Mixer.Info[] getMixerInfo()
    {
        return new Mixer.Info[] { s_mixer.getMixerInfo() };
    }

    @Override
    public Mixer getMixer(Mixer.Info _info)
    {
        if (_info == null || _info.equals(s_mixer.getMixerInfo()))
        {
            return s_mixer;
        }
        throw new IllegalArgumentException("Mixer not supported: " + _info);
    }
} // CL_StubMixerProvider
