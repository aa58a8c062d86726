package com.symbol.emdk.wizard.core.dsd;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

// A check box over a two-choice list: unticked is the first choice, ticked the second
//
public class UiCheckBox extends UiElement {

  public UiCheckBox(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    super(parm, xmlUi, contentPane, helpLabel);
    final DsdList list = parm.getList();
    final JCheckBox box = new JCheckBox(list.size() > 1 ? list.getText(1) : "");
    box.setName(parm.getName());
    box.setSelected(list.indexOfValue(parm.getValue()) == 1);
    box.addActionListener(e -> changed(list.getValue(box.isSelected() ? 1 : 0)));
    showHelp(box);
    contentPane.add(box, gbc);
  }
}
