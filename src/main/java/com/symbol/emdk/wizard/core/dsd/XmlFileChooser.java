/*
 * Wraps a single Swing file chooser filtered to .xml files; each getter shows a modal dialog with
 * no parent window and returns the chosen path, or null for any answer but approve.
 */
package com.symbol.emdk.wizard.core.dsd;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

// Chooses a .xml file to open or save; null when cancelled
//
public class XmlFileChooser {
  /**
   * Both dialogs share this chooser, so a later dialog opens in the folder last browsed.
   */
  private final JFileChooser m_chooser = new JFileChooser();

  public XmlFileChooser() {
    m_chooser.setFileFilter(new FileNameExtensionFilter("XML files", "xml"));
  }

  public String getOpenFile() {
    return m_chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? m_chooser.getSelectedFile().getPath() : null;
  }

  public String getSaveFile() {
    return m_chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION ? m_chooser.getSelectedFile().getPath() : null;
  }
}
