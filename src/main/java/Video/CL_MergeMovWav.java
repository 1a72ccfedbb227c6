package Video;

/**
 * Placeholder until the MOV issue writes it.
 */
public class CL_MergeMovWav
{
    public CL_MergeMovWav(String _sMov, String _sWav, String _sOutput)
    {
    }

    public boolean doMerge()
    {
        return false;
    }
}
