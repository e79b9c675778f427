/*
 * Base for the API clients: the constructor asks the subclass for a BaseApiService through
 * getBaseService. It calls the override before the subclass constructor body runs, so that
 * override must not rely on subclass fields.
 */
package com.raltelin.metro.scan_face.http;

public abstract class AbsHttpClient{
    private  BaseApiService mService;

    protected AbsHttpClient() {
        this.mService = getBaseService();
    }

    protected abstract BaseApiService getBaseService();
}
