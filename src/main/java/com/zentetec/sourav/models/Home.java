package com.zentetec.sourav.models;

import android.graphics.drawable.Drawable;

/**
 * One home-screen tile: a title and its icon. The setters return the tile so they can be chained.
 */
public class Home {
    private int id;
    private String title;
    /**
     * Null until setImageDrw is called. It holds the drawable itself, not a resource id.
     */
    private Drawable imageDrw;

    public Home setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Home setTitle(String title) {
        this.title = title;
        return this;
    }

    public Drawable getImageDrw() {
        return imageDrw;
    }

    public Home setImageDrw(Drawable imageDrw) {
        this.imageDrw = imageDrw;
        return this;
    }
}
