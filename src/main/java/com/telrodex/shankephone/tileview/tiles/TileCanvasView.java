package com.telrodex.shankephone.tileview.tiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.telrodex.shankephone.tileview.graphics.BitmapProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws the tiles of one detail level in map pixels (its parent scales the canvas) and fetches
 * them from the BitmapProvider on worker threads. A detail level of scale s is a grid of
 * TILE_SIZE pixel images of the map drawn at scale s.
 */
public class TileCanvasView extends View {
    public static final int TILE_SIZE = 256;

    private final TreeMap<Float, Object> mDetailLevels = new TreeMap<>();
    private final Map<Long, Tile> mTiles = new HashMap<>();
    /** Tiles of the level shown before, drawn beneath until the current level's tiles are in. */
    private final List<Tile> mPreviousTiles = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF mDst = new RectF();
    private BitmapProvider mBitmapProvider;
    private float mLevel;

    public TileCanvasView(Context context) {
        super(context);
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        mBitmapProvider = bitmapProvider;
    }

    public void addDetailLevel(float scale, Object data) {
        mDetailLevels.put(scale, data);
    }

    /**
     * The smallest level at or above the scale, so tiles are only shrunk; above every level, the
     * largest one.
     */
    private float levelFor(float scale) {
        Float level = mDetailLevels.ceilingKey(scale);
        return level != null ? level : mDetailLevels.lastKey();
    }

    /**
     * Shows the tiles that the area (in map pixels) touches, at the level that suits the scale;
     * fetches those not yet asked for and drops the rest.
     */
    public void render(float scale, Rect area) {
        if (mDetailLevels.isEmpty() || mBitmapProvider == null || mExecutor.isShutdown()) {
            return;
        }
        float level = levelFor(scale);
        if (level != mLevel) {
            mPreviousTiles.clear();
            for (Tile tile : mTiles.values()) {
                tile.mCancelled = true;
                if (tile.mBitmap != null) {
                    mPreviousTiles.add(tile);
                }
            }
            mTiles.clear();
            mLevel = level;
        }
        Object data = mDetailLevels.get(level);
        float tileSize = TILE_SIZE / level;
        int colEnd = (int) Math.ceil(area.right / tileSize);
        int rowEnd = (int) Math.ceil(area.bottom / tileSize);
        Map<Long, Tile> wanted = new HashMap<>();
        for (int row = (int) (area.top / tileSize); row < rowEnd; row++) {
            for (int col = (int) (area.left / tileSize); col < colEnd; col++) {
                long key = ((long) row << 32) | col;
                Tile tile = mTiles.remove(key);
                if (tile == null) {
                    tile = new Tile(col, row, data, level);
                    fetch(tile);
                }
                wanted.put(key, tile);
            }
        }
        for (Tile tile : mTiles.values()) {
            tile.mCancelled = true;
        }
        mTiles.clear();
        mTiles.putAll(wanted);
        dropPreviousWhenDone();
        invalidate();
    }

    private void fetch(final Tile tile) {
        final BitmapProvider provider = mBitmapProvider;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (tile.mCancelled) {
                    return;
                }
                final Bitmap bitmap = provider.getBitmap(tile, getContext());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!tile.mCancelled) {
                            tile.mBitmap = bitmap;
                            tile.mDone = true;
                            dropPreviousWhenDone();
                            invalidate();
                        }
                    }
                });
            }
        });
    }

    private void dropPreviousWhenDone() {
        for (Tile tile : mTiles.values()) {
            if (!tile.mDone) {
                return;
            }
        }
        mPreviousTiles.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Tile tile : mPreviousTiles) {
            drawTile(canvas, tile);
        }
        for (Tile tile : mTiles.values()) {
            drawTile(canvas, tile);
        }
    }

    private void drawTile(Canvas canvas, Tile tile) {
        Bitmap bitmap = tile.mBitmap;
        if (bitmap == null) {
            return;
        }
        float tileSize = TILE_SIZE / tile.mLevel;
        float left = tile.getColumn() * tileSize;
        float top = tile.getRow() * tileSize;
        mDst.set(left, top, left + bitmap.getWidth() / tile.mLevel, top + bitmap.getHeight() / tile.mLevel);
        canvas.drawBitmap(bitmap, null, mDst, mPaint);
    }

    /**
     * Stops the workers and lets go of every tile; nothing is fetched afterwards.
     */
    public void destroy() {
        mExecutor.shutdownNow();
        mHandler.removeCallbacksAndMessages(null);
        for (Tile tile : mTiles.values()) {
            tile.mCancelled = true;
        }
        mTiles.clear();
        mPreviousTiles.clear();
        invalidate();
    }
}
