package com.symbol.emdk.wizard.core.dsd;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a characteristic or parm sits: the chain of characteristic names from the top.
 */
public class DsdScope {
  private final List<String> m_names;

  DsdScope(List<String> names) {
    m_names = new ArrayList<String>(names);
  }

  public String getDisplay(String newline) {
    return String.join(newline, m_names);
  }
}
