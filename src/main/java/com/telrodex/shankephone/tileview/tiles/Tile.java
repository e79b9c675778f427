package com.telrodex.shankephone.tileview.tiles;

import android.graphics.Bitmap;

/**
 * One square of a detail level: its column and row in that level's grid of
 * {@link TileCanvasView#TILE_SIZE} pixel images, and the data the level was added with.
 */
public class Tile {
    private final int mColumn;
    private final int mRow;
    private final Object mData;
    final float mLevel;
    /** Set on the main thread once the provider has answered, with or without an image. */
    Bitmap mBitmap;
    boolean mDone;
    /** Set when the tile is no longer wanted; a worker skips or discards it. */
    volatile boolean mCancelled;

    Tile(int column, int row, Object data, float level) {
        mColumn = column;
        mRow = row;
        mData = data;
        mLevel = level;
    }

    public int getColumn() {
        return mColumn;
    }

    public int getRow() {
        return mRow;
    }

    public Object getData() {
        return mData;
    }
}
