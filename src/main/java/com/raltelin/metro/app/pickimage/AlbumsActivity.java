/*
 * Shows device images in a three-column grid, with the file paths read once in onCreate from a
 * MediaStore query. The empty-state text appears only when the query yields no paths. Each cell
 * loads its file with Glide, center-cropped. A click posts the path on EventBus and then finishes,
 * so whichever screen subscribed to that event gets the picked image. The title bar's back button
 * finishes the screen, and its menu button does nothing.
 */
package com.raltelin.metro.app.pickimage;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.base.BaseActivity;
import com.raltelin.metro.event.EventBusAction;
import com.raltelin.metro.view.CustomTitleBar;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the device's images, newest first; a tap posts EventBusAction.PickImgFromAlbums with the
 * image's path and closes the screen.
 */
public class AlbumsActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_activity_albums);
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnCustomTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                finish();
            }

            @Override
            public void onMenuClicked(View v) {
            }
        });
        List<String> images = queryImages();
        TextView tvEmpty = findViewById(R.id.tv_empty);
        tvEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView rvAlbums = findViewById(R.id.rv_albums);
        rvAlbums.setLayoutManager(new GridLayoutManager(this, 3));
        rvAlbums.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_album, images) {
            @Override
            protected void convert(BaseViewHolder helper, final String path) {
                ImageView ivAlbum = helper.getView(R.id.iv_album);
                Glide.with(AlbumsActivity.this).load(new File(path)).centerCrop().into(ivAlbum);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event goes out before finish(), and this activity keeps no reference
                        // to whoever receives it.
                        EventBus.getDefault().post(new EventBusAction.PickImgFromAlbums(path));
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Paths of the images in MediaStore that still exist as files, newest first.
     */
    private List<String> queryImages() {
        List<String> images = new ArrayList<>();
        // Only the DATA column, the file path, is requested; sorting by DATE_ADDED descending puts
        // the newest images first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list, which shows the empty-state text.
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null, or whose file no longer exists on disk, are left out of
                // the grid.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } finally {
            // finally closes the cursor even when reading a row throws.
            cursor.close();
        }
        return images;
    }
}
