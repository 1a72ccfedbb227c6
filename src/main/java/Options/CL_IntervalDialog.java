package Options;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Time.CL_Timer;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>Classe de la boîte de dialogue pour saisir l'interval et le nombre de répétitions.</p>
 */
public class CL_IntervalDialog extends JDialog implements CL_Constants, ActionListener, Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -6972162174265326230L;
	
	private CL_Controller m_controller = null;
	
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;
	
	private JTextField m_txtRepetitions = null, m_txtInterval = null;
	
	private CL_Timer m_dlgTimer = null;
	
	
	/**
	 * Instanciation de la boite de dialogue
	 */
	public CL_IntervalDialog(CL_Controller _controller) {
		// Initialisations
		this.setFont(FONT_ARIAL_PLAIN_12);
		// The title, labels and button captions come from translation indexes in the current
		// language, so they are fixed when the dialog is built.
		this.setTitle(CL_Translations.translateByIndex(47, CL_Application.m_strLang));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		m_controller = _controller;
		/**
		 * Mise en place du layout de la boite de dialogue
		 */
		// Panel des données
		JPanel pnlDatas = new JPanel();
		pnlDatas.setLayout(new GridBagLayout());
		/**
		 * Séparation du panel en cellules
		 */
		// Configuration des cellules
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.ipadx = 10;
		c.ipady = 10;
		// 1ere ligne
		c.gridx = 0;
		c.gridy = 0;
		pnlDatas.add(CL_AWT.createLabel200(CL_Translations.translateByIndex(44, CL_Application.m_strLang) +  " (1x-1000x)"), c);
		c.gridx = 1;
		c.gridy = 0;
		// Repetitions start at "0", which is inside the 0 to 1000 range that controlsOK accepts.
		pnlDatas.add(m_txtRepetitions = CL_AWT.createDecimal40("0", "0"), c);
		c.gridx = 2;
		c.gridy = 0;
		pnlDatas.add(CL_AWT.createLabel50(CL_Translations.translateByIndex(48, CL_Application.m_strLang)), c);
		// 2eme ligne
		c.gridx = 0;
		c.gridy = 1;
		pnlDatas.add(CL_AWT.createLabel200(CL_Translations.translateByIndex(45, CL_Application.m_strLang) + " (0.05s-120s)"), c);
		c.gridx = 1;
		c.gridy = 1;
		// The default interval is written with a comma. Every reader swaps the comma for a dot
		// before parsing, so "1,00" gives 1.0 s.
		pnlDatas.add(m_txtInterval = CL_AWT.createDecimal40("0.00", "1,00"), c);
		c.gridx = 2;
		c.gridy = 1;
		pnlDatas.add(CL_AWT.createLabel50("s"), c);
		// 3eme ligne
		c.gridx = 1;
		c.gridy = 2;
		this.getContentPane().add(pnlDatas, BorderLayout.CENTER);
		// Panel des boutons
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByIndex(34, CL_Application.m_strLang)));
		pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByIndex(46, CL_Application.m_strLang)));
		this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		/**
		 * Fin de la mise en place du layout
		 */
		// Instanciation de la fenêtre timer
		m_dlgTimer = new CL_Timer(_controller);
		// Retaillage de la fenetre
		this.pack();
		// Positionnement de la fenetre
		this.setResizable(false);
		this.setLocationRelativeTo(null);
		// Masquage de la fenetre
		this.setVisible(false);
	}
	
	/**
	 * <p>Contrôle du formulaire.</p>
	 * @return Retourne vrai si les controles sont OK
	 */
	public boolean controlsOK() {
		// Every check runs even after one fails, so both fields can be marked red together.
		// Colours are reset first so an earlier error does not stay shown.
		boolean ok = true;
		// Remise à zéro des couleurs
		m_txtRepetitions.setBackground(Color.WHITE);
		m_txtInterval.setBackground(Color.WHITE);
		// Contrôle du nombre de répétitions
		if (m_txtRepetitions.getText().equals("")) {
			m_txtRepetitions.setBackground(Color.RED);
			ok = false;
		} else {
			// Accepts 0 to 1000 inclusive; anything outside turns the field red.
			if (Integer.parseInt(m_txtRepetitions.getText()) > 1000) {
				m_txtRepetitions.setBackground(Color.RED);
				ok = false;
			}
			if (Integer.parseInt(m_txtRepetitions.getText()) < 0) {
				m_txtRepetitions.setBackground(Color.RED);
				ok = false;
			}
		}
		// Contrôle de l'interval
		if (m_txtInterval.getText().equals("")) {
			m_txtInterval.setBackground(Color.RED);
			ok = false;
		} else {
			// Float.parseFloat accepts only a dot as decimal separator, so the comma is swapped
			// first. Accepts 0.05 to 120 inclusive, e.g. "0,05" passes and "0,04" fails.
			if (Float.parseFloat(m_txtInterval.getText().replace(",", ".")) > 120) {
				m_txtInterval.setBackground(Color.RED);
				ok = false;
			}
			if (Float.parseFloat(m_txtInterval.getText().replace(",", ".")) < 0.05f) {
				m_txtInterval.setBackground(Color.RED);
				ok = false;
			}
		}
		return ok;
	}
	
	@Override
	public void actionPerformed (ActionEvent e) {
        // Both buttons report here; the event source tells Save from Cancel.
        if (e.getSource() == m_btnSave) {
        	if (controlsOK()) {
        		// Mise à jour du controller
        		m_controller.setRepetitions(Integer.parseInt(m_txtRepetitions.getText()));
        		// The controller is updated only after controlsOK passed, so it never receives an
        		// out-of-range value from this dialog.
        		m_controller.setInterval(Float.parseFloat(m_txtInterval.getText().replace(",", ".")));
        		// Suppression de la fenêtre
        		setVisible(false);
        		// Affichage de la fenêtre timer
        		m_dlgTimer.reset();
        		// The timer is reset before it is shown, so each Save starts it from its initial
        		// state.
        		m_dlgTimer.setVisible(true);
        	}
        }
        else if (e.getSource() == m_btnCancel) {
        	// Cancel only hides the dialog and leaves the controller values unchanged.
        	setVisible(false);
        }
	}
	
	/**
	 * <p>Mutateur du nombre de répétitions.</p>
	 * @param _r nombre de répétitions
	 */
	public void setRepetitions (int _r) {
		m_txtRepetitions.setText(_r+"");
	}
	
	/**
	 * <p>Accesseur du nombre de répétitions.</p>
	 * @return retourne le nombre de répétitions
	 */
	public int getRepetitions () {
		return Integer.parseInt(m_txtRepetitions.getText());
	}
	
	/**
	 * <p>Mutateur de l'interval.</p>
	 * @param _i l'interval
	 */
	public void setInterval (int _i) {
		// An int is written without decimals, e.g. 2 becomes "2", which getInterval still reads as
		// 2.0.
		m_txtInterval.setText(_i+"");
	}
	
	/**
	 * <p>Accesseur de l'interval.</p>
	 * @return retourne l'interval en secondes
	 */
	public float getInterval () {
		// Uses the same comma-to-dot swap as controlsOK, so "1,50" returns 1.5.
		return Float.parseFloat(m_txtInterval.getText().replace(",", "."));
	}
	
	/**
	 * <p>Accesseur vers la fenêtre timer.</p>
	 * @return la fenêtre timer
	 */
	public CL_Timer getTimer() {
		return m_dlgTimer;
	}
	
	/**
	 * <p>Réinitialise la fenêtre.</p>
	 */
	public void reset() {
		m_txtRepetitions.setText("0");
		// Restores the constructor defaults, then pushes them to the controller: 0 repetitions and
		// 1.0 s.
		m_txtInterval.setText("1,00");
		// Mise à jour du controller
		m_controller.setRepetitions(Integer.parseInt(m_txtRepetitions.getText()));
		m_controller.setInterval(Float.parseFloat(m_txtInterval.getText().replace(",", ".")));
	}
}
