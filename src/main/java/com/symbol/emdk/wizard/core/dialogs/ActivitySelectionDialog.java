package com.symbol.emdk.wizard.core.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***
 * Dialog for editing the applications and activities of the ActivitySelection feature.<br> <br>
 * 
 * User can add new application, update applications like change the application name, enable/disable the auto prefix application name or delete an application.<br> <br>
 * 
 * User can add new activity for the selected application and delete the selected activity from the list. <br>
 * 
 * Auto prefix application name for the activities can be toggled on or off. When on, application name is shown as a prefix to the activity.<br> <br>
 * 
 * When user clicks on OK, the ActivitySelection node is rebuilt from the applications and activities.
 */
public class ActivitySelectionDialog extends JDialog {

	private static final long serialVersionUID = 8665902182532606341L;

	private static final String WINDOW_TITLE = "Activity Selection";
	private static final String LABEL_TEXT_APPLICATIONS = "Applications";
	private static final String LABEL_TEXT_ACTIVITIES = "Activities";
	private static final String LABEL_TEXT_ACTIVITIES_FOR = "Activities for:";
	private static final String CHECK_BOX_PREFIX_APP_NAME = "Auto prefix application name";
	private static final String BUTTON_DELETE = "Delete";
	private static final String BUTTON_APPLY = "Apply";
	private static final String BUTTON_CREATE = "Create";
	private static final String BUTTON_OK = "Ok";
	private static final String BUTTON_CANCEL = "Cancel";

	/** Updated Activity selection node after retrieved the user inputs. */
	private Node m_actSelNode;

	/** List of Activity Selection applications. */
	private ArrayList<ActivitySelectionApplication> m_applicationList;

	/** Text Field for application name. */
	private JTextField m_textFieldApplication;

	/** Text Field for activity name. */
	private JTextField m_textFieldActivity;

	/** UI list model for the displayed activity list. */
	private DefaultListModel<String> m_listModelAct_UI;

	/** Button to Create Application in Activity Selection. */
	private JButton m_btnNewApp;

	/** Button to delete selected Application in Activity Selection. */
	private JButton m_btnDeleteApp;

	/** Button to apply to Application in Activity Selection. */
	private JButton m_btnApplyApp;

	/** CheckBox to prefix application name. */
	private JCheckBox m_chckbxAppendPkgName;

	/** Engine list model for activity list. */
	private DefaultListModel<String> m_listModelAct;

	/** Button to create Activity in Activity Selection. */
	private JButton m_btnNewAct;

	/** Button to delete selected activity in Activity Selection. */
	private JButton m_btnDeleteAct;

	/** Button to apply changes to activity in Activity Selection. */
	private JButton m_btnApplyAct;

	/** Button to Ok to apply changes to Activity Selection. */
	private JButton m_okButton;

	/** Button to cancel the Activity Selection. */
	private JButton m_cancelButton;

	/** List of activities for the selected application. */
	private JList<String> m_listAct;

	/** List of applications. */
	private JList<String> m_listApp;

	/** List-model for application list. */
	private DefaultListModel<String> m_listModelApp;

	/** Label Activities. */
	private JLabel m_lblActivities;

	/** Label with padding space for Application Name. */
	private JLabel m_lblAppName;

	/** Index of selected app. */
	private int m_iSelectedApp;

	/** Index of selected activity. */
	private int m_iSelectedAct;

	/** Prefix application name to the activity name. */
	private boolean m_iPrefixAppName = false;

	/** Constant XML element name for characteristic. */
	private static final String XML_CHARACTERISTIC = "characteristic";

	/** Constant XML Attribute String for type. */
	private static final String XML_ATTR_TYPE = "type";

	/** Constant XML type value for ActivitySelection. */
	private static final String XML_ATTR_ACT_SELECTION = "ActivitySelection";

	/** Constant XPath String for getting Application list. */
	private static final String XPATH_GET_ALL_APPS = String.format("./%s[@%s='%s']", XML_CHARACTERISTIC, XML_ATTR_TYPE, "Application");

	/** Error message for a duplicate name. */
	private static final String ERROR_DUPLICATE_NAME = "Name already exist. Please change the name and try again.";

