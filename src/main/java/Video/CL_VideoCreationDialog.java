/*
 * Runs a modal-style Swing dialog that collects recording settings and turns captured JPEG frames
 * into either an SWF file with an HTML page or a movie file, with optional sound. The Save button
 * calls controlsOK, which validates the rate and target path and prepares the "<target>_TEMP" work
 * directory in m_filDirectory, then hands that directory and the chosen capture mode to the
 * controller's startVideo. createVideoSuite later reads the frames and the optional temp.wav from
 * that same directory, derives a frame rate from the elapsed time held by the CL_Timer or from the
 * sound length, and encodes the output. Because m_filDirectory is assigned only in controlsOK,
 * createVideoSuite depends on a successful controlsOK having run first; the target path and sound
 * flag are kept in CL_Parameters between sessions.
 */
package Video;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Time.CL_Timer;

import Util.CL_AWT;
import Util.CL_Copy;
import Util.CL_Delete;
import Util.CL_Filter;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;
import Util.CL_String;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Acts as its own ActionListener, so one actionPerformed handles the Browse, Save and Cancel
 * buttons by comparing the event source.
 */
public class CL_VideoCreationDialog extends JDialog implements CL_Constants, ActionListener
{
    /**
     * Generated serial version ID when component serialization is present
     */
    private static final long serialVersionUID = -6972162174265326230L;
    /**
     * Receives the startVideo call and supplies the temp counter that keeps copied frame names
     * distinct between runs.
     */
    private CL_Controller     m_controller   = null;
    /**
     * Kept so code inside the listener can pass this dialog as the parent of the confirm and save
     * dialogs.
     */
    private CL_VideoCreationDialog    m_this     = null;
    private JButton           m_btnSave      = null;
    private JButton           m_btnCancel    = null;
    private JButton           m_btnBrowse    = null;
    private JTextField        m_txtRate      = null;
    private JTextField        m_txtFileNameVideo = null;
    /**
     * Work directory "<target path>_TEMP" (for example "C:/v/out.swf_TEMP"); set only by
     * controlsOK and read by actionPerformed and createVideoSuite.
     */
    private File              m_filDirectory = null;
    private JCheckBox         m_chkFileNameSound = null;
    private JRadioButton      m_optCadre     = null;
    private JRadioButton      m_optSelection = null;
    private JRadioButton      m_optActive    = null;
    private JRadioButton      m_optFullScreen= null;
    /**
     * Size of the first frame, filled in by createVideoSuite; every other frame must match it, and
     * the SWF branch passes it to createHTML.
     */
    private int               m_iWidth       = 0;
    private int               m_iHeight      = 0;
    /**
     * Recording timer whose getValue is treated as elapsed milliseconds when the frame rate and
     * the summary message are computed.
     */
    private CL_Timer              m_time         = null;

