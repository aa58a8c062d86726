/*
 * Swing dialog over a provisioning DOM whose root-level characteristic elements carrying a
 * ProfileName parm are the profiles. Each action edits the DOM through a ConfirmationDialog, then
 * saves the whole document through the ConfigurationHandler and rebuilds the list. List rows and
 * profiles() share document order, which is what maps a selected row back to its element. The MX
 * versions offered come from index.dsd under the config root, and Edit and Upgrade hand the
 * profile to ProfileEditor.
 */
package com.symbol.emdk.wizard.core;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Modal list of the project's profiles, "Name (MX x.y)", with Create, Rename, Copy, Delete, Edit
 * and Upgrade. Every change is saved through the configuration handler at once; after the editor
 * closes the profiles are read again, so what the editor did not save is dropped.
 */
public class ProfileManager extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Reported by getVersion.
     */
    private static final String VERSION = "7.1.0";
    private static final String WINDOW_TITLE = "EMDK Profile Manager";
    private static final String EMDK_ICON_PATH = "/icons/EMDK.png";
    /**
     * Example row: profile "Scanner" targeting 6.0 shows as "Scanner (MX 6.0)".
     */
    private static final String LIST_ENTRY = "%s (MX %s)";
    private static final String DATE_FORMAT_SIMPLE = "yyyy-MM-dd HH:mm:ss";
    /**
     * Used when a profile has no TargetSystemVersion parm, or the create dialog returns no
     * version.
     */
    private static final String DEFAULT_MX_VERSION = "4.2";
    private static final String MX_GROUP_PREFIX = "MX/";
    private static final String INDEX_DSD_PATH = "/Wizard/DSD/index.dsd";
    /**
     * Matches only root-level characteristics that have a ProfileName parm; other root-level
     * elements are kept in the document but never listed.
     */
    private static final String XPATH_PROFILES = "/wap-provisioningdoc/characteristic[parm[@name='ProfileName']]";
    private static final String XPATH_PARM = "./parm[@name='%s']";
    /**
     * The type attributes of index.dsd's top-level characteristics; only those starting with "MX/"
     * become versions.
     */
    private static final String XPATH_MX_GROUPS = "/wap-semanticsdoc/characteristic/@type";
    private static final String PARM_NAME = "ProfileName";
    private static final String PARM_DATE = "ModifiedDate";
    private static final String PARM_VERSION = "TargetSystemVersion";
    private static final String NO_NEWER_VERSION = "This profile already targets the newest MX version.";

    private final Frame parentFrame;
    private final ConfigurationHandler configHandler;
    private final String configFilesRoot;
    private final XPath xPath = XPathFactory.newInstance().newXPath();
    /**
     * Row i always describes profiles().item(i) as of the last refreshList.
     */
    private final DefaultListModel<String> listModel = new DefaultListModel<>();
    private final JList<String> profileList = new JList<>(listModel);
    /**
     * Ascending by numeric version, loaded once when the dialog is built.
     */
    private final ArrayList<String> mxVersions;
    /**
     * Replaced by a freshly loaded document each time the editor closes.
     */
    private Document profilesDoc;

    public ProfileManager(Frame parent, ConfigurationHandler configHandler, Document profilesDoc, String configFilesRoot) {
        // Modal, so showing this dialog blocks its caller until it is disposed.
        super(parent, WINDOW_TITLE, true);
        setIconImage(getToolkit().getImage(getClass().getResource(EMDK_ICON_PATH)));
        this.parentFrame = parent;
        this.configHandler = configHandler;
        this.configFilesRoot = configFilesRoot;
        // With no document given, profiles start under an empty wap-provisioningdoc root.
        this.profilesDoc = profilesDoc != null ? profilesDoc : newDocument();
        // This must run after configFilesRoot is assigned, since the index file is found through
        // it.
        this.mxVersions = loadMxVersions();

        JLabel title = new JLabel("Profiles");
        title.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        getContentPane().add(title, BorderLayout.NORTH);
        profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane listPane = new JScrollPane(profileList);
        listPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        getContentPane().add(listPane, BorderLayout.CENTER);

        // A single column with any number of rows and 5 px gaps.
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
        addButton(buttons, ConfirmationDialog.BTN_CREATE, this::createProfile);
        addButton(buttons, ConfirmationDialog.BTN_RENAME, this::renameProfile);
        addButton(buttons, ConfirmationDialog.BTN_COPY, this::copyProfile);
        addButton(buttons, ConfirmationDialog.BTN_DELETE, this::deleteProfile);
        addButton(buttons, ConfirmationDialog.BTN_EDIT, this::editProfile);
        addButton(buttons, ConfirmationDialog.BTN_UPGRADE, this::upgradeProfile);
        addButton(buttons, "Close", this::dispose);
        JPanel east = new JPanel(new BorderLayout());
        // Placing the grid at the north of its own panel keeps the buttons at their natural height
        // at the top.
        east.add(buttons, BorderLayout.NORTH);
        getContentPane().add(east, BorderLayout.EAST);

        // Selects the first row if there is one; an empty list stays unselected.
        refreshList(0);
        setSize(520, 360);
        setLocationRelativeTo(parent);
    }

    public static String getVersion() {
        return VERSION;
    }

    private static void addButton(JPanel panel, String label, Runnable action) {
        JButton button = new JButton(label);
        button.addActionListener(e -> action.run());
        panel.add(button);
    }

    private static Document newDocument() {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // A fresh document holds only the root element that profiles are appended to.
            document.appendChild(document.createElement("wap-provisioningdoc"));
            return document;
        } catch (Exception e) {
            // Only a broken XML parser setup reaches this point.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The target versions this kit has DSDs for: the MX/x.y groups of index.dsd, oldest first.
     */
    private ArrayList<String> loadMxVersions() {
        ArrayList<String> versions = new ArrayList<>();
        // A missing or unparsable index.dsd is printed and leaves the list empty, so Create offers
        // no versions and Upgrade always reports that nothing is newer.
        try {
            Document index = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(configFilesRoot + INDEX_DSD_PATH));
            NodeList types = (NodeList) xPath.evaluate(XPATH_MX_GROUPS, index, XPathConstants.NODESET);
            for (int i = 0; i < types.getLength(); i++) {
                String type = types.item(i).getNodeValue();
                if (type.startsWith(MX_GROUP_PREFIX)) {
                    // Example: "MX/6.0" becomes "6.0".
                    versions.add(type.substring(MX_GROUP_PREFIX.length()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sorted numerically by compareVersions, so "4.10" comes after "4.2".
        Collections.sort(versions, ProfileManager::compareVersions);
        return versions;
    }

    /**
     * Compares dot-separated parts as integers, treating missing parts as 0. "4.10" against "4.2"
     * compares 10 with 2 and returns a positive value, and "6" equals "6.0". A part that is not a
     * number throws NumberFormatException.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    private NodeList profiles() {
        try {
            // Evaluated again on every call, so it always reflects the current profilesDoc.
            return (NodeList) xPath.evaluate(XPATH_PROFILES, profilesDoc, XPathConstants.NODESET);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Element parm(Element profile, String name) {
        try {
            // Returns the first matching parm child, or null when there is none.
            return (Element) xPath.evaluate(String.format(XPATH_PARM, name), profile, XPathConstants.NODE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String parmValue(Element profile, String name, String defaultValue) {
        Element parm = parm(profile, name);
        // An existing parm without a value attribute gives "", not the default.
        return parm == null ? defaultValue : parm.getAttribute("value");
    }

    private void setParm(Element profile, String name, String value) {
        Element parm = parm(profile, name);
        if (parm == null) {
            parm = profilesDoc.createElement("parm");
            parm.setAttribute("name", name);
            // A new parm goes in as the first child. createProfile sets version, then date, then
            // name, so the finished order is ProfileName, ModifiedDate, TargetSystemVersion.
            profile.insertBefore(parm, profile.getFirstChild());
        }
        parm.setAttribute("value", value);
    }

    private String profileName(Element profile) {
        return parmValue(profile, PARM_NAME, "");
    }

    private String targetVersion(Element profile) {
        // A profile without a version parm is treated as targeting 4.2, both in its row and in the
        // Upgrade comparison.
        return parmValue(profile, PARM_VERSION, DEFAULT_MX_VERSION);
    }

    private void refreshList(int select) {
        listModel.clear();
        NodeList profiles = profiles();
        for (int i = 0; i < profiles.getLength(); i++) {
            Element profile = (Element) profiles.item(i);
            listModel.addElement(String.format(LIST_ENTRY, profileName(profile), targetVersion(profile)));
        }
        // An index outside the list leaves nothing selected, for example 0 on an empty list.
        if (select >= 0 && select < listModel.size()) {
            profileList.setSelectedIndex(select);
        }
    }

    private Element selectedProfile() {
        int index = profileList.getSelectedIndex();
        // Relies on the rows and profiles() sharing order, so the row index picks the matching
        // element.
        return index < 0 ? null : (Element) profiles().item(index);
    }

    private static String now() {
        // Local time in the yyyy-MM-dd HH:mm:ss pattern.
        return new SimpleDateFormat(DATE_FORMAT_SIMPLE).format(Calendar.getInstance().getTime());
    }

    private void save(int select) {
        // Always writes the whole document, and the list is rebuilt from it afterwards.
        configHandler.saveProfileXML(profilesDoc);
        refreshList(select);
    }

    private void createProfile() {
        ConfirmationDialog dialog = new ConfirmationDialog(this, "Create a profile", "Profile name:", "", true,
                ConfirmationDialog.BTN_CREATE, listModel, mxVersions, mxVersions);
        // A cancelled dialog leaves the document and file untouched.
        if (!dialog.getUserConfirmed()) {
            return;
        }
        Element profile = profilesDoc.createElement("characteristic");
        profile.setAttribute("type", "Profile");
        // Appended last, so the new profile becomes the last row.
        profilesDoc.getDocumentElement().appendChild(profile);
        setParm(profile, PARM_VERSION, dialog.getVersion() != null ? dialog.getVersion() : DEFAULT_MX_VERSION);
        setParm(profile, PARM_DATE, now());
        setParm(profile, PARM_NAME, dialog.getUserText());
        // Before the refresh the list size equals the new profile's index: with 3 profiles it is
        // 3, the fourth row.
        save(listModel.size());
    }

    private void renameProfile() {
        Element profile = selectedProfile();
        if (profile == null) {
            return;
        }
        ConfirmationDialog dialog = new ConfirmationDialog(this, "Rename a profile", "New profile name:", profileName(profile), true,
                ConfirmationDialog.BTN_RENAME, listModel, null, null);
        if (dialog.getUserConfirmed()) {
            setParm(profile, PARM_NAME, dialog.getUserText());
            setParm(profile, PARM_DATE, now());
            // The element keeps its position, so the same row stays selected.
            save(profileList.getSelectedIndex());
        }
    }

    private void copyProfile() {
        Element profile = selectedProfile();
        if (profile == null) {
            return;
        }
        ConfirmationDialog dialog = new ConfirmationDialog(this, "Copy a profile", "Name of the copy:", "Copy of " + profileName(profile), true,
                ConfirmationDialog.BTN_COPY, listModel, null, null);
        if (dialog.getUserConfirmed()) {
            // A deep copy takes every parm and feature, including the target version, before name
            // and date are overwritten.
            Element copy = (Element) profile.cloneNode(true);
            profilesDoc.getDocumentElement().appendChild(copy);
            setParm(copy, PARM_NAME, dialog.getUserText());
            setParm(copy, PARM_DATE, now());
            // As in createProfile, the old row count is the copy's new index.
            save(listModel.size());
        }
    }

    private void deleteProfile() {
        Element profile = selectedProfile();
        if (profile == null) {
            return;
        }
        ConfirmationDialog dialog = new ConfirmationDialog(this, "Delete a profile", "Delete this profile?", profileName(profile), false,
                ConfirmationDialog.BTN_DELETE, listModel, null, null);
        if (dialog.getUserConfirmed()) {
            profile.getParentNode().removeChild(profile);
            // Once the profile is gone the first row is selected.
            save(0);
        }
    }

    private void editProfile() {
        Element profile = selectedProfile();
        if (profile != null) {
            openEditor(profile, ProfileEditor.ProfileAction.EDIT);
        }
    }

    /**
     * Retargets the profile to a newer MX version, then reviews its features in the editor.
     */
    private void upgradeProfile() {
        Element profile = selectedProfile();
        if (profile == null) {
            return;
        }
        ArrayList<String> newer = new ArrayList<>();
        for (String version : mxVersions) {
            // Only strictly newer versions qualify: a target of 6.0 with versions 4.2, 6.0 and 7.1
            // leaves only 7.1.
            if (compareVersions(version, targetVersion(profile)) > 0) {
                newer.add(version);
            }
        }
        if (newer.isEmpty()) {
            JOptionPane.showMessageDialog(this, NO_NEWER_VERSION, WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        ConfirmationDialog dialog = new ConfirmationDialog(this, "Upgrade a profile", "Upgrade this profile to a newer MX version?",
                profileName(profile), false, ConfirmationDialog.BTN_UPGRADE, listModel, newer, mxVersions);
        if (dialog.getUserConfirmed()) {
            // The new version is set in memory only; it is not saved here, so it survives only if
            // the editor saves.
            setParm(profile, PARM_VERSION, dialog.getVersion());
            openEditor(profile, ProfileEditor.ProfileAction.UPGRADE);
        }
    }

    private void openEditor(Element profile, ProfileEditor.ProfileAction action) {
        // The row index is taken before the editor opens, since the list is rebuilt when it
        // closes.
        int index = profileList.getSelectedIndex();
        String name = profileName(profile);
        // Upgrade uses the constructor that takes the action; Edit uses the one without it.
        ProfileEditor editor = action == ProfileEditor.ProfileAction.UPGRADE
                ? new ProfileEditor(parentFrame, profilesDoc, profile, name, configHandler, configFilesRoot, action)
                : new ProfileEditor(parentFrame, profilesDoc, profile, name, configHandler, configFilesRoot);
        editor.pack();
        // The explicit size replaces the size that pack just computed.
        editor.setSize(960, 640);
        editor.setLocationRelativeTo(this);
        editor.setVisible(true);
        // what the editor left unsaved is dropped
        Document saved = configHandler.loadProfileXML();
        // A null load falls back to an empty document rather than keeping the old one.
        profilesDoc = saved != null ? saved : newDocument();
        // Reselects the same row position, which can now show another profile, or none if the list
        // shrank.
        refreshList(index);
    }
}
