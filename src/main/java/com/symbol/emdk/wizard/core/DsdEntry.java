/*
 * Holds one entry's type, names, path, category and whether it may appear more than once; toString
 * prefers a temporary display name when set.
 */
package com.symbol.emdk.wizard.core;

public class DsdEntry implements Cloneable {
    public String id;
    public String name;
    public String displayName;
    public String tempDisplayName;
    public String emdkCategory;
    public String path;
    public String type;
    public Boolean multiple = false;

    /**
     * Both constructors give name and displayName the same value; multiple stays false unless the
     * second is used.
     */
    public DsdEntry(String entryType, String displayName, String dsdPath, String category) {
        type = entryType;
        name = displayName;
        this.displayName = name;
        path = dsdPath;
        emdkCategory = category;
    }

    public DsdEntry(String entryType, String displayName, String dsdPath, String category, Boolean allowMultiple) {
        type = entryType;
        name = displayName;
        this.displayName = name;
        path = dsdPath;
        emdkCategory = category;
        multiple = allowMultiple;
    }

    @Override
    public String toString() {
        if (tempDisplayName != null) {
            return tempDisplayName;
        }

        return displayName;
    }

    @Override
    public DsdEntry clone() {
        // Shallow copy; every field is a String or Boolean, so the copy shares only immutable
        // values, and the catch cannot run since the class implements Cloneable.
        DsdEntry clone = null;
        try {
            clone = (DsdEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }
}
