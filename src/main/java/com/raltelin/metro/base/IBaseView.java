/*
 * Callbacks a presenter uses to drive a screen's loading dialog and toasts; BaseActivity and
 * BaseFragment implement them.
 */
package com.raltelin.metro.base;

public interface IBaseView {
    void onNoNetwork();

    void onShowProgress(String content);

    void onShowProgress(String text, boolean isCancelable);

    void onDismissProgress();

    void onToastInfo(String text);
}
