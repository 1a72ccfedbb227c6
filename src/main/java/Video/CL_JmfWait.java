package Video;

import java.io.File;

import javax.media.Controller;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataSink;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaError;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.datasink.DataSinkErrorEvent;
import javax.media.datasink.DataSinkEvent;
import javax.media.datasink.DataSinkListener;
import javax.media.datasink.EndOfStreamEvent;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.protocol.FileTypeDescriptor;

/**
 * Suivi d'un Processor JMF et de son DataSink : chaque attente a une limite de temps, pour
 * qu'un graphe bloque rende false au lieu de tout figer. Partage par CL_JpegImagesToMovie et
 * CL_MergeMovWav.
 */
final class CL_JmfWait implements ControllerListener, DataSinkListener
{
    // Limite d'un changement d'etat (configure, realize) et de la fin d'ecriture du fichier
    private static final long TIMEOUT_STATE = 30000;
    // Temps maximal sans progres pendant le traitement
    private static final long TIMEOUT_IDLE  = 30000;

    private final Object    m_objLock      = new Object();
    private final Processor m_processor;
    private boolean         m_bError       = false;
    private boolean         m_bEndOfMedia  = false;
    private boolean         m_bEndOfStream = false;

    CL_JmfWait(Processor _processor)
    {
        m_processor = _processor;
        m_processor.addControllerListener(this);
    }

    @Override
    public void controllerUpdate(ControllerEvent _evt)
    {
        synchronized (m_objLock)
        {
            if (_evt instanceof ControllerErrorEvent) m_bError = true;
            else if (_evt instanceof EndOfMediaEvent) m_bEndOfMedia = true;
            m_objLock.notifyAll();
        }
    }

    @Override
    public void dataSinkUpdate(DataSinkEvent _evt)
    {
        synchronized (m_objLock)
        {
            if (_evt instanceof DataSinkErrorEvent) m_bError = true;
            else if (_evt instanceof EndOfStreamEvent) m_bEndOfStream = true;
            m_objLock.notifyAll();
        }
    }

    /**
     * Ecrit la source _source dans le film QuickTime _filOutput (remplace) par un Processor et un
     * DataSink. Rend true quand le film est ecrit ; sinon false et le fichier incomplet est
     * efface.
     */
    static boolean writeQuickTime(DataSource _source, File _filOutput)
    {
        deleteOutput(_filOutput);
        Processor processor = null;
        DataSink sink = null;
        boolean bOk = false;
        try
        {
            processor = Manager.createProcessor(_source);
            CL_JmfWait wait = new CL_JmfWait(processor);
            if (wait.realize(new FileTypeDescriptor(FileTypeDescriptor.QUICKTIME)))
            {
                sink = wait.createSink(_filOutput);
                sink.start();
                processor.start();
                if (wait.waitEndOfMedia())
                {
                    processor.close();
                    bOk = wait.waitEndOfStream() && _filOutput.length() > 0;
                }
            }
        }
        catch (Exception | MediaError e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(processor);
            close(sink);
        }
        if (!bOk) deleteOutput(_filOutput);
        return bOk;
    }

    /**
     * Configure le processor, choisit le contenu de sa sortie et le realise.
     */
    boolean realize(ContentDescriptor _cdOutput)
    {
        m_processor.configure();
        if (!waitState(Processor.Configured)) return false;
        if (m_processor.setContentDescriptor(_cdOutput) == null) return false;
        m_processor.realize();
        return waitState(Processor.Realized);
    }

    /**
     * Cree et ouvre un DataSink sur la sortie du processor realise, vers le fichier _fil.
     */
    DataSink createSink(File _fil) throws Exception
    {
        DataSink sink = Manager.createDataSink(m_processor.getDataOutput(), new MediaLocator(_fil.toURI().toURL()));
        try
        {
            sink.addDataSinkListener(this);
            sink.open();
        }
        catch (Exception e)
        {
            close(sink);
            throw e;
        }
        return sink;
    }

    /**
     * Attend l'EndOfMediaEvent du processor. Abandonne apres une erreur ou TIMEOUT_IDLE sans
     * que son temps media n'avance.
     */
    boolean waitEndOfMedia()
    {
        long lLast = -1;
        long lSince = System.currentTimeMillis();
        while (true)
        {
            // Lu hors du verrou : JMF peut appeler controllerUpdate en tenant ses propres verrous
            long lProgress = m_processor.getMediaNanoseconds();
            long lNow = System.currentTimeMillis();
            if (lProgress != lLast)
            {
                lLast = lProgress;
                lSince = lNow;
            }
            else if (lNow - lSince > TIMEOUT_IDLE) return false;
            synchronized (m_objLock)
            {
                if (m_bEndOfMedia || m_bError) return !m_bError;
                if (!pause(200)) return false;
            }
        }
    }

    /**
     * Attend que le DataSink ait fini d'ecrire le fichier (apres la fermeture du processor).
     */
    boolean waitEndOfStream()
    {
        long lEnd = System.currentTimeMillis() + TIMEOUT_STATE;
        synchronized (m_objLock)
        {
            while (!m_bEndOfStream && !m_bError)
            {
                if (!pause(lEnd - System.currentTimeMillis())) return false;
            }
            return !m_bError;
        }
    }

    /**
     * Ferme le controller (s'il existe) sans laisser passer d'exception : JMF peut en lever en
     * fermant un graphe inacheve.
     */
    static void close(Controller _ctl)
    {
        try
        {
            if (_ctl != null) _ctl.close();
        }
        catch (Exception | MediaError e)
        {
            e.printStackTrace();
        }
    }

    static void close(DataSink _sink)
    {
        try
        {
            if (_sink != null) _sink.close();
        }
        catch (Exception | MediaError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Efface un fichier de sortie inacheve et le fichier de travail que le DataSink de JMF ecrit
     * a cote : "film.mov" -> "film.nonstreamable.mov", "film" -> "film.nonstreamable.mov".
     */
    static void deleteOutput(File _fil)
    {
        String sName = _fil.getName();
        int iDot = sName.lastIndexOf('.');
        String sWork = iDot > 0 ? sName.substring(0, iDot) + ".nonstreamable" + sName.substring(iDot) : sName + ".nonstreamable.mov";
        _fil.delete();
        new File(_fil.getParentFile(), sWork).delete();
    }

    private boolean waitState(int _iState)
    {
        long lEnd = System.currentTimeMillis() + TIMEOUT_STATE;
        synchronized (m_objLock)
        {
            while (m_processor.getState() < _iState && !m_bError)
            {
                if (!pause(lEnd - System.currentTimeMillis())) return false;
            }
            return !m_bError;
        }
    }

    // Attente sur le verrou (deja tenu) ; false si le delai est epuise ou le thread interrompu
    private boolean pause(long _lMillis)
    {
        if (_lMillis <= 0) return false;
        try
        {
            m_objLock.wait(_lMillis);
            return true;
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
