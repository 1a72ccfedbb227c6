/*
 * Keeps named boolean flags as RECORD elements with STA_NAME and STA_VALUE children in the states
 * XML file. selectAll lists them as CL_BeanParameter name/value pairs, and selectByName reads one
 * flag as a boolean. updateRecord writes one flag as "true" or "false" and then rewrites the whole
 * file through transformXml. Every call parses the file again, so the next read sees the last
 * write. Errors are reported in a dialog instead of being thrown.
 */
package Application.Model;

import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CL_States implements CL_Constants
{
  /**
   * Computed once at class initialisation and shared by the readers and by transformXml.
   */
  private static String XMLFILE = CL_Path.getDefault()+"XML/STATES.XML";
  
  /**
   * Returns one pair per RECORD, in file order, with the value left as raw text rather than
   * converted to a boolean. The list is empty on a parse or I/O error.
   */
  public static ArrayList<CL_BeanParameter> selectAll()
  {
    ArrayList<CL_BeanParameter> al = new ArrayList<CL_BeanParameter>();
    
    try {
      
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
      NodeList statesChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<statesChildren.getLength(); k++)
      {
        if (statesChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = statesChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          CL_BeanParameter bm = new CL_BeanParameter();
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("STA_NAME"))
            {
              bm.setName(recordChildren.item(l).getTextContent());
            }
            if (recordChildren.item(l).getNodeName().equals("STA_VALUE"))
            {
              bm.setValue(recordChildren.item(l).getTextContent());
            }
          }
          al.add(bm);
        }
      }
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    return al;
  }
  
  
  /**
   * Returns the parsed STA_VALUE of the first record whose STA_NAME equals _sName, with STA_NAME
   * placed before STA_VALUE. Boolean.parseBoolean gives true only for "true" in any case, so
   * "yes", "1" or " true" read as false. A missing name also gives false, so callers cannot tell a
   * missing flag from a false one.
   */
  public static boolean selectByName(String _sName)
  {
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
      NodeList statesChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<statesChildren.getLength(); k++)
      {
        if (statesChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = statesChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          // Fresh for each record, so only a value inside the record that matched can be returned.
          boolean ok = false;
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("STA_NAME"))
            {
              if (recordChildren.item(l).getTextContent().equals(_sName))
              {
                ok = true;
              }
            }
            if (ok)
            {
              if (recordChildren.item(l).getNodeName().equals("STA_VALUE"))
              {
                return Boolean.parseBoolean(recordChildren.item(l).getTextContent());
              }
            }
          }
        }
      }
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (DOMException e) {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    // Reached when no record matched or after any of the three caught errors, so the default is
    // always false.
    return false;
  }

  /**
   * Writes _bValue into the STA_VALUE that follows each matching STA_NAME, in every matching
   * record. An unknown name adds nothing, but the file is still rewritten.
   */
  public static void updateRecord(String _sName, boolean _bValue)
  {
    boolean ok1 = false;
    
    try {
      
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
      NodeList statesChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<statesChildren.getLength(); k++)
      {
        if (statesChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = statesChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          // Reset per record so that a match cannot spill into the following record.
          ok1 = false;
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("STA_NAME"))
            {
              if (recordChildren.item(l).getTextContent().equals(_sName))
              {
                ok1 = true;
              }
            }
            if (ok1)
            {
              if (recordChildren.item(l).getNodeName().equals("STA_VALUE"))
              {
                // Stores lowercase text that selectByName reads back: after updateRecord("X",
                // true), selectByName("X") returns true.
                recordChildren.item(l).setTextContent(BooleanToString(_bValue));
              }
            }
          }
        }
      }
      // Runs after the loop whether or not a record matched; if parsing fails it is skipped and
      // the file is left as it was.
      CL_States.transformXml(doc);
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
  }
  
  /**
   * Returns exactly "true" or "false", the same text that Boolean.toString would produce.
   */
  private static String BooleanToString(boolean _b)
  {
    if (_b)
    {
      return "true";
    }
    return "false";
  }
  
  /**
  * Write a document in the XML file
  * @param  _document    The document
  */
  public static void transformXml(Document _document)
  {
    try
    {
      // A Transformer without a stylesheet copies the DOM to the file as it is, replacing
      // everything that was in the file before.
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
      // Output is UTF-8 and says so in the XML declaration, whatever encoding the file was read
      // in.
      transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
      //Transformation
      transformer.transform(source, resultat);
    }
    catch (Exception e)
    {
      // Every write failure is caught here and only shown, so updateRecord returns normally either
      // way.
      CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);
    }
  }

}
