/*
 * Exercises the profile manager on a fresh project. Each manager button is clicked with
 * clickLater, since it opens a modal ConfirmationDialog; the dialog is found by title, filled in
 * and confirmed. openManager, profiles and select are package helpers shared with
 * ProfileEditorTest. Close ends the menu entry, after which the profile file and a reopened
 * manager show what was saved.
 */
package com.symbol.emdk.wizard.core;

import com.symbol.emdk.PluginHost;

import org.junit.Test;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

import static com.symbol.emdk.SwingDriver.acknowledge;
import static com.symbol.emdk.SwingDriver.click;
import static com.symbol.emdk.SwingDriver.clickLater;
import static com.symbol.emdk.SwingDriver.find;
import static com.symbol.emdk.SwingDriver.onEdt;
import static com.symbol.emdk.SwingDriver.run;
import static com.symbol.emdk.SwingDriver.waitClosed;
import static com.symbol.emdk.SwingDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileManagerTest {

    /**
     * Starts the entry with a project and waits for the manager window, found by title and class.
     */
    static ProfileManager openManager(PluginHost host) throws Exception {
        host.start("Profile Manager", true);
        return window("EMDK Profile Manager", ProfileManager.class);
    }

    static List<String> profiles(ProfileManager manager) throws Exception {
        return onEdt(() -> {
            // Reads the manager's first list, one entry per profile, on the event thread.
            ListModel<?> model = find(manager, JList.class, l -> true).getModel();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < model.getSize(); i++) {
                names.add(String.valueOf(model.getElementAt(i)));
            }
            return names;
        });
    }

    static void select(ProfileManager manager, int index) throws Exception {
        JList<?> list = find(manager, JList.class, l -> true);
        // The selection is made synchronously, so a following button acts on that index.
        run(() -> list.setSelectedIndex(index));
    }

    /** answers the name prompt of a manager button */
    private static void answer(ProfileManager manager, String button, String title, String name) throws Exception {
        // The dialog's confirming button carries the same text as the manager button, such as
        // Rename.
        clickLater(manager, button);
        Window dialog = window(title, ConfirmationDialog.class);
        JTextField field = find(dialog, JTextField.class, f -> true);
        run(() -> field.setText(name));
        clickLater(dialog, button);
        waitClosed(dialog);
    }

    @Test
    public void profilesAreCreatedRenamedCopiedDeletedAndSaved() throws Exception {
        PluginHost host = new PluginHost();
        ProfileManager manager = openManager(host);
        // A fresh project has no profile file, so the list starts empty.
        assertEquals(0, profiles(manager).size());

        clickLater(manager, "Create");
        Window create = window("Create a profile", ConfirmationDialog.class);
        // The help link opens a window listing MX versions. Its Close is clicked synchronously, as
        // it opens nothing modal.
        clickLater(create, "Click here for MX version help");
        Window help = window("MX version help");
        String text = find(help, JTextArea.class, t -> true).getText();
        assertTrue(text, text.contains("MX 6.0") && text.contains("MX 7.1"));
        click(help, "Close");
        clickLater(create, "Create");
        // An empty name is rejected. acknowledge finds the error pane despite the
        // ConfirmationDialog with the same title, because it takes only windows of class exactly
        // JDialog.
        assertEquals("Profile name is invalid!", acknowledge("Create a profile"));
        JTextField name = find(create, JTextField.class, f -> true);
        JComboBox<?> version = find(create, JComboBox.class, c -> true);
        run(() -> {
            name.setText("Scan1");
            version.setSelectedItem("7.1");
        });
        clickLater(create, "Create");
        waitClosed(create);
        // Each entry combines the name and the chosen version, as in "Scan1 (MX 7.1)".
        assertEquals(List.of("Scan1 (MX 7.1)"), profiles(manager));

        clickLater(manager, "Create");
        Window again = window("Create a profile", ConfirmationDialog.class);
        JTextField againName = find(again, JTextField.class, f -> true);
        run(() -> againName.setText("Scan1"));
        clickLater(again, "Create");
        // A name already in use is rejected the same way; Cancel then leaves the list unchanged.
        assertEquals("Profile name already exist!", acknowledge("Create a profile"));
        clickLater(again, "Cancel");
        waitClosed(again);

        select(manager, 0);
        answer(manager, "Rename", "Rename a profile", "Scan2");
        // Index 0 is selected again before Copy. Copy proposes "Copy of " plus the name and
        // appends the copy after the original.
        select(manager, 0);
        clickLater(manager, "Copy");
        Window copy = window("Copy a profile", ConfirmationDialog.class);
        assertEquals("Copy of Scan2", find(copy, JTextField.class, f -> true).getText());
        clickLater(copy, "Copy");
        waitClosed(copy);
        assertEquals(List.of("Scan2 (MX 7.1)", "Copy of Scan2 (MX 7.1)"), profiles(manager));
        select(manager, 1);
        // Deleting index 1 removes the copy.
        clickLater(manager, "Delete");
        Window delete = window("Delete a profile", ConfirmationDialog.class);
        clickLater(delete, "Delete");
        waitClosed(delete);
        assertEquals(List.of("Scan2 (MX 7.1)"), profiles(manager));
        clickLater(manager, "Close");
        assertTrue(host.finished());

        // After Close, the file holds the renamed profile, and a new manager on the same host
        // lists only that profile.
        String saved = new String(Files.readAllBytes(host.profileFile().toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("<parm name=\"ProfileName\" value=\"Scan2\"/>"));
        ProfileManager reopened = openManager(host);
        assertEquals(List.of("Scan2 (MX 7.1)"), profiles(reopened));
        clickLater(reopened, "Close");
    }
}
