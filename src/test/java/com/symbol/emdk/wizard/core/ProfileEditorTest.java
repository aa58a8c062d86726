/*
 * Drives the profile editor end to end. Each test writes a one-profile file into a fresh project,
 * opens the profile manager through ProfileManagerTest's helpers, selects the profile, and reaches
 * the editor through Edit or Upgrade. Features are added by selecting a node in the available tree
 * and clicking ">", and viewed by selecting a node in the selected tree. Their parameters are
 * edited through components found by name in the parameter panel. Apply writes the file, which
 * saved reads back, and close finishes the editor and the manager.
 */
package com.symbol.emdk.wizard.core;

import com.symbol.emdk.PluginHost;
import com.symbol.emdk.wizard.core.dsd.UriChooserDialog;

import org.junit.Test;

import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import static com.symbol.emdk.SwingDriver.acknowledge;
import static com.symbol.emdk.SwingDriver.button;
import static com.symbol.emdk.SwingDriver.clickLater;
import static com.symbol.emdk.SwingDriver.find;
import static com.symbol.emdk.SwingDriver.findAll;
import static com.symbol.emdk.SwingDriver.named;
import static com.symbol.emdk.SwingDriver.onEdt;
import static com.symbol.emdk.SwingDriver.run;
import static com.symbol.emdk.SwingDriver.waitClosed;
import static com.symbol.emdk.SwingDriver.waitUntil;
import static com.symbol.emdk.SwingDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The profile editor, opened from the profile manager on a profile of the project.
 */
public class ProfileEditorTest {
    /**
     * Three %s: the target system version, then the versions of Clock and Intent, all given the
     * same value by open. Clock's emdk_name makes its label "Clock (MyClock)"; Intent's is empty,
     * so it is labelled just "Intent".
     */
    private static final String PROFILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wap-provisioningdoc>\n"
            + "  <characteristic type=\"Profile\">\n"
            + "    <parm name=\"ProfileName\" value=\"Profile1\"/>\n"
            + "    <parm name=\"ModifiedDate\" value=\"2018-01-01 00:00:00\"/>\n"
            + "    <parm name=\"TargetSystemVersion\" value=\"%s\"/>\n"
            + "    <characteristic type=\"Clock\" version=\"%s\">\n"
            + "      <parm name=\"emdk_name\" value=\"MyClock\"/>\n"
            + "      <parm name=\"TimeZone\" value=\"CET\"/>\n"
            + "    </characteristic>\n"
            + "    <characteristic type=\"Intent\" version=\"%s\">\n"
            + "      <parm name=\"emdk_name\" value=\"\"/>\n"
            + "    </characteristic>\n"
            + "  </characteristic>\n</wap-provisioningdoc>\n";

    /**
     * Set by open for each test, then used by the later helpers and by close.
     */
    private PluginHost host;
    private ProfileManager manager;

    /** the manager on Profile1, a profile targeting the version, with a Clock of that version */
    private void open(String version) throws Exception {
        host = new PluginHost();
        // The assets folder must exist before the profile is written. The file must be written
        // before the manager opens, so that the manager lists Profile1 at index 0.
        host.profileFile().getParentFile().mkdirs();
        Files.write(host.profileFile().toPath(), String.format(PROFILE, version, version, version).getBytes(StandardCharsets.UTF_8));
        manager = ProfileManagerTest.openManager(host);
        ProfileManagerTest.select(manager, 0);
    }

    private ProfileEditor edit() throws Exception {
        // Always the 7.1 profile. Edit is queued as a click that opens a modal window, and the
        // editor is then found by title and class.
        open("7.1");
        clickLater(manager, "Edit");
        return window("EMDK Profile Manager", ProfileEditor.class);
    }

    private String saved() throws Exception {
        // Removes whitespace between tags, so "<a>\n  <b>" becomes "<a><b>" and assertions can
        // match elements whatever the indentation.
        return new String(Files.readAllBytes(host.profileFile().toPath()), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
    }

    private static DefaultMutableTreeNode node(JTree tree, String type) throws Exception {
        return onEdt(() -> {
            // Walks the whole tree in preorder and keeps the last node whose DsdEntry type
            // matches. It matches the type, such as "Demo", not the label "All controls", and
            // returns null when none matches.
            Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
            DefaultMutableTreeNode found = null;
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (node.getUserObject() instanceof DsdEntry && type.equals(((DsdEntry) node.getUserObject()).type)) {
                    found = node;
                }
            }
            return found;
        });
    }

    private static List<String> labels(JTree tree) throws Exception {
        return onEdt(() -> {
            List<String> labels = new ArrayList<>();
            Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
            // Skips the root, which preorder returns first; each other node is listed by its user
            // object's string, in tree order.
            e.nextElement();
            while (e.hasMoreElements()) {
                labels.add(String.valueOf(((DefaultMutableTreeNode) e.nextElement()).getUserObject()));
            }
            return labels;
        });
    }

