package com.android.contacts.lettertiles;

import android.graphics.drawable.Drawable;

/**
 * Abstract class to defines an interface for letter tiles drawables
 */
public abstract class TileDrawable extends Drawable {

    /**
     * Set the scale for this tile image, where 1.0 represents the default scale, and
     * 0.5 represents a tile that is 50% of the default letter tile size.
     */
    public abstract void setScale(float scale);

    /**
     * Sets the offset of the contact letter from the center of the tile. For
     * the vertical axis, a positive offset moves the letter down and a negative offset
     * moves it up.
     *
     * @param offset The offset, in unit of the height of the drawable.
     */
    public abstract void setOffset(float offset);

    /**
     * Sets the details of the contact associated with this tile.
     *
     * @param letters    The letters to draw on the tile
     * @param identifier The identifier of the contact associated with this tile (eg. name or email)
     */
    public abstract void setContactDetails(String letters, String identifier);

    /**
     * Selects a pure variant of the tile, where an implementation supports one.
     */
    public abstract void setIsPure(boolean isPure);

    /**
     * Chooses between a circular and a non-circular tile.
     */
    public abstract void setIsCircular(boolean isCircular);
}
