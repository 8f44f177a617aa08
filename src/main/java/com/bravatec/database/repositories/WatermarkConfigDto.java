/*
 * Realm model that stores one watermark's text styling, keyed by watermarkId. Realm persists each
 * field, and code reads and writes them through the getters and setters.
 */
package com.bravatec.database.repositories;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm data object class used to store watermark configuration/parameters.
 */
public class WatermarkConfigDto extends RealmObject {

    /**
     * As the primary key, watermarkId allows only one stored row per value. Inserting an existing
     * id fails unless it is done as an upsert.
     */
    @PrimaryKey
    public String watermarkId;

    private String text;

    private int textSize;

    private int textColor;

    private String typeFace;

    private int alpha;

    public String getWatermarkId() {
        return watermarkId;
    }

    /**
     * On a managed object, setters must run inside a Realm write transaction, and Realm does not
     * allow changing the primary key of a managed object.
     */
    public void setWatermarkId(String watermarkId) {
        this.watermarkId = watermarkId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getTypeFace() {
        return typeFace;
    }

    public void setTypeFace(String typeFace) {
        this.typeFace = typeFace;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
