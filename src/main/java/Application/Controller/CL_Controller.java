/*
 * Runs all screen capture for the dialogs. startVideo or startInterval picks a rectangle (the full
 * screen, the focused X11 window, a dragged area or a placed frame) and startCapture launches a
 * background thread that writes numbered JPEG files until its count is reached or stop clears the
 * shared volatile flag. For a video, sound recording can run alongside, and stop waits for the
 * capture thread and the sound conversion before the creation dialog builds the video on the Swing
 * thread. m_bVideo tells the capture thread which dialog to update, so it is set before each
 * thread starts.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Options.CL_IntervalDialog;

import Sound.CL_Sound;

import Util.CL_AWT;

import Video.CL_VideoAssemblyDialog;
import Video.CL_VideoCreationDialog;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.platform.unix.X11;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <p>Contrôleur : il crée les boîtes de dialogue, capture l'écran pour la vidéo et pour les
 * captures à intervalle, et enregistre le son de la vidéo.</p>
 */
public class CL_Controller implements CL_Constants
{
    /**
     * <p>XGetInputFocus, absent de l'interface X11 de JNA.</p>
     */
    interface CL_X11Focus extends Library
    {
        /**
         * Binds the native X11 library through JNA when the interface is first used;
         * XGetInputFocus writes the focused window and the revert mode into its two references.
         */
        CL_X11Focus INSTANCE = Native.load("X11", CL_X11Focus.class);
        int XGetInputFocus(X11.Display _display, X11.WindowByReference _focus, IntByReference _revert);
    }

    private CL_VideoCreationDialog m_dlgVideoCreation = null;
    private CL_VideoAssemblyDialog m_dlgVideoAssembly = null;
    private CL_IntervalDialog m_dlgInterval = null;
    private CL_Sound m_sound = null;

    /**
     * Compteur qui sépare dans TEMP les copies de chaque vidéo
     */
    private int m_iTempCount = 0;
    /**
     * Count of interval captures; 0 makes startCapture run until stop.
     */
    private int m_iRepetitions = 0;
    private float m_fInterval = 1.0f;

    /**
     * Capture en cours : son thread, et s'il s'agit d'une vidéo, avec ou sans son
     */
    private Thread m_thrCapture = null;
    /**
     * Read by the capture loop on its own thread and cleared by stop from another thread, hence
     * volatile; during a video it stays true until stop is called.
     */
    private volatile boolean m_bCapture = false;
    /**
     * Also decides, in stop, whether a video is built after the capture ends.
     */
    private boolean m_bVideo = false;
    private boolean m_bSound = false;

    public CL_Controller()
    {
        m_dlgVideoCreation = new CL_VideoCreationDialog(this);
        m_dlgVideoAssembly = new CL_VideoAssemblyDialog(this);
        m_dlgInterval = new CL_IntervalDialog(this);
    }

    public void showVideoCreationDialog()
    {
        m_dlgVideoCreation.setVisible(true);
    }

    public void showVideoAssemblyDialog()
    {
        m_dlgVideoAssembly.setVisible(true);
    }

    public void showIntervalDialog()
    {
        m_dlgInterval.setVisible(true);
    }

    public void incTempCount()
    {
        m_iTempCount++;
    }

    public int getTempCount()
    {
        return m_iTempCount;
    }

    public void setRepetitions(int _iRepetitions)
    {
        m_iRepetitions = _iRepetitions;
    }

    public void setInterval(float _fInterval)
    {
        m_fInterval = _fInterval;
    }

    /**
     * <p>Lance la capture de la vidéo dans _sDirectory, une image toutes les _fSeconds secondes,
     * sur la zone du mode choisi.</p>
     */
    public void startVideo(final String _sDirectory, final float _fSeconds, boolean _bFull, boolean _bActive, boolean _bSelection, boolean _bFrame, final boolean _bSound)
    {
        // Selection takes precedence over the frame mode; with neither, _bActive chooses the
        // focused window or the full screen. The selection and frame modes start capturing later,
        // from a user action, not within this call.
        if (_bSelection)
        {
            selectArea(_sDirectory, _fSeconds, _bSound);
        }
        else if (_bFrame)
        {
            showFrame(_sDirectory, _fSeconds, _bSound);
        }
        else
        {
            startVideoCapture(_bActive ? getActiveWindow() : getScreen(), _sDirectory, _fSeconds, _bSound);
        }
    }

