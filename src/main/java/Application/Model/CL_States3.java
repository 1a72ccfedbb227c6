/*
 * Reads the XML file of named boolean states, sets the STA_VALUE of each matching RECORD, and
 * writes the whole document back to the same file. updateRecord parses the file into a DOM, edits
 * nodes in place and then hands the document to transformXml, which serializes it over XMLFILE.
 * Errors are not thrown to callers: parse and I/O failures, and any failure while writing, appear
 * as a message dialog, and the method simply returns.
 */
package Application.Model;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFrame;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CL_States3 implements CL_Constants
{
    /**
     * Resolved once, when the class is initialized, from CL_Path.getDefault(). updateRecord reads
     * this file and transformXml overwrites it, so both must keep pointing at the same path.
     */
    private static String XMLFILE = CL_Path.getDefault() + "XML/STATES3.XML";
    
    /**
     * Sets STA_VALUE to "true" or "false" in every RECORD whose STA_NAME text equals _sName
     * exactly. The file is rewritten even when no record matches, so a name that is absent changes
     * nothing but the formatting.
     */
    public static void updateRecord(String _sName,boolean _bValue)
    {
        InputSource 	oXML;	
        DOMParser 		oParser;			// Parseur XML
        Document		oDocument;			// Document XML
        Node			node;
        NodeList 		parameters;
        NodeList 		subparameters;
        int				i,j;
        // Per-record match flag. It is reset at the start of each RECORD so a match in one record
        // cannot leak into the next.
        boolean			bFound=false;

		try
	    {
            // Ouverture du fichier XML
			oXML = new InputSource(new FileInputStream(new File(XMLFILE)));

			// Contruction structure DOM dans oParser
			oParser = new DOMParser();
			// With these two SAX features off, the parser does not load the content of external
			// entities declared in the file.
			oParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			oParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			oParser.parse(oXML);
			oDocument = oParser.getDocument();

			// Ouvrir le noeud RACINE
			parameters = oDocument.getDocumentElement().getChildNodes();
			
			// Root children also include whitespace text nodes; only those whose node name is
			// RECORD are examined.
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
					    if (subparameters.item(j).getNodeName().equals("STA_NAME") )
						{
							// getTextContent is compared as-is, so surrounding spaces or a case
							// difference in the stored name prevent a match.
							if (subparameters.item(j).getTextContent().equals(_sName)  )
							{
							    bFound=true;
							}
						}
					    
					    // Order inside a record matters: a STA_VALUE is changed only if its
					    // record's matching STA_NAME came before it. A record laid out as
					    // STA_VALUE then STA_NAME keeps its old value.
					    if (bFound==true && subparameters.item(j).getNodeName().equals("STA_VALUE") )
						{
						    subparameters.item(j).setTextContent(BooleanToString(_bValue));
						}
					}
				}
			}
			
			// Reached only when parsing succeeded; the in-memory edits are lost if this write
			// fails, since transformXml only reports the error.
			transformXml(oDocument);
	    }
		catch (SAXException e_parse)
	    {
			CL_OptionPane.showMessageDialog((JFrame) null, e_parse.getMessage(), SOFTWARE, 0);
	    }
		catch (IOException e_parse)
	    {
	    	CL_OptionPane.showMessageDialog((JFrame) null, e_parse.getMessage(), SOFTWARE, 0);
	    }
    } // updateRecord

    //***********************************************************************************
    //** BooleanToString
    //***********************************************************************************
    private static String BooleanToString(boolean _b)
    {
        // Gives the lowercase text that updateRecord stores in STA_VALUE.
        if (_b==true)
        {
            return "true";
        }
        else
        {
            return "false";
        }
    }

    //***********************************************************************************
    //** transformXml
    //***********************************************************************************
    public static void transformXml( Document _document )
    {
        try
	    {
			// Serializes the DOM over XMLFILE, replacing its previous content rather than
			// appending.
			Source source   = new DOMSource(_document);
			File destination = new File(XMLFILE);
			Result resultat = new StreamResult(destination);
			
			TransformerFactory fabrique     = TransformerFactory.newInstance();
			Transformer transformer         = fabrique.newTransformer();
			// Output is indented and encoded as UTF-8, whatever the encoding of the file that was
			// read.
			transformer.setOutputProperty(OutputKeys.INDENT,"yes");
			transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	     	transformer.transform(source, resultat);
	    }
        catch (Exception e)
	    {
	    	// Every exception from building the transformer or writing the file ends here, so
	    	// callers of updateRecord and transformXml never see a failure.
	    	CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage(), SOFTWARE, 0);
	    }
    }

} // CL_States3
