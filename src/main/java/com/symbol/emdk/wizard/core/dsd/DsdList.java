package com.symbol.emdk.wizard.core.dsd;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a parm: values with their display texts, and a hint for the kind of control.
 */
public class DsdList {
  private final String m_hint;
  private final List<String> m_values = new ArrayList<String>();
  private final List<String> m_texts = new ArrayList<String>();

  public DsdList(String hint) {
    m_hint = hint;
  }

  void addItem(String value, String text) {
    m_values.add(value);
    m_texts.add(text == null || text.isEmpty() ? value : text);
  }

  public String getHint() {
    return m_hint;
  }

  public int size() {
    return m_values.size();
  }

  public String getValue(int index) {
    return m_values.get(index);
  }

  public String getText(int index) {
    return m_texts.get(index);
  }

  // Index of a value, -1 when it is not a choice
  //
  public int indexOfValue(String value) {
    return m_values.indexOf(value);
  }

  // Index of a display text, -1 when it is not a choice
  //
  public int indexOfText(String text) {
    return m_texts.indexOf(text);
  }
}
