package com.symbol.emdk.wizard.core.dsd;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

// A URI, typed or put together in the URI parts dialog
//
public class UiUriChooser extends UiTextField {

  public UiUriChooser(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    super(parm, xmlUi, contentPane, helpLabel);
    addWithButton(contentPane, gbc, "...", e -> {
      // The dialog takes the text apart: text that is not a URI gets the field's message instead
      try {
        new URI(m_field.getText());
      } catch (URISyntaxException ex) {
        m_xmlUi.displayMessage("Validation Error", validate());
        return;
      }
      UriChooserDialog dialog = new UriChooserDialog(m_field.getText());
      dialog.setVisible(true);
      // Cancel leaves the dialog's text null
      String text = dialog.getText();
      if (text != null)
        m_field.setText(text);
    });
  }

  @Override
  public String validate() {
    String value = m_field.getText();
    try {
      if (value.isEmpty() || new URI(value).isAbsolute())
        return null;
    } catch (Exception ex) {
      // not a URI
    }
    return m_parm.getPromptText() + ": '" + value + "' is not a valid URI";
  }
}
