/*
 * Edits a parm whose value is an XML fragment: clicking "Configure..." parses the stored text into
 * a DOM element, opens ActivitySelectionDialog on it, and writes the serialized selection back
 * through changed.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.symbol.emdk.wizard.core.dialogs.ActivitySelectionDialog;

// A button that edits the parm's nested characteristic in the activity selection dialog
//
public class UiButton extends UiElement {

  public UiButton(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, final JFrame frame, GridBagConstraints gbc) {
    super(parm, xmlUi, contentPane, helpLabel);
    JButton button = new JButton("Configure...");
    button.setName(parm.getName());
    button.addActionListener(e -> {
      try {
        Node node = null;
        String value = m_parm.getValue();
        // A null or empty value opens the dialog with no starting node.
        if (value != null && !value.isEmpty())
          node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
              .parse(new InputSource(new StringReader(value))).getDocumentElement();
        Node selection = new ActivitySelectionDialog(frame, node).getActivitySelection();
        // A null selection clears the parm to null instead of keeping the old XML.
        changed(selection == null ? null : Dsd.serialize(selection));
      } catch (Exception ex) {
        // Failures from parsing malformed stored XML or from the dialog are shown as a message
        // instead of escaping the listener.
        m_xmlUi.displayMessage("Error", ex.getMessage());
      }
    });
    showHelp(button);
    contentPane.add(button, gbc);
  }
}
