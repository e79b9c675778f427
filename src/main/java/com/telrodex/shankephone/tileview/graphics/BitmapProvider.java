package com.telrodex.shankephone.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrodex.shankephone.tileview.tiles.Tile;

/**
 * Decodes the image of one tile; called on a worker thread. Null leaves the tile blank.
 */
public interface BitmapProvider {
    Bitmap getBitmap(Tile tile, Context context);
}
