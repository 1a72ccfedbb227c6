/*
 * Builds the About dialog: a translated title, version line, registered user name, a read-only
 * wrapped text area and two link labels, stacked in one column, above a single close button. All
 * texts come from CL_Translations in the language held in CL_Application.m_strLang, which means
 * one file parse per lookup. The constructor only builds and packs the window; the caller has to
 * make it visible. The button hides the dialog, while closing it from the title bar disposes it.
 */
package Help;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import Util.CL_AWT;
import Util.CL_LinkLabel;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Acts as its own ActionListener; the button helper receives this dialog as its first argument.
 */
public class CL_AboutDialog extends JDialog implements ActionListener,CL_Constants 
{
	private static final long serialVersionUID = -7821497888177722419L;
	/**
	 * Constructeur de la fenêtre A propos.
	 */
    public CL_AboutDialog()
    {
        JPanel  		pnl; 			// Panel de la fenêtre
		JPanel  		buttonPane; 	// Panel des boutons
		JScrollPane		scroll;			// Scroll de la zone de texte
		JButton         button;         // Boutton
		JTextArea       txtArea;        // Zone de texte.
		
		//*********************************************************************************
		// Initialiser la police par défaut de la fenêtre
		//*********************************************************************************
        setFont(FONT_ARIAL_PLAIN_12);

		//*********************************************************************************
        // Titre de la fenêtre
		//*********************************************************************************
        setTitle(CL_Translations.translateByIndex(2002,CL_Application.m_strLang));

		//*********************************************************************************
        // Icône de la fenêtre
		//*********************************************************************************
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

		//*********************************************************************************
        // Contenu de la fenêtre
		//*********************************************************************************
		pnl = new JPanel();
		// Rows 0 to 4 of column 0 are filled in order, and HORIZONTAL fill stretches each
		// component to the column width.
		pnl.setLayout(new GridBagLayout());
        // One constraints object is reused, so every field is assigned again before each add;
        // GridBagLayout keeps its own copy when a component is added.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
		c.ipadx = 15;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 0;
        // If the lookup returns null, string concatenation shows the literal text null before the
        // version.
        pnl.add(CL_AWT.createLabelB(CL_Translations.translateByIndex(2000,CL_Application.m_strLang) + " " + VERSION),c);
		c.ipadx = 15;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 1;
        // Label text 2003 followed by the registered name from CL_RegistryUser.
        pnl.add(CL_AWT.createLabelB(CL_Translations.translateByIndex(2003,CL_Application.m_strLang) + " " + CL_RegistryUser.getName()),c);
		c.ipadx = 15;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 2;
		// Text 2001 is the body of the dialog.
		txtArea = new JTextArea(CL_Translations.translateByIndex(2001,CL_Application.m_strLang));			
		scroll  = new JScrollPane(txtArea);
		// The preferred size is set on the scroll pane, not the text area, so long text wraps and
		// scrolls within a 400 by 100 box.
		scroll.setPreferredSize(new Dimension(400,100));
        txtArea.setFont(FONT_ARIAL_PLAIN_12);
        txtArea.setLineWrap(true);
        txtArea.setEditable(false);
        pnl.add(scroll,c);
	    c.ipadx = 15;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 3;
        // The displayed text is fixed, while the link target carries the current language code
        // after the language parameter.
        pnl.add(new CL_LinkLabel("http://www.software-vendor.example/",URL_EUROPESOFTWARES + CL_Application.m_strLang),c);
	    c.ipadx = 15;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 4;
        // The second argument is a mailto address, so following the link opens a mail client.
        pnl.add(new CL_LinkLabel("support@software-vendor.example","mailto:support@software-vendor.example"),c);
		// The form sits in the center and the button panel goes to the south.
		getContentPane().add(pnl,BorderLayout.CENTER);

		//*********************************************************************************
        // Ajouter le bouton dans le panel de boutons
		//*********************************************************************************
		buttonPane = new JPanel();
        // Text 2004 labels the single button that closes the dialog.
        button = CL_AWT.createButton120(this,CL_Translations.translateByIndex(2004,CL_Application.m_strLang));
        buttonPane.add(button);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

		//*********************************************************************************
        // Fermer cette fenêtre si l'utilisateur clique sur la X
		//*********************************************************************************
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	   	// Sizes the dialog to its components' preferred sizes; it must come after every add to
	   	// take them into account.
	   	pack();
    } // constructor CL_AboutDialog
    
	//******************************************************************************************
	//** Action Méthode appelée quand un bouton est sélectionné                               **
	//******************************************************************************************
	public void actionPerformed(ActionEvent e)
	{
		// Every action event reaching the dialog hides it without disposing it, so the same
		// instance can be shown again with setVisible(true).
		setVisible(false);
	} // actionPerformed
 
} // CL_AboutDialog
