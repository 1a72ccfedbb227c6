package Video;

import java.util.Vector;

/**
 * Placeholder until the MOV issue writes it.
 */
public class CL_JpegImagesToMovie
{
    public boolean doIt(int _iWidth, int _iHeight, float _fFrameRate, Vector<String> _vPaths, String _sOutput)
    {
        return false;
    }
}
