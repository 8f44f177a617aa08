package com.bravatec.modals;

import java.io.Serializable;

/**
 * One text watermark style as the screens pass it around; it travels as the "watermarkconfig"
 * extra. The font is an asset path and the alpha runs from 0 to 255.
 */
public class TextWatermarkConfigModal implements Serializable {
    String id;
    String text;
    int textSize;
    int textColor;
    String typeFace;
    int alpha;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
