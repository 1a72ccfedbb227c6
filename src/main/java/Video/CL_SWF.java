package Video;

import com.flagstone.transform.Background;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieAttributes;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.Place2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.datatype.WebPalette;
import com.flagstone.transform.image.ImageTag;
import com.flagstone.transform.shape.ShapeTag;
import com.flagstone.transform.sound.DefineSound;
import com.flagstone.transform.sound.SoundInfo;
import com.flagstone.transform.sound.StartSound;
import com.flagstone.transform.util.image.BufferedImageDecoder;
import com.flagstone.transform.util.image.ImageFactory;
import com.flagstone.transform.util.image.ImageShape;
import com.flagstone.transform.util.sound.WAVDecoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * <p>Film SWF construit en mémoire : une image (BMP, JPG ou PNG) par frame, toutes placées en
 * haut à gauche sur la même couche, et un son WAV optionnel lancé avec la première frame.
 * encode écrit le fichier.</p>
 */
public class CL_SWF
{
    /**
     * Fréquences d'échantillonnage qu'un son SWF accepte, en Hz
     */
    private static final float[] SOUND_RATES = {5512.0f, 11025.0f, 22050.0f, 44100.0f};

    /**
     * Film en cours ; null avant addFirstImage et après close
     */
    private Movie m_movie = null;
    /**
     * Dernier identifiant donné à une image, une forme ou un son
     */
    private int m_iIdentifier = 0;
    /**
     * Numéro de la frame en cours. Son ShowFrame n'est écrit qu'au début de la suivante ou par
     * encode, pour qu'un son ajouté après la première image parte bien avec elle.
     */
    private int m_iFrame = 0;

