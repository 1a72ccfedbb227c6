package Util;

/**
 * <p>Outils sur les chaînes.</p>
 */
public class CL_String
{
    /**
     * <p>Garde au plus _iDigits chiffres après le point : "0.3333333" donne "0.333".</p>
     */
    public static String maxDigits(String _s, int _iDigits)
    {
        int p = _s.indexOf('.');
        if (p < 0 || _s.length() <= p + 1 + _iDigits)
        {
            return _s;
        }
        return _s.substring(0, p + 1 + _iDigits);
    }
} // CL_String
