/*
 * Plain mutable holder with no logic: each field is null, 0 or false until its setter runs, and
 * getters return exactly what was set.
 */
package com.branobex.applock.speedbooster.model;

import android.graphics.drawable.Drawable;

/**
 * One app in a list: its label (what the lists show) and its package name (what the lock list
 * stores).
 */
public class AppInfo {
    private String packageName;
    private String label;
    private Drawable icon;
    /**
     * No unit is fixed here; the code that fills it decides what the number means.
     */
    private long size;
    /**
     * A per-item flag that nothing here sets or resets, so the list code that owns the item keeps
     * it.
     */
    private boolean selected;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
