/*
 * Reads the configurations XML file and returns one CL_BeanPirate for each RECORD under the root.
 * Each bean's user is set from the CFG_USER text after it passes through CL_Crypto.decr with 24 as
 * the second argument. The file is only read, never written. A parse or I/O error shows a dialog
 * and returns an empty list.
 */
package Application.Model;

import Bean.CL_BeanPirate;

import Constants.CL_Constants;

import Util.CL_Crypto;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CL_Pirates implements CL_Constants
{
  /**
   * Resolved once when the class is initialised; selectAll reads this path on every call.
   */
  private static String XMLFILE = CL_Path.getDefault()+"XML/CONFIGURATIONS.XML";
   
  public static ArrayList<CL_BeanPirate> selectAll()
  {
    ArrayList<CL_BeanPirate> al = new ArrayList<CL_BeanPirate>();
    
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
      NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
      for (int k = 0; k<messagesChildren.getLength(); k++)
      {
        if (messagesChildren.item(k).getNodeName().equals("RECORD"))
        {
          Node recordNode = messagesChildren.item(k);
          NodeList recordChildren = recordNode.getChildNodes();
          CL_BeanPirate bm = new CL_BeanPirate();
          // A RECORD without a CFG_USER child still adds a bean, with its user left unset.
          for (int l=0; l<recordChildren.getLength(); l++)
          {
            if (recordChildren.item(l).getNodeName().equals("CFG_USER"))
            {
              // The bean holds what CL_Crypto.decr returns, not the raw text from the file; if
              // CFG_USER repeats in a record, the last one wins.
              bm.setUser(CL_Crypto.decr(recordChildren.item(l).getTextContent(),24));
            }
          }
          al.add(bm);
        }
      }
    }
    catch (SAXException e) {CL_OptionPane.showMessageDialog((JFrame)null,(Object)e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    catch (IOException e)  {CL_OptionPane.showMessageDialog((JFrame)null,(Object)e.getMessage(),"ClicCapture",JOptionPane.ERROR_MESSAGE);}
    // Empty when the file could not be opened or parsed, because both happen before the loop.
    return al;
  }

}
