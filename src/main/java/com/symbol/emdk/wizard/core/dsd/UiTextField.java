/*
 * One-line text field bound to a parm, where every edit sends the whole text to changed, which
 * skips unchanged values. The public constructor places the field itself, and subclasses use the
 * protected one and place it, for example with addWithButton.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// One-line text box
//
public class UiTextField extends UiElement {
  protected final JTextField m_field;

  public UiTextField(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    this(parm, xmlUi, contentPane, helpLabel);
    contentPane.add(m_field, gbc);
  }

  // The text box alone, for controls that place it themselves
  //
  protected UiTextField(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel) {
    super(parm, xmlUi, contentPane, helpLabel);
    // A null value shows as empty. The text is set before the listener exists, so setup writes
    // nothing back.
    m_field = new JTextField(parm.getValue() == null ? "" : parm.getValue(), 20);
    m_field.setName(parm.getName());
    // Replacing the text, as setText does, arrives as a removal then an insertion, so the parm
    // briefly holds "" before the new text.
    m_field.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        changed(m_field.getText());
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        changed(m_field.getText());
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        changed(m_field.getText());
      }
    });
    showHelp(m_field);
  }

  // Place the text box with a button beside it
  //
  protected void addWithButton(Container contentPane, GridBagConstraints gbc, String label, ActionListener onClick) {
    // BorderLayout lets the field stretch while the button keeps its width at the right.
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(m_field, BorderLayout.CENTER);
    JButton button = new JButton(label);
    button.addActionListener(onClick);
    panel.add(button, BorderLayout.EAST);
    contentPane.add(panel, gbc);
  }
}
