/*
 * Holds one gallery image file and whether the user has picked it, so a pick survives when grid
 * rows are rebound.
 */
package com.bravatec.modals;

import java.io.File;

public class GalleryModal {
    File filepath;
    boolean isSelected;

    public File getFilepath() {
        return filepath;
    }

    public void setFilepath(File filepath) {
        this.filepath = filepath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
