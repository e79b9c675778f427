/*
 * Progress dialog that starts non-cancelable and becomes cancelable two seconds after its view is
 * created. It uses the dialog_progress layout and the progressDialogStyle theme.
 */
package com.raltelin.metro.scan_face.http;

import android.os.Bundle;
import android.view.View;

import com.raltelin.metro.R;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class ProgressDialog extends BaseDialogFragment {

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setCancelable(false);
        // The timer is bound to this fragment's lifecycle. If the dialog closes within 2000 ms,
        // the timer is disposed and setCancelable(true) never runs.
        Flowable.timer(2000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.io_main())
                .as(Rxlifecycle.bind(this))
                .subscribe(aLong -> setCancelable(true), Throwable::fillInStackTrace);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_progress;
    }

    @Override
    protected int getStyle() {
        return R.style.progressDialogStyle;
    }
}
