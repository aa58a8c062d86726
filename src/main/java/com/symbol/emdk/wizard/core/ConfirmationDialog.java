/*
 * Shows a modal prompt for a profile name, optionally with a target version picker and a button
 * that opens version help. The constructor builds a JOptionPane inside the dialog and calls
 * setVisible(true), which blocks until the dialog hides, so callers read getUserText,
 * getUserConfirmed and getVersion once construction returns. Button clicks, Enter in the text
 * field and closing the window all set the pane's value, and propertyChange validates that value
 * and decides whether to hide.
 */
package com.symbol.emdk.wizard.core;

import com.symbol.emdk.wizard.core.dialogs.MXHelp;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

class ConfirmationDialog extends JDialog implements ActionListener, PropertyChangeListener {

    public static final String LBL_VERSION = "Target MX version: ";
    public static final String BTN_DISCARD = "Discard";
    public static final String BTN_CREATE = "Create";
    public static final String BTN_RENAME = "Rename";
    public static final String BTN_DELETE = "Delete";
    public static final String BTN_COPY = "Copy";
    public static final String BTN_REMOVE_FEATURE = "Remove";
    public static final String BTN_UPGRADE = "Upgrade";
    public static final String BTN_EDIT = "Edit";
    public static final String BTN_MX_INFO = "Click here for MX version help";

    private static final String EMDK_ICON_PATH = "/icons/EMDK.png";
    private static final long serialVersionUID = 1L;

    private String userText = null;
    private String versionText = null;
    /**
     * Becomes true only when the first button passes its checks; cancel and closing leave it
     * false.
     */
    private Boolean isConfirmed = false;
    String titleString = "";
    private String firstButtonString = "OK";
    private String cancelButtonString = "Cancel";
    private final String NAME_EXIST = "Profile name already exist!";
    private final String NAME_INVALID = "Profile name is invalid!";

    DefaultListModel<String> listModel;
    JList<String> profileNameList;
    private JTextField textField;
    private JComboBox<String> versionComboBox;
    private JButton mxInfoButton;
    private JOptionPane optionPane;

    public ConfirmationDialog(JDialog aFrame, String titleString, String msg, String defaultText, Boolean isEnabled, String firstButtonString, DefaultListModel<String> listModel, ArrayList<String> versionList, ArrayList<String> baseversionList) {
        super(aFrame, true);

        setIconImage(getToolkit().getImage(getClass().getResource(EMDK_ICON_PATH)));
        this.firstButtonString = firstButtonString;
        this.titleString = titleString;

        Object[] array;

        this.listModel = listModel;

        setTitle(titleString);
        textField = new JTextField(10);
        textField.setText(defaultText);
        textField.setEnabled(isEnabled);

        // The version picker and help button appear only for a non-empty list; otherwise
        // versionText stays null.
        if (versionList != null && versionList.size() > 0) {
            versionComboBox = new javax.swing.JComboBox<String>();
            for (int i = 0; i < versionList.size(); i++) {
                versionComboBox.addItem(versionList.get(i));
            }
            mxInfoButton = new JButton(BTN_MX_INFO);
            mxInfoButton.setBorderPainted(false);
            mxInfoButton.setFocusPainted(false);
            mxInfoButton.setContentAreaFilled(false);
            mxInfoButton.setForeground(Color.BLUE);
            mxInfoButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    MXHelp mxHelp = new MXHelp(ConfirmationDialog.this, baseversionList);
                    mxHelp.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                    mxHelp.setLocationRelativeTo(null);
                    mxHelp.setVisible(true);
                }
            });

            array = new Object[]{msg, textField, LBL_VERSION, versionComboBox, mxInfoButton, " "};
        }

        else {
            array = new Object[]{msg, textField};
        }

        // The first button carries the caller's label, which propertyChange compares with the
        // chosen value to tell acceptance from cancel.
        Object[] options = new Object[]{firstButtonString, cancelButtonString};
        optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
        setContentPane(optionPane);

        // The close box does not hide the dialog itself; it sets CLOSED_OPTION so closing passes
        // through propertyChange like cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
            }
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent ce) {
                textField.requestFocusInWindow();
            }
        });

        // Enter in the text field acts like clicking the first button.
        textField.addActionListener(this);

        optionPane.addPropertyChangeListener(this);

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public String getUserText() {
        return userText;
    }

    public Boolean getUserConfirmed() {
        return isConfirmed;
    }

    public String getVersion() {
        return versionText;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        optionPane.setValue(firstButtonString);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // Events that arrive while the dialog is hidden are ignored.
        if (isVisible()) {
            if (e.getSource().equals(optionPane)) {
                if ((JOptionPane.VALUE_PROPERTY.equals(prop)) || (JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) {
                    Object value = optionPane.getValue();

                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;
                    }

                    // Resetting lets the same button fire a new change after a rejected name; the
                    // reset re-enters this method and returns at the check above.
                    optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

                    // Only the first button's label counts as acceptance; cancel and CLOSED_OPTION
                    // take the else branch and leave with a null name.
                    if (firstButtonString.equals(value)) {
                        userText = textField.getText().trim();

                        if (versionComboBox != null) {
                            // Not null, because the combo exists only with at least one item and
                            // the first added item is selected.
                            versionText = versionComboBox.getSelectedItem().toString();
                        }

                        // Create, rename and copy need a non-empty name not already listed; on
                        // failure an error shows and the dialog stays open for another try. The
                        // other listed labels confirm at once, and any unlisted label does
                        // nothing, leaving the dialog open.
                        switch (firstButtonString) {
                            case BTN_CREATE: // THESE CASES NEED A NEW, UNIQUE PROFILE NAME 
                            case BTN_RENAME:
                            case BTN_COPY:
                                if (userText != null && userText.length() > 0) {
                                    if (!isNameExist()) {
                                        isConfirmed = true;
                                        hideDialog();
                                    } else {
                                        JOptionPane.showMessageDialog(ConfirmationDialog.this, NAME_EXIST, titleString, JOptionPane.ERROR_MESSAGE);
                                        userText = null;
                                        textField.requestFocusInWindow();
                                    }
                                } else {
                                    JOptionPane.showMessageDialog(ConfirmationDialog.this, NAME_INVALID, titleString, JOptionPane.ERROR_MESSAGE);
                                    userText = null;
                                    textField.requestFocusInWindow();
                                }
                                break;
                            case BTN_REMOVE_FEATURE: //THIS CASE IS FOR REMOVE FEATURE CLICK 
                            case BTN_DISCARD:
                            case BTN_EDIT:
                            case BTN_UPGRADE:
                            case BTN_DELETE:
                                isConfirmed = true;
                                hideDialog();
                                break;
                            default:
                        }
                    } else {
                        userText = null;
                        hideDialog();
                    }
                }
            }
        }
    }

    /**
     * Compares the trimmed input with each entry after cutting a trailing suffix: for "Scan
     * (Wifi)" the last "(" is at 5, so the substring ends at 4 and gives "Scan", dropping the
     * space too. The match is case-sensitive.
     */
    private boolean isNameExist() {
        for (int i = 0; i < listModel.size(); i++) {
            String profileName = listModel.get(i);

            if (profileName.lastIndexOf("(") >= 0) {
                profileName = profileName.substring(0, profileName.lastIndexOf("(") - 1);
            }

            if (profileName.equals(userText)) {
                return true;
            }
        }
        return false;
    }

    private void hideDialog() {
        // Clears the field after userText was read; hiding ends the blocking setVisible call in
        // the constructor.
        textField.setText(null);
        setVisible(false);
    }
}
