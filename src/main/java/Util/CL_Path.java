package Util;

import java.io.File;

/**
 * <p>Chemin du programme : le répertoire de travail où il est lancé, qui porte XML/, Images/,
 * TEMP et Temp/.</p>
 */
public class CL_Path
{
    /**
     * <p>Retourne le répertoire du programme, terminé par un séparateur.</p>
     */
    public static String getDefault()
    {
        return System.getProperty("user.dir") + File.separator;
    }
} // CL_Path