    /**
     * Builds the layout top to bottom: the rate field on row 0, four capture-mode radios on rows 1
     * to 4, then the sound checkbox, a label and the path plus Browse panel on rows 7 to 9. The
     * buttons go in a separate SOUTH panel. Saved parameters are restored before pack so the field
     * contents count toward the packed size, and the dialog stays hidden until a caller shows it.
     */
    public CL_VideoCreationDialog (CL_Controller _controller)
    {
        this.setFont (FONT_ARIAL_PLAIN_12);
        this.setTitle (CL_Translations.translateByIndex (49, CL_Application.m_strLang));
        this.setIconImage(Toolkit.getDefaultToolkit ().getImage (CL_Path.getDefault () + "Images/splashimage.gif"));
        m_controller = _controller;
        m_this = this;

        // Creation des composants
        m_time = new CL_Timer (m_controller);

        // Panel defintion des parametres
        JPanel pnlDatas = new JPanel ();
        pnlDatas.setLayout (new GridBagLayout ());
        GridBagConstraints c = new GridBagConstraints ();
        c.fill = GridBagConstraints.NONE;
        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 0;
        // The label shows the range 0.05s to 120s, which controlsOK enforces on the rate field.
        pnlDatas.add (CL_AWT.createLabel300B (CL_Translations.translateByIndex (52, CL_Application.m_strLang) + " (0.05s-120s)"),c);
        c.gridx = 1;
        c.gridy = 0;
        pnlDatas.add (m_txtRate = CL_AWT.createDecimal40 ("0.00", "1,00"),c);

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        // Full screen is the only radio created selected, so it is the default capture mode.
        pnlDatas.add (m_optFullScreen = CL_AWT.createRadio300B (CL_Translations.translateByIndex (13, CL_Application.m_strLang) + " (*)",true),c);
        c.gridx = 0;
        c.gridy = 2;
        pnlDatas.add (m_optActive = CL_AWT.createRadio300B (CL_Translations.translateByIndex (12, CL_Application.m_strLang) + " (*)",false),c);
        c.gridx = 0;
        c.gridy = 3;
        pnlDatas.add (m_optSelection = CL_AWT.createRadio300B (CL_Translations.translateByIndex (11, CL_Application.m_strLang) + " (*)",false),c);
        c.gridx = 0;
        c.gridy = 4;
        pnlDatas.add (m_optCadre = CL_AWT.createRadio300B (CL_Translations.translateByIndex (7000, CL_Application.m_strLang) + " (**)",false),c);

        // The group makes the four capture modes mutually exclusive, so exactly one of the
        // booleans passed to startVideo is true.
        ButtonGroup group = new ButtonGroup ();
        group.add (m_optCadre);
        group.add (m_optSelection);
        group.add (m_optActive);
        group.add (m_optFullScreen);
        c.gridx = 0;
        c.gridy = 7;
        c.gridwidth = 2;

        pnlDatas.add (m_chkFileNameSound = CL_AWT.createCheckBox400B (CL_Translations.translateByIndex (62, CL_Application.m_strLang)),c);
        c.gridx = 0;
        c.gridy = 8;
        c.gridwidth = 2;
        pnlDatas.add (CL_AWT.createLabel400 (CL_Translations.translateByIndex (53, CL_Application.m_strLang)),c);
        c.gridx = 0;
        c.gridy = 9;
        JPanel pnlBrowse = new JPanel ();
        pnlBrowse.add (m_txtFileNameVideo = CL_AWT.createTextField300 ());
        pnlBrowse.add (m_btnBrowse = CL_AWT.createButton120 (this,CL_Translations.translateByIndex (9, CL_Application.m_strLang)));
        pnlDatas.add (pnlBrowse,c);
        this.getContentPane ().add (pnlDatas,BorderLayout.CENTER);

        // Panel definition des boutons
        JPanel pnlButtons = new JPanel ();
        pnlButtons.add (m_btnSave = CL_AWT.createButton120 (this,CL_Translations.translateByIndex (54, CL_Application.m_strLang)));
        pnlButtons.add (m_btnCancel = CL_AWT.createButton120 (this,CL_Translations.translateByIndex (46, CL_Application.m_strLang)));
        this.getContentPane ().add (pnlButtons, BorderLayout.SOUTH);

        // Show
        restoreParameters ();
        // Packing is done after every component has been added and filled, and resizing is then
        // disabled so the grid stays at that size.
        this.pack ();
        this.setResizable (false);
        this.setLocationRelativeTo (null);
        this.setVisible (false);
    }

    /**
     * Resets the timer before showing it, so each recording starts counting from the reset state.
     */
    public void displayTime ()
    {
        m_time.reset ();
        m_time.setVisible (true);
    }

    /**
     * These wrappers let other code drive the shared timer without holding a reference to it;
     * createVideoSuite later reads its value.
     */
    public void refreshTime ()
    {
        m_time.refresh ();
    }

    public void inc ()
    {
        m_time.inc ();
    }

    public void startTime ()
    {
        m_time.start ();
    }

    public void stopTime ()
    {
        m_time.stop ();
    }

    /**
     * Reloads the target path and the sound flag. Boolean.parseBoolean gives false for anything
     * other than "true", ignoring case, so the checkbox is off unless "true" was stored.
     */
    public void restoreParameters ()
    {
        m_txtFileNameVideo.setText (CL_Parameters.get ("DIRECTORY_VIDEO2"));
        m_chkFileNameSound.setSelected (Boolean.parseBoolean (CL_Parameters.get ("ISSOUND")));
    }

    /**
     * Writes the sound flag as the text "true" or "false", the form restoreParameters parses back.
     */
    public void updateParameters ()
    {
        CL_Parameters.set ("DIRECTORY_VIDEO2",m_txtFileNameVideo.getText ());
        CL_Parameters.set ("ISSOUND", m_chkFileNameSound.isSelected () + "");
    }

