/*
 * Updates values in the PARAMETERS3 XML file, which uses the same RECORD, PAR_NAME and PAR_VALUE
 * layout. updateRecord parses the file, edits the matching values in the DOM, and then calls
 * transformXml, which rewrites the whole file as indented UTF-8. Nothing is read back to callers.
 * Errors are shown in a dialog instead of being thrown.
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
import javax.swing.JOptionPane;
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

public class CL_Parameters3 implements CL_Constants
{
  /**
   * Fixed once at class initialisation; updateRecord reads from this path and transformXml
   * overwrites the same path.
   */
  private static String XMLFILE = CL_Path.getDefault()+"XML/PARAMETERS3.XML";
  
  /**
   * Sets the PAR_VALUE following every PAR_NAME equal to _sName. A record named "TRYS" is never
   * matched, so calling updateRecord("TRYS", ...) leaves it as it is while still rewriting the
   * file.
   */
  public static void updateRecord(String _sName, String _sValue)
  {
    boolean ok1 = false;
    
    try
    {
      
      /* création d'un "InputSource" depuis un "FileInputStream" */
      /* on ouvre le fichier */
      InputSource src = new InputSource(new FileInputStream(new File(XMLFILE)));
      /* et on crée un arbre DOM depuis l'InputSource */
      DOMParser prsr = new DOMParser();
      /* pas d'entités externes */
      prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
      prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      prsr.parse(src);
      Document doc = prsr.getDocument();
      NodeList parameterChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<parameterChildren.getLength(); k++)
      {
        if (parameterChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = parameterChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          // Cleared for each record so that a match cannot carry over into the next record.
          ok1 = false;
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("PAR_NAME"))
            {
              // The "TRYS" test runs before the name comparison, so the record with that name is
              // excluded whatever _sName is.
              if (!recordChildren.item(l).getTextContent().equals("TRYS"))
              {
                if (recordChildren.item(l).getTextContent().equals(_sName))
                {
                  ok1 = true;
                }
              }
            }
            if (ok1)
            {
              if (recordChildren.item(l).getNodeName().equals("PAR_VALUE"))
              {
                // A null value is stored as empty text, so the element stays in the file with no
                // content.
                if (_sValue == null)
                {
                  recordChildren.item(l).setTextContent("");
                }
                else
                {
                  recordChildren.item(l).setTextContent(_sValue);
                }
              }
            }
          }
        }
      }
      // Called even when no record matched, so the file is rewritten every time the parse
      // succeeds.
      CL_Parameters3.transformXml(doc);
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog((JFrame)null,(Object)e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog((JFrame)null,(Object)e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
  }
  
  /**
  * Write a document in the XML file
  * @param  _document    The document
  */
  public static void transformXml(Document _document)
  {
    try
    {
      Source source = new DOMSource(_document);
      //Resultat du transformation
      File file = new File(XMLFILE);
      //Prepare le flux de sortie
      Result resultat = new StreamResult(file);
      //Configuration d'un transformer:
      TransformerFactory fabrique = TransformerFactory.newInstance();
      Transformer transformer = fabrique.newTransformer();
      //Configuration d'indentation
      transformer.setOutputProperty(OutputKeys.INDENT,"yes");
      // The file is written in UTF-8, and that encoding is declared in the output.
      transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
      //Transformation
      transformer.transform(source, resultat);
    }
    catch (Exception e)
    {
      // Every failure during the write ends here and is only shown in the dialog.
      CL_OptionPane.showMessageDialog((JFrame)null,(Object)e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);
    }
  }

}
