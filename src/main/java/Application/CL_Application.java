/*
 * Starts the program and shows the main window. main reads the saved language, then either starts
 * at once or, when the FIRSTSTART parameter is true, hands the new instance to the language
 * dialog. start builds the controller and a one-column grid of four buttons, each labelled from
 * the translation table in the current language. actionPerformed routes each click, by its source,
 * to one of the controller's dialogs or to a new about dialog. m_strLang is public and static, so
 * other windows read it for their own labels.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Help.CL_AboutDialog;

import Options.CL_StartLangDialog;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * <p>Lancement du programme et fenêtre principale.</p>
 */
public class CL_Application implements CL_Constants, ActionListener
{
    /**
     * Code de la langue courante
     */
    public static String m_strLang = null;

    private CL_Controller m_controller = null;
    private JFrame m_frmMain = null;
    private JButton m_btnVideoCreation = null;
    private JButton m_btnVideoAssembly = null;
    private JButton m_btnInterval = null;
    private JButton m_btnAbout = null;

    /**
     * <p>Au premier lancement, la langue est demandée d'abord ; sinon l'application démarre dans
     * la langue enregistrée.</p>
     */
    public static void main(String[] _args)
    {
        m_strLang = CL_Parameters.get("LANG");
        CL_Application application = new CL_Application();
        // parseBoolean gives false for null and for any text other than "true" in any case, so a
        // missing parameter means a direct start.
        if (Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART")))
        {
            new CL_StartLangDialog(application).setVisible(true);
        }
        else
        {
            application.start();
        }
    }

    /**
     * <p>Crée le contrôleur et la fenêtre principale, dans la langue enregistrée, que la boîte de
     * langue vient peut-être de changer.</p>
     */
    public void start()
    {
        m_strLang = CL_Parameters.get("LANG");
        // The controller builds its three dialogs here, before any button exists that could open
        // them.
        m_controller = new CL_Controller();
        m_frmMain = new JFrame(SOFTWARE);
        m_frmMain.setFont(FONT_ARIAL_PLAIN_12);
        m_frmMain.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
        m_frmMain.getContentPane().setLayout(new GridLayout(4, 1, 3, 3));
        m_frmMain.getContentPane().add(m_btnVideoCreation = CL_AWT.createButton120(this, CL_Translations.translateByIndex(49, m_strLang)));
        m_frmMain.getContentPane().add(m_btnVideoAssembly = CL_AWT.createButton120(this, CL_Translations.translateByIndex(66, m_strLang)));
        m_frmMain.getContentPane().add(m_btnInterval = CL_AWT.createButton120(this, CL_Translations.translateByIndex(47, m_strLang)));
        m_frmMain.getContentPane().add(m_btnAbout = CL_AWT.createButton120(this, CL_Translations.translateByIndex(2002, m_strLang)));
        // Closing this window ends the whole program, including any capture thread still running.
        m_frmMain.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        m_frmMain.pack();
        // La grille élargit les boutons de 120 pixels, pour que leurs textes se lisent en entier
        m_frmMain.setSize(m_frmMain.getWidth() * 2, m_frmMain.getHeight());
        m_frmMain.setResizable(false);
        // A null reference centres the window on the screen.
        m_frmMain.setLocationRelativeTo(null);
        m_frmMain.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Sources are compared by identity with the buttons kept in start; a click from any other
        // source does nothing.
        if (e.getSource() == m_btnVideoCreation)
        {
            m_controller.showVideoCreationDialog();
        }
        else if (e.getSource() == m_btnVideoAssembly)
        {
            m_controller.showVideoAssemblyDialog();
        }
        else if (e.getSource() == m_btnInterval)
        {
            m_controller.showIntervalDialog();
        }
        else if (e.getSource() == m_btnAbout)
        {
            // A fresh about dialog is made on each click and centred on the main window.
            CL_AboutDialog dlgAbout = new CL_AboutDialog();
            dlgAbout.setLocationRelativeTo(m_frmMain);
            dlgAbout.setVisible(true);
        }
    }
} // CL_Application