    /**
     * Validates the dialog and, as a side effect, prepares the work directory: it may delete an
     * existing target file, empty or create "<target>_TEMP", and it sets m_filDirectory. Invalid
     * fields are painted red, and the return value is true only if every check passed.
     */
    public boolean controlsOK ()
    {
        boolean ok = true;
        // Backgrounds are reset first so a field that failed an earlier attempt shows white again
        // once it is valid.
        m_txtRate.setBackground (Color.WHITE);
        m_txtFileNameVideo.setBackground (Color.WHITE);

        // Params
        if (m_txtRate.getText ().equals (""))
        {
            // An empty rate fails without parsing; any other text goes through Float.parseFloat
            // after commas become dots.
            m_txtRate.setBackground (Color.RED);
            ok = false;
        }
        else
        {
            // Control
            if (Float.parseFloat (m_txtRate.getText ().replace (",",".")) > 120.0F)
            {
                m_txtRate.setBackground (Color.RED);
                ok = false;
            }
            // Both bounds are inclusive. For example "1,00" parses as 1.0 and passes, "0,01" is
            // below 0.05 and fails, and "150" is above 120 and fails.
            if (Float.parseFloat (m_txtRate.getText ().replace (",",".")) < 0.05F)
            {
                m_txtRate.setBackground (Color.RED);
                ok = false;
            }
        }

        // Target
        if (m_txtFileNameVideo.getText ().equals (""))
        {
            m_txtFileNameVideo.setBackground (Color.RED);
            ok = false;
        }
        else
        {
            // Takes the parent folder by cutting the file name's length off the end of the text,
            // for example "C:/v/out.swf" minus "out.swf" (7 characters) gives "C:/v/". The target
            // is rejected if that folder is missing.
            File fVideo = new File (m_txtFileNameVideo.getText ().substring (0,m_txtFileNameVideo.getText ().length () - new File (m_txtFileNameVideo.getText ()).getName ().length ()));
            if (!fVideo.exists ())
            {
                m_txtFileNameVideo.setBackground (Color.RED);
                ok = false;
            }
            
            // Effacer le fichier
            if (fVideo != null)
                fVideo = null;
            // An existing target needs confirmation before it is overwritten; a missing one goes
            // straight to preparing the work directory.
            File fVideo2 = new File (m_txtFileNameVideo.getText ());
            if (fVideo2.exists ())
            {
                // Only an explicit YES deletes the existing file. Any other result keeps it and
                // fails the check.
                int n = CL_OptionPane.showConfirmDialog (m_this, CL_AWT.createLabel (CL_Translations.translateByIndex (59, CL_Application.m_strLang) + " (" + fVideo2.getName () + ")"),"ClicCapture",JOptionPane.YES_NO_OPTION);
                if (n != JOptionPane.YES_OPTION)
                {
                    m_txtFileNameVideo.setBackground (Color.RED);
                    ok = false;
                }
                else
                {
                    m_txtFileNameVideo.setBackground (Color.WHITE);
                    if (fVideo2.exists ())
                        fVideo2.delete ();

                    // Effacer les fichiers du repertoire temporaire
                    m_filDirectory = new File (m_txtFileNameVideo.getText () + "_TEMP");            
                    // If a work directory from an earlier run exists, its .jpg, .mov and .wav
                    // files are deleted so old frames and sound don't mix into the new recording;
                    // otherwise the directory is created.
                    if (m_filDirectory.exists ())
                    {
                        CL_Delete td = new CL_Delete ();
                        JDialog frame = new JDialog ();
                        // The notice dialog is shown only when .jpg files are present, and it is
                        // hidden again after the deletions.
                        if (td.exists (m_filDirectory.getPath (),".jpg"))
                        {
                            frame.setTitle ("ClicCapture");
                            frame.setIconImage(Toolkit.getDefaultToolkit ().getImage (CL_Path.getDefault () + "Images/splashimage.gif"));
                            frame.getContentPane ().add (CL_AWT.createLabel300BC (CL_Translations.translateByIndex (72, CL_Application.m_strLang)),BorderLayout.CENTER);
                            frame.setSize (300,80);
                            frame.setResizable (false);
                            frame.setLocationRelativeTo (null);
                            frame.setAlwaysOnTop (true);
                            frame.setVisible (true);
                            // Forces an immediate paint, because the deletions that follow run on
                            // the same thread before Swing could repaint the notice.
                            frame.update (frame.getGraphics ());
                        }
                        System.gc ();
                        td.deleteFiles (m_filDirectory.getPath (),".jpg");
                        td.deleteFiles (m_filDirectory.getPath (),".mov");
                        td.deleteFiles (m_filDirectory.getPath (),".wav");
                        if (frame.isVisible ())
                            frame.setVisible (false);
                        try
                        {
                            // Pauses one second after the cleanup before control returns; any
                            // interruption is ignored.
                            Thread.sleep (1000);
                        }
                        catch (Exception e) {}
                    }
                    else
                    	m_filDirectory.mkdir ();
                }
            }
            else
            {
                // Same work-directory preparation as the confirmed-overwrite case, used when no
                // target file exists yet.
                m_filDirectory = new File (m_txtFileNameVideo.getText () + "_TEMP");            
                if (m_filDirectory.exists ())
                {
                    CL_Delete td = new CL_Delete ();
                    JDialog frame = new JDialog ();
                    if (td.exists (m_filDirectory.getPath (),".jpg"))
                    {
                        frame.setTitle ("ClicCapture");
                        frame.setIconImage(Toolkit.getDefaultToolkit ().getImage (CL_Path.getDefault () + "Images/splashimage.gif"));
                        frame.getContentPane ().add (CL_AWT.createLabel300BC (CL_Translations.translateByIndex (72, CL_Application.m_strLang)),BorderLayout.CENTER);
                        frame.setSize (300,80);
                        frame.setResizable (false);
                        frame.setLocationRelativeTo (null);
                        frame.setAlwaysOnTop (true);
                        frame.setVisible (true);
                        frame.update (frame.getGraphics ());
                    }
                    System.gc ();
                    td.deleteFiles (m_filDirectory.getPath (),".jpg");
                    td.deleteFiles (m_filDirectory.getPath (),".mov");
                    td.deleteFiles (m_filDirectory.getPath (),".wav");
                    if (frame.isVisible ())
                        frame.setVisible (false);
                    try
                    {
                        Thread.sleep (1000);
                    }
                    catch (Exception e) {}
                }
                else
                	m_filDirectory.mkdir ();
            }
        }

        // A false result can still leave the work directory cleaned or created, because the rate
        // and parent checks do not stop the later steps.
        return (ok);
    }

