package com.symbol.emdk.wizard.core.dsd;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

// A file path, typed or chosen
//
public class UiFileChooser extends UiTextField {

  public UiFileChooser(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    super(parm, xmlUi, contentPane, helpLabel);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(m_field, BorderLayout.CENTER);
    JButton browse = new JButton("...");
    browse.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(m_field.getText());
      if (chooser.showOpenDialog(contentPane) == JFileChooser.APPROVE_OPTION)
        m_field.setText(chooser.getSelectedFile().getPath());
    });
    panel.add(browse, BorderLayout.EAST);
    contentPane.add(panel, gbc);
  }
}
