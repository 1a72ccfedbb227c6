/*
 * Holds the program-wide constants: product identity, fonts, date formats, web addresses, local
 * paths and key names. Classes implement the interface to use these names unqualified, as the
 * model classes do with SOFTWARE and the about dialog does with the fonts, VERSION and the web
 * addresses. All values are built once when the interface is initialized, including the paths
 * taken from CL_Path.getDefault().
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface CL_Constants 
{
    /**
     * Appended to a translated label in the about dialog.
     */
    public static final String  VERSION                  = "2013.0.1";
    /**
     * Used as the title of the error dialogs shown by the XML model classes.
     */
    public static final String  SOFTWARE                 = "ClicCapture";
    /**
     * The key names below spell out the same letters literally, so changing this value does not
     * change them.
     */
    public static final String  PREFIX                   = "CC";
    public static final String  DEFAULT_FILENAME_VIDEO   = "cliccapture.mov";
    public static final String  DEFAULT_FILENAME_SOUND   = "cliccapture.wav";
    /**
     * The fonts are requested by family name; if that family is not installed, Java substitutes
     * its default dialog font.
     */
    public static final Font    FONT_ARIAL_PLAIN_10      = new Font("Arial Unicode MS", Font.PLAIN, 10);
    public static final Font    FONT_ARIAL_PLAIN_11      = new Font("Arial Unicode MS", Font.PLAIN, 11);
    public static final Font    FONT_ARIAL_PLAIN_12      = new Font("Arial Unicode MS", Font.PLAIN, 12);
    public static final Font    FONT_ARIAL_PLAIN_14      = new Font("Arial Unicode MS", Font.PLAIN, 14);
    public static final Font    FONT_ARIAL_PLAIN_16      = new Font("Arial Unicode MS", Font.PLAIN, 16);
    public static final Font    FONT_ARIAL_BOLD_10       = new Font("Arial Unicode MS", Font.BOLD, 10);
    public static final Font    FONT_ARIAL_BOLD_11       = new Font("Arial Unicode MS", Font.BOLD, 11);
    public static final Font    FONT_ARIAL_BOLD_12       = new Font("Arial Unicode MS", Font.BOLD, 12);
    public static final Font    FONT_ARIAL_BOLD_14       = new Font("Arial Unicode MS", Font.BOLD, 14);
    public static final Font    FONT_ARIAL_BOLD_16       = new Font("Arial Unicode MS", Font.BOLD, 16);
    public static final Font    FONT_ARIAL_BOLD_18       = new Font("Arial Unicode MS", Font.BOLD, 18);
    public static final Font    FONT_ARIAL_BOLD_20       = new Font("Arial Unicode MS", Font.BOLD, 20);
    public static final Font    FONT_ARIAL_BOLD_24       = new Font("Arial Unicode MS", Font.BOLD, 24);
    public static final Font    FONT_COURIER_PLAIN_12    = new Font("Courier", Font.PLAIN, 12);
    /**
     * The formatters are single shared instances; each pattern fixes both field order and
     * separators, so parsing with one pattern a string written with another fails or gives a wrong
     * date.
     */
    public static final DateFormat DATEFORMATHHmm           = new SimpleDateFormat("HH:mm");
    public static final DateFormat DATEFORMATHHmmss         = new SimpleDateFormat("HH:mm:ss");
    public static final DateFormat DATEFORMATMMyyyy         = new SimpleDateFormat("MMyyyy");
    public static final DateFormat DATEFORMATyyyyMMdd       = new SimpleDateFormat("yyyyMMdd");
    /**
     * Field order is year, day, month, the reverse of the day and month in DATEFORMATyyyyMMdd, so
     * the two are not interchangeable.
     */
    public static final DateFormat DATEFORMATyyyyddMM       = new SimpleDateFormat("yyyyddMM");
    public static final DateFormat DATEFORMATMMddyyyy       = new SimpleDateFormat("MM/dd/yyyy");
    public static final DateFormat DATEFORMATddMMyyyy       = new SimpleDateFormat("dd/MM/yyyy");
    public static final DateFormat DATEFORMATMMddyyyyHHmm   = new SimpleDateFormat("MM/dd/yyyy HH:mm");
    public static final DateFormat DATEFORMATddMMyyyyHHmm   = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    public static final DateFormat DATEFORMATMMddyyyyHHmmss = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    public static final DateFormat DATEFORMATddMMyyyyHHmmss = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public static final DateFormat DATEFORMATyyyyMMddHHmm   = new SimpleDateFormat("yyyyMMddHHmm");
    public static final DateFormat DATEFORMATyyyyddMMHHmm   = new SimpleDateFormat("yyyyddMMHHmm");
    public static final DateFormat DATEFORMATyyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final DateFormat DATEFORMATyyyyddMMHHmmss = new SimpleDateFormat("yyyyddMMHHmmss");
    /**
     * These three addresses end with the language parameter name, so callers append a language
     * code, as the about dialog does with CL_Application.m_strLang.
     */
    public static final String URL_DOWNLOADS_EUROPESOFTWARES = "http://www.software-vendor.example/downloads.aspx?l=";
    public static final String URL_EUROPESOFTWARES           = "http://www.software-vendor.example/default.aspx?l=";
    public static final String URL_SOFTWARE                  = "http://www.software-vendor.example/clicandcapture/clicandcapture.aspx?l=";
    /**
     * These end with a question mark, leaving the query string to be appended by the caller.
     */
    public static final String URL_INSTALLED                 = "http://www.software-vendor1.example/IP/installations.aspx?";
    public static final String URL_EXPIRES                   = "http://www.software-vendor1.example/IP/expires.aspx?";
    public static final String URL_UPGRADE                   = "http://www.software-vendor.example/UPGRADE/clicandcapture.txt";
    public static final String URL_PIRATES                   = "http://www.software-vendor1.example/PIRATES/CCPIRATES.XML";
    /**
     * Local paths resolved from CL_Path.getDefault() when the interface is initialized.
     */
    public static final String PATH_UPGRADE                  = CL_Path.getDefault() + "Upgrade/clicandcapture.txt";
    public static final String PATH_PIRATES                  = CL_Path.getDefault() + "XML/CONFIGURATIONS.XML";
    public static final String PATH_TEMP                     = CL_Path.getDefault() + "TEMP";

    /**
     * Fixed key names; each one repeats the PREFIX letters and is not built from PREFIX.
     */
    public static final String KEY 				        			= "CCKEY";
    public static final String YEARKEY 				    			= "CCYEARKEY";
    public static final String OKKEY 				    			= "CCOKKEY";
    public static final String NAMEKEY 			        			= "CCNAMEKEY";
    public static final String LICENCEKEY 			        		= "CCLICENCEKEY";
    public static final String PIRATEKEY 			        		= "CCPIRATEKEY";
    public static final String DECLAREDKEY 			        		= "CCDECLAREDKEY";
	
} // CL_Constants