	{
		// -1 means no application or activity is selected. Every handler checks for it before
		// indexing m_applicationList.
		m_iSelectedApp = -1;
		m_iSelectedAct = -1;
	}

	private final JPanel contentPanel = new JPanel();

	/***
	 * Constructor for Activity Selection UI.
	 * 
	 * @param frame Parent frame for the Modal dialog.
	 * @param node ActivitySelection feature node in Wizard XML.
	 */
	public ActivitySelectionDialog(JFrame frame, Node node) {
		super(frame, true);

		// Stays the node passed in unless OK is pressed, so Cancel or closing the window returns
		// the original node.
		m_actSelNode = node;
		// Overrides the field's initial false. Every application starts out rendered with the
		// prefix until its own flag is applied.
		m_iPrefixAppName = true;
		m_applicationList = new ArrayList<ActivitySelectionApplication>();

		m_listModelAct_UI = new DefaultListModel<String>();
		// Must run before initUi so updateAppList and onAppLoad have data. The UI model is created
		// first because onActUpdate writes to it.
		loadAppList(m_actSelNode);

		initUi(frame);
		// Fills the application list, then onAppLoad selects the first row, if any.
		updateAppList();
		onAppLoad();

		setTitle(WINDOW_TITLE);
		setSize(637, 472);
		setResizable(false);
		// A null argument centers the dialog on the screen rather than on the parent frame.
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAutoRequestFocus(true);
		setModal(true);

		// The dialog is modal, so this call blocks until OK, Cancel or the close box disposes it.
		// A caller can read getActivitySelection() as soon as the constructor returns.
		setVisible(true);
	}

	/***
	 * Get the activity selection node after dialog is closed.
	 * 
	 * @return Activity-Selection node.
	 */
	public Node getActivitySelection() {
		return m_actSelNode;
	}

