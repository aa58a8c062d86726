/*
 * Row of radio buttons in a left-aligned panel, one per DsdList entry, grouped so at most one is
 * on; clicking one stores its entry's value.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

// One radio button per choice
//
public class UiRadioButtons extends UiElement {

  public UiRadioButtons(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel, GridBagConstraints gbc) {
    super(parm, xmlUi, contentPane, helpLabel);
    final DsdList list = parm.getList();
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    // The panel, not each button, carries the parm's name.
    panel.setName(parm.getName());
    ButtonGroup group = new ButtonGroup();
    for (int i = 0; i < list.size(); i++) {
      final String value = list.getValue(i);
      // Starts on only when its value equals the parm's; if none match, all start off and the parm
      // is left as it was.
      JRadioButton button = new JRadioButton(list.getText(i), value.equals(parm.getValue()));
      button.addActionListener(e -> changed(value));
      group.add(button);
      panel.add(button);
      showHelp(button);
    }
    contentPane.add(panel, gbc);
  }
}
