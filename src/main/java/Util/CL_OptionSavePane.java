package Util;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * <p>Sélecteur d'enregistrement d'un fichier.</p>
 */
public class CL_OptionSavePane
{
    /**
     * <p>Choix du fichier à écrire parmi les filtres ; retourne le fichier choisi, ou null.</p>
     */
    public static File showSaveDialogFile(Component _parent, JFileChooser _chooser, ArrayList<CL_Filter> _alFilters, String _sTitle, String _sApprove, File _fStart)
    {
        _chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        return CL_OptionOpenPane.showOpenDialogFile(_parent, _chooser, _alFilters, _sTitle, _sApprove, _fStart);
    }
} // CL_OptionSavePane