    /** selects the feature; queued, as leaving a feature may report its validation */
    private static void select(JTree tree, DefaultMutableTreeNode node) {
        // Callers wait for the result themselves, for example on featureNameLabel.
        javax.swing.SwingUtilities.invokeLater(() -> tree.setSelectionPath(new TreePath(node.getPath())));
    }

    private static void add(ProfileEditor editor, String type) throws Exception {
        DefaultMutableTreeNode node = node(editor.availableFeaturesTree, type);
        // The selection is made and finished before the click, so ">" acts on this node. The click
        // is queued, so callers wait for what it adds.
        run(() -> editor.availableFeaturesTree.setSelectionPath(new TreePath(node.getPath())));
        clickLater(editor, ">");
    }

    private static void close(ProfileEditor editor, ProfileManager manager, PluginHost host) throws Exception {
        // Finish closes only the editor; Close on the manager then ends the menu entry, and
        // finished is true only if the project was refreshed.
        clickLater(editor, "Finish");
        waitClosed(editor);
        clickLater(manager, "Close");
        assertTrue(host.finished());
    }

    @Test
    public void editorListsAvailableAndProfileFeaturesAndShowsTheFirstOnesParameters() throws Exception {
        ProfileEditor editor = edit();
        assertEquals(List.of("Data Capture", "Barcode", "Intent Output", "Clock", "Intent", "All controls"), labels(editor.availableFeaturesTree));
        // The editor shows the first profile feature, Clock, on opening; the test waits because
        // the label may be set after the window shows.
        waitUntil(() -> "Clock parameters".equals(editor.featureNameLabel.getText()));
        assertEquals(List.of("Clock (MyClock)", "Intent"), labels(editor.selectedFeaturesTree));
        assertEquals("CET", named(editor.paramPanel, JTextField.class, "TimeZone").getText());
        close(editor, manager, host);
    }

    @Test
    public void featuresAreAddedOnceUnlessMultipleRemovedAndMoved() throws Exception {
        ProfileEditor editor = edit();
        // Clock is already in the profile and is not added again, while two Demo additions give
        // two "All controls" entries. Barcode arrives after "Data Capture", giving six labels.
        add(editor, "Clock");
        add(editor, "Demo");
        // Waiting for the Demo parameters makes sure the first Demo addition is done before the
        // second.
        waitUntil(() -> "All controls parameters".equals(editor.featureNameLabel.getText()));
        add(editor, "Demo");
        add(editor, "Barcode");
        waitUntil(() -> labels(editor.selectedFeaturesTree).size() == 6);
        assertEquals(List.of("Clock (MyClock)", "Intent", "All controls", "All controls", "Data Capture", "Barcode"), labels(editor.selectedFeaturesTree));

        // After confirmation, removal drops the count from six to four, taking both Data Capture
        // and Barcode.
        clickLater(editor, "<");
        Window remove = window("Remove a feature", ConfirmationDialog.class);
        clickLater(remove, "Remove");
        waitClosed(remove);
        waitUntil(() -> labels(editor.selectedFeaturesTree).size() == 4);
        assertEquals(List.of("Clock (MyClock)", "Intent", "All controls", "All controls"), labels(editor.selectedFeaturesTree));

        // Selecting the first child, Clock, is queued like any feature change and waited for
        // through featureNameLabel before the move.
        select(editor.selectedFeaturesTree, (DefaultMutableTreeNode) ((DefaultMutableTreeNode) editor.selectedFeaturesTree.getModel().getRoot()).getChildAt(0));
        waitUntil(() -> "Clock parameters".equals(editor.featureNameLabel.getText()));
        AbstractButton down = find(editor, AbstractButton.class, b -> "Move down".equals(b.getToolTipText()));
        // Move down is clicked synchronously, so the new order is visible right afterwards.
        run(down::doClick);
        assertEquals(List.of("Intent", "Clock (MyClock)", "All controls", "All controls"), labels(editor.selectedFeaturesTree));
        clickLater(editor, "Apply");
        // Waits until the added Demo feature reaches the file with version 7.1, the profile's
        // target. The file then keeps the moved order and has no emdk_id parameter.
        waitUntil(() -> saved().contains("<characteristic type=\"Demo\" version=\"7.1\">"));
        String saved = saved();
        assertTrue(saved, saved.indexOf("type=\"Intent\"") < saved.indexOf("type=\"Clock\""));
        assertFalse(saved, saved.contains("emdk_id"));
        close(editor, manager, host);
    }

