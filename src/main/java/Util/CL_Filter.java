/*
 * File chooser filter that shows folders and the files whose lower-cased name ends with a dot and
 * the stored extension.
 */
package Util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Filtre d'extension pour les sélecteurs de fichiers.</p>
 */
public class CL_Filter extends FileFilter
{
    private String m_sExt = null;
    private String m_sDescription = null;

    public CL_Filter(String _sExt, String _sDescription)
    {
        m_sExt = _sExt;
        m_sDescription = _sDescription;
    }

    @Override
    public boolean accept(File _f)
    {
        // Folders always pass so the user can browse into them; with extension "jpg", "CLIP.JPG"
        // is accepted.
        return _f.isDirectory() || _f.getName().toLowerCase().endsWith("." + m_sExt);
    }

    @Override
    public String getDescription()
    {
        return m_sDescription;
    }
} // CL_Filter
