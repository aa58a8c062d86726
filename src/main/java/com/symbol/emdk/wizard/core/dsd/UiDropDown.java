/*
 * Fixed-choice combo box over the parm's DsdList, where the selected index maps to the list value
 * stored in the parm.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;

// A choice from the list, shown by its text
//
public class UiDropDown extends UiElement {
  protected final JComboBox<String> m_combo = new JComboBox<String>();

  public UiDropDown(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    super(parm, xmlUi, contentPane, helpLabel);
    final DsdList list = parm.getList();
    for (int i = 0; i < list.size(); i++)
      m_combo.addItem(list.getText(i));
    int selected = list.indexOfValue(parm.getValue());
    // When the stored value is not in the list, the combo's default first item is written to the
    // parm so both agree; this can schedule a form rebuild during construction.
    if (selected >= 0)
      m_combo.setSelectedIndex(selected);
    else if (list.size() > 0)
      changed(list.getValue(m_combo.getSelectedIndex()));
    m_combo.setName(parm.getName());
    m_combo.addActionListener(e -> {
      // The index is -1 when nothing is selected, which maps to no list entry.
      if (m_combo.getSelectedIndex() >= 0)
        changed(list.getValue(m_combo.getSelectedIndex()));
    });
    showHelp(m_combo);
    contentPane.add(m_combo, gbc);
  }
}
