/*
 * Editable combo box over the parm's DsdList: items show the list's texts, and the parm stores the
 * matching list value, or the typed text itself when no item matches.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;

// A choice from the list, or any value typed in
//
public class UiComboBox extends UiElement {

  public UiComboBox(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    super(parm, xmlUi, contentPane, helpLabel);
    final DsdList list = parm.getList();
    final JComboBox<String> combo = new JComboBox<String>();
    for (int i = 0; i < list.size(); i++)
      combo.addItem(list.getText(i));
    combo.setEditable(true);
    int selected = list.indexOfValue(parm.getValue());
    // With value "1" texted "On", a stored "1" shows "On" and a stored "7" shows "7"; the listener
    // is added later, so this writes nothing back.
    combo.setSelectedItem(selected >= 0 ? list.getText(selected) : parm.getValue());
    combo.setName(parm.getName());
    combo.addActionListener(e -> {
      Object item = combo.getSelectedItem();
      String text = item == null ? "" : item.toString();
      int index = list.indexOfText(text);
      // Typing "On" stores "1" and typing "abc" stores "abc".
      changed(index >= 0 ? list.getValue(index) : text);
    });
    showHelp(combo);
    contentPane.add(combo, gbc);
  }
}
