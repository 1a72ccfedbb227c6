package Bean;

/**
 * <p>Un utilisateur de la liste CONFIGURATIONS.XML.</p>
 */
public class CL_BeanPirate
{
    private String m_sUser = null;

    public String getUser()
    {
        return m_sUser;
    }

    public void setUser(String _sUser)
    {
        m_sUser = _sUser;
    }
} // CL_BeanPirate
