/*
 * Parses a .dsd file into two flat lists in document order: the characteristics, with the top one
 * at index 0, and the parms. Each characteristic's m_children holds its parms as DsdParm objects
 * and its nested characteristics as Integer indexes into m_chars. fromXml and fromHex walk a
 * profile's characteristic tree beside this structure and set the matching parms. toXml, toXmlFile
 * and toHexFile walk the same children in order to write the values back out. Instances exist only
 * through openDsd, which always reads the top characteristic first.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

///////////////////////////////////////////////////////////////////////////////
//
// A Device Setup Definition: the characteristics and parms of one feature, read from its .dsd
// file (<wap-semanticsdoc version=...>), and the values a profile gives the parms.
//
public class Dsd {
  // Set when the values come from a saved profile
  public boolean isEditing = false;

  private final String m_fileName;
  private final String m_version;
  private final List<DsdCharacteristic> m_chars = new ArrayList<DsdCharacteristic>();
  private final List<DsdParm> m_parms = new ArrayList<DsdParm>();

  private Dsd(String fileName, String version) {
    m_fileName = fileName;
    m_version = version;
  }

  // Open and parse a DSD file
  //
  public static Dsd openDsd(String dsdFileName) throws DsdDocLoadException {
    Element root;
    try {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dsdFileName)).getDocumentElement();
    } catch (Exception ex) {
      // Every parse or I/O failure is rewrapped as DsdDocLoadException carrying the file name, so
      // callers handle a single checked type.
      throw new DsdDocLoadException(dsdFileName + ": " + ex.getMessage());
    }
    // Only the first direct characteristic child of the root is read; any further sibling
    // characteristics are ignored.
    Element top = child(root, "characteristic");
    if (top == null)
      throw new DsdDocLoadException(dsdFileName + ": no characteristic");
    // A missing version attribute gives an empty string, because DOM getAttribute returns ""
    // rather than null.
    Dsd dsd = new Dsd(dsdFileName, root.getAttribute("version"));
    dsd.readChar(top, null);
    return dsd;
  }

  /**
   * Checks direct children only, not deeper descendants, and returns the first element with the
   * tag, or null.
   */
  private static Element child(Element parent, String tag) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && n.getNodeName().equals(tag))
        return (Element) n;
    return null;
  }

  /**
   * Returns null rather than "" when the attribute is absent, so the DsdParm and DsdCharacteristic
   * fallbacks can tell missing from empty.
   */
  private static String attr(Element e, String name) {
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }

  private static int intAttr(Element e, String name) {
    // Missing security levels read as 0. A non-numeric value throws NumberFormatException out of
    // openDsd.
    return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name)) : 0;
  }

  private void readChar(Element e, DsdCharacteristic parent) {
    DsdCharacteristic dsdC = new DsdCharacteristic(e.getAttribute("type"), attr(e, "desc"),
        intAttr(e, "read"), intAttr(e, "write"), parent);
    // The characteristic is added before its children are read, so indexes in m_chars follow
    // preorder.
    m_chars.add(dsdC);
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element))
        continue;
      Element c = (Element) n;
      if (c.getNodeName().equals("parm")) {
        DsdParm parm = readParm(c, dsdC);
        m_parms.add(parm);
        dsdC.m_children.add(parm);
      } else if (c.getNodeName().equals("characteristic")) {
        // Records m_chars.size() before the recursive call, which is the slot readChar will fill.
        // For example, with the top at 0 and one nested characteristic at 1, the next nested one
        // gets index 2.
        dsdC.m_children.add(m_chars.size());
        readChar(c, dsdC);
      }
    }
  }

  private DsdParm readParm(Element e, DsdCharacteristic dsdC) {
    DsdParm parm = new DsdParm(this, dsdC, e.getAttribute("name"), attr(e, "prompt"), attr(e, "default"),
        attr(e, "help"), attr(e, "doc"), attr(e, "presentIf"), intAttr(e, "read"), intAttr(e, "write"));
    Element kind;
    // Only the first kind found is used, checked in the order list, file, uri, ident, button. A
    // parm with none of these gets no kind marker.
    if ((kind = child(e, "list")) != null) {
      parm.m_list = new DsdList(attr(kind, "hint"));
      for (Node n = kind.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element && n.getNodeName().equals("item"))
          parm.m_list.addItem(((Element) n).getAttribute("value"), ((Element) n).getAttribute("text"));
    } else if (child(e, "file") != null) {
      parm.m_file = new DsdFile();
    } else if (child(e, "uri") != null) {
      parm.m_uri = new DsdUri();
    } else if ((kind = child(e, "ident")) != null) {
      parm.m_ident = new DsdIdent(kind.getAttribute("type"));
    } else if (child(e, "button") != null) {
      parm.m_button = new DsdButton();
    }
    return parm;
  }

  public String getTopChar() {
    // Index 0 is the top characteristic, which openDsd always adds.
    return m_chars.get(0).getType();
  }

  public String getVersion() {
    return m_version;
  }

  public DsdCharacteristic getChar(int index) {
    return index < m_chars.size() ? m_chars.get(index) : null;
  }

  public DsdParm getParm(int index) {
    // Returns null past the end, so callers can loop until null, as DsdParm.controlsPresence does.
    return index < m_parms.size() ? m_parms.get(index) : null;
  }

  DsdParm findParm(String name) {
    // Searches the parms of all characteristics, so when names repeat, the earliest in document
    // order wins.
    for (DsdParm parm : m_parms)
      if (parm.getName().equals(name))
        return parm;
    return null;
  }

  public String getDocumentFileName() {
    // Only a trailing ".dsd" is stripped. For example, "a/b.dsd" gives "a/b.rtf", while "a/b.xml"
    // gives "a/b.xml.rtf".
    return m_fileName.replaceAll("\\.dsd$", "") + ".rtf";
  }

  public boolean isEmpty() {
    return m_parms.isEmpty();
  }

  // Take the parm values of a feature: a characteristic element (or a document holding one)
  //
  public void fromXml(String xml) throws Exception {
    Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    // Accepts either a bare characteristic root or a wrapper, such as wap-provisioningdoc, whose
    // direct child is the characteristic.
    if (!e.getNodeName().equals("characteristic"))
      e = child(e, "characteristic");
    // Values for a different feature are rejected here, before any parm is changed.
    if (e == null || !e.getAttribute("type").equals(getTopChar()))
      throw new Exception("Not a " + getTopChar() + " characteristic");
    readValues(e, m_chars.get(0));
  }

  public void fromXml(File xmlFile) throws Exception {
    fromXml(new String(Files.readAllBytes(xmlFile.toPath()), StandardCharsets.UTF_8));
  }

  /**
   * Each child element is matched by its name (parm) or type (characteristic) against every entry
   * of dsdC.m_children. Unmatched elements are skipped, and parms not mentioned keep their current
   * values.
   */
  private void readValues(Element e, DsdCharacteristic dsdC) throws Exception {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element))
        continue;
      Element c = (Element) n;
      String name = c.getNodeName().equals("parm") ? c.getAttribute("name") : c.getAttribute("type");
      for (Object child : dsdC.m_children) {
        if (child instanceof DsdParm && ((DsdParm) child).getName().equals(name)) {
          DsdParm parm = (DsdParm) child;
          // A button parm keeps the whole element serialized as XML. Other parms take the value
          // attribute, which is "" when absent.
          parm.setValue(parm.getButton() != null ? serialize(c) : c.getAttribute("value"));
        } else if (child instanceof Integer && c.getNodeName().equals("characteristic")
            && m_chars.get((Integer) child).getType().equals(name)) {
          readValues(c, m_chars.get((Integer) child));
        }
      }
    }
  }

  static String serialize(Node node) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    // Leaving out the declaration lets appendChar splice the string straight into toXml's output.
    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    StringWriter sw = new StringWriter();
    t.transform(new DOMSource(node), new StreamResult(sw));
    return sw.toString();
  }

  // The feature as profile XML:
  // <wap-provisioningdoc><characteristic type= version=><parm name= value=/>...</characteristic></wap-provisioningdoc>
  // With bPresentOnly, parms whose show condition fails are left out.
  //
  public String toXml(boolean bPresentOnly) {
    if (m_chars.isEmpty())
      return null;
    StringBuilder xml = new StringBuilder("<wap-provisioningdoc>");
    appendChar(xml, m_chars.get(0), bPresentOnly, true);
    return xml.append("</wap-provisioningdoc>\n").toString();
  }

  private void appendChar(StringBuilder xml, DsdCharacteristic dsdC, boolean bPresentOnly, boolean top) {
    xml.append("<characteristic type=\"").append(escape(dsdC.getType())).append('"');
    // Only the top characteristic carries the version attribute.
    if (top)
      xml.append(" version=\"").append(escape(m_version)).append('"');
    xml.append('>');
    for (Object child : dsdC.m_children) {
      if (child instanceof Integer) {
        // Nested characteristics are written inline at their place among the parms, which keeps
        // document order.
        appendChar(xml, m_chars.get((Integer) child), bPresentOnly, false);
        continue;
      }
      DsdParm parm = (DsdParm) child;
      // bPresentOnly drops hidden parms but never drops nested characteristics.
      if (bPresentOnly && !parm.getPresentIf())
        continue;
      String value = parm.getEffectiveValue();
      if (parm.getButton() != null) {
        // Button values are already XML, so they are appended unescaped; a null or empty value
        // writes nothing.
        if (value != null && !value.isEmpty())
          xml.append(value);
      } else {
        xml.append("<parm name=\"").append(escape(parm.getName())).append("\" value=\"")
            .append(escape(value == null ? "" : value)).append("\"/>");
      }
    }
    xml.append("</characteristic>");
  }

  private static String escape(String text) {
    // The ampersand is replaced first, so the ampersands the later entities add are not escaped a
    // second time.
    return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
  }

  public boolean toXmlFile(File xmlFile) {
    try {
      // Always writes only the present parms. Any failure, including I/O, yields false with no
      // detail.
      Files.write(xmlFile.toPath(), toXml(true).getBytes(StandardCharsets.UTF_8));
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  // HEX form: the profile XML's UTF-8 bytes as hex digits
  //
  public void fromHex(File hexFile) throws Exception {
    // Whitespace is removed first, so wrapped or spaced hex parses; for example, "3c61 0a" becomes
    // "3c610a", which is three bytes. An odd trailing digit is dropped by the division, and a
    // non-hex pair throws NumberFormatException.
    String hex = new String(Files.readAllBytes(hexFile.toPath()), StandardCharsets.US_ASCII).replaceAll("\\s", "");
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++)
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    fromXml(new String(bytes, StandardCharsets.UTF_8));
  }

  public boolean toHexFile(File hexFile) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : toXml(true).getBytes(StandardCharsets.UTF_8))
        hex.append(String.format("%02X", b));
      Files.write(hexFile.toPath(), hex.toString().getBytes(StandardCharsets.US_ASCII));
      return true;
    } catch (Exception ex) {
      return false;
    }
  }
}
