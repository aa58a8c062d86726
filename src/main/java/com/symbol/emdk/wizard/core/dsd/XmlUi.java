/*
 * Loads a Device Setup Definition, builds an editing form for its parms inside a container the
 * caller supplies, and moves parm values to and from XML or HEX files or an RTF table document.
 * The expected order is chooseDsd or loadDsd(String) to set m_dsd, then displayXmlUi to fill
 * m_contentPane and m_uis with one UiElement per visible parm. The save paths validate through
 * m_uis, and saveRtf needs m_contentPane, so both rely on the form having been built. Problems are
 * reported in modal message boxes rather than thrown.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

///////////////////////////////////////////////////////////////////////////////
//
// Create a user interface for a Device Setup Definition
//
public class XmlUi {
  // Text strings that can be changed in derived classes
  //
  public String m_uiWindowTitle = "";
  /**
   * Public so derived classes can relabel them. DSD and VERSION prefix the RTF title: top
   * characteristic T at version 1 gives "DSD: T, Version = 1".
   */
  public String DSD = "DSD: ";
  public String VERSION = "Version = ";
  public String m_docColumnHeaderCharNames = "Characteristic Name(s)";
  public String m_docColumnHeaderParmName = "Parm Name";
  public String m_docColumnHeaderParmInfo = "Parm Usage Information";
  public String m_docColumnHeaderReadSec = "Read Security Level";
  public String m_docColumnHeaderWriteSec = "Write Security Level";
  public String m_uiColumnHeaderPrompt = "Prompt:";
  public String m_uiColumnHeaderValue = "Value:";
  public String m_uiColumnHeaderHelp = "Help:";
  public String m_uiButtonLabelLoadXml = "Load XML";
  public String m_uiButtonLabelLoadHex = "Load HEX";
  public String m_uiButtonLabelLoadDsd = "Load DSD";
  public String m_uiButtonLabelSaveXml = "Save XML";
  public String m_uiButtonLabelSaveHex = "Save HEX";
  public String m_uiButtonLabelSaveRtf = "Save RTF";
  public String m_uiButtonLabelReset = "Reset";
  public String m_uiButtonLabelUnused = "";
  public String m_uiButtonLabelQuit = "Quit";

  // UI elements
  //
  private ArrayList<UiElement> m_uis;
  /**
   * Set only by loadDsd. A load that returns null clears it, while a load that throws leaves the
   * previous DSD in place.
   */
  private Dsd m_dsd = null;
  /**
   * Remembered by chooseDsd or loadDsd(String) so that reset can reload the same file.
   */
  private String m_dsdFile;
  private JFrame m_frame = null;
  private Container m_contentPane = null;

  // Validation failure
  //
  private boolean m_bValidationFailure = false;

  // Respond to reset request
  //
  public void reset() {
    // Replaces m_dsd with a fresh load of the same file. Controls already on screen still refer to
    // the replaced DSD's parms until displayXmlUi runs again.
    loadDsd();
  }

  // Respond to quit request
  //
  public void quit() {
    if (m_frame != null)
      m_frame.dispose();
  }

  // Respond to save RTF request
  //
  public void saveRtf() {
    if (m_dsd == null)
      return;
    if (m_contentPane == null)
      return;
    DsdRtfDoc text = new DsdRtfDoc();
    text.setFontSize(8);
    text.textLine(null);
    // A title line, then a table with one header row, one row per characteristic and one row per
    // parm, each with five columns in header order.
    text.boldLine(DSD+m_dsd.getTopChar()+", "+ VERSION + m_dsd.getVersion());
    text.textLine(null);
    // Table header
    text.addHeaderRow();
    text.setColumn(m_docColumnHeaderCharNames);
    text.setColumn(m_docColumnHeaderParmName);
    text.setColumn(m_docColumnHeaderParmInfo);
    text.setColumn(m_docColumnHeaderReadSec);
    text.setColumn(m_docColumnHeaderWriteSec);
    text.endRow();
    // Characteristics
    int ii = 0;
    // Characteristics are indexed from zero and the first null ends the list; the parm loop below
    // uses the same pattern.
    while (true) {
      DsdCharacteristic dsdC = m_dsd.getChar(ii);
      if (dsdC == null)
        break;
      text.addDetailRow();
      DsdScope dsdS = dsdC.getScope();
      if (dsdS != null)
        text.setColumn(dsdS.getDisplay(text.newline()));
      else
        text.setColumn(null);
      // A characteristic row has no parm name, so the second column stays empty and the third
      // carries the characteristic's own text.
      text.setColumn(null);
      text.setColumn(dsdC.toString());
      text.setColumn(Integer.toString(dsdC.getReadSecurity()));
      text.setColumn(Integer.toString(dsdC.getWriteSecurity()));
      text.endRow();
      ii++;
    }
    // Parms
    ii = 0;
    while (true) {
      DsdParm dsdP = m_dsd.getParm(ii);
      if (dsdP == null)
        break;
      text.addDetailRow();
      DsdScope dsdS = dsdP.getScope();
      if (dsdS != null)
        text.setColumn(dsdS.getDisplay(text.newline()));
      else
        text.setColumn(null);
      text.setColumn(dsdP.getName());
      text.setColumn(dsdP.getDocRefs(text.newline()));
      text.setColumn(Integer.toString(dsdP.getReadSecurity()));
      text.setColumn(Integer.toString(dsdP.getWriteSecurity()));
      text.endRow();
      ii++;
    }
    // Finish the document
    text.endDoc();
    // Write to the file
    if (text.length()>0)
      text.writeFile(m_dsd.getDocumentFileName());
  }

  // Return validation failure status
  //
  public boolean getValidationFailureStatus () {
    return m_bValidationFailure;
  }

  // Just validate and report problems
  //
  private boolean validate() {
    // Runs every control's check so all failures are shown, one message box each, instead of
    // stopping at the first. It returns true whenever a DSD is loaded, failures or not; the
    // outcome is kept in m_bValidationFailure.
    m_bValidationFailure = false;
    if (m_dsd == null)
      return false;
    Iterator<UiElement> iter = m_uis.iterator();
    while (iter.hasNext()) {
      UiElement next = iter.next();
      String message = next.validate();
      if (message != null) {
        m_bValidationFailure = true;
        displayMessage ("Validation Error", message);
      }
    }
    return true;
  }

  // Respond to Load XML request with supplied xml string
  //
  public void loadXml (String xml) {
    // Gotta have a current DSD
    //
    if (m_dsd == null)
      return;

    try {
      // Unlike the file-based load, this path marks the DSD as being edited before parsing the
      // string.
      m_dsd.isEditing = true;
      m_dsd.fromXml(xml);
    } catch (Exception ex) {
      displayMessage("Error", ex.getMessage());
    }
  }

  // Respond to Load XML request
  //
  public void loadXml() {
    // Gotta have a current DSD
    //
    if (m_dsd == null)
      return;

    // Choose and read the file
    //
    XmlFileChooser fc = new XmlFileChooser();
    String xmlFile = fc.getOpenFile();
    if (xmlFile == null)
      displayMessage("Error", "No XML file selected!");
    else {
      File xmlF = new File (xmlFile);
      try {
        m_dsd.fromXml(xmlF);
      } catch (Exception ex) {
        // Report reading errors
        //
        displayMessage("Exception", ex.getMessage());
      }
    }
  }

  // Get the XML Response
  //
  public String getXml(boolean bValidateFirst) {
    // Validation here only shows messages and sets the flag; the XML is produced either way, and
    // m_dsd must already be loaded.
    if (bValidateFirst)
      validate();
    return m_dsd.toXml(true);
  }

  // Respond to Save XML request
  //
  public void saveXml() {
    // validate returns false only when no DSD is loaded, so control failures are shown but do not
    // stop the save.
    if (!validate())
      return;

    // Gotta have something to save
    //
    if (m_dsd.isEmpty()) {
      displayMessage("Error", "Nothing to save");
      return;
    }

    // Choose and write the file
    //
    XmlFileChooser fc = new XmlFileChooser();
    String xmlFile = fc.getSaveFile();
    if (xmlFile == null)
      return;
    // toXmlFile reports failure by returning false, not by throwing.
    if (!m_dsd.toXmlFile(new File (xmlFile))) {
      displayMessage("Error", "File could not be saved");
      return;
    }
  }

  // Respond to Load HEX request
  //
  public void loadHex() {
    // Gotta have a current DSD
    //
    if (m_dsd == null)
      return;

    // Choose and read the file
    //
    HexFileChooser fc = new HexFileChooser();
    String hexFile = fc.getOpenFile();
    if (hexFile == null)
      displayMessage("Error", "No HEX file selected!");
    else {
      File hexF = new File (hexFile);
      try {
        m_dsd.fromHex(hexF);
      } catch (Exception ex) {
        // Report reading errors
        //
        displayMessage("Exception", ex.getMessage());
      }
    }
  }

  // Respond to Save HEX request
  //
  public void saveHex() {
    // Same sequence as saveXml, but writes HEX.
    if (!validate())
      return;

    // Gotta have something to save
    //
    if (m_dsd.isEmpty()) {
      displayMessage("Error", "Nothing to save");
      return;
    }

    // Choose and write the file
    //
    HexFileChooser fc = new HexFileChooser();
    String hexFile = fc.getSaveFile();
    if (hexFile == null)
      return;
    if (!m_dsd.toHexFile(new File (hexFile))) {
      displayMessage("Error", "File could not be saved");
      return;
    }
  }

  // Display UI
  //
  public void displayXmlUi(Container cP, JLabel jL) {
    // The caller's container is emptied and becomes the form, so any earlier content, including a
    // previous form, is replaced.
    cP.removeAll();
    m_contentPane = cP;
    m_contentPane.setLayout(new GridBagLayout());
    // gbcL places a prompt and then its control on one row; gbcV spans the whole row for
    // characteristic headers.
    GridBagConstraints gbcL = new GridBagConstraints();
    gbcL.fill = GridBagConstraints.HORIZONTAL;
    gbcL.ipady = 0;
    gbcL.weighty = 1.0;
    gbcL.anchor = GridBagConstraints.NORTH;
    gbcL.insets = new Insets(5, 10, 0, 0);
    gbcL.gridwidth = 1;
    GridBagConstraints gbcV = new GridBagConstraints();
    gbcV.fill = GridBagConstraints.HORIZONTAL;
    gbcV.ipady = 0;
    gbcV.weighty = 1.0;
    gbcV.anchor = GridBagConstraints.EAST;
    gbcV.insets = new Insets(5, 10, 0, 0);
    gbcV.gridwidth = GridBagConstraints.REMAINDER;
    // Create a bold font
    Font boldFont = m_contentPane.getFont();
    // Bold weight is added to the container font's attributes to derive a header font that differs
    // only in weight.
    Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) boldFont.getAttributes();
    attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    boldFont = boldFont.deriveFont(attributes);

    // Create list of controls
    m_uis = new ArrayList<UiElement>();

    // Verify we have something to do
    //
    if (m_dsd != null && m_dsd.getParm(0) == null) {
      // A loaded DSD with no parms shows this notice instead of a form. With no DSD loaded, the
      // else branch adds nothing and the container stays empty.
      JTextArea jta = new JTextArea("\nNo UI to present\n");
      m_contentPane.add(jta);
    } else {

      Map<DsdCharacteristic, JLabel> chars = new HashMap<DsdCharacteristic, JLabel>();

      // Count the visible parms for each characteristic
      //
      Map<DsdCharacteristic, Integer> counts = new HashMap<DsdCharacteristic, Integer>();
      // First pass: for each characteristic, count the parms that will get a control, meaning
      // present-if is true and a prompt exists. A characteristic with one visible and one hidden
      // parm counts 1 and gets a header; one with 0 gets none.
      if (m_dsd != null) {
        int ii = 0;
        while (true) {
          DsdParm dsdParm = m_dsd.getParm(ii);
          if (dsdParm == null)
            break;
          DsdCharacteristic dsdC = dsdParm.getCharacteristic();
          boolean b = dsdParm.getPresentIf();
          String s = dsdParm.getPromptText();
          Integer n = counts.get(dsdC);
          if (n == null) {
            counts.put(dsdC, new Integer(b && s != null ? 1 : 0));
          }
          else
            counts.put(dsdC, new Integer(n.intValue() + (b && s != null ? 1 : 0)));
          ii++;
        }

        // Add parms
        //
        ii = 0;
        while (true) {
          DsdParm parm = m_dsd.getParm(ii);
          if (parm == null)
            break;

          // Reset for each parm, because a visible prompt below switches gbcL to span the rest of
          // the row for its control.
          gbcL.gridwidth = 1;
          gbcL.anchor = GridBagConstraints.EAST;

          // Check for characteristic header
          //
          DsdCharacteristic dsdC = parm.getCharacteristic();
          JLabel header = chars.get(dsdC);
          // counts has an entry for every characteristic because the first pass visited every
          // parm. The header goes in before the first parm of its characteristic, even if that
          // parm is hidden, and the map keeps it from being added twice.
          if (header == null && counts.get(dsdC).intValue() > 0) {
            JPanel jP = new JPanel(new BorderLayout());
            JLabel jLH = new JLabel(dsdC.getDesc());
            jLH.setForeground(Color.WHITE);
            jLH.setBackground(Color.DARK_GRAY);
            jLH.setFont(boldFont);
            jP.add(jLH, BorderLayout.WEST);
            jP.setBackground(Color.DARK_GRAY);
            header = jLH;
            // Put in map for next time through
            chars.put(dsdC, header);
            // Add to UI
            m_contentPane.add(jP, gbcV);
          }

          // Add line
          //
          if (parm.getPresentIf()) {
            String prompt = parm.getPromptText();
            if (prompt != null) {
              // Each displayed parm is set to its default value while the form is built, so
              // rebuilding the form replaces values entered earlier.
              JLabel jL2 = new JLabel(prompt);
              jL2.setHorizontalAlignment(SwingConstants.RIGHT);
              m_contentPane.add(jL2, gbcL);
              // Once the prompt fills the left cell, the control built below with the same gbcL
              // takes the rest of the row, anchored west.
              gbcL.gridwidth = GridBagConstraints.REMAINDER;
              gbcL.anchor = GridBagConstraints.WEST;
              // Initialize to default value
              parm.setDefaultValue();
              // Add ui component
              DsdList dsdL = parm.getList();
              // The first of list, file, URI, name-type ident and button that the parm has decides
              // the control; a parm with none of these gets a one-line text field.
              DsdFile dsdF = parm.getFile();
              DsdUri dsUri = parm.getUri();
              DsdIdent dsdI = parm.getIdent();
              DsdButton dblB = parm.getButton();
              if (dsdL != null) {
                // The hint is matched by substring in this order. A missing or unmatched hint
                // gives a dropdown, and a hint containing both combobox and checkbox gives a combo
                // box.
                String hint = dsdL.getHint();
                if (hint == null)
                  hint = "dropdown";
                if (hint.contains("combobox")) {
                  UiComboBox uiCB = new UiComboBox(parm, this, m_contentPane, jL, gbcL);
                  m_uis.add(uiCB);
                } else if (hint.contains("radiobuttons")) {
                  UiRadioButtons uiRB = new UiRadioButtons(parm, this, m_contentPane, jL, gbcL);
                  m_uis.add(uiRB);
                } else if (hint.contains("checkbox")) {
                  UiCheckBox uiCB = new UiCheckBox(parm, this, m_contentPane, jL, gbcL);
                  m_uis.add(uiCB);
                } else {
                  UiDropDown uiDD = new UiDropDown(parm, this, m_contentPane, jL, gbcL);
                  m_uis.add(uiDD);
                }
              } else if (dsdF != null) {
                UiFileChooser uiFC = new UiFileChooser(parm, this, m_contentPane, jL, gbcL);
                m_uis.add(uiFC);
              } else if (dsUri != null) {
                UiUriChooser uiUC = new UiUriChooser(parm, this, m_contentPane, jL, gbcL);
                m_uis.add(uiUC);
              } else if (dsdI != null && dsdI.getType().equalsIgnoreCase("name")) {
                UiIdentChooser uiIC = new UiIdentChooser(parm, this, m_contentPane, jL, gbcL);
                m_uis.add(uiIC);
              } else if (dblB != null) {
                // The button control is the only one also handed the frame.
                UiButton uiB = new UiButton(parm, this, m_contentPane, jL, m_frame, gbcL);
                m_uis.add(uiB);
              } else {
                // Just one line text box
                UiTextField uiTF = new UiTextField(parm, this, m_contentPane, jL, gbcL);
                m_uis.add(uiTF);
              }
            }
          }
          ii++;
        }
      }
    }
    // Refresh the display
    //
    m_contentPane.revalidate();
    // Components were added to a container that may already be showing, so layout and painting are
    // redone.
    m_contentPane.repaint();
  }

  // Display a message
  //
  public void displayMessage(String title, String text) {
    // Every message, whatever its title, appears as a modal error box with no parent window.
    JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
  }

  // Choose a DSD file
  //
  public boolean chooseDsd () {
    DsdFileChooser fc = new DsdFileChooser();
    // Stored even when null, in which case a later loadDsd() returns without loading.
    m_dsdFile = fc.getOpenFile();
    return m_dsdFile != null;
  }

  // Load the DSD specified previously
  //
  public void loadDsd() {
    loadDsd(m_dsdFile);
  }
  
  // Load a Device Setup Definition
  //
  public void loadDsd(String dsdName) {
    // Stored before the null check, so loadDsd(null) also clears the remembered file.
    m_dsdFile = dsdName;
    if (m_dsdFile == null)
      return;
    try {
      m_dsd = Dsd.openDsd(m_dsdFile);
    } catch (DsdDocLoadException ex) {
      displayMessage("Error", ex.getMessage());
      return;
    }
    if (m_dsd == null) {
      // A null DSD disposes the frame, if one is set, before the message is shown.
      if (m_frame != null)
        quit();
      displayMessage("Error Message", "DSD file open returned null");
      return;
    }
  }

  // Put up the UI
  //
  public void start () {
    // Queues main to run later on the Swing event dispatch thread rather than on the calling
    // thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        main();
      }
    });
  }

  private void main () {
  }
}
