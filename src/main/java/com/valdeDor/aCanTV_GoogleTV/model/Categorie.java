/*
 * An immutable pair: a label and the drawable resource ID of its icon.
 */
package com.valdeDor.aCanTV_GoogleTV.model;

// One row of the category menu.
public class Categorie {

    private final String name;
    /**
     * A drawable resource ID, not an image.
     */
    private final int icon;

    public Categorie(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
