package com.jalrevik.photo.background.editor.model;

/**
 * The editor's tools, handed to EditorView.setMode.
 */
public enum EditMode {
    ZOOM, ERASE, AUTO, REPAIR
}
