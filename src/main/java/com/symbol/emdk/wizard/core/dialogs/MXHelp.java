/*
 * Builds a modal help dialog on choosing a profile's target MX version. It shows a fixed
 * explanation followed by one "  MX <version>" line for each entry of the given list, read-only in
 * a word-wrapping, scrolling text area, with a right-aligned Close button below.
 */
package com.symbol.emdk.wizard.core.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Help on choosing a profile's target MX version, listing the versions this kit knows.
 */
public class MXHelp extends JDialog {
    private static final long serialVersionUID = 1L;
    private static final String TITLE = "MX version help";
    private static final String HELP = "MX is the management layer of the device. Each device runs one MX version, "
            + "and a profile can only use the features of its target MX version or older.\n\n"
            + "Choose the oldest MX version among the devices the profile is meant for. "
            + "A profile can be upgraded to a newer target version later.\n\n"
            + "MX versions of this kit:\n";

    public MXHelp(JDialog owner, ArrayList<String> baseVersionList) {
        // Passing true makes the dialog modal, so setVisible(true) blocks the caller until Close
        // disposes it. An empty list leaves the closing heading with no versions under it.
        super(owner, TITLE, true);
        StringBuilder text = new StringBuilder(HELP);
        for (String version : baseVersionList) {
            text.append("  MX ").append(version).append('\n');
        }
        // Twelve rows by forty columns set the preferred size that pack() uses; longer text
        // scrolls inside the JScrollPane.
        JTextArea area = new JTextArea(text.toString(), 12, 40);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }
}
