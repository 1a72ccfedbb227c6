/*
 * Reads the languages XML file and turns the RECORD elements under its root into CL_BeanLanguage
 * objects, either all of them or the first one that matches a code or an index. Each of the three
 * static methods opens and parses the whole file again on every call, with external general and
 * parameter entities switched off. Each then walks only the direct children of the root element.
 * SAX and I/O failures are shown in an error dialog instead of being thrown, so callers get an
 * empty list or null. Nothing is cached, and nothing is written back to the file.
 */
package Application.Model;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CL_Languages implements CL_Constants
{
  /**
   * Built once when the class is initialised, so all three methods read the same path for the life
   * of the class, whatever CL_Path.getDefault() returns later.
   */
  private static String XMLFILE = CL_Path.getDefault()+"XML/LANGUAGES.XML";
  
 
  /**
   * Returns one bean per RECORD, in document order. A RECORD that lacks some fields still yields a
   * bean, and the fields it lacks keep the bean's own defaults.
   */
  public static ArrayList<CL_BeanLanguage> selectAll()
  {
    ArrayList<CL_BeanLanguage> al = new ArrayList<CL_BeanLanguage>();
    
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
      NodeList languagesChildren = doc.getDocumentElement().getChildNodes();
      // Text nodes between elements, such as indentation, are in this list too; the name test
      // below skips them, and so does any element not named RECORD, including RECORD elements
      // nested deeper than the root's children.
      for (int k = 0; k<languagesChildren.getLength(); k++)
      {
        if (languagesChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = languagesChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          CL_BeanLanguage bm = new CL_BeanLanguage();
          // Fields may appear in any order inside a RECORD; if one is repeated, the later value
          // overwrites the earlier one on the bean.
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("LAN_INDEX"))
            {
              // Integer.parseInt needs the whole text to be a decimal number, for example "3"; any
              // other text throws NumberFormatException, which the catch blocks below do not
              // handle, so it reaches the caller.
              bm.setIndex(Integer.parseInt(recordChildren.item(l).getTextContent()));
            }
            if (recordChildren.item(l).getNodeName().equals("LAN_ENCODING"))
            {
              bm.setEncoding(recordChildren.item(l).getTextContent());
            }
            if (recordChildren.item(l).getNodeName().equals("LAN_CODE"))
            {
              bm.setCode(recordChildren.item(l).getTextContent());
            }
            if (recordChildren.item(l).getNodeName().equals("LAN_COUNTRY"))
            {
              bm.setCountry(recordChildren.item(l).getTextContent());
            }
          }
          al.add(bm);
        }
      }
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    // If the file cannot be opened or parsed, the failure happens before any record is added, so
    // this list is empty.
    return al;
  }
  
  /**
   * Fills a fresh bean for each RECORD and returns the first whose LAN_CODE text equals _sCode
   * exactly, with case and surrounding whitespace counted. It returns null when nothing matches,
   * when _sCode is null, or after an error dialog.
   */
  public static CL_BeanLanguage selectByCode(String _sCode)
  {
    try {
      
      /* création d'un "InputSource" depuis un "FileInputStream" */
      InputSource src = new InputSource(new FileInputStream(new File(XMLFILE)));
      /* et on crée un arbre DOM depuis l'InputSource */
      DOMParser prsr = new DOMParser();
      /* pas d'entités externes */
      prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
      prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      prsr.parse(src);
      Document doc = prsr.getDocument();
      NodeList languagesChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<languagesChildren.getLength(); k++)
      {
        if (languagesChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = languagesChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          // Reset for every record, so a match found in an earlier record cannot mark a later one.
          boolean ok = false;
          CL_BeanLanguage bl = new CL_BeanLanguage();
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("LAN_INDEX"))
            {
              bl.setIndex(Integer.parseInt(recordChildren.item(l).getTextContent()));
            }
            if (recordChildren.item(l).getNodeName().equals("LAN_ENCODING"))
            {
              bl.setEncoding(recordChildren.item(l).getTextContent());
            }
            if (recordChildren.item(l).getNodeName().equals("LAN_CODE"))
            {
              bl.setCode(recordChildren.item(l).getTextContent());
              // The match is only noted here; the bean is returned after the inner loop, so a
              // LAN_COUNTRY that follows LAN_CODE is still filled in.
              if (recordChildren.item(l).getTextContent().equals(_sCode))
              {
                ok = true;
              }
            }
            if (recordChildren.item(l).getNodeName().equals("LAN_COUNTRY"))
            {
              bl.setCountry(recordChildren.item(l).getTextContent());
            }
          }
          if (ok)
          {
            return bl;
          }
        }
      }
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    return null;
  }
  
  /**
   * Works like selectByCode but matches on LAN_INDEX and returns the first matching record, or
   * null.
   */
  public static CL_BeanLanguage selectByIndex(int _iIndex)
  {
    try {
      
      /* création d'un "InputSource" depuis un "FileInputStream" */
      InputSource src = new InputSource(new FileInputStream(new File(XMLFILE)));
      /* et on crée un arbre DOM depuis l'InputSource */
      DOMParser prsr = new DOMParser();
      /* pas d'entités externes */
      prsr.setFeature("http://xml.org/sax/features/external-general-entities", false);
      prsr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      prsr.parse(src);
      Document doc = prsr.getDocument();
      NodeList languagesChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<languagesChildren.getLength(); k++)
      {
        if (languagesChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = languagesChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          boolean ok = false;
          CL_BeanLanguage bl = new CL_BeanLanguage();
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("LAN_INDEX"))
            {
              bl.setIndex(Integer.parseInt(recordChildren.item(l).getTextContent()));
              // Compares text, not numbers: with _iIndex 3 the text "3" matches, but "03" does
              // not, even though parseInt above gives 3 for both.
              if (recordChildren.item(l).getTextContent().equals(_iIndex+""))
              {
                ok = true;
              }
            }
            if (recordChildren.item(l).getNodeName().equals("LAN_ENCODING"))
            {
              bl.setEncoding(recordChildren.item(l).getTextContent());
            }
            if (recordChildren.item(l).getNodeName().equals("LAN_CODE"))
            {
              bl.setCode(recordChildren.item(l).getTextContent());
            }
            if (recordChildren.item(l).getNodeName().equals("LAN_COUNTRY"))
            {
              bl.setCountry(recordChildren.item(l).getTextContent());
            }
          }
          if (ok)
          {
            return bl;
          }
        }
      }
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog(null,e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    return null;
  }
}
