package Time;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Fenêtre chronomètre, toujours au premier plan : le temps écoulé, le nombre de captures et un
 * bouton qui lance les captures à intervalle ou arrête les captures en cours.</p>
 */
public class CL_Timer extends JDialog implements CL_Constants, ActionListener
{
    private static final long serialVersionUID = 2013001L;

    private CL_Controller m_controller = null;
    private JLabel m_lblTime = null;
    private JLabel m_lblCount = null;
    private JButton m_btnStartStop = null;

    /**
     * Temps cumulé en millisecondes, et instant du dernier départ quand le chronomètre tourne
     */
    private long m_lValue = 0;
    private long m_lStart = 0;
    private volatile boolean m_bRunning = false;
    private int m_iCount = 0;

    public CL_Timer(CL_Controller _controller)
    {
        this.setFont(FONT_ARIAL_PLAIN_12);
        this.setTitle(CL_Translations.translateByIndex(7001, CL_Application.m_strLang));
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
        m_controller = _controller;
        JPanel pnlDatas = new JPanel();
        pnlDatas.setLayout(new GridLayout(1, 2, 3, 3));
        pnlDatas.add(m_lblTime = CL_AWT.createLabel120("00:00:00"));
        pnlDatas.add(m_lblCount = CL_AWT.createLabel50("0"));
        this.getContentPane().add(pnlDatas, BorderLayout.CENTER);
        JPanel pnlButtons = new JPanel();
        pnlButtons.add(m_btnStartStop = CL_AWT.createButton120(this, CL_Translations.translateByIndex(54, CL_Application.m_strLang)));
        this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        this.pack();
        this.setResizable(false);
        // En haut à gauche et au premier plan, pour rester accessible pendant la capture
        this.setLocation(0, 0);
        this.setAlwaysOnTop(true);
        this.setVisible(false);
    }

    /**
     * <p>Remet le temps et le nombre de captures à zéro.</p>
     */
    public void reset()
    {
        m_lValue = 0;
        m_iCount = 0;
        refresh();
    }

    public void start()
    {
        m_lStart = System.currentTimeMillis();
        m_bRunning = true;
        m_btnStartStop.setText(CL_Translations.translateByIndex(7002, CL_Application.m_strLang));
    }

    public void stop()
    {
        m_lValue = getValue();
        m_bRunning = false;
        m_btnStartStop.setText(CL_Translations.translateByIndex(54, CL_Application.m_strLang));
    }

    /**
     * <p>Retourne le temps écoulé en millisecondes.</p>
     */
    public long getValue()
    {
        return m_bRunning ? m_lValue + System.currentTimeMillis() - m_lStart : m_lValue;
    }

    /**
     * <p>Ajoute une capture au compte.</p>
     */
    public void inc()
    {
        m_iCount++;
    }

    /**
     * <p>Affiche le temps en hh:mm:ss et le nombre de captures.</p>
     */
    public void refresh()
    {
        long s = getValue() / 1000;
        m_lblTime.setText(String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
        m_lblCount.setText(m_iCount + "");
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Le même bouton arrête les captures en cours ou lance les captures à intervalle
        if (m_bRunning)
        {
            m_controller.stop();
        }
        else
        {
            m_controller.startInterval();
        }
    }
} // CL_Timer
