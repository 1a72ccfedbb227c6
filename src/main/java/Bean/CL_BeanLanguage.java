/*
 * Carries one language entry as four independent properties, an index, an encoding, a code and a
 * country, each set and read with no checks; a new instance starts at index 0 with null strings.
 */
package Bean;

/**
 * <p>Une langue de LANGUAGES.XML.</p>
 */
public class CL_BeanLanguage
{
    private int m_iIndex = 0;
    private String m_sEncoding = null;
    private String m_sCode = null;
    private String m_sCountry = null;

    public int getIndex()
    {
        return m_iIndex;
    }

    public void setIndex(int _iIndex)
    {
        m_iIndex = _iIndex;
    }

    public String getEncoding()
    {
        return m_sEncoding;
    }

    public void setEncoding(String _sEncoding)
    {
        m_sEncoding = _sEncoding;
    }

    public String getCode()
    {
        return m_sCode;
    }

    public void setCode(String _sCode)
    {
        m_sCode = _sCode;
    }

    public String getCountry()
    {
        return m_sCountry;
    }

    public void setCountry(String _sCountry)
    {
        m_sCountry = _sCountry;
    }
} // CL_BeanLanguage
