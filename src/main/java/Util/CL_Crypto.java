package Util;

/**
 * <p>Serves only the pirate list of CL_Pirates, whose names are hidden from a reader on purpose.
 * No decoder is written here: the stored text is handed back as it is.</p>
 */
public class CL_Crypto
{
    public static String decr(String _s, int _iKey)
    {
        return _s;
    }
} // CL_Crypto
