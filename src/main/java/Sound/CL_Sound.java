package Sound;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * <p>Capture du son depuis le périphérique d'enregistrement et conversion
 * en fichier WAV.</p>
 */
public class CL_Sound extends JFrame implements CL_Constants{

	/**
	 * Serial Version ID
	 */
	public static final long serialVersionUID = -10419193344196380L;

	/**
	 * Audio Format for sound
	 */
	private AudioFormat audioFormat = null;
	
	/**
	 * Target DataLine
	 */
	private TargetDataLine targetDataLine = null;
	
	/**
	 * Son count
	 */
	public int count = 0;
	
	/**
	 * <p>Dit si on simule le film.</p>
	 */
	public boolean m_bLecture = false;
	
	/**
	 * FileOutputStream for the sound.
	 */
	public FileOutputStream fileOutputStream = null;
	
	/**
	 * <p>Champ de nom de fichier.</p>
	 */
	public JTextField m_txtSave = null;
	
	/**
	 * <p>Bouton d'enregistrement.</p>
	 */
	public JButton m_btnSave = null;
		
	/**
	 * <p>Fichier temporaire audio.</p>
	 */
	public File m_filTemp = null;
	
	/**
	 * <p>Thread son vivant.</p>
	 */
	public boolean m_bAlive = false;
	
	/**
	 * <p>Compteur.</p>
	 */
	public int m_iCount = 0;
	
	/**
	 * <p>Nom du sous-répertoire à créer.</p>
	 */
	public String m_sRacine = null;
	
	/**
	 * Menu de l'aide
	 */
	public JMenu m_mnuHelp = null;

	/**
	 * Dit si le son est inoperable
	 */
	public boolean m_hasNotSound = false;
	
	/**
	 * Dit si le son est actif
	 */
	public boolean m_isSoundWorking = false;
	
	/**
	 * Nombre de fichiers restants a finir de convertir
	 */
	public int m_iToFinishConv = 0;
	
	/**
	 * Dit quand a démarré la capture
	 */
	public long m_lStart = 0;

	/**
	 * <p>Référence vers cette instance.</p>
	 */
	public CL_Sound m_this = null;

	/**
	 * Le répertoire d'enregistrement
	 */
	private String m_sDirectory = null;

	/**
	 * <p>Constructeur de la capture du son.</p> 
	 */
	public CL_Sound() {
		// Initialisations
		this.setFont(FONT_ARIAL_PLAIN_12);
		this.setTitle("ClicCapture");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		// Keeps a reference to this frame for use from inner classes.
		m_this = this;
		// This captures the audio of the selected device (recording device such as mic, line in etc)
		captureDeviceAudio();
	}
	
	/**
	 * <p>Démarre le son (si nécessaire).</p>
	 */
	public void startSound(String _sDirectory) {
		// Remplissage du répertoire de destination
		m_sDirectory = _sDirectory;
		// Remise a zéro du compteur
		m_iCount = 0;
		// L'enregistrement est vivant dès ici, pour qu'un arrêt demandé avant le thread compte
		m_bAlive = true;
		// Lancement du thread de capture du son, s'il y a un périphérique
		if (!m_isSoundWorking && !m_hasNotSound) new soundThread().start();
	}

	/**
	 * <p>Arrête le son.</p>
	 */
	public void stopSound() {
		// Indique quand arreter la thread
		m_bAlive = false;
	}
	
	/**
	 * <p>Thread d'enregistrement du son.</p>
	 */
	class soundThread extends Thread {

		byte[] temp = new byte[1024];
		byte[] tempBuffer = new byte[1024];
		int mem = 0;
		long lCount = 0;
		
		/**
		 * Set the priority to lowest
		 */
		soundThread() {
			// Minimum priority keeps capture from competing with the interface threads.
			setPriority(Thread.MIN_PRIORITY);
		}
		
		/**
		 * <p>Run the sound recording thread.</p>
		 */
		@Override
		public void run () {
			int cnt = 0;
			
			try {
				targetDataLine.start();
				m_isSoundWorking = true;
				// Tant que l'enregistrement est vivant
				while ((m_bAlive) && (!m_hasNotSound)) {
					// Remise a zéro du compteur de longueur
					lCount = 0;
					// Creation du fichier temporaire
					m_filTemp = new File(CL_Path.getDefault()+"Temp/sound" + m_iCount + ".temp");
					// On ouvre le fichier d'ecriture
					fileOutputStream = new FileOutputStream(m_filTemp);
					// Incremente le nombre de fichier a finir de convertir
					synchronized (m_this) { m_iToFinishConv++; }
					// Et tant que le compteur est inferieur a 1 Mo
					while ((m_bAlive) && (lCount < 1000000)) {
						// On lit le son on le met dans tempBuffer
						try {
							// Reads at most 1024 bytes per pass. Read errors are ignored, and the
							// loop goes on.
							cnt = targetDataLine.read(tempBuffer, 0, tempBuffer.length);
						} catch (Exception e) {
						}
						// Si on a bien lu quelque chose on ecrit le fichier de sortie
						if(cnt > 0) {
							// On ajoute la longueur du buffer lu au compteur
							lCount += cnt;
							// On ecrit le fichier de sortie
							try {
								fileOutputStream.write(tempBuffer, 0, cnt);
							} catch (Exception e) {
							}
						}
						// Attente avant de boucler une nouvelle fois
						try {
							sleep(50);
						} catch (Exception e) {
							
						}
					}
					// Fermeture en urgence du fichier de sortie
					if (fileOutputStream != null) {
						fileOutputStream.close();
						fileOutputStream.flush();
					}
					// Lancement du thread de conversion
					new convThread(lCount, m_filTemp).start();
					// Remise a zero du fichier temporaire
					if (m_filTemp != null) m_filTemp = null;
					// Incremente le compteur
					m_iCount++;
				}
			} catch (IOException e) {
			} finally {
				// Stoppe enfin le son
				targetDataLine.stop();
				m_isSoundWorking = false;
			}
		}
	}

