// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
package com.intellij.openapi.extensions;

public final class PluginId {
    private final String mIdString;

    private PluginId(String idString) {
        mIdString = idString;
    }

    public static PluginId getId(String idString) {
        return new PluginId(idString);
    }

    public String getIdString() {
        return mIdString;
    }
}