    // Creation du HTML
    public void createHTML (String _s, int _w, int _h)
    {
        // The page name replaces the last four characters of the video path, for example
        // "C:/v/out.swf" becomes "C:/v/out.html", so it assumes a dot and a three-letter
        // extension. Any existing page is deleted first.
        File file = new File (_s.substring (0,_s.length () - 4) + ".html");
        if (file.exists ())
            CL_Delete.delete (file);
        PrintWriter out = null;
        try
        {
            file.createNewFile ();
            out = new PrintWriter (new FileWriter (file));
            out.println ("<html>");
            out.println ("<head>");
            out.println ("<meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1' />");
            out.println ("<title>" + file.getName () + "</title>");
            out.println ("</head>");
            out.println ("<body>");
            // The embed refers to the video by file name only, so the page works only while it
            // stays in the same folder as the video, which is where it is written. Width and
            // height come from the caller.
            out.println ("<embed src='" + new File (_s).getName () + "' width='" + _w + "' height='" + _h + "' type='application/x-shockwave-flash' pluginspage='http://www.macromedia.com/go/getflashplayer' />");
            out.println ("</body>");
            out.println ("</html>");
        }
        catch (IOException e) {}
        finally
        {
            if (out != null)
                out.close ();
        }
    }

    @Override
    public void actionPerformed (ActionEvent e)
    {
        // Bouton parcourir
        if (e.getSource () == m_btnBrowse)
        {
            // Browse offers .swf and .mov filters and starts in the last saved folder. A chosen
            // path is shown and saved at once; a cancelled chooser, which returns null, changes
            // nothing.
            ArrayList<CL_Filter> alFiltersICMOUT = new ArrayList<CL_Filter> ();
            alFiltersICMOUT.add (new CL_Filter ("swf", "SWF - Macromedia Flash (JPG)"));
            alFiltersICMOUT.add (new CL_Filter ("mov", "MOV - QuickTime Movie (JPG)"));
            File file = CL_OptionSavePane.showSaveDialogFile (m_this, new JFileChooser (), alFiltersICMOUT, CL_Translations.translateByIndex (53, CL_Application.m_strLang), CL_Translations.translateByIndex (34, CL_Application.m_strLang), new File (CL_Parameters.get ("DIRECTORY_VIDEO2")));
            if (file != null)
            {
                m_txtFileNameVideo.setText (file.getPath ());
                updateParameters ();
            }
        }   
        // Bouton sauvegarder
        else if (e.getSource () == m_btnSave)
        {
            // Save runs controlsOK first, so file deletion and work-directory setup happen before
            // the extension test below.
            if (controlsOK ())
            {
                // Only .mov, .avi, .mpg and .swf endings, in any case, are accepted; any other
                // ending turns the field red and nothing is started.
                if (!m_txtFileNameVideo.getText ().toLowerCase ().endsWith (".mov") && !m_txtFileNameVideo.getText ().toLowerCase ().endsWith (".avi") && !m_txtFileNameVideo.getText ().toLowerCase ().endsWith (".mpg") && !m_txtFileNameVideo.getText ().toLowerCase ().endsWith (".swf"))
                {   
                    m_txtFileNameVideo.setBackground (Color.RED);
                    return;
                }
                // Parsed the same way controlsOK validated it, with comma or dot accepted as the
                // decimal separator.
                float frameRate = Float.parseFloat (m_txtRate.getText ().replace (",","."));
                // The dialog is hidden and then a one-second pause follows before recording
                // starts.
                this.setVisible (false);

                try
                {
                    Thread.sleep (1000);
                }
                catch (Exception ex) {}

                // Lancer la creation de la video
                m_controller.startVideo (m_filDirectory.getPath (), frameRate, m_optFullScreen.isSelected (), m_optActive.isSelected (), m_optSelection.isSelected (), m_optCadre.isSelected (), m_chkFileNameSound.isSelected ());
            }
        }
        // Bouton annuler
        else if (e.getSource () == m_btnCancel)
        {
            // Cancel hides both the timer window and the dialog; no files or parameters are
            // changed.
            m_time.setVisible (false);
            this.setVisible (false);
        }       
    }

