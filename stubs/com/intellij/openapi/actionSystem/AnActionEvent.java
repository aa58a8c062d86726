// Stand-in for the IDE that loads the plug-in (com.intellij.*), which cannot be had: only the members
// the plug-in's action calls.
// The host makes one for the chosen menu entry, with the data of the place it was chosen in.
package com.intellij.openapi.actionSystem;

import java.util.HashMap;
import java.util.Map;

public class AnActionEvent {
    private final Map<String, Object> mData = new HashMap<>();
    private final Presentation mPresentation;

    public AnActionEvent(Presentation presentation) {
        mPresentation = presentation;
    }

    public <T> AnActionEvent with(DataKey<T> key, T value) {
        mData.put(key.getName(), value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(DataKey<T> key) {
        return (T) mData.get(key.getName());
    }

    public Presentation getPresentation() {
        return mPresentation;
    }
}
