/*
 * Looks up a UI text by numeric index in a per-language XML file of RECORD entries. Each call
 * opens and fully parses the file again; nothing is cached. The first TRA_TEXTE that follows a
 * matching TRA_INDEX is returned, and null signals either no match or a failure that has already
 * been shown to the user in a dialog.
 */
package Application.Model;

import Application.CL_Application;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CL_Translations implements CL_Constants
{
    /**
     * Returns the translated text for _iIndex in language _sLang, or null.
     */
    public static String translateByIndex(int _iIndex,String _sLang)
    {
        InputSource 	oXML;	
        DOMParser 		oParser;			// Parseur XML
        Document		oDocument;			// Document XML
        Node			node;
        NodeList 		parameters;
        NodeList 		subparameters;
        int				i,j;
        // The file name is built from the language code. For example, _sLang "FR" gives
        // XML/TRANSLATIONS_FR.XML under CL_Path.getDefault().
        String 			XMLFILE = CL_Path.getDefault() + "XML/TRANSLATIONS_" + _sLang + ".XML";
        boolean			bFound=false;


		try
	    {
            // Ouverture du fichier XML
			oXML = new InputSource(new FileInputStream(new File(XMLFILE)));

			// Contruction structure DOM dans oParser
			oParser = new DOMParser();
			oParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			oParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// The encoding comes from the language held in CL_Application.m_strLang, whatever
			// _sLang names, so the two codes are expected to agree.
			oXML.setEncoding(CL_Languages.selectByCode(CL_Application.m_strLang).getEncoding());
			oParser.parse(oXML);
			oDocument = oParser.getDocument();

			// Ouvrir le noeud RACINE
			parameters = oDocument.getDocumentElement().getChildNodes();
			
			// Whitespace text nodes under the root are skipped by the RECORD name test.
			for (i = 0; i < parameters.getLength(); i++)
			{
				// Ouvrir un enregistrement
				if (parameters.item(i).getNodeName().equals("RECORD") )
				{
					node = parameters.item(i);
					subparameters = node.getChildNodes();
					bFound=false;
					for (j = 0; j < subparameters.getLength(); j++)
					{
					    if (subparameters.item(j).getNodeName().equals("TRA_INDEX") )
						{
							// The index is compared as its decimal string. For example, 2002
							// matches "2002" but not "02002" or " 2002".
							if (subparameters.item(j).getTextContent().equals(_iIndex + "") )
							{
							    bFound=true;
							}
						}
					    
					    if (bFound==true && subparameters.item(j).getNodeName().equals("TRA_TEXTE") )
						{
						    // Returns at the first match, so any later record with the same index
						    // is never reached.
						    return subparameters.item(j).getTextContent();
						}
					}
				}
			}
			// No RECORD held the index, or its TRA_TEXTE came before its TRA_INDEX.
			return null;
	    }
		catch (SAXException e_parse)
	    {
			CL_OptionPane.showMessageDialog(null, e_parse.getMessage(), SOFTWARE, CL_OptionPane.ERROR_MESSAGE);
	    }
		catch (IOException e_parse)
	    {
	    	CL_OptionPane.showMessageDialog(null, e_parse.getMessage(), SOFTWARE, CL_OptionPane.ERROR_MESSAGE);
	    }
		// Reached only after a parse or I/O error has been shown, so callers get null in both the
		// not-found and the error case.
		return(null);
    } // translateByIndex
} // CL_Translations