    // Creation de la video de suite
    public void createVideoSuite ()
    {
        // Retrieve images in the directory
        Vector<String> inputFiles = new Vector<String>();
        // One progress dialog is shared by both branches and hidden on every exit path after it is
        // shown.
        JDialog frame = new JDialog ();
        if (!m_txtFileNameVideo.getText ().toLowerCase ().endsWith (".mov") && !m_txtFileNameVideo.getText ().toLowerCase ().endsWith (".avi") && !m_txtFileNameVideo.getText ().toLowerCase ().endsWith (".mpg"))
        {
            // SWF (en meme temps s'il y a audio)
            File [] fFiles = m_filDirectory.listFiles ();
            if (fFiles != null)
            {
                Arrays.sort (fFiles);
                // Every .jpg in the work directory becomes a frame, in name order.
                for (int i = 0;i < fFiles.length;i++)
                {
                    if (fFiles [i].getName ().endsWith (".jpg"))
                        inputFiles.addElement (fFiles [i].getPath ());
                }
            }
            // With no frames, the error is shown and the method returns before any progress dialog
            // appears or any file is written.
            if (inputFiles.size () == 0)
            {
                CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (58, CL_Application.m_strLang) + "(JPG)"),"ClicCapture", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Calcul du nombre images par secondes
            float frameRate = inputFiles.size () / (m_time.getValue () / 1000.0F);
            // The first estimate spreads the frames over the timer's elapsed time, for example 50
            // frames in 10,000 ms gives 50 / 10.0 = 5 frames per second.
            if (m_chkFileNameSound.isSelected ())
            {
                File filSound = new File (m_filDirectory.getPath () + "/temp.wav");
                int t = 0;
                // Waits up to 10 × 250 ms = 2.5 s for temp.wav to appear before trying to read it.
                while ((t < 10) && (!filSound.exists ()))
                {
                    t++;
                    try
                    {
                        Thread.sleep (250);
                    }
                    catch (Exception e) {}
                    Thread.yield ();
                }

                AudioInputStream ais = null;
                InputStream bis = null;
                FileInputStream fis = null;
                try
                {             
                    fis = new FileInputStream (filSound);
                    bis = new BufferedInputStream (fis);                   
                    ais = AudioSystem.getAudioInputStream (bis);
                    // Audio length in seconds is sample frames divided by the sample rate, for
                    // example 441,000 frames at 44,100 Hz gives 10 s.
                    double durationInSecs = 
                        ais.getFrameLength () /
                                    ais.getFormat ().getFrameRate ();
                    // With sound, the image rate is fitted to the audio length so picture and
                    // sound end together, for example 50 frames over 10 s gives 5 frames per
                    // second. If reading the audio throws, the timer-based rate is kept.
                    frameRate = (float) (inputFiles.size () / durationInSecs);
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }
                finally
                {
                    try
                    {
                        if (ais != null)
                            ais.close ();
                        if (bis != null)
                            bis.close ();
                        if (fis != null)
                            fis.close ();
                    }
                    catch (IOException ex) {}
                }
            }

            // Generer le message
            setVisible (false);
            // The progress dialog is set to stay on top, and update forces it to paint before the
            // long encoding blocks this thread.
            frame.setTitle ("ClicCapture");
            frame.setIconImage(Toolkit.getDefaultToolkit ().getImage (CL_Path.getDefault () + "Images/splashimage.gif"));
            frame.getContentPane ().add (CL_AWT.createLabel300BC (CL_Translations.translateByIndex (63, CL_Application.m_strLang)),BorderLayout.CENTER);
            frame.setSize (300,80);
            frame.setResizable (false);
            frame.setLocationRelativeTo (null);
            frame.setAlwaysOnTop (true);
            frame.setVisible (true);
            frame.update (frame.getGraphics ());

            // Creation du SWF
            int width = 0;
            int height = 0;

            BufferedImage image = null;
            try
            {
                // The first frame sets the reference size that every frame, including this one, is
                // compared with below.
                image = ImageIO.read (new File (inputFiles.elementAt (0)));
            }
            catch (IOException e) {}        
            m_iWidth = image.getWidth ();
            m_iHeight = image.getHeight ();

            // Controle des dimensions des images
            for (int f = 0;f < inputFiles.size ();f++)
            {
                BufferedImage img = null;
                File fil = new File (inputFiles.elementAt (f));  
                try
                {
                    img = ImageIO.read (fil);
                }
                catch (IOException e) {}
                width = img.getWidth ();
                height = img.getHeight ();
                // Frames must all share the first frame's size. On the first mismatch the progress
                // dialog is hidden, an error is shown and this dialog is shown again so the user
                // can retry.
                if (m_iWidth != width || m_iHeight != height)
                {
                    frame.setVisible (false);
                    CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (60, CL_Application.m_strLang)),"ClicCapture", JOptionPane.ERROR_MESSAGE);
                    setVisible (true);
                    return;
                }
            }
            System.gc ();

