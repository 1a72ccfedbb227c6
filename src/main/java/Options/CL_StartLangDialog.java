package Options;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Class modale donnant la langue de départ.
 */
public class CL_StartLangDialog extends JDialog implements CL_Constants, ActionListener, Serializable {

	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 4790804931016682934L;

    /**
     * Classe administrative majeure
     */
    private CL_Application m_application = null;

	/**
	 * Eléments saisissables
     */
    private JButton m_btnSave = null;
    private JComboBox m_cboLang = null;

	/**
	 * Instanciation de la boite de dialogue
	 */
	public CL_StartLangDialog(CL_Application _application) {
		// Initialisations
		this.setFont(FONT_ARIAL_PLAIN_12);
		this.setTitle(CL_Translations.translateByIndex(6001, CL_Application.m_strLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		m_application = _application;
		// Mise en place du layout de la boite de dialogue
		// Panel des données
		JPanel pnlDatas = new JPanel();
		pnlDatas.setLayout(new GridLayout(1,2,3,3));
		// Instanciation de la liste des langues
		m_cboLang = CL_AWT.createCombo120();
		// Chargement des langues
		ArrayList<CL_BeanLanguage> al = CL_Languages.selectAll();
		// Combo positions follow the order of selectAll, and updateParameters maps the selected
		// position back through selectByIndex. Both lists must keep the same order.
		for (int i=0;i<al.size();i++) {
			m_cboLang.addItem(al.get(i).getCountry());
		}
		// Instanciation des composants
		pnlDatas.add(CL_AWT.createLabel120(CL_Translations.translateByIndex(8, CL_Application.m_strLang)));
		pnlDatas.add(m_cboLang);
		this.getContentPane().add(pnlDatas, BorderLayout.CENTER);
		// Panel des boutons
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByIndex(34, CL_Application.m_strLang)));
		this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		/**
		 * Fin de la mise en place du layout
		 */
		/**
		 * Enregistrement du listener pour la fermeture de la fenetre
		 */
		addWindowListener(new WindowHandler());
		/**
		 * Fin de l'enregistrement du listener de fermeture de la fenetre
		 */
		// Restaure les parametres
		restoreParameters();
		// Retaillage de la fenetre
		this.pack();
		// Positionnement de la fenetre
		this.setResizable(false);
		this.setLocationRelativeTo(null);
		// Masquage de la fenetre
		this.setVisible(false);
	}

    /**
     * <p>Classe de fermeture de la fenêtre.</p>
     */
    class WindowHandler extends WindowAdapter {
       @Override
		public void windowClosing (WindowEvent e) {
            // Closing this dialog ends the whole program, because the application is only started
            // from Save.
            System.exit(0);
        }
    }

	/**
	 * <p>Sélectionne la langue enregistrée dans les parametres.</p>
	 */
	private void restoreParameters() {
		// Must run after the combo is filled; the stored LANG code is turned into a combo
		// position.
		m_cboLang.setSelectedIndex(CL_Languages.selectByCode(CL_Parameters.get("LANG")).getIndex());
	}

	/**
	 * <p>Sauvegarde les parametres du programme.</p>
	 */
	private void updateParameters () {
		CL_Parameters.set("LANG", CL_Languages.selectByIndex(m_cboLang.getSelectedIndex()).getCode());
		// FIRSTSTART is set to "false" together with the chosen language.
		CL_Parameters.set("FIRSTSTART", "false");
	}

	/**
	 * Evennement appele lorsqu'un bouton est presse
	 */
	@Override
	public void actionPerformed (ActionEvent e) {
        // Parameters are saved before the application starts, so start() already sees the new LANG
        // value.
        if (e.getSource() == m_btnSave) {
        	// Enregistrement des préférences
        	updateParameters();
        	// Suppression de la fenêtre
        	setVisible(false);
        	// Lancement de l'application
        	m_application.start();
        }
	}
}
