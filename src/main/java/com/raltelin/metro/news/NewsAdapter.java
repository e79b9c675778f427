/*
 * Binds news items to rows of the item_news layout; BaseQuickAdapter calls convert for each row it
 * shows, passing that row's item. Each row gets its title and description text. The picture is
 * loaded with Glide only when the item has a picture address. A tap on the row goes to whichever
 * listener was set last.
 */
package com.raltelin.metro.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltelin.metro.R;
import com.raltelin.metro.entry.NewsRs;

import java.util.List;

/**
 * One row per news item: picture (when it has one), title and description.
 */
public class NewsAdapter extends BaseQuickAdapter<NewsRs.NewsData, BaseViewHolder> {

    public NewsAdapter(List<NewsRs.NewsData> data) {
        super(R.layout.item_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewsRs.NewsData item) {
        helper.setText(R.id.tv_news_title, item.getTitle());
        helper.setText(R.id.tv_news_desc, item.getDescription());
        ImageView ivNews = helper.getView(R.id.iv_news);
        // Rows are recycled, so every bind must set the image view's visibility again; otherwise a
        // reused row would keep the previous item's picture state.
        if (TextUtils.isEmpty(item.getPic())) {
            ivNews.setVisibility(View.GONE);
        } else {
            ivNews.setVisibility(View.VISIBLE);
            Glide.with(ivNews.getContext())
                    .load(item.getPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivNews);
        }
        // The listener is read when the tap happens, not at bind time, so setting it later still
        // works; with no listener set, a tap does nothing.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(item);
                }
            }
        });
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(NewsRs.NewsData item);
    }
}