	/***
	 * Build the ActivitySelection node from the application list.
	 * 
	 * @return ActivitySelection node, or null on failure.
	 */
	private Node nodeFromAppList() {

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		Node node = null;

		try {

			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document doc = builder.newDocument();

			Element charElement = doc.createElement(XML_CHARACTERISTIC);
			charElement.setAttribute(XML_ATTR_TYPE, XML_ATTR_ACT_SELECTION);

			for (ActivitySelectionApplication act : m_applicationList) {
				Node applicationNode = act.getApplicationNode();
				// appendChild across documents throws WRONG_DOCUMENT_ERR, so each application node
				// is adopted into the new document first. Adopting also detaches it from its
				// previous parent.
				doc.adoptNode(applicationNode);
				charElement.appendChild(applicationNode);
			}

			doc.appendChild(charElement);
			// The first child is charElement, the only child appended to the new document.
			node = doc.getFirstChild();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return node;
	}

	/***
	 * Initialize the UI for Activity selection dialog.
	 * 
	 * @param frame Parent frame for the Modal dialog.
	 */
	private void initUi(JFrame frame) {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Null layout: every component is placed with fixed setBounds values, which is why the
		// dialog size is fixed and it is not resizable.
		contentPanel.setLayout(null);

		m_btnDeleteApp = new JButton(BUTTON_DELETE);
		m_btnDeleteApp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAppDelete();
			}
		});
		m_btnDeleteApp.setBounds(537, 100, 85, 30);
		contentPanel.add(m_btnDeleteApp);

		m_btnApplyApp = new JButton(BUTTON_APPLY);
		m_btnApplyApp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAppApply();
			}
		});
		m_btnApplyApp.setBounds(537, 30, 85, 30);
		contentPanel.add(m_btnApplyApp);

		m_btnNewApp = new JButton(BUTTON_CREATE);
		m_btnNewApp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onAppNew();
			}
		});
		m_btnNewApp.setBounds(537, 66, 85, 30);
		contentPanel.add(m_btnNewApp);

		m_textFieldApplication = new JTextField();
		m_textFieldApplication.setBounds(22, 31, 510, 30);
		contentPanel.add(m_textFieldApplication);
		m_textFieldApplication.setColumns(10);

		JLabel lblApplications = new JLabel(LABEL_TEXT_APPLICATIONS);
		lblApplications.setBounds(22, 8, 109, 20);
		contentPanel.add(lblApplications);

		JSeparator separator = new JSeparator();
		separator.setBounds(0, 181, 671, 2);
		contentPanel.add(separator);

		m_lblActivities = new JLabel(LABEL_TEXT_ACTIVITIES);
		m_lblActivities.setBounds(22, 191, 86, 18);
		contentPanel.add(m_lblActivities);

		m_lblAppName = new JLabel(" ");
		m_lblAppName.setBounds(106, 191, 291, 14);
		contentPanel.add(m_lblAppName);

		m_textFieldActivity = new JTextField();
		m_textFieldActivity.setBounds(22, 245, 510, 30);
		contentPanel.add(m_textFieldActivity);
		m_textFieldActivity.setColumns(10);

		m_btnApplyAct = new JButton(BUTTON_APPLY);
		m_btnApplyAct.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onActApply();
			}
		});
		m_btnApplyAct.setBounds(537, 244, 85, 30);
		contentPanel.add(m_btnApplyAct);

		m_btnNewAct = new JButton(BUTTON_CREATE);
		m_btnNewAct.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onActNew();
			}
		});
		m_btnNewAct.setBounds(537, 280, 85, 30);
		contentPanel.add(m_btnNewAct);

		m_btnDeleteAct = new JButton(BUTTON_DELETE);
		m_btnDeleteAct.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onActDelete();
			}
		});
		m_btnDeleteAct.setBounds(537, 316, 85, 30);
		contentPanel.add(m_btnDeleteAct);

		m_chckbxAppendPkgName = new JCheckBox(CHECK_BOX_PREFIX_APP_NAME);
		// Disabled until an application is selected, since the flag is stored per application.
		m_chckbxAppendPkgName.setEnabled(false);
		m_chckbxAppendPkgName.setSelected(true);
		m_chckbxAppendPkgName.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					onAppendSelected(true);
				} else {
					onAppendSelected(false);
				}
			}
		});
		m_chckbxAppendPkgName.setBounds(22, 214, 255, 25);
		contentPanel.add(m_chckbxAppendPkgName);

		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(22, 75, 510, 91);
		contentPanel.add(scrollPane_1);

		m_listModelApp = new DefaultListModel<String>();
		m_listApp = new JList<String>(m_listModelApp);
		m_listApp.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events raised while a selection is still being changed.
				if (!e.getValueIsAdjusting()) {
					onAppSelected(m_listApp.getSelectedIndex());
				}
			}
		});
		m_listApp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A click also re-runs selection on the already selected row. That resets the
				// activity fields and the activity selection.
				onAppSelected(m_listApp.getSelectedIndex());
			}
		});
		scrollPane_1.setViewportView(m_listApp);

		JScrollPane scrollPane_2 = new JScrollPane();
		scrollPane_2.setBounds(22, 288, 510, 91);
		contentPanel.add(scrollPane_2);

		m_listModelAct = new DefaultListModel<String>();
		m_listAct = new JList<String>(m_listModelAct);
		m_listAct.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_listAct.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					onActSelected(m_listAct.getSelectedIndex());
				}
			}
		});
		m_listAct.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				onActSelected(m_listAct.getSelectedIndex());
			}
		});
		scrollPane_2.setViewportView(m_listAct);

		m_okButton = new JButton(BUTTON_OK);
		m_okButton.setBounds(447, 401, 85, 30);
		contentPanel.add(m_okButton);
		m_okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOk();
				dispose();
			}
		});
		m_okButton.setActionCommand(BUTTON_OK);

		m_cancelButton = new JButton(BUTTON_CANCEL);
		m_cancelButton.setBounds(537, 401, 85, 30);
		contentPanel.add(m_cancelButton);
		m_cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		m_cancelButton.setActionCommand(BUTTON_CANCEL);
	}

	/***
	 * Handle the change of the auto prefix application name check box.
	 * 
	 * @param prefix <code> true</code> prefix application name, else <code> false.</code>
	 */
	private void onAppendSelected(boolean prefix) {
		// updateAppList and onAppNew call setSelected while no app is selected. This guard keeps
		// those events from writing the flag into any application.
		if (m_iSelectedApp != -1) {
			m_iPrefixAppName = prefix;
			m_applicationList.get(m_iSelectedApp).setPrefixAppName(String.valueOf(m_iPrefixAppName));
			onActUpdate(m_iPrefixAppName);
		}
	}

	/***
	 * Update the activity list.
	 * 
	 * @param prefix <code> true</code> prefix application name, else <code> false.</code> Don't prefix application name
	 */
	private void onActUpdate(boolean prefix) {

		ActivitySelectionApplication application = m_applicationList.get(m_iSelectedApp);
		String appName = application.getAppName();

		m_listModelAct_UI.clear();
		if (prefix) {
			if (m_listModelAct.size() > 0) {

				for (int i = 0; i < m_listModelAct.size(); i++) {

					String name = m_listModelAct.getElementAt(i);

					if (!name.equalsIgnoreCase("*")) {
						name = appName + "." + name;
					}
					m_listModelAct_UI.add(i, name);
				}
				// The JList now shows m_listModelAct_UI, while m_listModelAct keeps the bare
				// names. Indexes match one to one, so selection indexes can be used on either
				// model and on getActivityList(). A "*" entry is never prefixed; e.g. app "com.x"
				// with activities "Main" and "*" shows "com.x.Main" and "*".
				m_listAct.setModel(m_listModelAct_UI);
			}
		} else {
			if (m_listModelAct.size() > 0) {
				for (int i = 0; i < m_listModelAct.size(); i++) {
					String name = m_listModelAct.getElementAt(i);
					m_listModelAct_UI.add(i, name);
				}
				m_listAct.setModel(m_listModelAct_UI);
			}
		}
	}

	/***
	 * Update the UI for Application list and Activity list with the latest XML data.
	 */
	private void updateAppList() {
		m_iSelectedAct = -1;
		m_iSelectedApp = -1;
		m_listModelApp.clear();
		m_listModelAct.clear();
		m_textFieldApplication.setText("");
		m_textFieldActivity.setText("");
		m_chckbxAppendPkgName.setSelected(true);

		for (ActivitySelectionApplication app : m_applicationList) {
			m_listModelApp.addElement(app.getAppName());
		}
	}

	/***
	 * Intialize the Activity Selection UI with data available in XML.
	 */
	private void onAppLoad() {
		// With no applications nothing is selected and the checkbox stays disabled.
		if (m_listModelApp.size() > 0) {
			m_listApp.setSelectedIndex(0);
			this.onAppSelected(0);
		}
	}

	/***
	 * Handle the event for selection of Application item in Application list.
	 * 
	 * @param iAppIndex : Index of Selected App
	 */
	private void onAppSelected(int iAppIndex) {

		m_iSelectedApp = iAppIndex;
		m_iSelectedAct = -1;

		if (-1 != m_iSelectedApp) {
			m_textFieldApplication.setText(m_listModelApp.getElementAt(m_iSelectedApp));
			m_textFieldActivity.setText("");
			m_listModelAct.clear();

			ActivitySelectionApplication actApp = m_applicationList.get(m_iSelectedApp);
			m_lblActivities.setText(LABEL_TEXT_ACTIVITIES_FOR);
			m_lblAppName.setForeground(Color.BLUE);
			m_lblAppName.setText(actApp.getAppName());

			m_chckbxAppendPkgName.setEnabled(true);
			// setSelected fires the item listener only when the state changes, so the flag is taken
			// from the app here too, and the render after the loop uses the app's own setting.
			m_iPrefixAppName = Boolean.valueOf(actApp.isPrefixAppName());
			m_chckbxAppendPkgName.setSelected(m_iPrefixAppName);
			String[] actList = actApp.getActivityList();
			for (String s : actList) {
				m_listModelAct.addElement(s);
			}

			// Must run after the activities are loaded. The listener fired by setSelected above
			// saw an empty m_listModelAct.
			onActUpdate(m_iPrefixAppName);

			// Align Label for Activities and AppName label
			m_lblAppName.setBounds(m_lblActivities.getPreferredSize().width + 27, 191, 291, 18);

		} else {
			m_textFieldApplication.setText("");
			m_textFieldActivity.setText("");
			m_listModelAct.clear();
			m_lblActivities.setText(LABEL_TEXT_ACTIVITIES);
			m_lblAppName.setText("");
			m_chckbxAppendPkgName.setEnabled(false);
		}
	}

	/***
	 * Handle the event for selection of Activity item from Activity list.
	 * 
	 * @param iActIndex - Index of Selected activity
	 */
	private void onActSelected(int iActIndex) {
		// Activity selections are ignored while no application is selected.
		if (-1 != m_iSelectedApp) {
			m_iSelectedAct = iActIndex;
			if (-1 != m_iSelectedAct) {
				String strAct = m_listModelAct.get(m_iSelectedAct);
				m_textFieldActivity.setText(strAct);
			}
		}
	}

	/***
	 * Handle the event for Apply button for Application.
	 */
	private void onAppApply() {
		String strApp = m_textFieldApplication.getText().trim();

		if (!strApp.isEmpty()) {
			// Check for duplicate app names
			if (m_listApp.getSelectedIndex() == -1) {
				// New app. Check for duplicate name.
				for (ActivitySelectionApplication actApp : m_applicationList) {
					if (actApp.getAppName().equalsIgnoreCase(strApp)) {
						JOptionPane.showMessageDialog(this, ERROR_DUPLICATE_NAME, WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			} else if (!m_listApp.getSelectedValue().equalsIgnoreCase(strApp)) {
				// Rename of existing app. Check the new name is not already used.
				for (ActivitySelectionApplication actApp : m_applicationList) {
					if (actApp.getAppName().equalsIgnoreCase(strApp)) {
						if (!actApp.equals(m_listApp.getSelectedValue())) {
							JOptionPane.showMessageDialog(this, ERROR_DUPLICATE_NAME, WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}
			}

			m_chckbxAppendPkgName.setEnabled(true);

			if (-1 != m_iSelectedApp) {
				m_applicationList.get(m_iSelectedApp).setAppName(strApp);
				// Stores the dialog-wide flag, which the checkbox listener keeps equal to the
				// selected app's setting.
				m_applicationList.get(m_iSelectedApp).setPrefixAppName(Boolean.toString(m_iPrefixAppName));
				// Update of existing App
				int selected = m_iSelectedApp;
				m_textFieldApplication.setText("");

				m_iSelectedAct = -1;
				m_iSelectedApp = -1;
				updateAppList();

				m_iSelectedApp = selected;
				// setSelectedIndex fires the selection listener. The direct call below still
				// refreshes the activity panel if no selection event is delivered.
				m_listApp.setSelectedIndex(m_iSelectedApp);
				this.onAppSelected(m_iSelectedApp);
				m_textFieldActivity.requestFocus();
			} else {
				// New App
				m_applicationList.add(new ActivitySelectionApplication(strApp));
				m_textFieldApplication.setText("");

				m_iSelectedAct = -1;
				m_iSelectedApp = -1;
				updateAppList();

				// add() appends and updateAppList rebuilds the model in list order, so the new app
				// is always the last row.
				m_iSelectedApp = m_listModelApp.size() - 1;
				m_listApp.setSelectedIndex(m_iSelectedApp);
				this.onAppSelected(m_iSelectedApp);
				m_textFieldActivity.requestFocus();
				// A new app always starts with prefixing on. If the box was off, this fires the
				// listener and stores "true" on the app.
				m_chckbxAppendPkgName.setSelected(true);
			}
		} else {
			// An empty or whitespace-only name is not applied; focus returns to the field.
			m_textFieldApplication.requestFocus();
		}
	}

	/***
	 * Handle the event for apply button for activity.
	 */
	private void onActApply() {
		String strAct = m_textFieldActivity.getText().trim();
		// An empty or whitespace-only name, or no selected app, leaves the data unchanged and only
		// returns focus to the field.
		if (!strAct.isEmpty() && (-1 != m_iSelectedApp)) {
			// Check for duplicate activity names

			String[] activityList = m_applicationList.get(m_iSelectedApp).getActivityList();

			if (m_listAct.getSelectedIndex() == -1) {
				// New activity. Check for duplicate name.
				for (String act : activityList) {
					if (act.equalsIgnoreCase(strAct)) {
						JOptionPane.showMessageDialog(this, ERROR_DUPLICATE_NAME, WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			} else if (!activityList[m_listAct.getSelectedIndex()].equalsIgnoreCase(strAct)) {
				// Rename of existing activity. Check the new name is not already used.
				for (String act : activityList) {
					if (act.equalsIgnoreCase(strAct)) {
						if (!act.equals(m_listAct.getSelectedValue())) {
							JOptionPane.showMessageDialog(this, ERROR_DUPLICATE_NAME, WINDOW_TITLE, JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
				}
			}

			// m_iSelectedAct is set only by onActSelected and reset by onActNew and onAppSelected.
			// Without a selected activity, Apply always adds.
			if (-1 != m_iSelectedAct) { // Update of existing Activity
				m_applicationList.get(m_iSelectedApp).setActivityName(m_iSelectedAct, strAct);
			} else { // New Activity
				m_applicationList.get(m_iSelectedApp).addActivity(strAct);
			}

			m_textFieldActivity.setText("");
			m_iSelectedAct = -1;
			// Reloads the activity list from the application, which also clears m_iSelectedAct.
			this.onAppSelected(m_iSelectedApp);
		}
		m_textFieldActivity.requestFocus();
	}

	/***
	 * Handle the event of delete button for Application.
	 */
	private void onAppDelete() {
		if (-1 != m_iSelectedApp) {
			m_lblActivities.setText(LABEL_TEXT_ACTIVITIES);
			m_lblAppName.setText("");
			m_applicationList.remove(m_iSelectedApp);
			m_listModelAct_UI.clear();
			// Resets both selection indexes to -1, so no application stays selected after a
			// delete.
			updateAppList();
		}
	}

	/***
	 * Handle the event of delete button for activity.
	 */
	private void onActDelete() {
		// Both an application and an activity must be selected. m_iSelectedAct indexes that
		// application's activity list.
		if (-1 != m_iSelectedApp && -1 != m_iSelectedAct) {
			m_applicationList.get(m_iSelectedApp).removeActivity(m_iSelectedAct);
			this.onAppSelected(m_iSelectedApp);
		}
	}

	/***
	 * Handle the event of create button for Application.
	 */
	private void onAppNew() {
		m_textFieldApplication.setText("");
		m_textFieldApplication.requestFocus();
		m_iSelectedApp = -1;
		// Clearing the selection fires the listener with -1. The direct call below still clears
		// the activity panel and disables the checkbox.
		m_listApp.clearSelection();
		m_listModelAct_UI.clear();
		m_chckbxAppendPkgName.setSelected(true);
		this.onAppSelected(m_iSelectedApp);
	}

	/***
	 * Handle the event of create button for Activity.
	 */
	private void onActNew() {
		m_textFieldActivity.setText("");
		m_textFieldActivity.requestFocus();
		m_iSelectedAct = -1;
		m_listAct.clearSelection();
	}

	/***
	 * Construct the activity selection node after OK button is pressed.
	 */
	private void onOk() {
		// Returns null if building fails, so getActivitySelection() then yields null even though
		// OK was pressed.
		m_actSelNode = nodeFromAppList();
	}

	/***
	 * Load application list available in the XML.
	 * 
	 * @param actSelNode - ActivitySelection feature node from XML.
	 * @return always <code>false</code>.
	 */
	private boolean loadAppList(Node actSelNode) {

		// With a null node the list stays empty and the dialog opens with no applications.
		if (actSelNode != null && m_applicationList != null) {
			try {
				XPathFactory xPathfactory = XPathFactory.newInstance();
				XPath xpath = xPathfactory.newXPath();
				NodeList nodeList = null;

				// Selects only direct children of actSelNode, e.g.
				// "./characteristic[@type='Application']". Nested characteristics are not matched.
				XPathExpression expr = xpath.compile(XPATH_GET_ALL_APPS);
				nodeList = (NodeList) expr.evaluate(actSelNode, XPathConstants.NODESET);

				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					ActivitySelectionApplication applicatiioNode = new ActivitySelectionApplication(node);
					m_applicationList.add(applicatiioNode);
				}
			} catch (Exception Ex) {
				Ex.printStackTrace();
			}
		}
		// The return value carries no result; callers read m_applicationList.
		return false;
	}
}