    /**
     * <p>Démarre le son, le chronomètre et le thread de capture de la vidéo.</p>
     */
    private void startVideoCapture(Rectangle _rect, String _sDirectory, float _fSeconds, boolean _bSound)
    {
        m_bVideo = true;
        m_bSound = _bSound;
        if (m_bSound)
        {
            if (m_sound == null)
            {
                m_sound = new CL_Sound();
            }
            // Without a recording device the sound option is also switched off in the saved
            // ISSOUND parameter, so it stays off next time.
            if (m_sound.m_hasNotSound)
            {
                // Sans périphérique d'enregistrement, la vidéo se fait sans son
                m_bSound = false;
                m_dlgVideoCreation.updateParameters();
                CL_Parameters.set("ISSOUND", "false");
                m_dlgVideoCreation.restoreParameters();
            }
            else
            {
                m_sound.startSound(_sDirectory);
            }
        }
        m_dlgVideoCreation.displayTime();
        m_dlgVideoCreation.startTime();
        // With an empty prefix and 0 repetitions the files are 00001.jpg, 00002.jpg and so on in
        // the video directory, until stop.
        startCapture(_rect, _fSeconds, 0, new File(_sDirectory), "");
    }

    /**
     * <p>Lance les captures plein écran à intervalle dans le répertoire des images.</p>
     */
    public void startInterval()
    {
        // While the capture flag is set a further call does nothing, so pressing start twice does
        // not launch a second thread.
        if (m_bCapture)
        {
            return;
        }
        m_bVideo = false;
        m_dlgInterval.getTimer().start();
        // The stamp keeps each run's files apart in the shared image directory, giving names of
        // the form yyyyMMddHHmmss_00001.jpg.
        String sStamp = DATEFORMATyyyyMMddHHmmss.format(new Date()) + "_";
        startCapture(getScreen(), m_fInterval, m_iRepetitions, new File(CL_Parameters.get("DIRECTORY_IMAGES")), sStamp);
    }

