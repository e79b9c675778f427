/*
 * Supplies tile bitmaps to the tile view. The tile's data string is used as a file name pattern,
 * filled in with the tile's column and row, and the resulting file is loaded from the app assets
 * under a fixed tiles folder. Tiles whose data is not a string get null.
 */
package com.raltelin.metro.station;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrodex.shankephone.tileview.graphics.BitmapProvider;
import com.telrodex.shankephone.tileview.tiles.Tile;
import com.raltelin.metro.util.Utils;

import java.io.File;

public class BitmapProviderDisk implements BitmapProvider {
    private String mTilesCachDir;
    @Override
    public Bitmap getBitmap(Tile tile, Context context) {
        Object data = tile.getData();
        if (data instanceof String) {
            // The data is a format pattern such as "4/%d_%d.png"; column 3 and row 5 give
            // "4/3_5.png".
            final String imageFilename = String.format((String) data
                    , tile.getColumn(),
                    tile.getRow());

            // The asset folder is rebuilt on every call and prefixed to the formatted name before
            // loading.
            mTilesCachDir = "metro" + File.separator + "5500" + File.separator + "tiles" + File.separator;
            return Utils.getBitmapFromAsset(context, mTilesCachDir + imageFilename);
        } else
            return null;
    }
}
