/*
 * Declares the two sides of the ride QR ticket screen: a view that switches among panels and shows
 * or invalidates a code, and a presenter handling code data, screen brightness, refresh clicks,
 * pushed messages and activity results.
 */
package com.raltelin.metro.qrcode;

import android.content.Intent;
import android.view.View;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;

import java.util.HashMap;

public interface QrCodeTicketContract {

    interface QrCodeTicketView extends IBaseView {
        void showUnLoginView();

        void showUnBindCardView();

        void showBindCardView();

        void showUserOnUnbinding();

        /**
         * The fragment acts only on retCode 0 and then reads the String entries "qrcode" and
         * "qrStatus" from result.
         */
        void showQrCode(int retCode, HashMap<String,Object> result);

        void InvalidCode();

        void  GoneQrInfoViewVisible(String failCause,int code);
    }

    interface IPresenter extends IBasePresenter {
        void showQrFragmentContentView();
        void fetchQrData(PreCreateCodeData object);
        int getScreenBrightness();
        void setScreenBrightnessAuto();
        void onUnEnterOrExitClick(String qrStatus);
        void pushCode(String msgInfo);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void startAnimAndrefreshQrCode(View ivRefresh, boolean refresh);
         void setWindowBrightness(int bright);
    }
}