    /**
     * <p>Commence un nouveau film : sa taille est celle de l'image _sPath, qui fait la frame 1, et
     * sa cadence est _fFramesPerSecond images par seconde. Rend false si l'image ne se lit pas.</p>
     */
    public boolean addFirstImage(String _sPath, float _fFramesPerSecond)
    {
        close();
        // Cadence en virgule fixe 8.8 dans l'en-tête : de 1/256 à 255 images par seconde
        if (!(_fFramesPerSecond > 0.0f) || (_fFramesPerSecond >= 256.0f))
        {
            return false;
        }
        try
        {
            ImageTag image = readImage(_sPath, 1);
            MovieHeader header = new MovieHeader();
            header.setFrameRate(_fFramesPerSecond);
            // Taille en twips : 20 par pixel
            header.setFrameSize(new Bounds(0, 0, image.getWidth() * 20, image.getHeight() * 20));
            Movie movie = new Movie();
            movie.add(header);
            movie.add(new MovieAttributes());
            movie.add(new Background(WebPalette.WHITE.color()));
            movie.add(image);
            movie.add(new ImageShape().defineShape(2, image, 0, 0, null));
            movie.add(Place2.show(2, 1, 0, 0));
            m_movie = movie;
            m_iIdentifier = 2;
            m_iFrame = 1;
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * <p>Ajoute le son WAV _sPath, joué une fois à partir de la frame en cours. Une fréquence que
     * le SWF n'accepte pas est convertie d'abord. Rend false sans film ou si le son ne se lit
     * pas.</p>
     */
    public boolean addSound(String _sPath)
    {
        if (m_movie == null)
        {
            return false;
        }
        try
        {
            WAVDecoder decoder = new WAVDecoder();
            decoder.read(new ByteArrayInputStream(readSound(new File(_sPath))));
            DefineSound sound = decoder.defineSound(m_iIdentifier + 1);
            SoundInfo info = new SoundInfo(sound.getIdentifier(), SoundInfo.Mode.START, 0, null);
            // Sans nombre de boucles : un 0 serait écrit tel quel
            info.setLoopCount(null);
            m_movie.add(sound);
            m_movie.add(new StartSound(info));
            m_iIdentifier++;
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * <p>Montre l'image _sPath à partir de la frame _iFrame (2 pour l'image qui suit la
     * première). Les frames sautées gardent l'image d'avant. Rend false sans film, si _iFrame
     * n'est pas après la frame en cours ou si l'image ne se lit pas.</p>
     */
    public boolean addImage(String _sPath, int _iFrame)
    {
        if ((m_movie == null) || (_iFrame <= m_iFrame))
        {
            return false;
        }
        try
        {
            ImageTag image = readImage(_sPath, m_iIdentifier + 1);
            ShapeTag shape = new ImageShape().defineShape(m_iIdentifier + 2, image, 0, 0, null);
            for (; m_iFrame < _iFrame; m_iFrame++)
            {
                m_movie.add(ShowFrame.getInstance());
            }
            m_movie.add(image);
            m_movie.add(shape);
            m_movie.add(Place2.replace(m_iIdentifier + 2, 1));
            m_iIdentifier += 2;
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * <p>Termine la dernière frame et écrit le film dans _sPath ; le nombre de frames y est
     * calculé.</p>
     */
    public void encode(String _sPath) throws Exception
    {
        if (m_movie == null)
        {
            throw new IllegalStateException("No image added");
        }
        m_movie.add(ShowFrame.getInstance());
        try
        {
            m_movie.encodeToFile(new File(_sPath));
        }
        finally
        {
            // Le film est fermé une fois écrit : un second encode ne doublerait pas la frame
            close();
        }
    }

    /**
     * <p>Libère le film en mémoire. Peut être appelé plusieurs fois.</p>
     */
    public void close()
    {
        m_movie = null;
        m_iIdentifier = 0;
        m_iFrame = 0;
    }

    /**
     * <p>Lit l'image _sPath sous l'identifiant _iIdentifier. Les BMP passent par ImageIO, car le
     * décodeur BMP de Transform inverse rouge et bleu et retourne les BMP 24 bits.</p>
     */
    private ImageTag readImage(String _sPath, int _iIdentifier) throws Exception
    {
        File file = new File(_sPath);
        if (!file.getName().toLowerCase().endsWith(".bmp"))
        {
            ImageFactory factory = new ImageFactory();
            factory.read(file);
            return factory.defineImage(_iIdentifier);
        }
        BufferedImage read = ImageIO.read(file);
        if (read == null)
        {
            throw new IOException("Unreadable image: " + _sPath);
        }
        // Recopie en RGB entier : le décodeur de Transform inverse aussi rouge et bleu d'une image
        // TYPE_INT_ARGB, et rend une image indexée en table de couleurs
        BufferedImage image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.drawImage(read, 0, 0, null);
        graphics.dispose();
        BufferedImageDecoder decoder = new BufferedImageDecoder();
        decoder.read(image);
        return decoder.defineImage(_iIdentifier);
    }

    /**
     * <p>Rend le WAV _file en PCM 8 bits non signé ou 16 bits signé, à une fréquence que le SWF
     * accepte : la plus petite qui n'est pas sous celle du fichier, sinon 44100 Hz.</p>
     */
    private byte[] readSound(File _file) throws Exception
    {
        AudioInputStream in = AudioSystem.getAudioInputStream(_file);
        try
        {
            AudioFormat format = in.getFormat();
            float fRate = SOUND_RATES[SOUND_RATES.length - 1];
            for (int i = SOUND_RATES.length - 1; i >= 0; i--)
            {
                if (SOUND_RATES[i] >= format.getSampleRate())
                {
                    fRate = SOUND_RATES[i];
                }
            }
            boolean b8Bits = format.getSampleSizeInBits() == 8;
            AudioFormat target = new AudioFormat(b8Bits ? AudioFormat.Encoding.PCM_UNSIGNED : AudioFormat.Encoding.PCM_SIGNED, fRate, b8Bits ? 8 : 16, format.getChannels(), format.getChannels() * (b8Bits ? 1 : 2), fRate, false);
            AudioInputStream converted = format.matches(target) ? in : AudioSystem.getAudioInputStream(target, in);
            // La longueur d'un flux converti n'est pas toujours connue : les données sont lues
            // d'abord
            byte[] data = converted.readAllBytes();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), target, data.length / target.getFrameSize()), AudioFileFormat.Type.WAVE, out);
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }
} // CL_SWF
