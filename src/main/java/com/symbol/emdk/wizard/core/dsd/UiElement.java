package com.symbol.emdk.wizard.core.dsd;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

///////////////////////////////////////////////////////////////////////////////
//
// A control that edits one parm: it keeps the parm's value current, shows the parm's help in the
// help label, and rebuilds the form when the value decides whether other rows are shown.
//
public abstract class UiElement {
  protected final DsdParm m_parm;
  protected final XmlUi m_xmlUi;
  protected final Container m_contentPane;
  protected final JLabel m_helpLabel;

  protected UiElement(DsdParm parm, XmlUi xmlUi, Container contentPane, JLabel helpLabel) {
    m_parm = parm;
    m_xmlUi = xmlUi;
    m_contentPane = contentPane;
    m_helpLabel = helpLabel;
  }

  // Show the parm's help while the component is used
  //
  protected void showHelp(Component component) {
    final String help = m_parm.getHelp() == null ? "" : m_parm.getHelp();
    component.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        m_helpLabel.setText(help);
      }
    });
    component.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseEntered(MouseEvent e) {
        m_helpLabel.setText(help);
      }
    });
  }

  // Take a new value from the control
  //
  protected void changed(String value) {
    if (value == null ? m_parm.getValue() == null : value.equals(m_parm.getValue()))
      return;
    m_parm.setValue(value);
    if (m_parm.controlsPresence()) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          m_xmlUi.displayXmlUi(m_contentPane, m_helpLabel);
        }
      });
    }
  }

  // null when the value is valid, else what is wrong with it
  //
  public String validate() {
    return null;
  }
}
