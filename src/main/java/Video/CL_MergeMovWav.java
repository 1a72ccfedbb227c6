package Video;

import java.io.File;

import javax.media.DataSink;
import javax.media.Manager;
import javax.media.MediaError;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.FileTypeDescriptor;

/**
 * <p>Reunit un film (.mov) et un son (.wav) dans un seul film QuickTime, avec le Java Media
 * Framework. Les pistes sont recopiees telles quelles.</p>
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
        File filMov = new File(m_sMov);
        File filWav = new File(m_sWav);
        File filOutput = new File(m_sOutput).getAbsoluteFile();
        CL_JmfWait.deleteOutput(filOutput);

        Processor [] prcSources = new Processor[2];
        Processor processor = null;
        DataSink sink = null;
        boolean bOk = false;
        try
        {
            // Un processor par fichier, en sortie brute (RAW), puis leurs sorties reunies
            prcSources[0] = Manager.createProcessor(new MediaLocator(filMov.toURI().toURL()));
            prcSources[1] = Manager.createProcessor(new MediaLocator(filWav.toURI().toURL()));
            ContentDescriptor cdRaw = new ContentDescriptor(ContentDescriptor.RAW);
            if (new CL_JmfWait(prcSources[0]).realize(cdRaw) && new CL_JmfWait(prcSources[1]).realize(cdRaw))
            {
                processor = Manager.createProcessor(Manager.createMergingDataSource(new DataSource[] {prcSources[0].getDataOutput(), prcSources[1].getDataOutput()}));
                CL_JmfWait wait = new CL_JmfWait(processor);
                if (wait.realize(new FileTypeDescriptor(FileTypeDescriptor.QUICKTIME)))
                {
                    sink = wait.createSink(filOutput);
                    sink.start();
                    // Les sources demarrent juste avant le processor principal, sinon il reste bloque
                    prcSources[0].start();
                    prcSources[1].start();
                    processor.start();
                    // Les sources finissent avant : on attend la fin du processor principal
                    if (wait.waitEndOfMedia())
                    {
                        processor.close();
                        bOk = wait.waitEndOfStream() && filOutput.length() > 0;
                    }
                }
            }
        }
        catch (Exception | MediaError e)
        {
            e.printStackTrace();
        }
        finally
        {
            CL_JmfWait.close(processor);
            CL_JmfWait.close(sink);
            CL_JmfWait.close(prcSources[0]);
            CL_JmfWait.close(prcSources[1]);
        }
        if (!bOk) CL_JmfWait.deleteOutput(filOutput);
        return bOk;
    }
}
