package com.symbol.emdk.wizard.core.dsd;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;

// An identifier of type "name": letters, digits and underscores, not starting with a digit
//
public class UiIdentChooser extends UiTextField {

  public UiIdentChooser(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    super(parm, xmlUi, contentPane, helpLabel, gbc);
  }

  @Override
  public String validate() {
    String value = m_field.getText();
    if (value.isEmpty() || value.matches("[A-Za-z_][A-Za-z0-9_]*"))
      return null;
    return m_parm.getPromptText() + ": '" + value + "' is not a valid name";
  }
}
