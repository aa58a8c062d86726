/*
 * Shows a modal dialog that splits a URI into scheme, host, directory path and file name fields,
 * then rebuilds the URI from those fields. The text constructor parses the incoming string with
 * initUri and builds the form only if a URI resulted. The caller then shows the dialog, which
 * blocks until OK or Cancel hides it, and reads the result with getText. m_text and m_uri are
 * static, so every instance shares them, and the last dialog to parse or build sets them for all.
 * Cancel sets m_text to null, and getText then returns null.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

///////////////////////////////////////////////////////////////////////////////
//
// This frame implements a dialog for choosing a URI
//
public class UriChooserDialog  extends JDialog implements ActionListener {

  // Constants
  //
  private static final long serialVersionUID = 3178853936124976886L;
  /**
   * The combo box is built from this array and getText maps its selected index straight back into
   * it, so only these schemes can come out of the dialog.
   */
  private static final String[] m_schemes = {"http","https","ftp","ftps",};

  // Global data
  //
  protected static String m_text = "From dialog";
  /**
   * Static, so all instances share it. initUI reads the scheme and host from it, and getText
   * clears it before rebuilding, so a failed build leaves it null.
   */
  protected static URI m_uri;

  // UI components
  //
  protected JLabel m_browseLabel;
  protected JLabel m_testLabel;
  private JLabel m_schemeName;
  private JLabel m_hostName;
  private JLabel m_pathName;
  private JLabel m_fileName;
  private JComboBox<String> m_schemeComboBox;
  private JTextField m_hostField;
  private JTextField m_pathField;
  private JTextField m_fileField;
  protected JButton m_okButton;
  protected JButton m_cancelButton;
  protected JButton m_testButton;
  protected JButton m_browseButton;

  /**
   * Set by initUri: m_uriFile holds the last path segment and m_uriPath holds the rest, and they
   * fill the file and path fields.
   */
  protected String m_uriFile;
  protected String m_uriPath;

  // Content pane
  //
  protected Container m_contentPane = null;

  // Constructor
  //
  public UriChooserDialog() { 
    // Empty constructor
  }

  // Parse the URI to get the various parts
  //
  protected void initUri(String text) {
    m_text = text;
    // An empty string is replaced with a default so there is always something to parse.
    if (m_text.length()==0)
      m_text = "http://localhost";
    try {
      // Decompose the original URI
      //
      m_uri = new URI(m_text);
      String path = m_uri.getPath();
      File uriFile = new File(path);
      m_uriPath = uriFile.getParent();
      m_uriFile = uriFile.getName();
    } catch (Exception ex) {
      // A parse failure stores the exception text in m_text instead of the input, and m_uri is not
      // assigned.
      m_text = ex.toString();
    }
  }
  
  // Construct the URI from the parts
  //
  public String getText() {
    // Cancel leaves no text
    if (m_text == null)
      return null;
    try {
      // Cleared first so m_uri is null whenever the build below fails.
      m_uri = null;
      String uriScheme = null;
      String uriHost = null;
      String uriPath = null;
      String uriFile = null;
      URI uri;
      if (m_schemeComboBox != null) {
        uriScheme = m_schemes[m_schemeComboBox.getSelectedIndex()];
      }
      if (m_hostField != null) {
        uriHost = m_hostField.getText();
      }
      if (m_pathField != null) {
        uriPath = m_pathField.getText();
      }
      if (m_fileField != null) {
        uriFile = m_fileField.getText();
      }
      uri = new URI(uriScheme, uriHost, uriPath+(uriPath.endsWith("/") ? "" : "/")+uriFile, null);
      m_uri = uri;
      m_text = m_uri.toString();
      return m_text;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
  
  /**
   * A blank label that fills one grid cell; each pair of spacers makes an empty row between
   * controls.
   */
  protected JLabel spacer() {
    return new JLabel ( " " );
  }
  
  // Construct the UI
  //
  protected void initUI() {
    setTitle("URI Parts Selector");
    setSize(300, 200);
    setLocationRelativeTo(null);
    // Closing the window only hides the dialog, the same as OK, so m_text stays set and getText
    // still builds a result.
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    // Application-modal, so showing the dialog blocks the caller until it is hidden.
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

    // Get the content pane and tell it what layout to use
    //
    m_contentPane = getContentPane();
    // Zero rows and two columns means components fill left to right two per row, with rows added
    // as needed, so adds must come in pairs to keep each label beside its field.
    GridLayout pageLayout = new GridLayout(0,2);
    pageLayout.setHgap(8);
    pageLayout.setVgap(4);
    m_contentPane.setLayout(pageLayout);
    
    m_contentPane.add(spacer());
    m_contentPane.add(spacer());

    // Create the scheme row
    //
    m_schemeName = new JLabel("URI Scheme:");
    m_contentPane.add(m_schemeName);
    m_schemeComboBox = new JComboBox<String>(m_schemes);
    // Needs m_uri to be set, which the text constructor checks before calling this method.
    String scheme = m_uri.getScheme();
    // A scheme missing from m_schemes leaves the combo box on its initial first entry, because a
    // non-editable combo box ignores unknown items.
    m_schemeComboBox.setSelectedItem(scheme);
    m_contentPane.add(m_schemeComboBox);
    m_contentPane.add(spacer());
    m_contentPane.add(spacer());

    // Create the host name row
    //
    m_hostName = new JLabel("URI Host:");
    m_contentPane.add(m_hostName);
    m_hostField = new JTextField();
    m_hostField.setText(m_uri.getHost());
    m_contentPane.add(m_hostField);
    m_contentPane.add(spacer());
    m_contentPane.add(spacer());

    // Create the path row
    //
    m_pathName = new JLabel("URI Path:");
    m_contentPane.add(m_pathName);
    m_pathField = new JTextField();
    // A null m_uriPath, meaning no directory part, leaves the field empty.
    m_pathField.setText(m_uriPath);
    m_contentPane.add(m_pathField);
    m_contentPane.add(spacer());
    m_contentPane.add(spacer());

    // Create the file name row
    //
    m_fileName = new JLabel("File Name:");
    m_contentPane.add(m_fileName);
    m_fileField = new JTextField();
    m_fileField.setText(m_uriFile);
    m_contentPane.add(m_fileField);
    m_contentPane.add(spacer());
    m_contentPane.add(spacer());
    
    // Create the Test button and label row
    //
    m_testButton = new JButton("Test");
    m_testButton.addActionListener(this);
    m_contentPane.add(m_testButton);
    m_testLabel = new JLabel(" ");
    m_contentPane.add(m_testLabel);
    
    m_contentPane.add(spacer());
    m_contentPane.add(spacer());

    // Create the Browse button and label row
    //
    m_browseButton = new JButton("Browse");
    m_browseButton.addActionListener(this);
    m_contentPane.add(m_browseButton);
    m_browseLabel = new JLabel(" ");
    m_contentPane.add(m_browseLabel);
    
    m_contentPane.add(spacer());
    m_contentPane.add(spacer());

    // Create the OK and Cancel button row
    //
    m_okButton = new JButton("OK");
    m_okButton.addActionListener(this);
    m_contentPane.add(m_okButton);
    m_cancelButton = new JButton("Cancel");
    m_cancelButton.addActionListener(this);
    m_contentPane.add(m_cancelButton);
    
    m_contentPane.add(spacer());
    m_contentPane.add(spacer());

    // Pack the contents to the preferred size
    pack();
    
  }
  
  // Constructor passed the current URI
  //
  public UriChooserDialog(String text) {
    super ();
    // initUri must run first because initUI reads m_uri and the split path. When no URI is
    // available, the dialog gets no content.
    initUri(text);
    if (m_uri != null) {
      initUI();
    }
  }

  // Process UI events
  //
  @Override
  public void actionPerformed(ActionEvent event) {
    if(event.getSource().equals(m_okButton)) {
      setVisible(false);
    }
    
    if(event.getSource().equals(m_cancelButton)) {
      // Nulling m_text makes getText return null, which is how a caller tells Cancel apart from
      // OK.
      m_text = null;
      setVisible(false);
    }

    if(event.getSource().equals(m_testButton)) {
      // Test and Browse only set the text of their labels.
      m_testLabel.setText("Connect OK");
    }

    if(event.getSource().equals(m_browseButton)) {
      m_browseLabel.setText("Connect OK");
    }
  }
}
