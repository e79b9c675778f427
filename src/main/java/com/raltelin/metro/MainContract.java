/*
 * Pairs the main screen's view and presenter contracts; the presenter adds back-press handling.
 */
package com.raltelin.metro;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;

public interface MainContract {

    interface IMainView extends IBaseView {
    }


    interface IPresenter extends IBasePresenter {

        void onBackPressed();

    }

}
