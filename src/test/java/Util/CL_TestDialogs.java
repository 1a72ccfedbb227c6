package Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers every message or confirm box that shows, with the answer set here, and
 * keeps the text of each one, so that the dialogs can be driven without a person.
 */
public class CL_TestDialogs
{
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());
    public static volatile int s_iAnswer = JOptionPane.YES_OPTION;

    static
    {
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    try
                    {
                        SwingUtilities.invokeAndWait(CL_TestDialogs::answerShowing);
                        Thread.sleep(100);
                    }
                    catch (Exception e) {}
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Starts the answering thread. */
    public static void start()
    {
    }

    /** Panes seen showing on the last pass: a pane is answered on its second pass, once its dialog has taken its shown event, which resets the value. */
    private static List<JOptionPane> s_alSeen = new ArrayList<JOptionPane>();

    private static void answerShowing()
    {
        List<JOptionPane> alSeen = new ArrayList<JOptionPane>();
        for (Window w : Window.getWindows())
        {
            JOptionPane pane = w.isShowing() ? find(w) : null;
            if (pane != null)
            {
                alSeen.add(pane);
            }
            if (pane != null && s_alSeen.contains(pane) && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
            {
                Object o = pane.getMessage();
                MESSAGES.add(o instanceof JLabel ? ((JLabel) o).getText() : String.valueOf(o));
                pane.setValue(s_iAnswer);
            }
        }
        s_alSeen = alSeen;
    }

    private static JOptionPane find(Container _c)
    {
        for (Component c : _c.getComponents())
        {
            if (c instanceof JOptionPane)
            {
                return (JOptionPane) c;
            }
            if (c instanceof Container && find((Container) c) != null)
            {
                return find((Container) c);
            }
        }
        return null;
    }

    /** Waits up to _lMillis for a message that contains _s. */
    public static boolean waitFor(String _s, long _lMillis) throws InterruptedException
    {
        long lEnd = System.currentTimeMillis() + _lMillis;
        while (System.currentTimeMillis() < lEnd)
        {
            synchronized (MESSAGES)
            {
                for (String m : MESSAGES)
                {
                    if (m != null && m.contains(_s))
                    {
                        return true;
                    }
                }
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Every component of class _cls inside _c, in layout order. */
    public static <T> List<T> all(Container _c, Class<T> _cls)
    {
        List<T> l = new ArrayList<T>();
        for (Component c : _c.getComponents())
        {
            if (_cls.isInstance(c))
            {
                l.add(_cls.cast(c));
            }
            if (c instanceof Container)
            {
                l.addAll(all((Container) c, _cls));
            }
        }
        return l;
    }

    /** The button of _c that reads _sText. */
    public static JButton button(Container _c, String _sText)
    {
        for (JButton b : all(_c, JButton.class))
        {
            if (_sText.equals(b.getText()))
            {
                return b;
            }
        }
        return null;
    }

    /** Waits up to 5 s for a showing window of class _cls. */
    public static <T> T window(Class<T> _cls) throws InterruptedException
    {
        for (int i = 0; i < 50; i++)
        {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && _cls.isInstance(w))
                {
                    return _cls.cast(w);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Hides and disposes every window, between tests. */
    public static void disposeAll()
    {
        for (Window w : Window.getWindows())
        {
            w.dispose();
        }
    }
}
