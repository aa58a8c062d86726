package com.symbol.emdk.wizard.core;

import com.symbol.emdk.wizard.core.dsd.XmlUi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Modal dialog that edits one profile node inside the shared profiles document. The left tree
 * lists features from index.dsd for the profile's MX version, and the right tree lists the
 * profile's features. An emdk_id attribute links each right-tree entry to its characteristic node
 * in fileProfile.
 */
@SuppressWarnings("unused")
public class ProfileEditor extends JDialog {

	private static final long serialVersionUID = 1L;
	//
	private static final String WINDOW_TITLE = "EMDK Profile Manager";
	private static final String PAGE_TITLE_EDITOR = "Profile Editor";
	private static final String PAGE_SUB_TITLE_EDITOR = "Editing profile '%s' (Target MX version: %s)";
	private static final String TREE_AVAILABLE_ROOT = "<html><b>Available Features</b></html>";
	private static final String TREE_SELECTED_ROOT = "<html><b>Selected Features</b></html>";
	private static final String BUTTON_CANCEL = "Cancel";
	private static final String BUTTON_FINISH = "Finish";
	private static final String BUTTON_APPLY = "Apply";
	private static final String BUTTON_SELECT = ">";
	private static final String BUTTON_SELECT_TOOLTIP = "Select feature";
	private static final String BUTTON_REMOVE = "<";
	private static final String BUTTON_REMOVE_TOOLTIP = "Remove feature";
	private static final String BUTTON_MOVE_UP_TOOLTIP = "Move up";
	private static final String BUTTON_MOVE_DOWN_TOOLTIP = "Move down";
	private static final String CONTROL_AREA_DEFAULT_MESSAGE = "Please select a feature";
	private static final String CONTROL_AREA_SELECTED_FEATURE_HEADER = "%s parameters";
	private static final String SELECTED_TREE_DISPLAY_NAME = "%s (%s)";
	private static final String POPUP_REMOVE_TITLE = "Remove a feature";
	private static final String POPUP_REMOVE_DESC = "Are you sure you want to remove this feature?";
	private static final String POPUP_ERROR_LOADING_PROFILE = "Error loading profile";
	private static final String POPUP_DISCARD_TITLE = "Discard changes";
	private static final String POPUP_DISCARD_DESC = "Do you want to discard unsaved data in this profile?";
	private static final String POPUP_FEATURES_PENDING_VALIDATION = "Please review the affected features highlighted in red before saving the upgraded profile";

	private static final String EMDK_ICON_PATH = "/icons/EMDK.png";
	private static String DSD_DIR = "/Wizard/DSD/";
	private static String DSD_ROOT = "";
	private static final String INDEX_DSD_PATH = "index.dsd";

	private static final String DATE_FORMAT_SIMPLE = "yyyy-MM-dd HH:mm:ss";
	private static final String ATTR_DOC = "doc";
	private static final String ATTR_PATH = "path";
	private static final String ATTR_MULTIPLE = "multiple";
	private static final String ATTR_MULTIPLE_ALLOWED = "1";
	private static final String ATTR_EMDK_CATEGORY = "emdk_category";
	private static final String ATTR_VALUE = "value";
	private static final String ATTR_VERSION = "version";
	private static final String ATTR_EMDK_ID = "emdk_id";
	private static final String ATTR_TYPE = "type";

	private static final String XPATH_GET_ALL_PROVISIONING_NODES = "/wap-provisioningdoc/characteristic";
	private static final String XPATH_GET_ALL_SEMANTICS_NODES = "/wap-semanticsdoc/characteristic";
	private static final String XPATH_GET_ALL_SUB_CHARACTERISTIC_NODES = "./characteristic";
	private static final String XPATH_GET_ALL_NAME_NODES = "/wap-provisioningdoc/characteristic/parm[@name='ProfileName']";
	private static final String XPATH_GET_FEATURE_NODE_BY_ID_FROM_PROFILE = "./characteristic[@type='%s' and @emdk_id = '%s']";
	private static final String XPATH_GET_NAME_STRING_FROM_CURRENT_FEATURE = "./parm[@name='emdk_name']/@value";
	private static final String XPATH_GET_VERSION_FROM_CURRENT_PROFILE = "./parm[@name='TargetSystemVersion']/@value";
	private static final String XPATH_GET_DATE_NODE_FROM_CURRENT_PROFILE = "./parm[@name='ModifiedDate']";
	private static final String XPATH_GET_ALL_EMPTY_NODES = "//text()[normalize-space()='']";

	static final String FEATURE_INTENT = "Intent";
	static final String PARAM_NAME_INTENT_ACTION = "intent_action";
	static final String PARAM_NAME_INTENT_CATEGORY = "intent_category";
	static final String PARAM_NAME_INTENT_DELIVERY = "intent_delivery";
	static final String PARAM_NAME_INTENT_OUTPUT_ENABLED = "intent_output_enabled";

	private static final String DATA_CAPTURE_TEXT = "DataCapture";
	private static final String defaultMXVersion = "4.2";

	/* config file handler */
	ConfigurationHandler configHandler;
	/* XML document of all profiles */
	Document profilesXMLDocument;
	/* current profile to operate on */
	Node fileProfile;
	/* currently viewed feature from DSD */
	DsdEntry currentDsdEntry;
	/* UI builder */
	XmlUi ui;
	/* current profileName */
	String currentProfileName;
	/* target system version */
	String targetSystemVersion;
	/* plus and minus sign icons for tree */
	private final URL imgURLPlusIcon = getClass().getResource("/icons/treePlus.gif");
	private final URL imgURLMinusIcon = getClass().getResource("/icons/treeMinus.gif");
	/* icons for reorder buttons */
	private final URL imgURLUpIcon = getClass().getResource("/icons/up.gif");
	private final URL imgURLDownIcon = getClass().getResource("/icons/down.gif");
	/* boolean to store save action status */
	Boolean isSavePending = false;
	/* XPATH instance */
	static XPath xPath = XPathFactory.newInstance().newXPath();

	/* List of Affected Features */
	ArrayList<String> affectedFeatures = new ArrayList<String>();

	ProfileAction profileAction = ProfileAction.EDIT;

	public enum ProfileAction {
		EDIT, UPGRADE
	};

	/* helper label to display help text */
	JLabel helpLabel;
	/* label to show feature name */
	JLabel featureNameLabel;
	/* feature parameters panel */
	JScrollPane paramScrollPane;
	JPanel paramPanel;
	/* tree containing available features */
	JTree availableFeaturesTree;
	/* tree containing selected features */
	JTree selectedFeaturesTree;
	/* last selected node in tree */
	TreePath lastSelectedPath = null;