            // Incrementation de la position pour eviter les collisions pour la video suivante
            m_controller.incTempCount ();
            // SWF
            // Copie des fichiers
            for (int i = 0;i < inputFiles.size ();i++)
            {
                // Each frame is copied into PATH_TEMP with the prefix "TMP<count>_", for example
                // "TMP3_img001.jpg". The count was incremented just before, so the copies of one
                // run don't clash with those of the previous run.
                CL_Copy.copyFile (new File (inputFiles.get (i)), new File (PATH_TEMP + "/TMP" + m_controller.getTempCount () + "_" + new File (inputFiles.get (i)).getName ()));  
            }
            // The temp.wav copy gets the same prefix so the optional addSound call below finds it
            // under PATH_TEMP.
            CL_Copy.copyFile (new File (m_filDirectory.getPath () + "/temp.wav"), new File (PATH_TEMP + "/TMP" + m_controller.getTempCount () + "_temp.wav"));
            // Creation du STREAM SWF
            CL_SWF swf = new CL_SWF ();
            try
            {
                // The first frame also sets the frame rate. A false result from any add call
                // throws, which sends control to the catch block's error message.
                if (swf.addFirstImage (PATH_TEMP + "/" + "TMP" + m_controller.getTempCount () + "_" + new File (inputFiles.get (0)).getName (), frameRate) == false)
                    throw new Exception ();
                if (m_chkFileNameSound.isSelected ())
                {
                    // Sound is added only when the checkbox is ticked, after the first image and
                    // before the remaining frames.
                    if (swf.addSound (PATH_TEMP + "/TMP" + m_controller.getTempCount () + "_temp.wav") == false)
                        throw new Exception ();
                }
                for (int i = 1;i < inputFiles.size ();i++)
                {
                    // Later frames are added in sorted-name order with the position i + 1, so the
                    // second file in the list is frame 2.
                    if (swf.addImage (PATH_TEMP + "/" + "TMP" + m_controller.getTempCount () + "_" + new File (inputFiles.get (i)).getName (),i + 1) == false)
                        throw new Exception ();
                }
                // The encoded stream is written to the user's target path, and then a matching
                // HTML page sized to the first frame is written next to it.
                swf.encode (m_txtFileNameVideo.getText ());
                swf.close ();
                createHTML (m_txtFileNameVideo.getText (),m_iWidth,m_iHeight);
                frame.setVisible (false);
                updateParameters ();
                m_time.setVisible (false);
                // The summary shows the elapsed time as hh:mm:ss, the number of frames and the
                // seconds per frame (1 / frameRate, for example 0.2 at 5 frames per second) passed
                // through CL_String.maxDigits with 3.
                CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (55, CL_Application.m_strLang) + " (" + lTos (m_time.getValue ()) + "/" + inputFiles.size () + "/" + CL_String.maxDigits (1.0F / frameRate + "",3) + ")"),"ClicCapture",JOptionPane.INFORMATION_MESSAGE);
            }
            catch (Exception e)
            {
                // Any failure while building or encoding hides both progress windows and shows an
                // error; the target file may be missing or incomplete.
                e.printStackTrace ();
                frame.setVisible (false);
                m_time.setVisible (false);
                CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (64, CL_Application.m_strLang)),"ClicCapture", JOptionPane.ERROR_MESSAGE);
            }
            finally
            {
                // swf is never null at this point, so close always runs once more after a success,
                // after a failure, or after an exception.
                if (swf != null)
                    swf.close ();
            }
        }
        // Video
        else
        {
            // MOV (en meme temps s'il y a audio)
            File [] fFiles = m_filDirectory.listFiles ();
            // The movie branch gathers and checks frames the same way as the SWF branch, but it
            // also requires each dimension to be a multiple of 10.
            if (fFiles != null)
            {
                Arrays.sort (fFiles);
                for (int i = 0;i < fFiles.length;i++)
                {
                    if (fFiles [i].getName ().endsWith (".jpg"))
                        inputFiles.addElement (fFiles [i].getPath ());
                }
            }
            if (inputFiles.size () == 0)
            {
                CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (58, CL_Application.m_strLang) + "(JPG)"),"ClicCapture", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Calcul du nombre images par secondes
            float frameRate = inputFiles.size () / (m_time.getValue () / 1000.0F);
            String outputURL = null;
            // With sound, the encoder writes temp.mov in the work directory, and that file is
            // later merged with temp.wav into the target. Without sound it writes the target
            // directly.
            if (m_chkFileNameSound.isSelected ())
            {
                outputURL = m_filDirectory.getPath () + "/temp.mov";
                File filSound = new File (m_filDirectory.getPath () + "/temp.wav");
                int t = 0;
                while ((t < 10) && (!filSound.exists ()))
                {
                    t++;
                    try
                    {
                        Thread.sleep (250);
                    }
                    catch (Exception e) {}
                    Thread.yield ();
                }

                AudioInputStream ais = null;
                InputStream bis = null;
                FileInputStream fis = null;
                try
                {             
                    fis = new FileInputStream (filSound);
                    bis = new BufferedInputStream (fis);                   
                    ais = AudioSystem.getAudioInputStream (bis);
                    double durationInSecs = 
                        ais.getFrameLength () /
                                    ais.getFormat ().getFrameRate ();
                    // Same audio-length fit as the SWF branch, and the timer-based rate is kept if
                    // the audio can't be read.
                    frameRate = (float) (inputFiles.size () / durationInSecs);
                }
                catch (Exception e)
                {
                    e.printStackTrace ();
                }
                finally
                {
                    try
                    {
                        if (ais != null)
                            ais.close ();
                        if (bis != null)
                            bis.close ();
                        if (fis != null)
                            fis.close ();
                    }
                    catch (IOException ex) {}
                }
            }
            else
                outputURL = m_txtFileNameVideo.getText ();

            // Generer le message
            setVisible (false);
            frame.setTitle ("ClicCapture");
            frame.setIconImage(Toolkit.getDefaultToolkit ().getImage (CL_Path.getDefault () + "Images/splashimage.gif"));
            frame.getContentPane ().add (CL_AWT.createLabel300BC (CL_Translations.translateByIndex (63, CL_Application.m_strLang)),BorderLayout.CENTER);
            frame.setSize (300,80);
            frame.setResizable (false);
            frame.setLocationRelativeTo (null);
            frame.setAlwaysOnTop (true);
            frame.setVisible (true);
            frame.update (frame.getGraphics ());

            // Creation du MOV
            int width = 0;
            int height = 0;

            BufferedImage image = null;
            // As in the SWF branch, the first frame's size becomes the reference for all the
            // others.
            File file = new File (inputFiles.elementAt (0));
            try
            {
                image = ImageIO.read (file);
            }
            catch (IOException e) {}        
            m_iWidth = image.getWidth ();
            m_iHeight = image.getHeight ();

            // Controle des dimensions des images
            for (int f = 0;f < inputFiles.size ();f++)
            {
                BufferedImage img = null;
                File fil = new File (inputFiles.elementAt (f));
                try
                {
                    img = ImageIO.read (fil);
                }
                catch (IOException e) {}
                width = img.getWidth ();
                height = img.getHeight ();
                if (m_iWidth != width || m_iHeight != height)
                {
                    frame.setVisible (false);
                    CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (60, CL_Application.m_strLang)),"ClicCapture", JOptionPane.ERROR_MESSAGE);
                    setVisible (true);
                    return;
                }

                // Controler si le dernier chiffre est 0 (multiple de 10)
                String stringWidth = m_iWidth + "";
                // Tests the last decimal digit of the size, for example 640 passes and 645 is
                // rejected. The check repeats on every pass, but it uses the reference size, so it
                // gives the same result each time.
                if (Integer.parseInt (stringWidth.substring (stringWidth.length () - 1,stringWidth.length ())) != 0)
                {
                    frame.setVisible (false);
                    CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (65, CL_Application.m_strLang)),"ClicCapture", JOptionPane.ERROR_MESSAGE);
                    setVisible (true);
                    return;
                }
                String stringHeight = m_iHeight + "";
                if (Integer.parseInt (stringHeight.substring (stringHeight.length () - 1,stringHeight.length ())) != 0)
                {
                    frame.setVisible (false);
                    CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (65, CL_Application.m_strLang)),"ClicCapture", JOptionPane.ERROR_MESSAGE);
                    setVisible (true);
                    return;
                }  
            }
            System.gc ();

            CL_JpegImagesToMovie imageToMovie = new CL_JpegImagesToMovie ();
            // width and height hold the last frame's size, which the loop has already forced to
            // equal the first frame's. A false result skips the merge and only shows the error.
            if (imageToMovie.doIt (width,height,frameRate,inputFiles,outputURL))
            {
                try
                {
                    // Fixed pauses of 3 s, then 1 s before and after the copy, separate encoding,
                    // copying and merging.
                    Thread.sleep (3000);
                }
                catch (Exception e) {}

                if (m_chkFileNameSound.isSelected ())
                {

                    try
                    {
                        Thread.sleep (1000);
                    }
                    catch (Exception e) {}

                    // Copie du film temporaire avant fusion avec le son
                    CL_Copy.copyFile (new File (m_filDirectory.getPath () + "/temp.mov"), new File (m_filDirectory.getPath () + "/temp2.mov"));
                    try
                    {
                        Thread.sleep (1000);
                    }
                    catch (Exception e) {}

                    // Merges the copied temp2.mov with temp.wav into the user's target path.
                    // Merging works on the copy, not on temp.mov itself.
                    CL_MergeMovWav merge = new CL_MergeMovWav (m_filDirectory.getPath () + "/temp2.mov",m_filDirectory.getPath () + "/temp.wav",m_txtFileNameVideo.getText ());
                    if (merge.doMerge ())
                    {
                        try
                        {
                            Thread.sleep (3000);
                        }
                        catch (Exception e) {}
                        updateParameters ();
                        m_time.setVisible (false);
                        frame.setVisible (false);
                        CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (55, CL_Application.m_strLang) + " (" + lTos (m_time.getValue ()) + "/" + inputFiles.size () + "/" + CL_String.maxDigits (1.0F / frameRate + "",3) + ")"),"ClicCapture",JOptionPane.INFORMATION_MESSAGE);
                    }
                    else
                    {
                        // After a failed merge the parameters are still saved, but the timer
                        // window stays visible and only the error is shown.
                        updateParameters ();
                        frame.setVisible (false);
                        CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (64, CL_Application.m_strLang)),"ClicCapture", JOptionPane.ERROR_MESSAGE);
                    }
                }
                else
                {
                    // Without sound, the encoder output is already the target, so only the summary
                    // with time, frame count and seconds per frame remains.
                    updateParameters ();
                    m_time.setVisible (false);
                    frame.setVisible (false);
                    CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (55, CL_Application.m_strLang) + " (" + lTos (m_time.getValue ()) + "/" + inputFiles.size () + "/" + CL_String.maxDigits (1.0F / frameRate + "",3) + ")"),"ClicCapture",JOptionPane.INFORMATION_MESSAGE);
                }
                System.gc ();
            }
            else
            {
                frame.setVisible (false);
                CL_OptionPane.showMessageDialog (null, CL_AWT.createLabel (CL_Translations.translateByIndex (64, CL_Application.m_strLang)),"ClicCapture", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Exposes the selection-mode radio state so other code can read the capture mode without
     * reaching into the dialog's widgets.
     */
    public boolean getOptSelection ()
    {
        return (m_optSelection.isSelected ());
    }

    /**
     * Reports whether the fourth radio, created with the "(**)" marker, is selected.
     */
    public boolean getOptFrame ()
    {
        return (m_optCadre.isSelected ());
    }

    // Conversion de millisecondes en hh:mm:ss
    private String lTos (long _l)
    {
        // Splits milliseconds into whole hours, minutes and seconds, dropping the leftover
        // milliseconds. For example 3,723,000 ms gives h = 1, m = 62 - 60 = 2 and s = 3723 - 120 -
        // 3600 = 3, so "01:02:03".
        long h = _l / 1000 / 60 / 60;
        long m = _l / 1000 / 60 - h * 60;
        long s = _l / 1000 - m * 60 - h * 60 * 60;
        return (addZero (h) + ":" + addZero (m) + ":" + addZero (s));
    }

    /**
     * Pads values below 10 with one leading zero, so 5 becomes "05" and 12 stays "12". Values of
     * 100 or more are not cut, so hours can show three digits.
     */
    private String addZero (long _l)
    {
        if (_l < 10)
            return ("0" + _l);
        return (_l + "");
    }
}
