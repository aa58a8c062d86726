package com.symbol.emdk.wizard.core.dialogs;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivitySelectionApplication {
    private static final String XML_ATTR_PACKAGE = "package";
    private static final String XML_ATTR_VALUE = "value";
    private static final String XML_ATTR_TYPE = "type";
    private static final String XML_ATTR_NAME = "name";
    private static final String XML_ATTR_APPLICATION = "Application";
    private static final String XML_ATTR_PREFIX_APP_NAME = "PrefixAppName";
    private static final String XML_ATTR_ACTIVITIES = "Activities";
    private static final String XML_ATTR_ACTIVITY = "activity";
    private static final String XML_ELE_CHARACTERISTIC = "characteristic";
    private static final String XML_ELE_PARM = "parm";
    private String m_appName;
    private String m_prefixAppName;
    private ArrayList<String> m_activityList;
    
    /*
     * Constructors
     */
    public ActivitySelectionApplication(String appName) {
        this.m_appName = appName;
        this.m_prefixAppName = "true";
        this.m_activityList = new ArrayList<String>();
    }
    
    /**
     * Reads a characteristic node shaped like the one shown above getApplicationNode. Only direct
     * children and one nested level are examined. Deeper characteristics are not followed.
     */
    public ActivitySelectionApplication(Node appNode) {
        this.m_appName = "";
        // Stays "true" unless the node carries a PrefixAppName parm. Package stays empty if no
        // package parm is found.
        this.m_prefixAppName = "true";
        this.m_activityList = new ArrayList<String>();
        
        if (appNode != null) {
            NodeList nodeList = appNode.getChildNodes();
            NamedNodeMap attributeMap;
            Node type;
            String name;
            String value;
            Node nameNode;
            Node valueNode;
            
            for (int i = 0; i < nodeList.getLength(); i++) {
                attributeMap = nodeList.item(i).getAttributes();
                // Text and comment children, such as whitespace between elements, have no
                // attributes and are skipped here.
                if (attributeMap != null) {
                    // Check to see if it's another Activities Characteristic
                    type = attributeMap.getNamedItem(XML_ATTR_TYPE);
                    // Any child with a type attribute is read as an Activities block, whatever the
                    // type value is. Only its activity parms are kept.
                    if (type != null) {
                        NodeList activityList = nodeList.item(i).getChildNodes();
                        for (int k = 0; k < activityList.getLength(); k++) {
                            attributeMap = activityList.item(k).getAttributes();
                            if (attributeMap != null) {
                                nameNode = attributeMap.getNamedItem(XML_ATTR_NAME);
                                valueNode = attributeMap.getNamedItem(XML_ATTR_VALUE);
                               
                                // Reset for each parm so that one missing a name or value never
                                // reuses the previous parm's strings. A missing name matches
                                // nothing.
                                name = "";
                                value = "";
                                if (nameNode != null) {
                                    name = nameNode.getNodeValue();
                                }
                                if (valueNode != null) {
                                    value = valueNode.getNodeValue();
                                }
                                
                                // Add the Activity Name
                                if (name.equalsIgnoreCase(XML_ATTR_ACTIVITY)) {
                                    this.m_activityList.add(value);
                                }
                            }
                        }
                    } else {
                        nameNode = attributeMap.getNamedItem(XML_ATTR_NAME);
                        valueNode = attributeMap.getNamedItem(XML_ATTR_VALUE);
                       
                        name = "";
                        value = "";
                        if (nameNode != null) {
                            name = nameNode.getNodeValue();
                        }
                        if (valueNode != null) {
                            value = valueNode.getNodeValue();
                        }
                        
                        // Add the Application Name
                        if (name.equalsIgnoreCase(XML_ATTR_PACKAGE)) {
                            // If several package parms appear, the last one wins.
                            this.m_appName = value;
                        } else if (name.equalsIgnoreCase(XML_ATTR_PREFIX_APP_NAME)) {
                            this.m_prefixAppName = value;
                        } else if (name.equalsIgnoreCase(XML_ATTR_ACTIVITY)) {
                            // Activity parm placed directly under the Application
                            this.m_activityList.add(value);
                        }
                    }
                } 
            }
        }
    }
    
    public void setPrefixAppName(String isPrefix) {
    	m_prefixAppName = isPrefix;
    }
    
    /**
     * Returns the raw string as read or set, not a parsed boolean.
     */
    public String isPrefixAppName() {
    	return m_prefixAppName;
    }
    /*
     * Add on a Activity name to our Array List
     * @param activity {@link String}
     */
    public void addActivity(String activity) {
        this.m_activityList.add(activity);
    }
    
    /*
     * Get the Application Name {@link String} 
     */
    public String getAppName() {
        return this.m_appName;
    }
    
    /*
     * Get List of all of the associated Activity Names as a new array
     * @return {@link String[]}
     */
    public String[] getActivityList() {
        // Returns a copy, so changing the array does not change this object's list.
        return this.m_activityList.toArray(new String[this.m_activityList.size()]);
    }
    
    /*
     * Get the Whole node with all of the Characteristic Children
     * <characteristic type="Application">
     *   <parm name="PrefixAppName" value="" />
     *   <parm name="package" value="" />
     *   <characteristic type="Activities">
     *     <parm name="activity" value="" />
     *   </characteristic>
     * </characteristic>
     */
    public Node getApplicationNode() {
        // Builds a new Document on every call. The returned node belongs to that document, so
        // another document must import or adopt it before inserting it. Returns null if any step
        // throws.
        Node applicationNode;
        DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
        Document document;
        Element charElement;
        Element parmElement;
        Element activitiesElement;
        
        try {
            DocumentBuilder docBuilder = dFactory.newDocumentBuilder();
            document = docBuilder.newDocument();
            
            // Set Up the Top Level characteristic element for the Application
            charElement = document.createElement(XML_ELE_CHARACTERISTIC);
            // The emitted type values must stay matched with what the Node constructor reads: it
            // keys on parm names, not on these type strings.
            charElement.setAttribute(XML_ATTR_TYPE, XML_ATTR_APPLICATION);
            
            // Set up parm for PrefixName
            parmElement = document.createElement(XML_ELE_PARM);
            parmElement.setAttribute(XML_ATTR_NAME, XML_ATTR_PREFIX_APP_NAME);
            parmElement.setAttribute(XML_ATTR_VALUE, this.m_prefixAppName);
            charElement.appendChild(parmElement);
            
            // One parm needed with the properly formatted Application name for the package tag
            parmElement = document.createElement(XML_ELE_PARM);
            parmElement.setAttribute(XML_ATTR_NAME, XML_ATTR_PACKAGE);
            parmElement.setAttribute(XML_ATTR_VALUE, this.m_appName);
            charElement.appendChild(parmElement);

            // Set up the second level Activities characteristic
            activitiesElement = document.createElement(XML_ELE_CHARACTERISTIC);
            // The Activities characteristic is always emitted, even with no activities, and its
            // parms keep list order.
            activitiesElement.setAttribute(XML_ATTR_TYPE, XML_ATTR_ACTIVITIES);
            for (String activity : this.m_activityList) {
                parmElement = document.createElement(XML_ELE_PARM);
                parmElement.setAttribute(XML_ATTR_NAME, XML_ATTR_ACTIVITY);
                parmElement.setAttribute(XML_ATTR_VALUE, activity);
                activitiesElement.appendChild(parmElement);
            }
            charElement.appendChild(activitiesElement);

            document.appendChild(charElement);
            // The new document has exactly one child, so this is charElement.
            applicationNode = document.getFirstChild();
            
        } catch (Exception e) {
            e.printStackTrace();
            applicationNode = null;
        }
        
        return applicationNode;
    }
    
    /*
     * Set a new Application Name
     * @param appName - new Application name
     */
    public void setAppName(String appName) {
        this.m_appName = appName;
    }
    /*
     * Set a new Activity Name
     * @param pos - position of the Activity to replace
     * @param newActivity - new Activity to replace the old one
     */
    public void setActivityName(int pos, String newActivity) {
        // Throws IndexOutOfBoundsException unless 0 <= pos < the number of activities.
        this.m_activityList.set(pos, newActivity);
    }
    
    /*
     * Delete an Activity from this Application
     * @param pos - position of the Activity to remove
     */
    public void removeActivity(int pos) {
        // The int argument removes by index, not by value. It throws IndexOutOfBoundsException for
        // an out-of-range pos.
        this.m_activityList.remove(pos);
    }
}
