package com.symbol.emdk.wizard.core.dsd;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

///////////////////////////////////////////////////////////////////////////////
//
// An RTF document of lines and a table, written by hand
//
public class DsdRtfDoc {
  private static final int COLUMN_WIDTH = 1900;
  private final StringBuilder m_rtf = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\n");
  private final StringBuilder m_row = new StringBuilder();
  private int m_columns;
  private boolean m_header;

  public void setFontSize(int points) {
    m_rtf.append("\\fs").append(points * 2).append('\n');
  }

  // A line of text; null is a blank line
  //
  public void textLine(String text) {
    m_rtf.append(text == null ? "" : escape(text)).append("\\par\n");
  }

  public void boldLine(String text) {
    m_rtf.append("{\\b ").append(escape(text)).append("}\\par\n");
  }

  public void addHeaderRow() {
    startRow(true);
  }

  public void addDetailRow() {
    startRow(false);
  }

  private void startRow(boolean header) {
    m_header = header;
    m_columns = 0;
    m_row.setLength(0);
  }

  // Next cell of the row; null is an empty cell
  //
  public void setColumn(String text) {
    String cell = text == null ? "" : escape(text).replace("\u0000", "\\line ");
    m_row.append("\\intbl ").append(m_header ? "{\\b " + cell + "}" : cell).append("\\cell\n");
    m_columns++;
  }

  public void endRow() {
    m_rtf.append("\\trowd\\trgaph100");
    for (int i = 1; i <= m_columns; i++)
      m_rtf.append("\\cellx").append(i * COLUMN_WIDTH);
    m_rtf.append('\n').append(m_row).append("\\row\n");
  }

  // The line break inside a cell, kept as a marker until the cell is written
  //
  public String newline() {
    return "\u0000";
  }

  public void endDoc() {
    m_rtf.append("}\n");
  }

  public int length() {
    return m_rtf.length();
  }

  public void writeFile(String fileName) {
    try (OutputStream out = new FileOutputStream(fileName)) {
      out.write(m_rtf.toString().getBytes(StandardCharsets.US_ASCII));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private static String escape(String text) {
    StringBuilder out = new StringBuilder();
    for (char c : text.toCharArray()) {
      if (c == '\\' || c == '{' || c == '}')
        out.append('\\').append(c);
      else if (c > 127)
        out.append("\\u").append((int) (short) c).append('?');
      else
        out.append(c);
    }
    return out.toString();
  }
}
