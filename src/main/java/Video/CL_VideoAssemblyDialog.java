/*
 * A modal-style settings dialog that turns a folder of BMP, JPG or PNG images into a video file,
 * optionally with a WAV sound track. The constructor builds the form and loads the saved paths
 * from CL_Parameters; updateParameters writes them back. Browsing for a folder or sound file, or
 * choosing a format, runs analyze or itemStateChanged. These read the first image's size, count
 * the images of each format into cBMP/cJPG/cPNG, and can derive the seconds per image from the
 * sound length. Save runs controlsOK, then either builds a MOV/AVI/MPG from JPGs through
 * CL_JpegImagesToMovie, with CL_MergeMovWav adding sound, or builds an SWF through CL_SWF plus an
 * HTML page from createHTML.
 */
package Video;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Copy;
import Util.CL_Delete;
import Util.CL_Filter;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;
import Util.CL_String;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The dialog is its own ActionListener and ItemListener: it passes itself to the CL_AWT button and
 * radio factory calls, so actionPerformed receives every button press and itemStateChanged
 * receives every format change.
 */
public class CL_VideoAssemblyDialog extends JDialog implements CL_Constants, ItemListener, ActionListener, Serializable
{
	private static final long serialVersionUID = -6972162174265326230L;
	/**
	 * Controller passed in by the caller; only the SWF branch of the save handler uses it, to get
	 * a fresh temp-file counter.
	 */
	private CL_Controller m_controller = null;	
	///////////////////////////////////
	private JButton m_btnSave = null;
	/**
	 * The save and cancel buttons are told apart from the browse buttons in actionPerformed by
	 * comparing the event source against these fields.
	 */
	private JButton m_btnCancel = null;
	///////////////////////////////////
	private JButton m_btnBrowseDirectoryImages = null;
	private JButton m_btnBrowseFileSound = null;
	/**
	 * Each browse button opens a chooser that starts in the folder stored under the matching
	 * CL_Parameters key.
	 */
	private JButton m_btnBrowseFileVideo = null;
	///////////////////////////////////
	private JTextField m_txtWidth = null;
	private JTextField m_txtHeight = null;
	/**
	 * Holds seconds per image, written with a decimal comma, for example "0,50"; the save handler
	 * turns it into images per second as 1 / value.
	 */
	private JTextField m_txtRate = null;
	/**
	 * Full path of the output file; its extension (.mov, .avi, .mpg or .swf) chooses the save
	 * branch.
	 */
	private JTextField m_txtFileNameVideo = null;
	private JTextField m_txtFileNameSound = null;
	/**
	 * The images folder; analyze reads it from here for counting but lists files for size checks
	 * from the DIRECTORY_IMAGES parameter, so browsing sets both.
	 */
	private JTextField m_txtDirectoryImages = null;
	///////////////////////////////////
	private JRadioButton m_optBMP = null;
	private JRadioButton m_optJPG = null;
	/**
	 * Exactly one of the three is selected at a time through the ButtonGroup built in the
	 * constructor; JPG is selected first.
	 */
	private JRadioButton m_optPNG = null;
	///////////////////////////////////
	private JCheckBox m_chkSound = null;
	///////////////////////////////////
	private CL_VideoAssemblyDialog m_this = null;
	///////////////////////////////////
	private int cBMP = 0;
	private int cJPG = 0;
	private int cPNG = 0;
	/////////////////////////////////// 
	public CL_VideoAssemblyDialog(CL_Controller _controller)
	{
		////////////////////////////////////////////////////////////////////////////////
		setFont(FONT_ARIAL_PLAIN_12);
		////////////////////////////////////////////////////////////////////////////////
		setTitle(CL_Translations.translateByIndex(66,CL_Application.m_strLang));
		// The window icon is loaded from the Images folder under the path given by
		// CL_Path.getDefault().
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		m_this = this;
		m_controller = _controller; 
		////////////////////////////////////////////////////////////////////////////////
		JPanel pnlDatas = new JPanel();
		// All input rows share one GridBagConstraints object, so gridwidth set for a row stays in
		// effect for the next rows until it is set again.
		pnlDatas.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.ipadx = 10;
		// Internal padding of 10 px is added to every component's preferred size in both
		// directions.
		c.ipady = 10;
		///////////////////////////////////////////
		c.gridx = 0;
		c.gridy = 0;
		// The label shows the accepted range, 0.05 to 120 seconds per image, which controlsOK
		// enforces.
		pnlDatas.add(CL_AWT.createLabel300B(CL_Translations.translateByIndex(52,CL_Application.m_strLang)+" (0.05s-120s)"),c);
		c.gridx = 1;
		c.gridy = 0; 
		// Rate field with a decimal comma, starting at one second per image until a sound file
		// derives another value.
		pnlDatas.add(m_txtRate = CL_AWT.createDecimal40("0.00","1,00"),c);
		///////////////////////////////////////////
		c.gridx = 0;
		c.gridy = 1; 
		// The width of 2 spans both columns and stays in effect for the folder row and the format
		// row below.
		c.gridwidth = 2;
		pnlDatas.add(CL_AWT.createLabel400B(CL_Translations.translateByIndex(15,CL_Application.m_strLang)),c);
		c.gridx = 0;
		c.gridy = 2; 
		JPanel pnlBrowseDirectory = new JPanel(); 
		pnlBrowseDirectory.add(m_txtDirectoryImages = CL_AWT.createTextField300());
		pnlBrowseDirectory.add(m_btnBrowseDirectoryImages = CL_AWT.createButton120(this, CL_Translations.translateByIndex(9,CL_Application.m_strLang)));
		pnlDatas.add(pnlBrowseDirectory,c); 
		///////////////////////////////////////////
		c.gridx = 0;
		c.gridy = 3; 
		JPanel pnlChoice = new JPanel();
		// Each radio label shows the image count in brackets, "(0)" until analyze or
		// itemStateChanged rewrites it with the real counts.
		pnlChoice.add(m_optBMP = CL_AWT.createRadio120(this,"BMP (0)",false));
		pnlChoice.add(m_optJPG = CL_AWT.createRadio120(this,"JPG (0)",true));
		pnlChoice.add(m_optPNG = CL_AWT.createRadio120(this,"PNG (0)",false));
		pnlDatas.add(pnlChoice,c);
		///////////////////////////////////////////
		c.gridx = 0;
		c.gridy = 4;
		// Width goes back to one column so the size label and its field sit side by side.
		c.gridwidth = 1;
		pnlDatas.add(CL_AWT.createLabel300B(CL_Translations.translateByIndex(50,CL_Application.m_strLang)+" (px)"),c);
		c.gridx = 1;
		c.gridy = 4;
		pnlDatas.add(m_txtWidth = CL_AWT.createDecimal40("0","0"),c);
		// Width and height are shown but not editable; "???" means no image has been measured yet,
		// and the save handler compares these texts with each image's size.
		m_txtWidth.setEnabled(false);
		m_txtWidth.setText("???");
		///////////////////////////////////////////
		c.gridx = 0;
		c.gridy = 5;
		pnlDatas.add(CL_AWT.createLabel300B(CL_Translations.translateByIndex(51,CL_Application.m_strLang)+" (px)"),c);
		c.gridx = 1;
		c.gridy = 5;
		pnlDatas.add(m_txtHeight = CL_AWT.createDecimal40("0","0"),c); 
		m_txtHeight.setEnabled(false);
		m_txtHeight.setText("???");
		///////////////////////////////////////////
		c.gridx = 0;
		// Row 6 is left empty; GridBagLayout gives an unused row no height, so the sound checkbox
		// sits directly under the height row.
		c.gridy = 7;
		c.gridwidth = 2;
		pnlDatas.add(m_chkSound = CL_AWT.createCheckBox400B(CL_Translations.translateByIndex(62,CL_Application.m_strLang)),c);
		// On ticking the box, this recomputes the seconds per image from the sound length and the
		// image count of the selected format; unticking does nothing.
		m_chkSound.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					m_txtFileNameSound.setBackground(Color.WHITE);
					// The existence check uses the sound field, but the stream below is opened
					// from the path stored under DIRECTORY_SOUND; both are set together when a
					// sound file is browsed.
					if(new File(m_txtFileNameSound.getText()).exists())
					{
						AudioInputStream ais = null;
						InputStream bis = null;
						FileInputStream fis = null;
						try
						{   
							fis = new FileInputStream(new File(CL_Parameters.get("DIRECTORY_SOUND")));
				            bis = new BufferedInputStream(fis); 
							ais = AudioSystem.getAudioInputStream(bis);
							/////////////////////////////////////////////////////////////////////////////
			            	double durationInSecs = ais.getFrameLength() / ais.getFormat().getFrameRate();
			            	float fRate = 1.0f;
			            	///////////////////
			            	if(m_optBMP.isSelected()) fRate = (float)(durationInSecs / cBMP);
			            	if(m_optJPG.isSelected()) fRate = (float)(durationInSecs / cJPG);
			            	if(m_optPNG.isSelected()) fRate = (float)(durationInSecs / cPNG);
			            	///////////////////
			            	String sRate = ""+fRate; 
			            	// The value is shortened by CL_String.maxDigits, then the dot is
			            	// replaced by a comma to match the field's decimal comma.
			            	sRate = CL_String.maxDigits(sRate,3);
			            	m_txtRate.setText(sRate.replace(".", ","));
			            	/////////////////////////////////////////////////////////////////////////////
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						finally
						{
							// The streams are closed from the outermost wrapper inward; a failure
							// while closing is ignored.
							try 
							{
								if(ais != null) ais.close();
								if(bis != null) bis.close();
								if(fis != null) fis.close();
							} 
							catch (IOException ex) 
							{
							}
						}
					}
					else m_txtFileNameSound.setBackground(Color.RED);
				}
			}
		});
		///////////////////////////////////////////
		c.gridx = 0;
		c.gridy = 8;
		c.gridwidth = 2;
		JPanel pnlSound = new JPanel(); 
		// The sound field is created here, after the checkbox listener that reads it; the listener
		// only reads it when it fires, and the checkbox is first set in restoreParameters, after
		// every field exists.
		pnlSound.add(m_txtFileNameSound = CL_AWT.createTextField300());
		pnlSound.add(m_btnBrowseFileSound = CL_AWT.createButton120(this, CL_Translations.translateByIndex(9,CL_Application.m_strLang)));
		pnlDatas.add(pnlSound,c);
		///////////////////////////////////////////
		c.gridx = 0;
		c.gridy = 9;
		c.gridwidth = 2;
		// The output row shows a plain label above a path field and a browse button.
		pnlDatas.add(CL_AWT.createLabel400(CL_Translations.translateByIndex(53,CL_Application.m_strLang)),c);
		c.gridx = 0;
		c.gridy = 10;
		JPanel pnlBrowseVideo = new JPanel();
		pnlBrowseVideo.add(m_txtFileNameVideo = CL_AWT.createTextField300());
		pnlBrowseVideo.add(m_btnBrowseFileVideo = CL_AWT.createButton120(this, CL_Translations.translateByIndex(9,CL_Application.m_strLang)));
		pnlDatas.add(pnlBrowseVideo,c);
		///////////////////////////////////////////
		c.gridx = 0;
		c.gridy = 11;
		c.gridwidth = 2;
		// A note under the form, using the same translated text as the size mismatch error shown
		// on save.
		pnlDatas.add(CL_AWT.createLabel400R(CL_Translations.translateByIndex(60,CL_Application.m_strLang)),c);
		getContentPane().add(pnlDatas,BorderLayout.CENTER);
		////////////////////////////////////////////////////////////////////////////////
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_optBMP); 
		bg.add(m_optJPG);
		bg.add(m_optPNG);
		////////////////////////////////////////////////////////////////////////////////
		JPanel pnlButtons = new JPanel();
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByIndex(54,CL_Application.m_strLang)));
		pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByIndex(46,CL_Application.m_strLang)));
		getContentPane().add(pnlButtons,BorderLayout.SOUTH);
		////////////////////////////////////////////////////////////////////////////////
		restoreParameters();
		//////////////////////////////////////////////////////////////
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		// The dialog is built hidden and centred on the screen; its caller decides when to show
		// it.
		setVisible(false);
	}
	//////////////////////////////////////////////////////////////////////////////////////
	public void restoreParameters()
    {
		m_txtFileNameVideo.setText(CL_Parameters.get("DIRECTORY_VIDEO"));
		m_txtFileNameSound.setText(CL_Parameters.get("DIRECTORY_SOUND"));
		// The flag is kept as the text "true" or "false"; any other stored text, including a
		// missing value, leaves the box unticked.
		m_chkSound.setSelected(Boolean.parseBoolean(CL_Parameters.get("CHKSOUND")));
		m_txtDirectoryImages.setText(CL_Parameters.get("DIRECTORY_IMAGES"));
    }
	////////////////////////////////////////////////////////////////////////////////////////////
	public void updateParameters()
	{
		CL_Parameters.set("DIRECTORY_VIDEO", m_txtFileNameVideo.getText());
		CL_Parameters.set("DIRECTORY_SOUND", m_txtFileNameSound.getText());
		// The boolean is stored as text so that restoreParameters can read it back with
		// Boolean.parseBoolean.
		CL_Parameters.set("CHKSOUND", ""+m_chkSound.isSelected());
		CL_Parameters.set("DIRECTORY_IMAGES", m_txtDirectoryImages.getText());
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public void analyze()
	{
		// Size fields and colours are reset first, so a failed measure leaves "???" rather than
		// the size of an earlier folder.
		m_txtWidth.setText("???");
		m_txtHeight.setText("???");
		m_txtWidth.setBackground(Color.WHITE);
		m_txtHeight.setBackground(Color.WHITE);
		m_txtFileNameSound.setBackground(Color.WHITE);
		//////////////////////////////
		if(m_optBMP.isSelected()) 
		{
			Vector<String> inputFiles = new Vector<String>();
			if(new File(m_txtDirectoryImages.getText()).exists())
			{
				// Files are listed from the DIRECTORY_IMAGES parameter; the browse handler sets
				// that parameter before calling this method.
				File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
				for(int i = 0; i < fFiles.length; i++)	if(fFiles[i].getName().toLowerCase().endsWith(".bmp")) inputFiles.addElement(fFiles[i].getPath());
			}
			// With no matching image an error is shown and the method returns before the counts
			// and rate below are updated.
			if(inputFiles.size() == 0)
	    	{
				CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(BMP)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
				return;
			}
			//////////////////////////////////////////
			int width = -1;
			int height = -1;
			int k = 0;
			// The loop repeats until both dimensions are real, and it always makes at least two
			// passes (k < 2). readSize reads the size from the file at once.
			while((width == -1 || height == -1) || (k < 2))
			{
				width = readSize(inputFiles.elementAt(0)).width;
				height = readSize(inputFiles.elementAt(0)).height;
				k++;
			} 
			// Only the first listed image is measured here; comparing all images against it
			// happens in itemStateChanged and on save.
			m_txtWidth.setText(width+"");  
			m_txtHeight.setText(height+""); 
		}
		//////////////////////////////
		else if(m_optJPG.isSelected())
		{
    		Vector<String> inputFiles = new Vector<String>();
    		if(new File(m_txtDirectoryImages.getText()).exists())
			{
    			File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
				for(int i = 0; i < fFiles.length; i++)	if(fFiles[i].getName().toLowerCase().endsWith("jpg")) inputFiles.addElement(fFiles[i].getPath());
			}
	    	if(inputFiles.size() == 0)
	    	{
	    		CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(JPG)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
				return;
			}
	    	//////////////////////////////////////////
	    	int width = -1;
			int height = -1;
			int k = 0;
			// As in the BMP branch, readSize never returns -1, so this loop always makes exactly
			// two passes.
			while((width == -1 || height == -1) || (k < 2))
			{
				width = readSize(inputFiles.elementAt(0)).width;
				height = readSize(inputFiles.elementAt(0)).height;
				k++;
			} 
			m_txtWidth.setText(width+"");
			m_txtHeight.setText(height+"");
		}
		//////////////////////////////
		else if(m_optPNG.isSelected()) 
		{
			Vector<String> inputFiles = new Vector<String>();
			if(new File(m_txtDirectoryImages.getText()).exists())
			{
				File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
				for(int i = 0; i < fFiles.length; i++)	if(fFiles[i].getName().toLowerCase().endsWith(".png")) inputFiles.addElement(fFiles[i].getPath());
			}
			if(inputFiles.size() == 0)
	    	{
				CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(PNG)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
				return;
			}
			//////////////////////////////////////////
			int width = -1;
			int height = -1;
			int k = 0;
			while((width == -1 || height == -1) || (k < 2))
			{
				width = readSize(inputFiles.elementAt(0)).width;
				height = readSize(inputFiles.elementAt(0)).height;
				k++;
			} 
			m_txtWidth.setText(width+"");  
			m_txtHeight.setText(height+""); 
		}
		//////////////////////////////
		cBMP = 0;
		cJPG = 0;
		cPNG = 0;
		// Unlike the size checks above, the count lists the folder named in the text field.
		File[] fFiles = new File(m_txtDirectoryImages.getText()).listFiles();
		for(int i = 0; i < fFiles.length; i++)
		{
			if(fFiles[i].getName().toLowerCase().endsWith(".bmp")) cBMP++;
			if(fFiles[i].getName().toLowerCase().endsWith(".jpg")) cJPG++;
			if(fFiles[i].getName().toLowerCase().endsWith(".png")) cPNG++;
		}
		m_optBMP.setText("BMP (" + cBMP + ")");
		m_optJPG.setText("JPG (" + cJPG + ")");
		m_optPNG.setText("PNG (" + cPNG + ")");
		// With sound ticked, the seconds per image are derived exactly as in the checkbox
		// listener, now from the fresh counts.
		if(m_chkSound.isSelected())
		{
			if(new File(m_txtFileNameSound.getText()).exists())
			{
				AudioInputStream ais = null;
				InputStream bis = null;
				FileInputStream fis = null;
				try
				{
					fis = new FileInputStream(new File(CL_Parameters.get("DIRECTORY_SOUND")));
		            bis = new BufferedInputStream(fis); 
					ais = AudioSystem.getAudioInputStream(bis);
					/////////////////////////////////////////////////////////////////////////////
	            	double durationInSecs = ais.getFrameLength() / ais.getFormat().getFrameRate();
	            	float fRate = 1.0f;
	            	///////////////////
	            	if(m_optBMP.isSelected()) fRate = (float)(durationInSecs / cBMP);
	            	if(m_optJPG.isSelected()) fRate = (float)(durationInSecs / cJPG);
	            	if(m_optPNG.isSelected()) fRate = (float)(durationInSecs / cPNG);
	            	///////////////////
	            	String sRate = ""+fRate; 
	            	sRate = CL_String.maxDigits(sRate,3);
	            	m_txtRate.setText(sRate.replace(".", ","));
	            	/////////////////////////////////////////////////////////////////////////////
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try 
					{
						if(ais != null) ais.close();
						if(bis != null) bis.close();
						if(fis != null) fis.close();
					} 
					catch (IOException e) 
					{
					}
				}
			}
			else m_txtFileNameSound.setBackground(Color.RED);
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public boolean controlsOK()
	{
		boolean ok = true;
		////////////////////////////////////////
		m_txtRate.setBackground(Color.WHITE);
    	m_txtFileNameVideo.setBackground(Color.WHITE);
    	m_txtFileNameSound.setBackground(Color.WHITE);
    	m_txtDirectoryImages.setBackground(Color.WHITE);
    	////////////////////////////////////////
    	if(m_txtRate.getText().equals("")) 
    	{
    		m_txtRate.setBackground(Color.RED); 
    		ok = false;
    	}
    	else
    	{
    	   	// The comma is turned into a dot before parsing; the accepted range is 0.05 to 120
    	   	// inclusive, so "0,04" and "121" both fail.
    	   	if(Float.parseFloat(m_txtRate.getText().replace(",", ".")) > 120)
    	   	{
    			m_txtRate.setBackground(Color.RED); 
        		ok = false;
    		}
    	   	if(Float.parseFloat(m_txtRate.getText().replace(",", ".")) < 0.05f)
    	   	{
    			m_txtRate.setBackground(Color.RED); 
        		ok = false;
    		}
    	}
    	// The images folder must be given and must exist.
    	if(m_txtDirectoryImages.getText().equals(""))
    	{
    		m_txtDirectoryImages.setBackground(Color.RED);
    		ok = false;
    	}
    	else
    	{
    		if(!(new File(m_txtDirectoryImages.getText()).exists()))
    		{
    			m_txtDirectoryImages.setBackground(Color.RED);
        		ok = false;
    		}
    	}
    	if(m_txtFileNameVideo.getText().equals("")) 
    	{
    		m_txtFileNameVideo.setBackground(Color.RED);
    		ok = false;
    	}
    	else
    	{
    		// The parent folder is found by cutting the file name off the end of the path:
    		// "dir/out.swf" minus "out.swf" leaves "dir/", which must exist.
    		if(!(new File(m_txtFileNameVideo.getText().substring(0, (m_txtFileNameVideo.getText().length() - (new File(m_txtFileNameVideo.getText()).getName()).length()))).exists())) 
    		{
    			m_txtFileNameVideo.setBackground(Color.RED);
    			ok = false;
    		}
    		if(new File(m_txtFileNameVideo.getText()).exists())
        	{
        		// An existing output file needs confirmation. Any answer but Yes marks the field and
        		// fails the check. The file itself is deleted later, in the save handler.
        		int n = CL_OptionPane.showConfirmDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByIndex(59,CL_Application.m_strLang)+" ("+new File(m_txtFileNameVideo.getText()).getName()+")"), "ClicCapture", CL_OptionPane.YES_NO_OPTION);                                     	  						    						    				
		        if(n != CL_OptionPane.YES_OPTION) 
		        {
		        	m_txtFileNameVideo.setBackground(Color.RED);
		        	ok = false;
		        }
        	}
    	}
		// The sound path is checked only when the sound box is ticked; it must be given and the
		// file must exist.
		if(m_chkSound.isSelected())
		{
			if(m_txtFileNameSound.getText().equals("")) 
			{
	    		m_txtFileNameSound.setBackground(Color.RED);
	    		ok = false;
	    	}
			else
			{
				if(!(new File(m_txtFileNameSound.getText()).exists())) 
				{
		    		m_txtFileNameSound.setBackground(Color.RED);
		    		ok = false;
		    	}
			}
		}
    	return ok;
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	public void createHTML(String _s, int _w, int _h)
	{
		File file = new File(_s.substring(0, (_s.length() - 4))+".html");
		// An older page with the same name is deleted first so it is replaced.
		if(file.exists()) CL_Delete.delete(file);
		PrintWriter out = null;
        try
        {
            file.createNewFile();
            out = new PrintWriter(new FileWriter(file));
            out.println("<html>");
            out.println("<head>");
            out.println("<meta http-equiv='Content-Type' content='text/html; charset=iso-8859-1' />");
            // The page title is the HTML file's own name.
            out.println("<title>" + file.getName() + "</title>");
            out.println("</head>");
            out.println("<body>");
            // The video is referenced by file name only, so the page finds it relative to its own
            // folder.
            out.println("<embed src='" + (new File(_s).getName()) + "' width='" + _w + "' height='" + _h + "' type='application/x-shockwave-flash' pluginspage='http://www.macromedia.com/go/getflashplayer' />");
            out.println("</body>");
            out.println("</html>");
        } 
        catch (IOException e) 
        {
        } 
        finally 
        {
        	// The writer is closed even after a failed write; an IOException while writing is
        	// ignored, so a failure gives no message.
        	if(out != null) out.close();
        	out = null; 
        }
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	private static Dimension readSize(String _sPath)
	{
		// ImageIO reads the size from the file's header at once, where the toolkit decodes no BMP
		// and never gives a size for a file that is no image: such a file has the size 0 x 0.
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(_sPath)))
		{
			Iterator<ImageReader> it = ImageIO.getImageReaders(in);
			// When no registered reader accepts the stream, or the file cannot be read, the method
			// ends with the 0 x 0 size below.
			if(it.hasNext())
			{
				ImageReader reader = it.next();
				reader.setInput(in);
				// Index 0 asks for the size of the first image in the file.
				Dimension size = new Dimension(reader.getWidth(0), reader.getHeight(0));
				// The reader is released before returning; the try-with-resources block then
				// closes the input stream.
				reader.dispose();
				return size;
			}
		}
		catch (IOException e)
		{
		}
		return new Dimension(0, 0);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) 
	/////////////////////////////////////////////////////////////////////////////////////////////
	{ 
		if(e.getSource() == m_btnBrowseFileVideo)
		{
			ArrayList<CL_Filter> alFiltersICMOUT = new ArrayList<CL_Filter>();
    		// The save chooser offers SWF, from any image format, and MOV, from JPG only; the save
    		// handler also accepts .avi and .mpg typed by hand.
    		alFiltersICMOUT.add(new CL_Filter("swf","SWF - Macromedia Flash (BMP, JPG, PNG)"));
	    	alFiltersICMOUT.add(new CL_Filter("mov","MOV - QuickTime Movie (JPG)"));
	    	File file = CL_OptionSavePane.showSaveDialogFile(m_this, new JFileChooser(),alFiltersICMOUT,CL_Translations.translateByIndex(53,CL_Application.m_strLang),CL_Translations.translateByIndex(34,CL_Application.m_strLang),new File(CL_Parameters.get("DIRECTORY_VIDEO")));
	    	if(file != null)
			{
	    		m_txtFileNameVideo.setText(file.getPath());
	    		// The chosen path is saved at once, together with the other fields.
	    		updateParameters();
			}
		}
		if(e.getSource() == m_btnBrowseDirectoryImages) 
		{
			File file = CL_OptionOpenPane.showOpenDialogDirectory(m_this, new JFileChooser(),CL_Translations.translateByIndex(15,CL_Application.m_strLang),CL_Translations.translateByIndex(37,CL_Application.m_strLang),new File(CL_Parameters.get("DIRECTORY_IMAGES")));
	    	// A folder is accepted only if it exists. The parameter is set before analyze because
	    	// analyze lists image files from the stored parameter.
	    	if((file != null) && (file.exists()))
	    	{  
	    		m_txtDirectoryImages.setBackground(Color.WHITE);
	    		m_txtDirectoryImages.setText(file.getPath());
	    		CL_Parameters.set("DIRECTORY_IMAGES",file.getPath());
	    		analyze();
	    	}
		}
		else if(e.getSource() == m_btnBrowseFileSound) 
		{
			ArrayList<CL_Filter> alFiltersICMIN = new ArrayList<CL_Filter>();
    		alFiltersICMIN.add(new CL_Filter("wav","WAV - Audio WAVE"));
			File file = CL_OptionOpenPane.showOpenDialogFile(m_this, new JFileChooser(),alFiltersICMIN,CL_Translations.translateByIndex(62,CL_Application.m_strLang),CL_Translations.translateByIndex(37,CL_Application.m_strLang),new File(CL_Parameters.get("DIRECTORY_SOUND")));
			if(file != null)
			{
				// Picking a sound file ticks the box, which may fire the checkbox listener;
				// analyze then recomputes the seconds per image with fresh counts.
				m_chkSound.setSelected(true);
				m_txtFileNameSound.setBackground(Color.WHITE);
				m_txtFileNameSound.setText(file.getPath());
				updateParameters();
				analyze();
			}
		}
		else if(e.getSource() == m_btnSave) 
		{
			m_txtWidth.setBackground(Color.WHITE);
	    	m_txtHeight.setBackground(Color.WHITE);
			// controlsOK marks bad fields red and may ask to overwrite; on failure the dialog
			// stays open for correction.
			if(!controlsOK()) return;
			else
			{
				System.gc();
				CL_Delete td = new CL_Delete();
				// If a temp.mov from an earlier run with sound exists in the images folder,
				// CL_Delete.deleteFiles is called on that folder with ".mov".
				if(new File(m_txtDirectoryImages.getText()+"/temp.mov").exists()) td.deleteFiles(m_txtDirectoryImages.getText(),".mov");
				/////////////////////////////////////////////////////////////////////////////////////////////////////////////	
				float frameRate = 1.0f/Float.parseFloat(m_txtRate.getText().replace(",", "."));
				/////////////////////////////////////////////////////////////////////////////////////////////
				if(m_chkSound.isSelected())
				{
					// Only a .wav sound is accepted; otherwise the field turns red and nothing is
					// built.
					if(!m_txtFileNameSound.getText().toLowerCase().endsWith(".wav"))
					{
						m_txtFileNameSound.setBackground(Color.RED);
						return;
					}
				}
				/////////////////////////////////////////////////////////////////////////////////////////////
				if((m_txtFileNameVideo.getText().toLowerCase().endsWith(".mov")) || (m_txtFileNameVideo.getText().toLowerCase().endsWith(".avi")) ||(m_txtFileNameVideo.getText().toLowerCase().endsWith(".mpg"))) 
				{
					Vector<String> inputFiles = new Vector<String>();
					JDialog frame = new JDialog();
					/////////////////////////////////////////////////////////////////////////////////////////
					if((m_txtFileNameVideo.getText().toLowerCase().endsWith(".mov")) || (m_txtFileNameVideo.getText().toLowerCase().endsWith(".avi")) || (m_txtFileNameVideo.getText().toLowerCase().endsWith(".mpg")))
					{
						// Any other format gives an error. Selecting JPG here fires
						// itemStateChanged, which re-measures the JPG files before the user saves
						// again.
						if(!m_optJPG.isSelected()) 
						{
							CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(57,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
							m_optJPG.setSelected(true);
							return;
						} 
						else
						{
							File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
							// Sorting puts frames in file name order, which is character order:
							// "img10.jpg" comes before "img2.jpg".
							Arrays.sort(fFiles);
							for(int i = 0; i < fFiles.length; i++)	if(fFiles[i].getName().toLowerCase().endsWith(".jpg")) inputFiles.addElement(fFiles[i].getPath());
						}
					}
		    		if(inputFiles.size() == 0)
		    		{
		    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(JPG)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
						return;
					}
		    		////////////////////////////////////////
		    		String outputURL = null;
		    		// With sound, the silent movie goes first to temp.mov in the images folder and
		    		// is merged into the final path later; without sound it goes straight to the
		    		// final path.
		    		if(m_chkSound.isSelected()) outputURL = m_txtDirectoryImages.getText()+"/temp.mov";
					else outputURL = m_txtFileNameVideo.getText();
		    		if(outputURL != null)
		    	   	{
		    	   		// The dialog hides and a small always-on-top progress window is shown;
		    	   		// update paints it at once, because the encoding below runs on the event
		    	   		// thread and would otherwise block the normal repaint.
		    	   		setVisible(false);
			    		frame.setTitle("ClicCapture");
						frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
						frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByIndex(63,CL_Application.m_strLang)), BorderLayout.CENTER);
						frame.setSize(300,80);
						frame.setResizable(false);
						frame.setLocationRelativeTo(null);
						frame.setAlwaysOnTop(true);
						frame.setVisible(true);
						frame.update(frame.getGraphics());
				    	//////////////////////////////////////////////
				    	int width = -1;
				    	int height = -1;
				    	int k = 0;
				    	while((width == -1 || height == -1) || (k < 2))
				    	{
			    			width = readSize(inputFiles.elementAt(0)).width;
			    	    	height = readSize(inputFiles.elementAt(0)).height;
			    	    	k++;
			    		}
				    	m_txtWidth.setText(width+"");
				    	m_txtHeight.setText(height+"");
				    	///////////////////////////////////////////////
				    	for(int f = 0; f < inputFiles.size(); f++)
			    		{
			    			width = -1;
					    	height = -1;
					    	k = 0;
					    	while((width == -1 || height == -1) || (k < 2))
					    	{
					    		width = readSize(inputFiles.elementAt(f)).width;
					    		height = readSize(inputFiles.elementAt(f)).height;
					    		k++;
					    	}
				    		/////////////////////////////////////////
				    		if((Integer.parseInt(m_txtWidth.getText()) != width) || (Integer.parseInt(m_txtHeight.getText()) != height))
		    				{
				    			m_txtWidth.setBackground(Color.RED);
				    			m_txtHeight.setBackground(Color.RED);
				    			frame.setVisible(false);
				    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(60,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
				    			setVisible(true);
			    				return;
		    				}
				    		// width and height must end with the digit 0
				    		if(Integer.parseInt(m_txtWidth.getText().substring(m_txtWidth.getText().length() - 1, m_txtWidth.getText().length())) != 0)
				    		{
				    			m_txtWidth.setBackground(Color.RED);
				    			frame.setVisible(false);
				    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(65,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
				    			setVisible(true);
				    			return;
				    		}
				    		// Same test for height as for width: 480 passes, while 486 fails
				    		// because its last digit is 6.
				    		if(Integer.parseInt(m_txtHeight.getText().substring(m_txtHeight.getText().length() - 1, m_txtHeight.getText().length())) != 0)
				    		{
				    			m_txtHeight.setBackground(Color.RED);
				    			frame.setVisible(false);
				    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(65,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
				    			setVisible(true);
				    			return;
				    		}
				    		/////////////////////////////////////////	
			    		}
				    	// The old output, confirmed in controlsOK, is removed only once the images
				    	// have passed every check.
				    	if(new File(m_txtFileNameVideo.getText()).exists()) CL_Delete.delete(new File(m_txtFileNameVideo.getText()));
				    	System.gc();
				    	// After the loop, width and height hold the last image's size, which the
				    	// checks above require to equal the first's.
				    	CL_JpegImagesToMovie imageToMovie = new CL_JpegImagesToMovie();
				    	if(imageToMovie.doIt(width, height, frameRate, inputFiles, outputURL)) 
				    	{
				    		/////////////////////////////////////////////////////////////////////////////////////////
				    		try 
				    		{
								// After a successful encode the thread waits 3 s before going on;
								// the user interface stays frozen during this and the later waits.
								Thread.sleep(3000);
							} 
				    		catch (Exception e1) 
							{
							}
				    		/////////////////////////////////////////////////////////////////////////////////////////
				    		if(m_chkSound.isSelected())
				    		{
				    			try 
					    		{
									Thread.sleep(1000);
								} 
					    		catch (Exception e1) 
								{
								}
					    		// The merge reads a copy, temp2.mov, of the temporary movie, made
					    		// after a 1 s wait.
					    		CL_Copy.copyFile(new File(m_txtDirectoryImages.getText()+"/temp.mov"),new File(m_txtDirectoryImages.getText()+"/temp2.mov"));
					    		//////////////////////////////////////////
					    		try 
					    		{
									Thread.sleep(1000);
								} 
					    		catch (Exception e1) 
								{
								}
					    		//////////////////////////////////////////
					    		CL_MergeMovWav merge = new CL_MergeMovWav(m_txtDirectoryImages.getText()+"/temp2.mov",m_txtFileNameSound.getText(),m_txtFileNameVideo.getText());
						    	if(merge.doMerge()) 
						    	{
						    		/////////////////////////////////////////////////////////////////////////////////////////
				    				try 
									{
				    					Thread.sleep(3000);
									} 
				    				catch (Exception e2) 
									{
									}
				    				/////////////////////////////////////////////////////////////////////////////////////////
						    		updateParameters();
						    		frame.setVisible(false);
						    		CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(55,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.INFORMATION_MESSAGE);
							    } 
						    	else 
						    	{
						    		updateParameters();
						    		frame.setVisible(false);
						    		CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(64,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
						    	}
				    		}
				    		else
				    		{
				    			updateParameters();
					    		frame.setVisible(false);
				    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(55,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.INFORMATION_MESSAGE);
				    		}
				    		System.gc();
				    	} 
				    	else
				    	{
				    		// When encoding fails, an error is shown and the paths are not saved;
				    		// the dialog stays hidden.
				    		frame.setVisible(false);
					    	CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(64,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
				    	}
				    }
				}
				else if(m_txtFileNameVideo.getText().toLowerCase().endsWith(".swf"))
				{
					Vector<String> inputFiles = new Vector<String>();
					JDialog frame = new JDialog();
					///////////////////////////////
					if(m_optBMP.isSelected()) 
					{
						File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
						Arrays.sort(fFiles);
						// BMP files are gathered in name order, as in the movie branch.
						for(int i = 0; i < fFiles.length; i++) if(fFiles[i].getName().toLowerCase().endsWith(".bmp")) inputFiles.addElement(fFiles[i].getPath());
				    	if(inputFiles.size() == 0)
				    	{
				    		CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(BMP)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
							return;
						}
				    	// The dialog hides and the progress window is painted at once, as in the
				    	// movie branch.
				    	setVisible(false);
				   	 	frame.setTitle("ClicCapture");
						frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
						frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByIndex(63,CL_Application.m_strLang)), BorderLayout.CENTER);
						frame.setSize(300,80);
						frame.setResizable(false);
						frame.setLocationRelativeTo(null);
						frame.setAlwaysOnTop(true);
						frame.setVisible(true);
						frame.update(frame.getGraphics());
				    	//////////////////////////////////////////////
				    	int width = -1;
				    	int height = -1;
				    	int k = 0;
				    	while((width == -1 || height == -1) || (k < 2))
				    	{
			    			width = readSize(inputFiles.elementAt(0)).width;
			    	    	height = readSize(inputFiles.elementAt(0)).height;
			    	    	k++;
			    		}
				    	m_txtWidth.setText(width+"");  
				    	m_txtHeight.setText(height+""); 
				    	///////////////////////////////////////////////
				    	for(int f = 0; f < inputFiles.size(); f++)
			    		{
			    			width = -1;
					    	height = -1;
					    	k = 0;
					    	while((width == -1 || height == -1) || (k < 2))
					    	{
					    		width = readSize(inputFiles.elementAt(f)).width;
					    		height = readSize(inputFiles.elementAt(f)).height;
					    		k++;
					    	}
				    		/////////////////////////////////////////
				    		if((Integer.parseInt(m_txtWidth.getText()) != width) || (Integer.parseInt(m_txtHeight.getText()) != height))
		    				{
				    			m_txtWidth.setBackground(Color.RED);
				    			m_txtHeight.setBackground(Color.RED);
				    			frame.setVisible(false);
				    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(60,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
				    			setVisible(true);
			    				return;
		    				}
				    		/////////////////////////////////////////	
			    		}
					}
					///////////////////////////////
					if(m_optJPG.isSelected()) 
					{
						File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
						Arrays.sort(fFiles);
						// The JPG branch repeats the BMP steps with the ".jpg" suffix.
						for(int i = 0; i < fFiles.length; i++) if(fFiles[i].getName().toLowerCase().endsWith(".jpg")) inputFiles.addElement(fFiles[i].getPath());
				    	if(inputFiles.size() == 0)
				    	{
				    		CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(JPG)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
							return;
						}
				    	setVisible(false);
				   	 	frame.setTitle("ClicCapture");
						frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
						frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByIndex(63,CL_Application.m_strLang)), BorderLayout.CENTER);
						frame.setSize(300,80);
						frame.setResizable(false);
						frame.setLocationRelativeTo(null);
						frame.setAlwaysOnTop(true);
						frame.setVisible(true);
						frame.update(frame.getGraphics());
				    	//////////////////////////////////////////////
				    	int width = -1;
				    	int height = -1;
				    	int k = 0;
				    	while((width == -1 || height == -1) || (k < 2))
				    	{
			    			width = readSize(inputFiles.elementAt(0)).width;
			    	    	height = readSize(inputFiles.elementAt(0)).height;
			    	    	k++;
			    		}
				    	m_txtWidth.setText(width+"");  
				    	m_txtHeight.setText(height+""); 
				    	///////////////////////////////////////////////
				    	for(int f = 0; f < inputFiles.size(); f++)
			    		{
			    			width = -1;
					    	height = -1;
					    	k = 0;
					    	while((width == -1 || height == -1) || (k < 2))
					    	{
					    		width = readSize(inputFiles.elementAt(f)).width;
					    		height = readSize(inputFiles.elementAt(f)).height;
					    		k++;
					    	}
				    		/////////////////////////////////////////
				    		if((Integer.parseInt(m_txtWidth.getText()) != width) || (Integer.parseInt(m_txtHeight.getText()) != height))
		    				{
				    			m_txtWidth.setBackground(Color.RED);
				    			m_txtHeight.setBackground(Color.RED);
				    			frame.setVisible(false);
				    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(60,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
			    				setVisible(true);
			    				return;
		    				}
				    		/////////////////////////////////////////	
			    		}
					}
					///////////////////////////////
					if(m_optPNG.isSelected()) 
					{
						File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
						Arrays.sort(fFiles);
						// The PNG branch repeats the BMP steps with the ".png" suffix.
						for(int i = 0; i < fFiles.length; i++) if(fFiles[i].getName().toLowerCase().endsWith(".png")) inputFiles.addElement(fFiles[i].getPath());
				    	if(inputFiles.size() == 0)
				    	{
				    		CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(PNG)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
							return;
						}
				    	setVisible(false);
				   	 	frame.setTitle("ClicCapture");
						frame.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
						frame.getContentPane().add(CL_AWT.createLabel300BC(CL_Translations.translateByIndex(63,CL_Application.m_strLang)), BorderLayout.CENTER);
						frame.setSize(300,80);
						frame.setResizable(false);
						frame.setLocationRelativeTo(null);
						frame.setAlwaysOnTop(true);
						frame.setVisible(true);
						frame.update(frame.getGraphics());
				    	//////////////////////////////////////////////
				    	int width = -1;
				    	int height = -1;
				    	int k = 0;
				    	while((width == -1 || height == -1) || (k < 2))
				    	{
			    			width = readSize(inputFiles.elementAt(0)).width;
			    	    	height = readSize(inputFiles.elementAt(0)).height;
			    	    	k++;
			    		}
				    	m_txtWidth.setText(width+"");  
				    	m_txtHeight.setText(height+""); 
				    	///////////////////////////////////////////////
				    	for(int f = 0; f < inputFiles.size(); f++)
			    		{
			    			width = -1;
					    	height = -1;
					    	k = 0;
					    	while((width == -1 || height == -1) || (k < 2))
					    	{
					    		width = readSize(inputFiles.elementAt(f)).width;
					    		height = readSize(inputFiles.elementAt(f)).height;
					    		k++;
					    	}
				    		/////////////////////////////////////////
				    		if((Integer.parseInt(m_txtWidth.getText()) != width) || (Integer.parseInt(m_txtHeight.getText()) != height))
		    				{
				    			m_txtWidth.setBackground(Color.RED);
				    			m_txtHeight.setBackground(Color.RED);
				    			frame.setVisible(false);
				    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(60,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
			    				setVisible(true);
			    				return;
		    				}
				    		/////////////////////////////////////////	
			    		}
					}
					///////////////////////////////
					if(new File(m_txtFileNameVideo.getText()).exists()) CL_Delete.delete(new File(m_txtFileNameVideo.getText()));
					System.gc();
					/////////////////////////////////////////////////////////////////////////////////
					m_controller.incTempCount();
					for(int i = 0; i < inputFiles.size(); i++) CL_Copy.copyFile(new File(inputFiles.get(i)),new File(PATH_TEMP+"/TMP"+m_controller.getTempCount()+"_"+(new File(inputFiles.get(i)).getName())));
					// The sound file is copied as TMP<n>_temp.wav; it is added to the SWF only
					// when the sound box is ticked.
					CL_Copy.copyFile(new File(m_txtFileNameSound.getText()),new File(PATH_TEMP+"/TMP"+m_controller.getTempCount()+"_"+"temp.wav"));
					/////////////////////////////////////////////////////////////////////////////////
					CL_SWF swf = new CL_SWF();
					try
					{
						// The first image is added with the frame rate; any add call returning
						// false throws, which sends control to the error handling below.
						if(!swf.addFirstImage(PATH_TEMP+"/"+"TMP"+m_controller.getTempCount()+"_"+(new File(inputFiles.elementAt(0)).getName()), frameRate)) throw new Exception();
						if(m_chkSound.isSelected()) if(!swf.addSound(PATH_TEMP+"/"+"TMP"+m_controller.getTempCount()+"_"+"temp.wav")) throw new Exception();
						// The other images follow in name order with frame numbers starting at
						// 2. The image at index i is frame i + 1.
						for(int i = 1; i < inputFiles.size(); i++) if(!swf.addImage(PATH_TEMP+"/"+"TMP"+m_controller.getTempCount()+"_"+(new File(inputFiles.elementAt(i)).getName()), (i + 1))) throw new Exception();
						// The SWF is written to the final path; the HTML page beside it uses the
						// size shown in the width and height fields.
						swf.encode(m_txtFileNameVideo.getText());
						swf.close();
						createHTML(m_txtFileNameVideo.getText(), Integer.parseInt(m_txtWidth.getText()), Integer.parseInt(m_txtHeight.getText()));
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						frame.setVisible(false);
						CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(64,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
						return;
					}
					finally
					{
						if(swf != null) swf.close();
					}
					// On success the progress window closes, the paths are saved, and a
					// confirmation is shown; the dialog itself stays hidden.
					frame.setVisible(false);
					updateParameters();
					CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(55,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.INFORMATION_MESSAGE);
				}
				else
				{
					// Any other output extension marks the path red and builds nothing.
					m_txtFileNameVideo.setBackground(Color.RED);
					return;
				}
			}
		}
		else if(e.getSource() == m_btnCancel)
		{
			// Cancel resets the size fields and hides the dialog without saving any field to the
			// parameters.
			m_txtHeight.setText("???");
    		m_txtWidth.setText("???");
			setVisible(false);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
    public void itemStateChanged(ItemEvent e)
    /////////////////////////////////////////////////////////////////////////////////////////////
    { 
    	if(e.getStateChange() == ItemEvent.SELECTED)
    	{
    		m_txtWidth.setText("???");
    		m_txtHeight.setText("???");
    		m_txtWidth.setBackground(Color.WHITE);
    		m_txtHeight.setBackground(Color.WHITE);
    		/////////////////////////////////////
    		if(m_optBMP.isSelected()) 
    		{
    			Vector<String> inputFiles = new Vector<String>();
    			// The folder is taken from the DIRECTORY_IMAGES parameter, with no existence check
    			// as in analyze.
    			File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
				for(int i = 0; i < fFiles.length; i++)	if(fFiles[i].getName().toLowerCase().endsWith(".bmp")) inputFiles.addElement(fFiles[i].getPath());
				if(inputFiles.size() == 0)
		    	{
					CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(BMP)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
					return;
				}
				//////////////////////////////////////////
				int width = -1;
				int height = -1;
				int k = 0;
				// readSize gives 0 x 0 rather than -1 for an unreadable file, so this loop makes
				// exactly two passes.
				while((width == -1 || height == -1) || (k < 2))
				{
					width = readSize(inputFiles.elementAt(0)).width;
					height = readSize(inputFiles.elementAt(0)).height;
					k++;
				}
				m_txtWidth.setText(width+"");  
				m_txtHeight.setText(height+""); 
				///////////////////////////////////////////////
				for(int f = 0; f < inputFiles.size(); f++)
	    		{
	    			width = -1;
			    	height = -1;
			    	k = 0;
			    	while((width == -1 || height == -1) || (k < 2))
			    	{
			    		width = readSize(inputFiles.elementAt(f)).width;
			    		height = readSize(inputFiles.elementAt(f)).height;
			    		k++;
			    	}
		    		/////////////////////////////////////////
		    		if((Integer.parseInt(m_txtWidth.getText()) != width) || (Integer.parseInt(m_txtHeight.getText()) != height))
	    				{
		    			m_txtWidth.setBackground(Color.RED);
		    			m_txtHeight.setBackground(Color.RED);
		    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(60,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
	    				return;
	    				}
		    		/////////////////////////////////////////	
	    		} 
			}
    		//////////////////////////////////////////////
    		else if(m_optJPG.isSelected()) 
    		{
    			Vector<String> inputFiles = new Vector<String>();
    			File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
				// The JPG branch repeats the BMP steps with a name ending "jpg".
				for(int i = 0; i < fFiles.length; i++)	if(fFiles[i].getName().toLowerCase().endsWith("jpg")) inputFiles.addElement(fFiles[i].getPath());
				if(inputFiles.size() == 0)
		    	{
					CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(JPG)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
					return;
				}
				//////////////////////////////////////////
				int width = -1;
				int height = -1;
				int k = 0;
				while((width == -1 || height == -1) || (k < 2))
				{
					width = readSize(inputFiles.elementAt(0)).width;
					height = readSize(inputFiles.elementAt(0)).height;
					k++;
				} 
				m_txtWidth.setText(width+"");  
				m_txtHeight.setText(height+""); 
				///////////////////////////////////////////////
				for(int f = 0; f < inputFiles.size(); f++)
	    		{
	    			width = -1;
			    	height = -1;
			    	k = 0;
			    	while((width == -1 || height == -1) || (k < 2))
			    	{
			    		width = readSize(inputFiles.elementAt(f)).width;
			    		height = readSize(inputFiles.elementAt(f)).height;
			    		k++;
			    	}
		    		/////////////////////////////////////////
		    		if((Integer.parseInt(m_txtWidth.getText()) != width) || (Integer.parseInt(m_txtHeight.getText()) != height))
	    				{
		    			m_txtWidth.setBackground(Color.RED);
		    			m_txtHeight.setBackground(Color.RED);
		    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(60,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
	    				return;
	    				}
		    		/////////////////////////////////////////	
	    		} 
			}
    		//////////////////////////////////////////////
    		else if(m_optPNG.isSelected()) 
    		{
    			Vector<String> inputFiles = new Vector<String>();
    			File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
				// The PNG branch repeats the BMP steps with the ".png" suffix.
				for(int i = 0; i < fFiles.length; i++)	if(fFiles[i].getName().toLowerCase().endsWith(".png")) inputFiles.addElement(fFiles[i].getPath());
				if(inputFiles.size() == 0)
		    	{
					CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(58,CL_Application.m_strLang)+"(PNG)"), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
					return;
				}
				//////////////////////////////////////////
				int width = -1;
				int height = -1;
				int k = 0;
				while((width == -1 || height == -1) || (k < 2))
				{
					width = readSize(inputFiles.elementAt(0)).width;
					height = readSize(inputFiles.elementAt(0)).height;
					k++;
				} 
				m_txtWidth.setText(width+"");  
				m_txtHeight.setText(height+"");  
				///////////////////////////////////////////////
				for(int f = 0; f < inputFiles.size(); f++)
	    		{
	    			width = -1;
			    	height = -1;
			    	k = 0;
			    	while((width == -1 || height == -1) || (k < 2))
			    	{
			    		width = readSize(inputFiles.elementAt(f)).width;
			    		height = readSize(inputFiles.elementAt(f)).height;
			    		k++;
			    	}
		    		/////////////////////////////////////////
		    		if((Integer.parseInt(m_txtWidth.getText()) != width) || (Integer.parseInt(m_txtHeight.getText()) != height))
	    				{
		    			m_txtWidth.setBackground(Color.RED);
		    			m_txtHeight.setBackground(Color.RED);
		    			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByIndex(60,CL_Application.m_strLang)), "ClicCapture", CL_OptionPane.ERROR_MESSAGE);
	    				return;
	    				}
		    		/////////////////////////////////////////	
	    		}
			}
    		//////////////////////////////////////////////
    		cBMP = 0;
    		cJPG = 0;
    		cPNG = 0;
    		File[] fFiles = new File(CL_Parameters.get("DIRECTORY_IMAGES")).listFiles();
    		for(int i = 0; i < fFiles.length; i++)
    		{
    			if(fFiles[i].getName().toLowerCase().endsWith(".bmp")) cBMP++;
    			if(fFiles[i].getName().toLowerCase().endsWith(".jpg")) cJPG++;
    			if(fFiles[i].getName().toLowerCase().endsWith(".png")) cPNG++;
    		}
    		m_optBMP.setText("BMP (" + cBMP + ")");
    		m_optJPG.setText("JPG (" + cJPG + ")");
    		m_optPNG.setText("PNG (" + cPNG + ")");
    	}
    }
}