	/**
	 * Create the dialog.
	 */
	public ProfileEditor(Frame parent, Document profilesXMLDocument, Node fileProfile, String currentProfileName, ConfigurationHandler configHandler, String configFilesRoot) {
		super(parent, true);
		setIconImage(getToolkit().getImage(getClass().getResource(EMDK_ICON_PATH)));
		this.configHandler = configHandler;
		this.profilesXMLDocument = profilesXMLDocument;
		this.fileProfile = fileProfile;
		this.currentProfileName = currentProfileName;
		// DSD_ROOT is static, so constructing an editor repoints every instance. All index and
		// feature DSD paths are built from it.
		DSD_ROOT = configFilesRoot + DSD_DIR;
		JPanel headerText;
		JPanel footerText;
		JLabel pageText1;
		JLabel pageText2;

		try {
			setAutoRequestFocus(true);
			setLocationRelativeTo(null);
			setTitle(WINDOW_TITLE);
			getContentPane().setLayout(new BorderLayout(0, 0));

			/* get target system version */
			targetSystemVersion = getTargetSysVersion(fileProfile);

			/* create header section */
			headerText = new JPanel();
			headerText.setBorder(new EmptyBorder(10, 10, 5, 0));
			headerText.setBackground(Color.WHITE);
			getContentPane().add(headerText, BorderLayout.NORTH);
			headerText.setLayout(new GridLayout(0, 1, 0, 10));

			pageText1 = new JLabel(PAGE_TITLE_EDITOR);
			pageText1.setHorizontalAlignment(SwingConstants.LEFT);
			pageText1.setFont(new Font("Tahoma", Font.BOLD, 16));
			headerText.add(pageText1);

			pageText2 = new JLabel(String.format(PAGE_SUB_TITLE_EDITOR, currentProfileName, targetSystemVersion));
			pageText2.setHorizontalAlignment(SwingConstants.LEFT);
			headerText.add(pageText2);

			/* create footer section */
			footerText = new JPanel();
			footerText.setBorder(new EmptyBorder(10, 10, 10, 10));
			getContentPane().add(footerText, BorderLayout.SOUTH);
			footerText.setLayout(new GridLayout(0, 1, 0, 10));

			JPanel panel_1 = new JPanel();
			footerText.add(panel_1);
			panel_1.setLayout(new GridLayout(0, 1, 0, 0));

			/* create help label */
			helpLabel = new JLabel();
			helpLabel.setVerticalAlignment(SwingConstants.TOP);
			panel_1.add(helpLabel);

			JPanel panel_3 = new JPanel();
			footerText.add(panel_3);
			panel_3.setLayout(new BorderLayout(0, 0));

			JPanel panel_4 = new JPanel();
			panel_3.add(panel_4, BorderLayout.EAST);
			panel_4.setLayout(new GridLayout(0, 3, 10, 10));

			/* create buttons for apply, finish and cancel */
			JButton button = new JButton(BUTTON_APPLY);
			panel_4.add(button);

			JButton bfinish = new JButton(BUTTON_FINISH);
			panel_4.add(bfinish);

			JButton button_2 = new JButton(BUTTON_CANCEL);
			panel_4.add(button_2);

			JSplitPane splitPane = new JSplitPane();
			splitPane.setResizeWeight(0.15);
			getContentPane().add(splitPane, BorderLayout.CENTER);
			
			JSplitPane splitPane1 = new JSplitPane();
			splitPane1.setResizeWeight(0.2);

			splitPane.setRightComponent(splitPane1);

			/* sign icons for expanding tree nodes */
			ImageIcon treeIcon =  new ImageIcon(imgURLPlusIcon);
			ImageIcon expandedIcon =  new ImageIcon(imgURLMinusIcon);

			/* set expand/collapse icons */
			UIManager.put("Tree.collapsedIcon", treeIcon);
			// UIManager defaults are global, so every tree created afterwards in the application
			// gets these icons. They must be set before the trees below are created.
			UIManager.put("Tree.expandedIcon", expandedIcon);
			
			JSplitPane splitPane2 = new JSplitPane();
			splitPane2.setResizeWeight(0.6);
			getContentPane().add(splitPane2, BorderLayout.CENTER);
			
			JPanel controlBasePanel = new JPanel();
			splitPane2.setRightComponent(controlBasePanel);
			controlBasePanel.setBorder(new EmptyBorder(10, 10, 0, 10));
			controlBasePanel.setLayout(new BorderLayout(0, 10));

			featureNameLabel = new JLabel(CONTROL_AREA_DEFAULT_MESSAGE);
			controlBasePanel.add(featureNameLabel, BorderLayout.NORTH);
			
			paramScrollPane = new JScrollPane();
			paramScrollPane.setAutoscrolls(true);
			controlBasePanel.add(paramScrollPane, BorderLayout.CENTER);
			
			JPanel panel_2 = new JPanel();
			paramScrollPane.setViewportView(panel_2);
			panel_2.setLayout(new BorderLayout(0, 0));
			
			paramPanel = new JPanel();
			panel_2.add(paramPanel,BorderLayout.NORTH);
			paramPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

			GridBagLayout gbl_controlsLayoutPanel = new GridBagLayout();
			gbl_controlsLayoutPanel.columnWidths = new int[]{0};
			gbl_controlsLayoutPanel.rowHeights = new int[]{20};
			gbl_controlsLayoutPanel.columnWeights = new double[]{Double.MIN_VALUE};
			gbl_controlsLayoutPanel.rowWeights = new double[]{Double.MIN_VALUE};
			paramPanel.setLayout(gbl_controlsLayoutPanel);

			JPanel featuresPanel = new JPanel();

			splitPane2.setLeftComponent(featuresPanel);

			SpringLayout sl_featuresPanel = new SpringLayout();
			featuresPanel.setLayout(sl_featuresPanel);

			JPanel panel_5 = new JPanel();
			sl_featuresPanel.putConstraint(SpringLayout.WEST, panel_5, 1, SpringLayout.WEST, featuresPanel);
			panel_5.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
			sl_featuresPanel.putConstraint(SpringLayout.NORTH, panel_5, 0, SpringLayout.NORTH, featuresPanel);
			sl_featuresPanel.putConstraint(SpringLayout.SOUTH, panel_5, 0, SpringLayout.SOUTH, featuresPanel);

			featuresPanel.add(panel_5);
			panel_5.setLayout(new BorderLayout(1, 1));

			/* scroll pane of available features tree */
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
			panel_5.add(scrollPane);

			JPanel panel = new JPanel();
			panel.setBorder(new EmptyBorder(25, 0, 0, 0));
			panel_5.add(panel,BorderLayout.SOUTH);

			DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
			renderer.setClosedIcon(null);
			renderer.setOpenIcon(null);
			renderer.setLeafIcon(null);

			availableFeaturesTree = new JTree();
			availableFeaturesTree.setBorder(new EmptyBorder(5, 5, 0, 0));
			availableFeaturesTree.setModel(new DefaultTreeModel(
					new DefaultMutableTreeNode(TREE_AVAILABLE_ROOT) {
						private static final long serialVersionUID = 1L;
					}
					));
			availableFeaturesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			scrollPane.setViewportView(availableFeaturesTree);
			availableFeaturesTree.setCellRenderer(renderer);

			JPanel panel_6 = new JPanel();
			panel_6.setBorder(new EmptyBorder(0, 0, 0, 0));
			sl_featuresPanel.putConstraint(SpringLayout.EAST, panel_5, 0, SpringLayout.WEST, panel_6);
			sl_featuresPanel.putConstraint(SpringLayout.NORTH, panel_6, 0, SpringLayout.NORTH, featuresPanel);
			sl_featuresPanel.putConstraint(SpringLayout.SOUTH, panel_6, 0, SpringLayout.SOUTH, featuresPanel);
			sl_featuresPanel.putConstraint(SpringLayout.EAST, panel_6, 30, SpringLayout.HORIZONTAL_CENTER, featuresPanel);
			sl_featuresPanel.putConstraint(SpringLayout.WEST, panel_6, -30, SpringLayout.HORIZONTAL_CENTER, featuresPanel);
			GridBagLayout gbl_panel_6 = new GridBagLayout();
			gbl_panel_6.columnWidths = new int[]{50};
			gbl_panel_6.rowHeights = new int[]{20, 20};
			gbl_panel_6.columnWeights = new double[]{0.0};
			gbl_panel_6.rowWeights = new double[]{0.0, 0.0};
			panel_6.setLayout(gbl_panel_6);
			featuresPanel.add(panel_6);

			JButton selectFeature = new JButton(BUTTON_SELECT);
			selectFeature.setPreferredSize(new Dimension(50, 30));
			selectFeature.setToolTipText(BUTTON_SELECT_TOOLTIP);
			GridBagConstraints gbc_selectFeature = new GridBagConstraints();
			gbc_selectFeature.gridwidth = 0;
			gbc_selectFeature.insets = new Insets(0, 0, 5, 0);
			gbc_selectFeature.gridx = 0;
			gbc_selectFeature.gridy = 0;
			panel_6.add(selectFeature, gbc_selectFeature);

			/* add listener for select feature button */
			selectFeature.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Checking validation before adding keeps the UI of a feature that fails
					// validation from being replaced.
					if (featureValidationFailed()) { // do not add a feature while the current one fails validation
						return;
					}
					if (availableFeaturesTree.getSelectionCount() > 0) {
						DefaultTreeModel model = null;
						DefaultMutableTreeNode selectedTreeNode = null;
						model = (DefaultTreeModel) selectedFeaturesTree.getModel();
						selectedTreeNode = (DefaultMutableTreeNode) availableFeaturesTree.getSelectionPath().getLastPathComponent();
						// Only leaves are features. Selecting a category and pressing the button
						// does nothing.
						if (selectedTreeNode.getChildCount() == 0) {
							Object panelObject = selectedTreeNode.getUserObject();
							if (panelObject instanceof DsdEntry) {
								DsdEntry panelEntry = (DsdEntry) panelObject;
								DefaultMutableTreeNode checkNode = searchNode((DefaultMutableTreeNode) selectedFeaturesTree.getModel().getRoot(), panelEntry.type, panelEntry.emdkCategory);
								// A feature without multiple="1" can be added only once per type,
								// or per type and category for Intent.
								if (panelEntry.multiple || (checkNode == null)) {
									/* walk the ancestors of the selected feature and reuse
									 * or create the matching category nodes in the selected tree
									 */
									int i = 0;
									DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) model.getRoot();
									DefaultMutableTreeNode parentTreeNode = rootTreeNode;
									TreeNode[] nodes = selectedTreeNode.getPath();

									// Skips the root (index 0) and the feature itself (last). For
									// a path [root, MX, Intent], only the MX category is reused or
									// created.
									for (i = 1; i < nodes.length - 1; i++)
									{
										DsdEntry entry = (DsdEntry) ((DefaultMutableTreeNode) nodes[i]).getUserObject();
										checkNode = searchNode(rootTreeNode, entry.type, entry.emdkCategory);
										if (checkNode == null)
										{
											// DefaultMutableTreeNode.clone is shallow: no parent,
											// no children, and the same user object as the
											// available tree's category.
											checkNode = (DefaultMutableTreeNode) (((DefaultMutableTreeNode) nodes[i]).clone());
											model.insertNodeInto(checkNode, parentTreeNode, parentTreeNode.getChildCount());
										}
										parentTreeNode = checkNode;
									}

									// The GUID becomes this entry's emdk_id. The profile has no
									// characteristic with it until the feature is first saved.
									String newGUID = UUID.randomUUID().toString();

									/* Add the node as a child to the parent tree node */
									DefaultMutableTreeNode parenttoTreeNode = null;
									parenttoTreeNode = parentTreeNode;
									DefaultMutableTreeNode currentFeature = null;
									currentFeature = (DefaultMutableTreeNode) selectedTreeNode.clone();

									// give the new node its own DsdEntry copy and set the GUID on it
									currentFeature.setUserObject(((DsdEntry) currentFeature.getUserObject()).clone());

									((DsdEntry) currentFeature.getUserObject()).id = newGUID;
									model.insertNodeInto(currentFeature, parenttoTreeNode, parenttoTreeNode.getChildCount());

									/* refresh tree to prevent rendering issues */
									model.reload();
									for (i = 0; i < selectedFeaturesTree.getRowCount(); i++) {
										selectedFeaturesTree.expandRow(i);
									}

									final TreePath newNode = new TreePath(currentFeature.getPath());
									selectedFeaturesTree.scrollPathToVisible(newNode);
									// Selecting the new node fires the selection listener, which
									// saves the current feature and loads this one's UI.
									selectedFeaturesTree.setSelectionPath(newNode);
								}
							}
						}
					}
				}

			});

			JButton removeFeature = new JButton(BUTTON_REMOVE);
			removeFeature.setPreferredSize(new Dimension(50, 30));
			removeFeature.setToolTipText(BUTTON_REMOVE_TOOLTIP);
			GridBagConstraints gbc_removeFeature = new GridBagConstraints();
			gbc_removeFeature.gridwidth = 0;
			gbc_removeFeature.gridx = 0;
			gbc_removeFeature.gridy = 1;
			panel_6.add(removeFeature, gbc_removeFeature);

			/* add listener for remove feature button */
			removeFeature.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (selectedFeaturesTree.getSelectionCount() > 0)
					{
						DefaultTreeModel model = null;
						DefaultMutableTreeNode selectedTreeNode = null;
						model = (DefaultTreeModel) selectedFeaturesTree.getModel();
						selectedTreeNode = (DefaultMutableTreeNode) selectedFeaturesTree.getSelectionPath().getLastPathComponent();

						Object panelObject = selectedTreeNode.getUserObject();
						if (panelObject != null && panelObject instanceof DsdEntry)
						{
							DsdEntry panelEntry = (DsdEntry) panelObject;
							if (panelEntry.path != null)
							{
								ConfirmationDialog dialog = new ConfirmationDialog(ProfileEditor.this, POPUP_REMOVE_TITLE,
										POPUP_REMOVE_DESC, panelEntry.displayName, false, "Remove", 
										null, null, null);
								Boolean userConfirmed = dialog.getUserConfirmed();

								if (userConfirmed)
								{
									// Works on currentDsdEntry, which the selection listener set
									// when this leaf was selected. It must run before that field
									// is cleared below.
									removeFeatureFromProfileXML();
									cleanControlsArea();
									DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedTreeNode.getParent();
									model.removeNodeFromParent(selectedTreeNode);
									/* remove category nodes left without children */
									while (parent.getParent() != null)
									{
										DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
										if (parent.getChildCount() != 0)
											break;
										model.removeNodeFromParent(parent);
										parent = grandParent;
									}
									/* refresh tree to prevent rendering issues */
									model.reload();
									int i = 0;
									for (i = 0; i < selectedFeaturesTree.getRowCount(); i++) {
										selectedFeaturesTree.expandRow(i);
									}
									// Cleared so the next selection is not mistaken for the old
									// path and no save targets the removed feature.
									currentDsdEntry = null;
									lastSelectedPath = null;
								}
							}
						}
					}
				}
			});

			JScrollPane scrollPane1 = new JScrollPane();
			scrollPane1.setViewportBorder(new EmptyBorder(0, 0, 0, 0));

			JPanel panel_8 = new JPanel();
			panel_8.setBorder(new LineBorder(new Color(0, 0, 0),1,true));
			panel_8.setLayout(new BorderLayout(1, 1));
			sl_featuresPanel.putConstraint(SpringLayout.SOUTH, panel_8, 0, SpringLayout.SOUTH, featuresPanel);
			sl_featuresPanel.putConstraint(SpringLayout.NORTH, panel_8, 0, SpringLayout.NORTH, featuresPanel);
			sl_featuresPanel.putConstraint(SpringLayout.EAST, panel_8, 0, SpringLayout.EAST, featuresPanel);

			sl_featuresPanel.putConstraint(SpringLayout.EAST, scrollPane, 0, SpringLayout.WEST, panel_6);
			sl_featuresPanel.putConstraint(SpringLayout.WEST, panel_8, 0, SpringLayout.EAST, panel_6);
			panel_8.add(scrollPane1);

			JPanel panel_9 = new JPanel();
			panel_9.setBorder(new EmptyBorder(5, 5, 5, 5));
			panel_8.add(panel_9,BorderLayout.SOUTH);

			/* Icons for up and down buttons */
			ImageIcon upImageIcon =  new ImageIcon(imgURLUpIcon);
			ImageIcon downImageIcon =  new ImageIcon(imgURLDownIcon);

			JButton moveUp = new JButton("", upImageIcon);
			moveUp.setPreferredSize(new Dimension(45, 25));
			moveUp.setToolTipText(BUTTON_MOVE_UP_TOOLTIP);

			/* add listener for move up feature button */
			moveUp.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					changeFeatureOrder(true);
				}
			});
			panel_9.setLayout(new BorderLayout(0, 0));
			panel_9.add(moveUp, BorderLayout.WEST);

			JButton moveDown = new JButton("", downImageIcon);
			moveDown.setPreferredSize(new Dimension(45, 25));
			moveDown.setToolTipText(BUTTON_MOVE_DOWN_TOOLTIP);

			/* add listener for move down feature button */
			moveDown.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					changeFeatureOrder(false);
				}
			});

			panel_9.add(moveDown, BorderLayout.EAST);

			featuresPanel.add(panel_8);

			/* tree containing selected features */
			selectedFeaturesTree = new JTree();
			selectedFeaturesTree.setBorder(new EmptyBorder(5, 5, 0, 0));
			selectedFeaturesTree.setModel(new DefaultTreeModel(
					new DefaultMutableTreeNode(TREE_SELECTED_ROOT) {
						private static final long serialVersionUID = 1L;
					}
					));
			selectedFeaturesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			scrollPane1.setViewportView(selectedFeaturesTree);
			selectedFeaturesTree.setCellRenderer(renderer);

			/* add listener for selected feature tree which selects a feature */
			selectedFeaturesTree.addTreeSelectionListener(new TreeSelectionListener() {
				@Override
				public void valueChanged(TreeSelectionEvent e) {
					try {
						/* get selected tree node */
						DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedFeaturesTree.getLastSelectedPathComponent();

						/* do nothing in case we have clicked a category */
						if (selectedNode == null || selectedNode.getChildCount() > 0) {
							return;
						}
						// Reselecting the path whose UI is already loaded does nothing. This stops
						// the revert at the failed-save branch from saving again. It also keeps
						// the open UI when a reorder reselects the same node.
						if (selectedFeaturesTree.getSelectionPath().equals(lastSelectedPath)) {
							return;
						}
						/* save existing changes */
						if (saveFeatureToProfileXML(true)) {
							/* stop processing in case feature parameters values are not valid */
							selectedFeaturesTree.setSelectionPath(lastSelectedPath);
							return;
						}

						// Recorded only after the previous feature saved, so a refused switch
						// keeps the old path.
						lastSelectedPath = selectedFeaturesTree.getSelectionPath();

						/* clean controls area */
						cleanControlsArea();

						Object panelObject = selectedNode.getUserObject();
						if (panelObject instanceof DsdEntry) {

							DsdEntry panelEntry = (DsdEntry) panelObject;

							if (panelEntry.path != null) {
								/* keep reference of the current selected feature */
								currentDsdEntry = panelEntry;

								/* set current feature name in controls area */
								featureNameLabel.setText(String.format(CONTROL_AREA_SELECTED_FEATURE_HEADER, panelEntry.name));
								String featureXml = null;
								// With no profile node, or no characteristic yet with this id (a
								// feature just added), featureXml stays null and the UI shows DSD
								// defaults.
								if (fileProfile != null) {
									/* find selected feature in profile */
									Node characteristicNodeFromTree = (Node) xPath.compile(String.format(XPATH_GET_FEATURE_NODE_BY_ID_FROM_PROFILE, currentDsdEntry.type, currentDsdEntry.id)).
											evaluate(fileProfile, XPathConstants.NODE);
									if (characteristicNodeFromTree != null) {
										/* read xml of selected feature */
										StringWriter sw = new StringWriter();
										Transformer xformer = TransformerFactory.newInstance().newTransformer();
										// Without the declaration, the string passed to loadXml is
										// just the characteristic element.
										xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
										xformer.transform(new DOMSource(characteristicNodeFromTree), new StreamResult(sw));
										featureXml = sw.toString();
									}
								}
								/* create UI from dsd */
								loadUIFromDSD(panelEntry.path, featureXml);
							}
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});

			/* load available features from index file */
			loadAvailableFeatures();
			/* load selected features from current profile */
			loadSelectedFeatures();

			/* add listener for apply button */
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					saveAllToFile();					
				}
			});
			
			/* add listener for finish button */
			bfinish.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// saveAllToFile returns true on failure, so Finish closes only after a
					// successful save.
					if (!saveAllToFile())
						cleanAndCloseWindow();
				}
			});

			/* add listener for cancel button */
			button_2.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (ui != null)
					{
						/* save existing feature that is being edited */
						saveFeatureToProfileXML(false);
					}
					/* reset and close the window */
					cleanAndCloseWindow();
				}
			});

			/* calculate minimum dimensions based on screen resolution */
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Example: a 1920x1080 screen gives 1728x972, so each side panel has a minimum of
			// 576x324.
			Integer screenwidth = (int) (screenSize.width * 0.90);
			Integer screenheight = (int) (screenSize.height * 0.90);
			Dimension minimumSize = new Dimension(screenwidth/3,screenheight/3);

			controlBasePanel.setMinimumSize(minimumSize);
			featuresPanel.setMinimumSize(minimumSize);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public ProfileEditor(Frame parent, Document profilesXMLDocument, Node fileProfile, String currentProfileName, ConfigurationHandler configHandler, String configFilesRoot, ProfileAction profileAction) {

		// Runs after the base constructor so the selected tree and targetSystemVersion exist
		// before checkAffectedFeatures.
		this(parent, profilesXMLDocument, fileProfile, currentProfileName, configHandler, configFilesRoot);
		this.profileAction = profileAction;
		checkAffectedFeatures();
		if (!this.affectedFeatures.isEmpty()) JOptionPane.showMessageDialog(ProfileEditor.this, POPUP_FEATURES_PENDING_VALIDATION, WINDOW_TITLE, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Marks a profile feature as affected, red in the tree and listed by emdk_id, when its version
	 * attribute differs from the version on the current DSD root. Any missing attribute throws and
	 * shows the loading error.
	 */
	private void checkAffectedFeatures() {
		try {
			affectedFeatures.clear();
			/* read index file */
			Document indexDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().
					parse(DSD_ROOT + INDEX_DSD_PATH);
			/* get all feature logical group nodes from the index.dsd */
			NodeList semanticsNodes = (NodeList) XPathFactory.newInstance().newXPath().
					compile(XPATH_GET_ALL_SEMANTICS_NODES).evaluate(indexDoc, XPathConstants.NODESET);
			/* get all features available for MX version selected */
			NodeList dsdSubChildNodes =  null;
			// If several groups match the version, the last non-empty one wins.
			for (int i = 0; i < semanticsNodes.getLength(); i++) {
				Node currentNode = semanticsNodes.item(i);
				/* check only the selected MX version nodes */
				if (currentNode.
						getAttributes().getNamedItem(ATTR_TYPE).getNodeValue().equals("MX/" + targetSystemVersion)) {
					/* get children of current MX version */
					NodeList childNodes = (NodeList) XPathFactory.newInstance().newXPath().
							compile(XPATH_GET_ALL_SUB_CHARACTERISTIC_NODES).evaluate(currentNode, XPathConstants.NODESET);
					if (childNodes.getLength() > 0) {
						dsdSubChildNodes = childNodes;
					}
				}
			}
			if ((fileProfile != null) && (dsdSubChildNodes != null)) {
				/*  get all sub-elements on the profile.xml for that logical tag */
				NodeList subProfileChildren = (NodeList) xPath.compile(XPATH_GET_ALL_SUB_CHARACTERISTIC_NODES).evaluate(fileProfile, XPathConstants.NODESET);
				for (int k = 0; k < subProfileChildren.getLength(); k++) {
					String featureType = subProfileChildren.item(k).getAttributes().getNamedItem(ATTR_TYPE).getNodeValue();
					String profileVersion = subProfileChildren.item(k).getAttributes().getNamedItem(ATTR_VERSION).getNodeValue();
					for (int j = 0; j < dsdSubChildNodes.getLength(); j++)
					{
						Node dsdNode = dsdSubChildNodes.item(j);
						if (dsdNode.getAttributes().getNamedItem(ATTR_TYPE).getNodeValue().equals(featureType)) {
							String path = dsdNode.getAttributes().getNamedItem(ATTR_PATH).getNodeValue();
							String emdkCategory = dsdNode.getAttributes().getNamedItem(ATTR_EMDK_CATEGORY).getNodeValue();
							if (new File(DSD_ROOT + path).exists()) {
								Document dsdDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
										.parse(DSD_ROOT + path);
								Node dsdDocElement = dsdDoc.getDocumentElement();
								String dsdVersion = dsdDocElement.getAttributes().getNamedItem(ATTR_VERSION).getNodeValue();
								if (!dsdVersion.equals(profileVersion)) {
									// Only direct children of the selected tree's root are
									// compared with the feature type.
									Enumeration<TreeNode> e = ((DefaultMutableTreeNode) selectedFeaturesTree.getModel().getRoot()).children();
									while (e.hasMoreElements()) {
										DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
										DsdEntry entry = (DsdEntry) node.getUserObject();
										if (entry.type.equals(featureType)){
											if (emdkCategory.equals(entry.emdkCategory) && (!affectedFeatures.contains(entry.id)))
											{
												affectedFeatures.add(entry.id);
												// The red label is applied once.
												// saveFeatureToProfileXML clears tempDisplayName
												// when the feature is saved.
												if (entry.tempDisplayName == null)
												{
													entry.tempDisplayName = "<html><div style=\"color: red;\">" + entry.displayName + "</div></html>"; 
													node.setUserObject(entry);
													((DefaultTreeModel)selectedFeaturesTree.getModel()).nodeChanged(node);
												}
											}
										}
									}
								}
								// Only the first DSD entry of this type whose file exists is
								// checked.
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, POPUP_ERROR_LOADING_PROFILE,
					WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
		}
	}

	private void changeFeatureOrder(boolean up) {
		if (selectedFeaturesTree.getSelectionCount() > 0) {
			/* get selected feature tree model */
			DefaultTreeModel model = (DefaultTreeModel) selectedFeaturesTree.getModel();
			DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) selectedFeaturesTree.getSelectionPath().getLastPathComponent();

			/* check for DsdEntry node */
			Object panelObject = selectedTreeNode.getUserObject();
			if (panelObject != null && panelObject instanceof DsdEntry) {
				/* get selected node index */
				int index = model.getIndexOfChild(selectedTreeNode.getParent(), selectedTreeNode);
				/* boolean to decide if node can be moved or not */
				boolean moveNode = false;
				/* index offset of replacing node i.e. the node to be exchanged */
				int offset = 0;
				if (up) {
					if (index > 0) {
						moveNode = true;
						offset = -1;
					}
				} else {
					if (index < selectedTreeNode.getParent().getChildCount() - 1) {
						moveNode = true;
						offset = 1;
					}
				}
				// A reorder is refused while the current feature fails validation.
				if (moveNode && !featureValidationFailed()) {
					/* change feature order in tree */
					DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selectedTreeNode.getParent();
					model.removeNodeFromParent(selectedTreeNode);
					model.insertNodeInto(selectedTreeNode, parent, index + offset);
					/* refresh tree to prevent rendering issues */
					model.reload((DefaultMutableTreeNode) model.getRoot());
					int i = 0;
					for (i = 0; i < selectedFeaturesTree.getRowCount(); i++) {
						selectedFeaturesTree.expandRow(i);
					}
					selectedFeaturesTree.setSelectionPath(new TreePath(selectedTreeNode.getPath()));
					/* mark the profile as modified */
					isSavePending = true;
				}
			}
		}
	}

	/**
	 * parse index.dsd for available features
	 */
	private void loadAvailableFeatures() {
		try {
			// This clears Swing child components, not tree nodes. Nodes live in the model, which
			// holds only the root at this point.
			availableFeaturesTree.removeAll();
			/* read index file */
			Document indexDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().
					parse(DSD_ROOT + INDEX_DSD_PATH);
			/* get all feature  nodes from the index.dsd */
			NodeList dsdNodes = (NodeList) XPathFactory.newInstance().newXPath().
					compile(XPATH_GET_ALL_SEMANTICS_NODES).evaluate(indexDoc, XPathConstants.NODESET);

			DefaultTreeModel model = (DefaultTreeModel) availableFeaturesTree.getModel();
			for (int i = 0; i < dsdNodes.getLength(); i++) {
				Node currentNode = dsdNodes.item(i);
				String type =  currentNode.getAttributes().getNamedItem(ATTR_TYPE).getNodeValue();

				/* check for Data capture type */
				if (type.equals(DATA_CAPTURE_TEXT)) {
					addAvailableFeatureNode(currentNode, (DefaultMutableTreeNode) model.getRoot());
				}
				/* check only the selected MX version nodes */
				if (type.equals("MX/" + targetSystemVersion)) {
					/* get children of current MX version */
					NodeList childNodes = (NodeList) XPathFactory.newInstance().newXPath().
							compile(XPATH_GET_ALL_SUB_CHARACTERISTIC_NODES).evaluate(currentNode, XPathConstants.NODESET);
					if (childNodes.getLength() > 0) {
						for (int j = 0; j < childNodes.getLength(); j++) {
							addAvailableFeatureNode(childNodes.item(j), (DefaultMutableTreeNode) model.getRoot());
						}
					}
				}
			}
			/* refresh tree to prevent rendering issues */
			model.reload((DefaultMutableTreeNode) model.getRoot());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add a feature node to available features tree at appropriate position
	 * @param node feature node needs to be added
	 * @param treeNode parent tree node of feature node
	 */
	private void addAvailableFeatureNode(Node node, DefaultMutableTreeNode treeNode) {
		try {
			boolean defaultMultiple=  false;
			NamedNodeMap attributes = node.getAttributes();

			/* get type attribute */
			String type = attributes.getNamedItem(ATTR_TYPE) != null ? attributes.getNamedItem(ATTR_TYPE).getNodeValue() : null;
			/* get doc attribute */
			String name = attributes.getNamedItem(ATTR_DOC) != null ? attributes.getNamedItem(ATTR_DOC).getNodeValue() : null;

			/* get path attribute */
			String path = null;
			if (attributes.getNamedItem(ATTR_PATH) != null) {
				// The stored path is absolute under DSD_ROOT. An entry whose DSD file is missing
				// is skipped together with its subtree.
				path = DSD_ROOT + attributes.getNamedItem(ATTR_PATH).getNodeValue();
				if (!new File(path).exists()) {
					return;
				}
			}
			/* get emdk category attribute */
			String category = attributes.getNamedItem(ATTR_EMDK_CATEGORY) != null ? attributes.getNamedItem(ATTR_EMDK_CATEGORY).getNodeValue() : null;
			/* get multiple attribute */
			Boolean multiple = null;
			if(attributes.getNamedItem(ATTR_MULTIPLE)!=null){
				// multiple is true only when the attribute is exactly "1".
				multiple = attributes.getNamedItem(ATTR_MULTIPLE).getNodeValue().equals(ATTR_MULTIPLE_ALLOWED)?true:defaultMultiple;
			}else{
				multiple = defaultMultiple;
			}

			// Entries without a path are categories. Code elsewhere skips entries whose path is
			// null.
			DsdEntry newEntry = new DsdEntry(type, name, path,category,multiple);

			DefaultMutableTreeNode newTreeNode = new DefaultMutableTreeNode();
			newTreeNode.setUserObject(newEntry);

			treeNode.add(newTreeNode);

			/* get all sub-characteristic child nodes */
			NodeList childNodes = (NodeList) XPathFactory.newInstance().newXPath().
					compile(XPATH_GET_ALL_SUB_CHARACTERISTIC_NODES).evaluate(node, XPathConstants.NODESET);
			if (childNodes.getLength() > 0) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					addAvailableFeatureNode(childNodes.item(i), newTreeNode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method reads a profile and is called when the profile editor window
	 * opens up. It will parse this document generate the tree
	 */
	private void loadSelectedFeatures() {
		try {
			selectedFeaturesTree.removeAll();
			if (fileProfile != null) {
				/* get all sub profile nodes */
				NodeList childNodes = (NodeList) xPath.compile(XPATH_GET_ALL_SUB_CHARACTERISTIC_NODES).evaluate(fileProfile, XPathConstants.NODESET);
				DefaultTreeModel model = (DefaultTreeModel) selectedFeaturesTree.getModel();

				int i = 0, k = 0;

				DefaultMutableTreeNode nodeToSelect = null;
				/* loop through each node to add it's name to tree */
				for (i = 0, k = 0; i < childNodes.getLength(); i++, k++) {
					/* get feature type attribute */
					String type = childNodes.item(i).getAttributes().getNamedItem(ATTR_TYPE).getNodeValue();
					/* get category(MX or DW - in case of Intent ) */
					String category = getCategoryName(childNodes.item(i));
					// category is non-null only for Intent features.
					DefaultMutableTreeNode searchNode = searchNode((DefaultMutableTreeNode) availableFeaturesTree.getModel().getRoot(), type, category);
					/* get DsdEntry node from available features tree */
					if (searchNode != null)
					{
						int j = 0;
						/* walk the ancestors of the feature and reuse
						 * or create the matching category nodes in the selected tree
						 */
						DefaultMutableTreeNode rootTreeNode = (DefaultMutableTreeNode) model.getRoot();
						DefaultMutableTreeNode parentTreeNode = rootTreeNode;
						TreeNode[] nodes = searchNode.getPath();
						for (j = 1; j < nodes.length - 1; j++)
						{
							DsdEntry entry = (DsdEntry) ((DefaultMutableTreeNode) nodes[j]).getUserObject();
							DefaultMutableTreeNode checkNode = searchNode(rootTreeNode, entry.type, entry.emdkCategory);
							if (checkNode == null)
							{
								checkNode = (DefaultMutableTreeNode) (((DefaultMutableTreeNode) nodes[j]).clone());
								model.insertNodeInto(checkNode, parentTreeNode, parentTreeNode.getChildCount());
							}
							parentTreeNode = checkNode;
						}

						String newGUID = UUID.randomUUID().toString();

						/* Add the node as a child to the parent tree node */
						DefaultMutableTreeNode parenttoTreeNode = null;
						parenttoTreeNode = parentTreeNode;
						DefaultMutableTreeNode currentFeature = null;
						currentFeature = (DefaultMutableTreeNode) searchNode.clone();

						((Element)childNodes.item(i)).setAttribute(ATTR_EMDK_ID, newGUID);
						// set the GUID on a copy of the node's DsdEntry
						DsdEntry guidEntry = ((DsdEntry) currentFeature.getUserObject()).clone();
						if(guidEntry!=null)
							guidEntry.id = newGUID;

						/* get user entered feature name */
						String name = (String) xPath.compile(XPATH_GET_NAME_STRING_FROM_CURRENT_FEATURE).
								evaluate(childNodes.item(i), XPathConstants.STRING);
						if(name != null && name.length() > 0 && guidEntry != null) {
							guidEntry.displayName = String.format(SELECTED_TREE_DISPLAY_NAME, guidEntry.name, name);
						}
						currentFeature.setUserObject(guidEntry);

						model.insertNodeInto(currentFeature, parenttoTreeNode, parenttoTreeNode.getChildCount());

						if (k == 0)
						{
							nodeToSelect = currentFeature;
						}

					}
				}

				/* refresh tree to prevent rendering issues */
				model.reload();
				i = 0;
				for (i = 0; i < selectedFeaturesTree.getRowCount(); i++) {
					selectedFeaturesTree.expandRow(i);
				}

				if (nodeToSelect != null)
				{
					// Selecting the node fires the selection listener, which loads its parameters.
					selectedFeaturesTree.setSelectionPath(new TreePath(nodeToSelect.getPath()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method generates the controlsArea UI.
	 * @param dsdPath path of the selected feature dsd.
	 * @param featureXml xml string of user entered parameter values of selected feature.
	 */

	private void loadUIFromDSD(String dsdPath, String featureXml) {
		ui = new XmlUi();
		ui.loadDsd(dsdPath);
		if (featureXml != null) {
			ui.loadXml(featureXml);
		}
		ui.displayXmlUi(paramPanel,helpLabel);
	}
	/**
	 * This method cleans and reset controls for panel
	 */
	private void cleanControlsArea() {
		if(paramPanel != null)
			paramPanel.removeAll();
		ui = null;

		helpLabel.setText("");
		featureNameLabel.setText(CONTROL_AREA_DEFAULT_MESSAGE);
		if(paramPanel != null) {
			paramPanel.revalidate();
			paramPanel.repaint();
		}
	}

	/**
	 *This method called when apply or finish button 
	 *is clicked which triggers feature save and profile xml save
	 *return true if there was a validation error 
	 * */
	private boolean saveAllToFile() {
		boolean validationFailed = false;
		try {
			if (ui !=null) {
				/* save feature details */
				validationFailed = saveFeatureToProfileXML(true);
			}
			if (!validationFailed) {
				/* update file details */
				validationFailed = !saveProfileXML();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// True means a validation or save failure. saveProfileXML catches its own exceptions and
		// returns false, which is reported here as a failure.
		return validationFailed;
	}

	private boolean featureValidationFailed(){
		if(ui==null){
			return false;
		}
		// getXml is called only for its effect on the validation status, and its result is
		// discarded.
		ui.getXml(true);
		if(ui.getValidationFailureStatus()){
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * Returns true only when the UI reports a validation failure. No UI, no current entry, an
	 * unchanged node and exceptions all return false. solicit is passed straight to ui.getXml.
	 */
	private boolean saveFeatureToProfileXML(boolean solicit) {
		try {
			if (ui == null || currentDsdEntry == null) {
				return false;
			}

			/* get xml of the current UI  */
			String featureXML = ui.getXml(solicit);

			if (featureXML == null) {
				return false;
			}

			// One trailing newline is dropped from the fragment before it is parsed.
			if (featureXML.endsWith("\n")) {
				featureXML = featureXML.substring(0, featureXML.length() - 1);
			}

			// The failure status is read after getXml, which is the call that produces it.
			if (ui.getValidationFailureStatus()) {
				return true;
			}

			/* prepare input source from xml string */
			InputSource source = new InputSource(new ByteArrayInputStream(
					featureXML.getBytes("utf-8")));

			/* create a document object from input source */
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
			document.normalizeDocument();

			/* get the feature node */
			Node node = (Node) xPath.compile(XPATH_GET_ALL_PROVISIONING_NODES).
					evaluate(document, XPathConstants.NODE);
			if (node != null) {
				/* import node to profiles.xml */
				Node charImport = profilesXMLDocument.importNode(node,true);

				((Element) charImport).setAttribute(ATTR_EMDK_ID, currentDsdEntry.id);

				/* find selected feature in profile */
				Node characteristicNodeFromTree = (Node) xPath.compile(String.format(XPATH_GET_FEATURE_NODE_BY_ID_FROM_PROFILE, currentDsdEntry.type, currentDsdEntry.id)).
						evaluate(fileProfile, XPathConstants.NODE);
				if (characteristicNodeFromTree != null) {
					// Nothing changed, so return without setting isSavePending. Cancel then closes
					// without asking.
					if (characteristicNodeFromTree.isEqualNode(charImport))
					{
						return false;
					}

					/* remove node from profiles.xml document */
					fileProfile.removeChild(characteristicNodeFromTree);
				}

				/* add node */
				fileProfile.appendChild(charImport);
				/* get user entered feature name */
				String name = (String) xPath.compile(XPATH_GET_NAME_STRING_FROM_CURRENT_FEATURE).
						evaluate(charImport, XPathConstants.STRING);
				// A blank emdk_name resets the label to the plain feature name.
				if(name != null) {
					Enumeration<?> enumera = ((DefaultMutableTreeNode) selectedFeaturesTree.getModel().getRoot()).preorderEnumeration();
					if (enumera.hasMoreElements()) {
						enumera.nextElement();
					}

					DefaultMutableTreeNode currentNode = null;
					while (enumera.hasMoreElements()) {
						DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) enumera.nextElement();
						DsdEntry treeEntry = (DsdEntry) node1.getUserObject();
						if (treeEntry.path == null)
						{
							continue;
						}
						/* find reference of the selected feature in selected features tree  */
						if (treeEntry.id.equals(currentDsdEntry.id)) {
							currentNode = node1;
							break;
						}
					}

					if (currentNode != null) {
						DsdEntry treeEntry = (DsdEntry) currentNode.getUserObject();
						/* update feature entry */
						if(name != null && name.length() > 0) {
							treeEntry.displayName = String.format(SELECTED_TREE_DISPLAY_NAME, treeEntry.name, name);
						} else {
							treeEntry.displayName = treeEntry.name;
						}
						// Clearing tempDisplayName removes the red highlight.
						treeEntry.tempDisplayName = null;
						((DefaultTreeModel)selectedFeaturesTree.getModel()).nodeChanged(currentNode);
					}
				}
				/* feature is no longer affected */
				affectedFeatures.remove(currentDsdEntry.id);
				isSavePending = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private void removeFeatureFromProfileXML() {
		try {
			if (currentDsdEntry != null) {
				/* find selected feature in profile */
				Node characteristicNodeFromTree = (Node) xPath.compile(String.format(XPATH_GET_FEATURE_NODE_BY_ID_FROM_PROFILE, currentDsdEntry.type, currentDsdEntry.id)).
						evaluate(fileProfile, XPathConstants.NODE);
				if (characteristicNodeFromTree == null) {
					return;
				}

				/* remove node from profiles.xml document */
				fileProfile.removeChild(characteristicNodeFromTree);
				/* feature is no longer affected */
				affectedFeatures.remove(currentDsdEntry.id);
				isSavePending = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Boolean saveProfileXML() {
		try {
			// In upgrade mode, saving is blocked until every affected feature has been saved or
			// removed. Returning false keeps Finish from closing.
			if(profileAction == ProfileAction.UPGRADE && !affectedFeatures.isEmpty()) {
				JOptionPane.showMessageDialog(ProfileEditor.this, POPUP_FEATURES_PENDING_VALIDATION, WINDOW_TITLE, JOptionPane.WARNING_MESSAGE);
				return false;
			}
			String lastModifiedDateVal;
			/* get last modified date node */
			Node lastModifiedDateNode = (Node) xPath.compile(XPATH_GET_DATE_NODE_FROM_CURRENT_PROFILE).
					evaluate(fileProfile, XPathConstants.NODE);
			/* set modified date to current system time */
			lastModifiedDateVal = new SimpleDateFormat(DATE_FORMAT_SIMPLE).format(Calendar.getInstance().getTime());
			// The profile must have a ModifiedDate parm with a value attribute. Otherwise the
			// exception is caught and the save returns false.
			lastModifiedDateNode.getAttributes().getNamedItem(ATTR_VALUE).setNodeValue(lastModifiedDateVal);
			/* walk the selected features tree in display order */
			Enumeration<?> e = ((DefaultMutableTreeNode) selectedFeaturesTree.getModel().getRoot()).preorderEnumeration();
			/* skip the root */
			if (e.hasMoreElements()) {
				e.nextElement();
			}

			/* collect [from whole tree] only child nodes which can be a valid dsd entry to add back to the characteristic node */
			ArrayList<Node> selectedNodes = new ArrayList<Node>();
			for (; e.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				DsdEntry treeEntry = (DsdEntry) node.getUserObject();
				if (treeEntry.path == null)
				{
					continue;
				}
				Node currentNode = (Node) xPath.compile(String.format(XPATH_GET_FEATURE_NODE_BY_ID_FROM_PROFILE, treeEntry.type, treeEntry.id)).evaluate(fileProfile, XPathConstants.NODE);
				if (currentNode != null)
				{
					selectedNodes.add(currentNode);
					fileProfile.removeChild(currentNode);
				}
			}

			/* add the child nodes back */
			for (Node fNode : selectedNodes)
			{
				fileProfile.appendChild(fNode);
			}			

			/* remove empty text nodes */
			XPath xPath = XPathFactory.newInstance().newXPath();
			// Whitespace-only text nodes are removed from the live document too, not only from the
			// copy.
			NodeList nodeList = (NodeList) xPath.evaluate(XPATH_GET_ALL_EMPTY_NODES,
					profilesXMLDocument, XPathConstants.NODESET);
			for (int i = 0; i < nodeList.getLength(); ++i) {
				Node nodeEmpty = nodeList.item(i);
				nodeEmpty.getParentNode().removeChild(nodeEmpty);
			}

			// The live document keeps its emdk_id attributes because lookups by id still depend on
			// them after an Apply. Only this copy is stripped and handed to the config handler.
			Document profilesDoc = (Document)profilesXMLDocument.cloneNode(true);

			/* remove EMDK id from all child elements */
			Node groupProfileNode = null;
			NodeList nameNodes = (NodeList) xPath.compile(XPATH_GET_ALL_NAME_NODES).
					evaluate(profilesDoc, XPathConstants.NODESET);
			// The first profile whose ProfileName equals currentProfileName is the one stripped.
			for (int i = 0; i < nameNodes.getLength(); i++) {
				Node nameNode = nameNodes.item(i);
				String profileName = nameNode.getAttributes().getNamedItem(ATTR_VALUE).getNodeValue();
				if (profileName.equals(currentProfileName)) {
					groupProfileNode = nameNode.getParentNode();
					break;
				}
			}

			NodeList childNodes = (NodeList) xPath.compile(XPATH_GET_ALL_SUB_CHARACTERISTIC_NODES).
					evaluate(groupProfileNode, XPathConstants.NODESET);
			// Only direct characteristic children of that profile lose their emdk_id.
			for (int i = 0; i < childNodes.getLength(); i++) {
				NamedNodeMap attributes = childNodes.item(i).getAttributes();
				if(attributes.getNamedItem(ATTR_EMDK_ID) != null) {
					attributes.removeNamedItem(ATTR_EMDK_ID);
				}
			}

			profilesDoc.setXmlStandalone(true);
			profilesDoc.normalizeDocument();

			/* save profiles xml document */
			configHandler.saveProfileXML(profilesDoc);

			/* set update flag values */
			isSavePending = false;

			return true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;
	}

	private void cleanAndCloseWindow() {
		if (isSavePending) {
			ConfirmationDialog dialog = new ConfirmationDialog(ProfileEditor.this, POPUP_DISCARD_TITLE,
					POPUP_DISCARD_DESC, currentProfileName, false, "Discard",
					null, null, null);
			Boolean userConfirmed = dialog.getUserConfirmed();

			if (!userConfirmed) {
				return;
			}
		}

		cleanControlsArea();

		currentDsdEntry = null;
		// References are dropped before dispose so this dialog no longer holds the profiles
		// document.
		fileProfile = null;
		profilesXMLDocument = null;
		dispose();
	}

	/**
	 * Search for a feature node by type and category
	 * @param root top level parent node
	 * @param type feature type
	 * @param category emdk category, used only for Intent
	 * @return returns the node if found or null otherwise
	 */
	@SuppressWarnings("unchecked")
	private DefaultMutableTreeNode searchNode(DefaultMutableTreeNode root, String type, String category) {
		@SuppressWarnings("rawtypes")
		Enumeration e = root.breadthFirstEnumeration();
		// The root is skipped because its user object is a label string, not a DsdEntry. Every
		// other node must hold a DsdEntry.
		if (e.hasMoreElements()) {
			e.nextElement();
		}

		for (; e.hasMoreElements();) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			String nodeTypeName = ((DsdEntry) node.getUserObject()).type;
			String nodeFeatureTypeName = ((DsdEntry) node.getUserObject()).emdkCategory;

			if (nodeTypeName.equals(type)) {
				// Breadth-first order returns the shallowest match. For Intent, an empty category
				// defaults to "DW".
				if (type.equalsIgnoreCase(FEATURE_INTENT)) {
					/* In case of Intent, the category would be sent as empty. default to DW*/
					if (category == null || category.length() == 0) {
						category = "DW";
					}
				}

				if (type.equalsIgnoreCase(FEATURE_INTENT) && 
						category.equals(nodeFeatureTypeName)) {
					return node;
				} else if(!type.equalsIgnoreCase(FEATURE_INTENT)){
					return node;
				}
			}
		}

		return null;
	}

	/**
	 * To get category type of the characteristic node. For "Intent" check if parm exists
	 * @param currentNode node for which category name need to be checked
	 * @return category type
	 */
	private String getCategoryName(Node currentNode) {
		String category = null;

		if (currentNode.getAttributes().getNamedItem(ATTR_TYPE).getNodeValue().equalsIgnoreCase(FEATURE_INTENT))
		{
			boolean foundAp = isParamPresent(currentNode, PARAM_NAME_INTENT_ACTION);
			boolean foundAt = isParamPresent(currentNode, PARAM_NAME_INTENT_CATEGORY);
			boolean foundMt = isParamPresent(currentNode, PARAM_NAME_INTENT_DELIVERY);
			boolean foundNt = isParamPresent(currentNode, PARAM_NAME_INTENT_OUTPUT_ENABLED);

			// All four parameters must be present to count as DW. Any missing one makes it MX.
			if (foundAp && foundAt && foundMt && foundNt)
			{
				/* All required params found. Its a DW intent */
				category = "DW";
			}
			else
			{
				/* All or some required parameters not found. Its a MX intent */
				category = "MX";
			}
		}
		return category;		
	}

	/**
	 * return the target system version of the selected profile
	 * @param profileNode profile from which version is to be retrieved
	 * @return target system version
	 */
	private String getTargetSysVersion(Node profileNode) {
		String targetSystemVersion = null;
		try {
			/* compile the query to get target system version */
			XPathExpression profileSysTarget =XPathFactory.newInstance().newXPath()
					.compile(XPATH_GET_VERSION_FROM_CURRENT_PROFILE);
			/* evaluate the query from profiles.xml */
			targetSystemVersion = (String) profileSysTarget.evaluate(profileNode, XPathConstants.STRING);
			// An empty or missing version falls back to "4.2". If evaluation throws, null is
			// returned.
			if(targetSystemVersion == null || targetSystemVersion.length() == 0) {
				targetSystemVersion = defaultMXVersion;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetSystemVersion;
	}

	/**
	 * check is parameter exists
	 * @param profileNode
	 * @param paramName
	 * @return true if param exists
	 */
	public static boolean isParamPresent(Node profileNode, String paramName){

		NodeList nodes = profileNode.getChildNodes();

		boolean isPresent = false;

		// Only direct children are checked, and each parm must have a name attribute.
		for(int i=0;i<nodes.getLength();i++){
			Node currentNode = nodes.item(i);
			if((currentNode.getNodeName()).equalsIgnoreCase("parm")){
				String nodeName=  currentNode.getAttributes().getNamedItem("name").getNodeValue();
				if(nodeName.equalsIgnoreCase(paramName)){
					isPresent  = true;
					break;
				}
			}
		}
		return isPresent;
	}
}
