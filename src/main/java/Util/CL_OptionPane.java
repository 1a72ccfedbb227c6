package Util;

import javax.swing.JOptionPane;

/**
 * <p>Boîtes de message du programme : les appels et les constantes de JOptionPane.</p>
 */
public class CL_OptionPane extends JOptionPane
{
    private static final long serialVersionUID = 2013001L;
} // CL_OptionPane
