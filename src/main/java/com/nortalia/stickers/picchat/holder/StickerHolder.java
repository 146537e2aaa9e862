/*
 * Holds an image view together with the sticker name and drawable id bound to it; only the id can
 * be read back.
 */
package com.nortalia.stickers.picchat.holder;

import android.widget.ImageView;

public class StickerHolder {
    public ImageView imageView;
    private String name;
    private int drawableId;

    public void setName(String name) {
        this.name = name;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