    /** the Demo feature's URI field, shown once its Mode is 1 */
    private static JTextField serverField(ProfileEditor editor) throws Exception {
        add(editor, "Demo");
        waitUntil(() -> "All controls parameters".equals(editor.featureNameLabel.getText()));
        JComboBox<?> mode = named(editor.paramPanel, JComboBox.class, "Mode");
        // Mode is a fixed choice list, and the Server field is not built until Mode is set to
        // index 1, so the field is looked up only after it appears.
        assertFalse(mode.isEditable());
        assertTrue(findAll(editor.paramPanel, JTextField.class, f -> "Server".equals(f.getName())).isEmpty());
        run(() -> mode.setSelectedIndex(1));
        waitUntil(() -> !findAll(editor.paramPanel, JTextField.class, f -> "Server".equals(f.getName())).isEmpty());
        return named(editor.paramPanel, JTextField.class, "Server");
    }

    @Test
    public void everyKindOfControlEditsItsValueAndApplySavesThem() throws Exception {
        ProfileEditor editor = edit();
        JTextField server = serverField(editor);
        // Level, unlike Mode, accepts typed values.
        assertTrue(named(editor.paramPanel, JComboBox.class, "Level").isEditable());
        assertEquals("http://localhost/a/b.txt", server.getText());
        // The search starts in the Server field's parent, so it finds the "..." button that
        // belongs to that field.
        clickLater((java.awt.Container) server.getParent(), "...");
        Window uri = window("URI Parts Selector");
        // The host part is found by its current text and changed; OK writes the rebuilt URI back
        // into Server.
        JTextField host2 = find(uri, JTextField.class, f -> "localhost".equals(f.getText()));
        run(() -> host2.setText("example.org"));
        clickLater(uri, "OK");
        waitClosed(uri);
        assertEquals("http://example.org/a/b.txt", server.getText());

        JComboBox<?> level = named(editor.paramPanel, JComboBox.class, "Level");
        JRadioButton right = find(editor.paramPanel, JRadioButton.class, r -> "Right".equals(r.getText()));
        JCheckBox beep = named(editor.paramPanel, JCheckBox.class, "Beep");
        JTextField name = named(editor.paramPanel, JTextField.class, "emdk_name");
        JTextField apk = named(editor.paramPanel, JTextField.class, "Apk");
        JTextField alias = named(editor.paramPanel, JTextField.class, "Alias");
        // All edits run in one event-thread task; "1bad" is an alias the editor rejects on Apply.
        run(() -> {
            level.setSelectedItem("7");
            right.doClick();
            beep.doClick();
            name.setText("all");
            apk.setText("/sdcard/app.apk");
            alias.setText("1bad");
        });
        // A synthetic mouse-entered event on Alias puts that parameter's help text into helpLabel.
        run(() -> alias.dispatchEvent(new java.awt.event.MouseEvent(alias, java.awt.event.MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        assertEquals("A name for the device", editor.helpLabel.getText());

        clickLater(editor, "Apply");
        // Apply is refused with a validation error that quotes the bad value.
        String message = acknowledge("Validation Error");
        assertTrue(message, message.contains("'1bad' is not a valid name"));
        JTextField aliasAgain = named(editor.paramPanel, JTextField.class, "Alias");
        run(() -> aliasAgain.setText("scanner_1"));

        clickLater(editor.paramPanel, "Configure...");
        Window activities = window("Activity Selection");
        // apps com.a and com.b, each with an activity; com.b unprefixed, then Create, then com.a shows prefixed
        List<JTextField> fields = onEdt(() -> findAll(activities, JTextField.class, f -> true));
        List<AbstractButton> applyButtons = onEdt(() -> findAll(activities, AbstractButton.class, b -> "Apply".equals(b.getText())));
        AbstractButton createApp = button(activities, "Create");
        List<JList> lists = onEdt(() -> findAll(activities, JList.class, l -> true));
        // Each pass creates an app, names it and applies it, then names and applies its activity.
        for (String app : new String[]{"com.a", "com.b"}) {
            run(() -> {
                createApp.doClick();
                fields.get(0).setText(app);
                applyButtons.get(0).doClick();
                fields.get(1).setText("Main");
                applyButtons.get(1).doClick();
            });
        }
        JCheckBox prefix = find(activities, JCheckBox.class, c -> true);
        run(() -> {
            prefix.doClick();
            createApp.doClick();
            lists.get(0).setSelectedIndex(0);
        });
        assertEquals("com.a.Main", onEdt(() -> lists.get(1).getModel().getElementAt(0)));
        clickLater(activities, "Ok");
        waitClosed(activities);

        clickLater(editor, "Apply");
        // Waits for the corrected alias in the file, then checks every other control's value. The
        // radio button labelled Right is saved as "R" and the checked Beep as "1".
        waitUntil(() -> saved().contains("<parm name=\"Alias\" value=\"scanner_1\"/>"));
        String saved = saved();
        for (String parm : new String[]{"emdk_name\" value=\"all", "Mode\" value=\"1", "Level\" value=\"7", "Side\" value=\"R",
                "Beep\" value=\"1", "Server\" value=\"http://example.org/a/b.txt", "Apk\" value=\"/sdcard/app.apk"}) {
            assertTrue(parm + " in " + saved, saved.contains("<parm name=\"" + parm + "\"/>"));
        }
        // The activity selection is saved as a characteristic of its own.
        assertTrue(saved, saved.contains("<characteristic type=\"ActivitySelection\""));

        JTextField nameAgain = named(editor.paramPanel, JTextField.class, "emdk_name");
        run(() -> nameAgain.setText("changed"));
        // Cancel with an unapplied change asks for confirmation. Discard closes the editor without
        // saving, so the file still holds "all".
        clickLater(editor, "Cancel");
        Window discard = window("Discard changes", ConfirmationDialog.class);
        clickLater(discard, "Discard");
        waitClosed(editor);
        clickLater(manager, "Close");
        assertTrue(host.finished());
        assertTrue(saved().contains("emdk_name\" value=\"all"));
    }

    @Test
    public void uriChooserOpensOnlyOnAUriAndKeepsAFileAtTheRoot() throws Exception {
        ProfileEditor editor = edit();
        JTextField server = serverField(editor);
        // Invalid text makes "..." show a validation error instead of the chooser and leaves the
        // field as it was.
        run(() -> server.setText("not a uri"));
        clickLater((java.awt.Container) server.getParent(), "...");
        String message = acknowledge("Validation Error");
        assertTrue(message, message.contains("'not a uri' is not a valid URI"));
        assertEquals("not a uri", server.getText());
        // A URI whose path is just a file at the root comes back unchanged from the chooser's OK.
        run(() -> server.setText("http://host.example/b.txt"));
        clickLater((java.awt.Container) server.getParent(), "...");
        Window uri = window("URI Parts Selector");
        clickLater(uri, "OK");
        waitClosed(uri);
        assertEquals("http://host.example/b.txt", server.getText());
        clickLater((java.awt.Container) server.getParent(), "...");
        Window cancelled = window("URI Parts Selector");
        clickLater(cancelled, "Cancel");
        waitClosed(cancelled);
        // Cancel leaves the chooser's text null and the field unchanged.
        assertEquals(null, ((UriChooserDialog) cancelled).getText());
        assertEquals("http://host.example/b.txt", server.getText());
        close(editor, manager, host);
    }

    @Test
    public void upgradeMarksOutdatedFeaturesUntilTheyAreVisited() throws Exception {
        // The file targets 6.0 with 6.0 features, so Upgrade proposes 7.1 as the new target.
        open("6.0");
        clickLater(manager, "Upgrade");
        Window upgrade = window("Upgrade a profile", ConfirmationDialog.class);
        assertEquals("7.1", find(upgrade, JComboBox.class, c -> true).getSelectedItem());
        clickLater(upgrade, "Upgrade");
        String info = acknowledge("EMDK Profile Manager");
        // The upgrade shows an information pane asking for a review of features, then leaves the
        // editor showing.
        assertTrue(info, info.startsWith("Please review the affected features"));
        ProfileEditor editor = window("EMDK Profile Manager", ProfileEditor.class);
        // Outdated features are labelled with markup that colours them red; only the second label,
        // Intent, is checked, as Clock is shown on opening.
        assertTrue(String.valueOf(labels(editor.selectedFeaturesTree)), labels(editor.selectedFeaturesTree).get(1).contains("color: red"));
        clickLater(editor, "Apply");
        // Apply while a feature is still unvisited shows the same reminder and leaves the file at
        // 6.0.
        assertTrue(acknowledge("EMDK Profile Manager").startsWith("Please review the affected features"));
        assertTrue(saved().contains("TargetSystemVersion\" value=\"6.0"));
        // Visiting Intent clears its mark; the next Apply raises the target and both feature
        // versions to 7.1.
        select(editor.selectedFeaturesTree, node(editor.selectedFeaturesTree, "Intent"));
        waitUntil(() -> "Intent parameters".equals(editor.featureNameLabel.getText()));
        clickLater(editor, "Apply");
        waitUntil(() -> saved().contains("TargetSystemVersion\" value=\"7.1"));
        assertTrue(saved().contains("<characteristic type=\"Clock\" version=\"7.1\">"));
        assertTrue(saved().contains("<characteristic type=\"Intent\" version=\"7.1\">"));
        assertEquals(List.of("Clock (MyClock)", "Intent"), labels(editor.selectedFeaturesTree));
        close(editor, manager, host);
    }
}
