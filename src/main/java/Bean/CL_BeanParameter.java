package Bean;

/**
 * <p>Un paramètre ou un état : un nom et sa valeur.</p>
 */
public class CL_BeanParameter
{
    private String m_sName = null;
    private String m_sValue = null;

    public String getName()
    {
        return m_sName;
    }

    public void setName(String _sName)
    {
        m_sName = _sName;
    }

    public String getValue()
    {
        return m_sValue;
    }

    public void setValue(String _sValue)
    {
        m_sValue = _sValue;
    }
} // CL_BeanParameter
