package Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * <p>Copie de fichiers.</p>
 */
public class CL_Copy
{
    /**
     * <p>Copie _fIn sur _fOut, qui est remplacé. Un fichier source absent ne copie rien.</p>
     */
    public static void copyFile(File _fIn, File _fOut)
    {
        if (!_fIn.isFile())
        {
            return;
        }
        try
        {
            Files.copy(_fIn.toPath(), _fOut.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e) {}
    }
} // CL_Copy
