/*
 * Reads and updates name/value pairs stored as RECORD elements with PAR_NAME and PAR_VALUE
 * children in the parameters XML file. selectAll and get only read the file. set parses it,
 * changes the matching values in the DOM, and then calls transformXml to rewrite the whole file as
 * indented UTF-8. Because every call parses the file again, the next get sees a value written by
 * set, with no cache in between. Errors are shown in a dialog and not thrown.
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

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CL_Parameters implements CL_Constants
{
  /**
   * Evaluated once at class initialisation; transformXml writes back to this same path that the
   * readers parse.
   */
  private static String XMLFILE = CL_Path.getDefault()+"XML/PARAMETERS.XML";
  
  /**
   * Returns one CL_BeanParameter per RECORD, in file order. A missing PAR_NAME or PAR_VALUE stays
   * unset. The list is empty when the file cannot be read or parsed.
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
      // Indentation text nodes written by transformXml appear among these children and are skipped
      // by the RECORD name test.
      NodeList parameterChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<parameterChildren.getLength(); k++)
      {
        if (parameterChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = parameterChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          CL_BeanParameter bm = new CL_BeanParameter();
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("PAR_NAME"))
            {
              bm.setName(recordChildren.item(l).getTextContent());
            }
            if (recordChildren.item(l).getNodeName().equals("PAR_VALUE"))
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
   * Returns the PAR_VALUE text of the first record whose PAR_NAME equals _sName exactly, or null
   * when there is none or an error occurs. The name must come before the value inside the record.
   * For example, with <PAR_VALUE>x</PAR_VALUE><PAR_NAME>A</PAR_NAME>, get("A") finds no value
   * after the match and goes on to the next record.
   */
  public static String get(String _sName)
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
      NodeList parameterChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<parameterChildren.getLength(); k++)
      {
        if (parameterChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = parameterChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          // Cleared for each record, so a name matched in one record never unlocks the value of
          // the next.
          ok1 = false;
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("PAR_NAME"))
            {
              if (recordChildren.item(l).getTextContent().equals(_sName))
              {
                ok1 = true;
              }
            }
            // Once ok1 is set, the first PAR_VALUE that follows in the same record is returned at
            // once.
            if (ok1)
            {
              if (recordChildren.item(l).getNodeName().equals("PAR_VALUE"))
              {
                return recordChildren.item(l).getTextContent();
              }
            }
          }
        }
      }
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    return null;
  }
  
  /**
   * Changes the PAR_VALUE that follows a matching PAR_NAME in every matching record, so duplicated
   * names are all updated. No record is added when the name is absent.
   */
  public static void set(String _sName, String _sValue)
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
      NodeList parameterChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<parameterChildren.getLength(); k++)
      {
        if (parameterChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = parameterChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          ok1 = false;
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("PAR_NAME"))
            {
              if (recordChildren.item(l).getTextContent().equals(_sName))
              {
                ok1 = true;
              }
            }
            if (ok1)
            {
              if (recordChildren.item(l).getNodeName().equals("PAR_VALUE"))
              {
                recordChildren.item(l).setTextContent(_sValue);
              }
            }
          }
        }
      }
      // Runs after the loop even when nothing matched, so the file is rewritten unchanged. A parse
      // failure throws before this point and leaves the file untouched.
      CL_Parameters.transformXml(doc);
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
  }
  
  /**
  * Write a document in the XML file
  * @param  _document    The document
  */
  public static void transformXml(Document _document)
  {
    try
    {
      // Without a stylesheet, the Transformer from newTransformer() copies the DOM to the file as
      // it is, replacing the file's whole previous content.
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
      // The output is written in UTF-8 and declares UTF-8, whatever encoding the file was read in.
      transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
      //Transformation
      transformer.transform(source, resultat);
    }
    catch (Exception e)
    {
      // Catches every exception, including TransformerException, and only reports it, so callers
      // of set cannot tell whether the write succeeded.
      CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);
    }
  }

}
