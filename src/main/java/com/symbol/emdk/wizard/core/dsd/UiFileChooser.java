/*
 * Text field with a "..." button whose file chooser starts at the field's text; an approved path
 * replaces the text and reaches the parm through the field's listener.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

// A file path, typed or chosen
//
public class UiFileChooser extends UiTextField {

  public UiFileChooser(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    // This constructor leaves the field unplaced, because addWithButton places it.
    super(parm, xmlUi, contentPane, helpLabel);
    addWithButton(contentPane, gbc, "...", e -> {
      JFileChooser chooser = new JFileChooser(m_field.getText());
      if (chooser.showOpenDialog(contentPane) == JFileChooser.APPROVE_OPTION)
        m_field.setText(chooser.getSelectedFile().getPath());
    });
  }
}