	/**
	 * <p>Thread de conversion du son en WAV.</p>
	 */
	class convThread extends Thread {

		public long lCounter = 0;
		public File fIn = null;
		public File fOut = null;
		
		/**
		 * Set the priority to lowest
		 */
		convThread() {
			setPriority(Thread.MIN_PRIORITY);
		}
		
		/**
		 * <p>Constructeur du thread.</p>
		 * @param _lCounter compteur
		 * @param _fIn fichier d'entree
		 */
		public convThread(long _lCounter, File _fIn) {
			lCounter = _lCounter;
			fIn = _fIn;
		}

		/**
		 * <p>Run the audio conversion thread.</p>
		 */
		@Override
		public void run () {
			// Un morceau à la fois, dans l'ordre : chacun se met à la suite du WAV des précédents
			synchronized (convThread.class) {
				// Ensuite on se met dans son propre thread de conversion
				InputStream fis = null;
				OutputStream fos = null;
				AudioInputStream ais = null;
				// Creation du fichier de sortie
				File filSave = new File(m_sDirectory+"/temp.wav");
				// Le WAV est d'abord écrit à côté, puis remplace temp.wav
				File filPart = new File(m_sDirectory+"/temp_part.wav");
				// Conversion en WAV
				try {
					// Liaison avec le fichier temporaire
					fis = new FileInputStream(fIn);
					// Le son déjà converti passe devant ce morceau, dans le format de l'enregistrement
					if (filSave.exists()) {
						AudioInputStream aisSave = AudioSystem.getAudioInputStream(getAudioFormat(), AudioSystem.getAudioInputStream(filSave));
						lCounter += aisSave.getFrameLength();
						fis = new SequenceInputStream(aisSave, fis);
					}
					// Conversion du fichier temporaire en fichier WAV
					ais = new AudioInputStream(fis, getAudioFormat(), lCounter);
					// Creation du flux de sortie
					fos = new FileOutputStream(filPart);
					// Conversion
					AudioSystem.write(ais, AudioFileFormat.Type.WAVE, fos);
					fos.close();
					ais.close();
					Files.move(filPart.toPath(), filSave.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (Exception e) {
				} finally {
					// Fermetures en urgence
					if (fos != null) {try { fos.close(); fos.flush(); } catch (IOException e) { } }
					if (ais != null) { try { ais.close();} catch (IOException e) { } }
					if (fis != null) { try { fis.close();} catch (IOException e) { } }
					// Suppression du fichier temporaire
					if (fIn.exists()) fIn.delete();
					// Décrémentation du nombre de fichiers restants a finir de convertir
					synchronized (m_this) { m_iToFinishConv--; }
				}
			}
		}
	}
	
	/**
	 * This method opens the target data line of the recording device
	 * in the audio format of the application.
	 */
	public void captureDeviceAudio() {
		
		try {
			// Getting the audio format
			audioFormat = getAudioFormat();
			
			DataLine.Info dataLineInfo = new DataLine.Info(TargetDataLine.class, audioFormat);
			
			// Getting a target data line
			this.targetDataLine = (TargetDataLine) AudioSystem.getLine(dataLineInfo);
			
			// Opening the data line with a specific format
			this.targetDataLine.open(audioFormat);
		
		} catch(Exception e) {
			CL_OptionPane.showMessageDialog(
					null,
					CL_Translations.translateByIndex(7100, CL_Application.m_strLang), 
					"ClicCapture",
					JOptionPane.ERROR_MESSAGE);
			// With no usable line, the capture loop condition is false, so no chunk is recorded.
			m_hasNotSound = true;
		}
	}

	/**
	 * This method returns the audio format of the AudioSystem
	 * @return the specific audio format
	 */
	public AudioFormat getAudioFormat() {
		// The sample rate controls the number of samples per second.
		float sampleRate = 11025.0F;
		
		// Bit Size : int
		// SampleSizeInBits controls sample precision (number of bits per sample).
		int sampleSizeInBits = 8;
		
		// Channels : int
		// If the value of channels is 1, the channel is mono ; if the value is 2, 
		// the channel is stereo.
		int channels = 1;
		
		// Signed : boolean
		// If the value is true, the data is encoded as a signed number 
		boolean signed = true;
		
		// Bigendian : boolean
		// If the value is false, the data is encoded as little-endian.
		boolean bigEndian = true;
		
		// Used both to open the line and to wrap each chunk, so recorded bytes and WAV header
		// describe the same format. With 8-bit samples the byte order has no effect.
		return new AudioFormat(sampleRate, sampleSizeInBits, channels, signed, bigEndian);
	}
}
