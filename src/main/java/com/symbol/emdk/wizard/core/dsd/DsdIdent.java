package com.symbol.emdk.wizard.core.dsd;

/**
 * Marks a parm whose value is an identifier of the given type.
 */
public class DsdIdent {
  private final String m_type;

  public DsdIdent(String type) {
    m_type = type;
  }

  public String getType() {
    return m_type;
  }
}
