/*
 * Wraps one JFileChooser filtered to .dsd files and shows it without a parent window. It returns
 * the chosen path, or null when cancelled; reusing the instance keeps the last directory.
 */
package com.symbol.emdk.wizard.core.dsd;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

// Chooses a .dsd file to open; null when cancelled
//
public class DsdFileChooser {
  private final JFileChooser m_chooser = new JFileChooser();

  public DsdFileChooser() {
    m_chooser.setFileFilter(new FileNameExtensionFilter("Device Setup Definitions", "dsd"));
  }

  public String getOpenFile() {
    return m_chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? m_chooser.getSelectedFile().getPath() : null;
  }
}