    /**
     * <p>Capture _rect toutes les _fSeconds secondes en JPG nommés _sPrefix + numéro, _iRepetitions
     * fois, ou jusqu'à l'arrêt pour 0.</p>
     */
    private void startCapture(final Rectangle _rect, final float _fSeconds, final int _iRepetitions, final File _fDirectory, final String _sPrefix)
    {
        m_bCapture = true;
        m_thrCapture = new Thread()
        {
            @Override
            public void run()
            {
                long lStart = System.currentTimeMillis();
                try
                {
                    Robot robot = new Robot();
                    // i counts from 1 and also numbers the files; with 3 repetitions the files run
                    // from 00001 to 00003.
                    for (int i = 1; m_bCapture && (_iRepetitions == 0 || i <= _iRepetitions); i++)
                    {
                        BufferedImage image = robot.createScreenCapture(_rect);
                        ImageIO.write(image, "jpg", new File(_fDirectory, _sPrefix + String.format("%05d", i) + ".jpg"));
                        if (m_bVideo)
                        {
                            m_dlgVideoCreation.inc();
                            m_dlgVideoCreation.refreshTime();
                        }
                        else
                        {
                            m_dlgInterval.getTimer().inc();
                            m_dlgInterval.getTimer().refresh();
                        }
                        // L'image suivante est due à lStart + i intervalles
                        long lWait = lStart + (long) (i * _fSeconds * 1000) - System.currentTimeMillis();
                        // Sleeping in slices of at most 50 ms lets stop take effect within about
                        // that time. With 0.5 s and i = 3 the next image is due at lStart + 1500
                        // ms; if the third capture ended at lStart + 1620 ms the wait is negative
                        // and the fourth image is taken at once, so slow captures delay the
                        // sequence without skipping numbers.
                        while (m_bCapture && lWait > 0)
                        {
                            Thread.sleep(Math.min(lWait, 50));
                            lWait = lStart + (long) (i * _fSeconds * 1000) - System.currentTimeMillis();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure, from creating the Robot to writing a file, ends the loop here;
                    // the steps below still run.
                    e.printStackTrace();
                }
                // Only an interval capture clears the flag and stops its timer itself, so a run
                // that reaches its count lets startInterval start again; a video leaves the flag
                // to stop.
                if (!m_bVideo)
                {
                    m_bCapture = false;
                    m_dlgInterval.getTimer().stop();
                }
            }
        };
        m_thrCapture.start();
    }

    /**
     * <p>Arrête les captures en cours. Pour une vidéo, attend la fin de la capture et du son, puis
     * crée la vidéo.</p>
     */
    public void stop()
    {
        if (!m_bCapture)
        {
            return;
        }
        m_bCapture = false;
        if (m_bVideo)
        {
            // The waiting runs on a separate thread so the caller of stop does not block on join
            // or on the sound conversion. For an interval capture clearing the flag is enough, as
            // the capture thread stops the timer.
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Joining first ensures no image is written after the sound stops and the
                        // video is built.
                        m_thrCapture.join();
                        if (m_bSound)
                        {
                            m_sound.stopSound();
                            // Polls every 50 ms until the sound object reports neither recording
                            // nor pending conversions.
                            while (m_sound.m_isSoundWorking || m_sound.m_iToFinishConv > 0)
                            {
                                Thread.sleep(50);
                            }
                        }
                    }
                    catch (InterruptedException e) {}
                    // An interruption skips the rest of the wait, but the clock still stops and
                    // the video is still built.
                    m_dlgVideoCreation.stopTime();
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            m_dlgVideoCreation.createVideoSuite();
                        }
                    });
                }
            }.start();
        }
    }

    private Rectangle getScreen()
    {
        return new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
    }

    /**
     * <p>Retourne la zone de la fenêtre active, demandée au système de fenêtres X11 : la fenêtre
     * qui a le focus, remontée jusqu'à l'enfant de la racine, ou celle sous le pointeur quand le
     * focus est PointerRoot ou None.</p>
     */
    private Rectangle getActiveWindow()
    {
        X11 x11 = X11.INSTANCE;
        // A null name opens the display named by the DISPLAY environment variable; the finally
        // block closes it on every path.
        X11.Display display = x11.XOpenDisplay(null);
        try
        {
            X11.Window root = x11.XDefaultRootWindow(display);
            X11.WindowByReference focus = new X11.WindowByReference();
            CL_X11Focus.INSTANCE.XGetInputFocus(display, focus, new IntByReference());
            X11.Window window = focus.getValue();
            // X11 reports None as 0 and PointerRoot as 1, neither a real window, so the child of
            // the root under the pointer is taken instead.
            if (window == null || window.longValue() <= 1)
            {
                X11.WindowByReference child = new X11.WindowByReference();
                x11.XQueryPointer(display, root, new X11.WindowByReference(), child, new IntByReference(), new IntByReference(), new IntByReference(), new IntByReference(), new IntByReference());
                window = child.getValue();
            }
            else
            {
                X11.WindowByReference parent = new X11.WindowByReference();
                PointerByReference children = new PointerByReference();
                while (true)
                {
                    x11.XQueryTree(display, window, new X11.WindowByReference(), parent, children, new IntByReference());
                    if (children.getValue() != null)
                    {
                        // XQueryTree allocates the children list on each call; it is freed at once
                        // since only the parent is used.
                        x11.XFree(children.getValue());
                    }
                    if (parent.getValue() == null || parent.getValue().longValue() == 0 || parent.getValue().longValue() == root.longValue())
                    {
                        break;
                    }
                    window = parent.getValue();
                }
            }
            if (window == null || window.longValue() == 0)
            {
                return getScreen();
            }
            X11.XWindowAttributes attributes = new X11.XWindowAttributes();
            x11.XGetWindowAttributes(display, window, attributes);
            IntByReference x = new IntByReference();
            IntByReference y = new IntByReference();
            // The attributes give the size, but translating the window's 0,0 into root coordinates
            // gives its absolute top-left corner.
            x11.XTranslateCoordinates(display, window, root, 0, 0, x, y, new X11.WindowByReference());
            return new Rectangle(x.getValue(), y.getValue(), attributes.width, attributes.height);
        }
        finally
        {
            x11.XCloseDisplay(display);
        }
    }

    /**
     * <p>Affiche une copie de l'écran sans décoration où l'utilisateur trace la zone ; la capture
     * démarre au relâchement.</p>
     */
    private void selectArea(final String _sDirectory, final float _fSeconds, final boolean _bSound)
    {
        final BufferedImage image;
        try
        {
            // The screen is captured once before the dialog appears, and the dialog shows that
            // still image, so the user draws over a frozen copy.
            image = new Robot().createScreenCapture(getScreen());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        final Rectangle rect = new Rectangle();
        final JDialog dlgSelection = new JDialog();
        final JPanel pnl = new JPanel()
        {
            private static final long serialVersionUID = 2013001L;

            @Override
            protected void paintComponent(Graphics _g)
            {
                _g.drawImage(image, 0, 0, null);
                _g.setColor(Color.RED);
                _g.drawRect(rect.x, rect.y, rect.width, rect.height);
            }
        };
        MouseAdapter mouse = new MouseAdapter()
        {
            int m_iX = 0, m_iY = 0;

            @Override
            public void mousePressed(MouseEvent e)
            {
                m_iX = e.getX();
                m_iY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e)
            {
                // min and abs normalise the rectangle for any drag direction: pressing at 300,200
                // and dragging to 100,50 gives x 100, y 50, width 200, height 150.
                rect.setBounds(Math.min(m_iX, e.getX()), Math.min(m_iY, e.getY()), Math.abs(e.getX() - m_iX), Math.abs(e.getY() - m_iY));
                pnl.repaint();
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                // The release point is applied once more, so the rectangle matches the final
                // position even without a last drag event.
                mouseDragged(e);
                dlgSelection.dispose();
                // A click without movement leaves a zero width or height and starts nothing; the
                // dialog is closed either way.
                if (rect.width > 0 && rect.height > 0)
                {
                    startVideoCapture(rect, _sDirectory, _fSeconds, _bSound);
                }
            }
        };
        pnl.addMouseListener(mouse);
        pnl.addMouseMotionListener(mouse);
        dlgSelection.setUndecorated(true);
        dlgSelection.getContentPane().add(pnl);
        // The undecorated dialog covers the screen from its origin, so panel coordinates equal
        // screen coordinates and the rectangle is captured as drawn.
        dlgSelection.setBounds(getScreen());
        dlgSelection.setVisible(true);
    }

    /**
     * <p>Affiche un cadre que l'utilisateur place et taille sur la zone ; son bouton lance la
     * capture de la zone couverte, puis le cadre se masque.</p>
     */
    private void showFrame(final String _sDirectory, final float _fSeconds, final boolean _bSound)
    {
        final JFrame frmFrame = new JFrame(CL_Translations.translateByIndex(7000, CL_Application.m_strLang));
        frmFrame.getContentPane().add(CL_AWT.createButton120(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The captured area is the frame's whole bounds as the user placed and sized it,
                // read before hiding.
                Rectangle rect = frmFrame.getBounds();
                // Comme le dialogue, une seconde pour que le cadre quitte l'écran avant la capture
                frmFrame.setVisible(false);
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ex) {}
                startVideoCapture(rect, _sDirectory, _fSeconds, _bSound);
            }
        }, CL_Translations.translateByIndex(54, CL_Application.m_strLang)), BorderLayout.SOUTH);
        frmFrame.setSize(400, 300);
        frmFrame.setLocationRelativeTo(null);
        frmFrame.setVisible(true);
    }
} // CL_Controller
