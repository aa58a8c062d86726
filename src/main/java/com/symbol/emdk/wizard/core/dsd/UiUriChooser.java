package com.symbol.emdk.wizard.core.dsd;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

// A URI, typed or put together in the URI parts dialog
//
public class UiUriChooser extends UiTextField {

  public UiUriChooser(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    super(parm, xmlUi, contentPane, helpLabel);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(m_field, BorderLayout.CENTER);
    JButton choose = new JButton("...");
    choose.addActionListener(e -> {
      UriChooserDialog dialog = new UriChooserDialog(m_field.getText());
      dialog.setVisible(true);
      // Cancel leaves the dialog's text null
      if (UriChooserDialog.m_text != null) {
        String text = dialog.getText();
        if (text != null)
          m_field.setText(text);
      }
    });
    panel.add(choose, BorderLayout.EAST);
    contentPane.add(panel, gbc);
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
