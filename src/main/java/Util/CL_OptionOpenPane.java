package Util;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * <p>Sélecteurs d'ouverture d'un fichier ou d'un répertoire.</p>
 */
public class CL_OptionOpenPane
{
    /**
     * <p>Choix d'un fichier parmi les filtres ; retourne le fichier choisi, ou null.</p>
     */
    public static File showOpenDialogFile(Component _parent, JFileChooser _chooser, ArrayList<CL_Filter> _alFilters, String _sTitle, String _sApprove, File _fStart)
    {
        _chooser.setAcceptAllFileFilterUsed(false);
        for (CL_Filter f : _alFilters)
        {
            _chooser.addChoosableFileFilter(f);
        }
        return showDialog(_parent, _chooser, _sTitle, _sApprove, _fStart);
    }

    /**
     * <p>Choix d'un répertoire ; retourne le répertoire choisi, ou null.</p>
     */
    public static File showOpenDialogDirectory(Component _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _fStart)
    {
        _chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return showDialog(_parent, _chooser, _sTitle, _sApprove, _fStart);
    }

    /**
     * <p>Affiche le sélecteur sur le fichier de départ avec le titre et le texte de validation.</p>
     */
    static File showDialog(Component _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _fStart)
    {
        _chooser.setDialogTitle(_sTitle);
        _chooser.setSelectedFile(_fStart.getAbsoluteFile());
        if (_chooser.showDialog(_parent, _sApprove) == JFileChooser.APPROVE_OPTION)
        {
            return _chooser.getSelectedFile();
        }
        return null;
    }
} // CL_OptionOpenPane
