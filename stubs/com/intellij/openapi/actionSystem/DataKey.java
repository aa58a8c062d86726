// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
    private final String mName;

    private DataKey(String name) {
        mName = name;
    }

    public static <T> DataKey<T> create(String name) {
        return new DataKey<>(name);
    }

    public String getName() {
        return mName;
    }
}
