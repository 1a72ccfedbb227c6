/*
 * Blue label with a hand cursor that opens its address on click: the mail client for a mailto
 * address, the browser for anything else.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * <p>Lien cliquable : le navigateur pour http, le client de messagerie pour mailto.</p>
 */
public class CL_LinkLabel extends JLabel implements CL_Constants
{
    private static final long serialVersionUID = 2013001L;

    public CL_LinkLabel(String _sText, final String _sUrl)
    {
        super(_sText);
        setFont(FONT_ARIAL_PLAIN_12);
        setForeground(Color.BLUE);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Any failure, such as a malformed address or a desktop without mail or browse
                // support, is caught below and ignored, so the click then does nothing.
                try
                {
                    if (_sUrl.startsWith("mailto:"))
                    {
                        Desktop.getDesktop().mail(new URI(_sUrl));
                    }
                    else
                    {
                        Desktop.getDesktop().browse(new URI(_sUrl));
                    }
                }
                catch (Exception ex) {}
            }
        });
    }
} // CL_LinkLabel
