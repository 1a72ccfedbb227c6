/*
 * Builds dialog components with shared fonts and fixed widths. Each factory creates its component
 * and passes it through size, which sets the font and, for a positive width, a preferred width
 * while keeping the preferred height the component computes. A few factories add a red colour,
 * centring, an action or item listener, or a key filter.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <p>Fabriques des composants des boîtes de dialogue. Le nombre est la largeur en pixels, B le
 * gras, C le centrage et R le rouge.</p>
 */
public class CL_AWT implements CL_Constants
{
    /**
     * <p>Donne la police et, si _iWidth est positif, la largeur au composant.</p>
     */
    private static <T extends JComponent> T size(T _c, int _iWidth, Font _font)
    {
        _c.setFont(_font);
        if (_iWidth > 0)
        {
            // The height is read after the font is set, so it fits the new font; only the width is
            // forced, and a width of 0 keeps the natural width.
            _c.setPreferredSize(new Dimension(_iWidth, _c.getPreferredSize().height));
        }
        return _c;
    }

    public static JLabel createLabel(String _s)
    {
        return size(new JLabel(_s), 0, FONT_ARIAL_PLAIN_12);
    }

    public static JLabel createLabelB(String _s)
    {
        return size(new JLabel(_s), 0, FONT_ARIAL_BOLD_12);
    }

    public static JLabel createLabel50(String _s)
    {
        return size(new JLabel(_s), 50, FONT_ARIAL_PLAIN_12);
    }

    public static JLabel createLabel120(String _s)
    {
        return size(new JLabel(_s), 120, FONT_ARIAL_PLAIN_12);
    }

    public static JLabel createLabel200(String _s)
    {
        return size(new JLabel(_s), 200, FONT_ARIAL_PLAIN_12);
    }

    public static JLabel createLabel300B(String _s)
    {
        return size(new JLabel(_s), 300, FONT_ARIAL_BOLD_12);
    }

    public static JLabel createLabel300BC(String _s)
    {
        return size(new JLabel(_s, SwingConstants.CENTER), 300, FONT_ARIAL_BOLD_12);
    }

    public static JLabel createLabel400(String _s)
    {
        return size(new JLabel(_s), 400, FONT_ARIAL_PLAIN_12);
    }

    public static JLabel createLabel400B(String _s)
    {
        return size(new JLabel(_s), 400, FONT_ARIAL_BOLD_12);
    }

    public static JLabel createLabel400R(String _s)
    {
        JLabel lbl = size(new JLabel(_s), 400, FONT_ARIAL_PLAIN_12);
        lbl.setForeground(Color.RED);
        return lbl;
    }

    public static JButton createButton120(ActionListener _listener, String _s)
    {
        JButton btn = size(new JButton(_s), 120, FONT_ARIAL_PLAIN_12);
        btn.addActionListener(_listener);
        return btn;
    }

    /**
     * <p>Champ de 40 pixels où la frappe n'accepte que ce que permet le motif : des chiffres pour
     * "0", des chiffres avec une seule virgule ou un seul point pour "0.00".</p>
     */
    public static JTextField createDecimal40(String _sPattern, String _s)
    {
        // Any dot in the pattern selects the decimal form; both forms accept empty text, and the
        // decimal form also accepts a lone separator such as ".".
        final String regex = _sPattern.contains(".") ? "[0-9]*([.,][0-9]*)?" : "[0-9]*";
        final JTextField txt = size(new JTextField(_s), 40, FONT_ARIAL_PLAIN_12);
        txt.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                String s = txt.getText();
                // The candidate text replaces the current selection with the typed character: with
                // "12.5" and the caret at the end, typing "," gives "12.5,", which fails the
                // pattern, so the key is consumed.
                String sNew = s.substring(0, txt.getSelectionStart()) + e.getKeyChar() + s.substring(txt.getSelectionEnd());
                // Control characters such as backspace are never blocked, so deleting always
                // works.
                if (!Character.isISOControl(e.getKeyChar()) && !sNew.matches(regex))
                {
                    e.consume();
                }
            }
        });
        return txt;
    }

    public static JTextField createTextField300()
    {
        return size(new JTextField(), 300, FONT_ARIAL_PLAIN_12);
    }

    public static JCheckBox createCheckBox400B(String _s)
    {
        return size(new JCheckBox(_s), 400, FONT_ARIAL_BOLD_12);
    }

    public static JRadioButton createRadio300B(String _s, boolean _bSelected)
    {
        return size(new JRadioButton(_s, _bSelected), 300, FONT_ARIAL_BOLD_12);
    }

    /**
     * <p>Le bouton est sélectionné avant l'ajout de l'écouteur, qui ne réagit donc qu'aux choix de
     * l'utilisateur.</p>
     */
    public static JRadioButton createRadio120(ItemListener _listener, String _s, boolean _bSelected)
    {
        JRadioButton opt = size(new JRadioButton(_s, _bSelected), 120, FONT_ARIAL_PLAIN_12);
        opt.addItemListener(_listener);
        return opt;
    }

    public static JComboBox<String> createCombo120()
    {
        // The combo starts empty; callers fill it.
        return size(new JComboBox<String>(), 120, FONT_ARIAL_PLAIN_12);
    }
} // CL_AWT
