package Util;

import java.io.File;

/**
 * <p>Suppression de fichiers.</p>
 */
public class CL_Delete
{
    /**
     * <p>Dit si le répertoire contient un fichier qui se termine par _sExt.</p>
     */
    public boolean exists(String _sDirectory, String _sExt)
    {
        File[] fFiles = new File(_sDirectory).listFiles();
        if (fFiles != null)
        {
            for (File f : fFiles)
            {
                if (f.getName().endsWith(_sExt))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <p>Supprime les fichiers du répertoire qui se terminent par _sExt.</p>
     */
    public void deleteFiles(String _sDirectory, String _sExt)
    {
        File[] fFiles = new File(_sDirectory).listFiles();
        if (fFiles != null)
        {
            for (File f : fFiles)
            {
                if (f.getName().endsWith(_sExt))
                {
                    delete(f);
                }
            }
        }
    }

    /**
     * <p>Supprime un fichier.</p>
     */
    public static void delete(File _f)
    {
        _f.delete();
    }
} // CL_Delete
