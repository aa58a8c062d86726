/*
 * Holds one characteristic read by Dsd, with a parent link used to build its scope. Dsd fills
 * m_children in document order, storing parms as objects and nested characteristics as indexes
 * into its own list.
 */
package com.symbol.emdk.wizard.core.dsd;

import java.util.ArrayList;
import java.util.List;

/**
 * A characteristic of a DSD: its type, description, security levels, and its parms and nested
 * characteristics in document order.
 */
public class DsdCharacteristic {
  private final String m_type;
  private final String m_desc;
  private final int m_read;
  private final int m_write;
  private final DsdCharacteristic m_parent;
  final List<Object> m_children = new ArrayList<Object>();

  DsdCharacteristic(String type, String desc, int read, int write, DsdCharacteristic parent) {
    m_type = type;
    // An absent or empty desc falls back to the type, so toString has display text.
    m_desc = desc == null || desc.isEmpty() ? type : desc;
    m_read = read;
    m_write = write;
    m_parent = parent;
  }

  public String getType() {
    return m_type;
  }

  public DsdScope getScope() {
    List<String> names = new ArrayList<String>();
    // Walks up through the parents, inserting each at the front, so names run from the top
    // characteristic down to this one.
    for (DsdCharacteristic c = this; c != null; c = c.m_parent)
      names.add(0, c.m_type);
    return new DsdScope(names);
  }

  public int getReadSecurity() {
    return m_read;
  }

  public int getWriteSecurity() {
    return m_write;
  }

  public String getDesc() {
    return m_desc;
  }

  @Override
  public String toString() {
    return m_desc;
  }
}
