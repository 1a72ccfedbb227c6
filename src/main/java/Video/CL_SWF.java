package Video;

/**
 * Placeholder until the SWF issue writes it.
 */
public class CL_SWF
{
    public boolean addFirstImage(String _sPath, float _fFramesPerSecond)
    {
        return false;
    }

    public boolean addSound(String _sPath)
    {
        return false;
    }

    public boolean addImage(String _sPath, int _iFrame)
    {
        return false;
    }

    public void encode(String _sPath) throws Exception
    {
    }

    public void close()
    {
    }
}
