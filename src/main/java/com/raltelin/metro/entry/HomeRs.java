/*
 * Bundles five separately typed results into one Response: a version result, a banner result, two
 * news results and a message count result. Each field is a plain reference with a getter and
 * setter and stays null until its setter runs. Readers must check for null before use, because
 * nothing here fills a part in.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

public class HomeRs extends Response {
    private VersionRs mVersionRs;
    private BannerRs mBannerRs;
    private NewsRs mNewsRs;
    /**
     * Same type as mNewsRs but stored separately, so setting one never changes the other.
     */
    private NewsRs mTwoNewsRs;
    private MessageCountRs mMessageCountRs;

    public VersionRs getVersionRs() {
        return mVersionRs;
    }

    public void setVersionRs(VersionRs mVersionRs) {
        this.mVersionRs = mVersionRs;
    }

    public BannerRs getBannerRs() {
        return mBannerRs;
    }

    public void setBannerRs(BannerRs mBannerRs) {
        this.mBannerRs = mBannerRs;
    }

    public NewsRs getNewsRs() {
        return mNewsRs;
    }

    public void setNewsRs(NewsRs mNewsRs) {
        this.mNewsRs = mNewsRs;
    }

    public NewsRs getTwoNewsRs() {
        return mTwoNewsRs;
    }

    public void setTwoNewsRs(NewsRs mTwoNewsRs) {
        this.mTwoNewsRs = mTwoNewsRs;
    }

    public MessageCountRs getMessageCountRs() {
        return mMessageCountRs;
    }

    public void setMessageCountRs(MessageCountRs mMessageCountRs) {
        this.mMessageCountRs = mMessageCountRs;
    }
}
