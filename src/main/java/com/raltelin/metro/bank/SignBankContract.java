/*
 * Pairs the signing screen with its presenter: IPresenter starts the code request, the contract
 * call and the user lookup, and ISignBankView receives their outcomes, with showError on both
 * sides so that a refused code request reaches the view.
 */
package com.raltelin.metro.bank;

import com.raltelin.metro.base.IBasePresenter;
import com.raltelin.metro.base.IBaseView;
import com.raltelin.metro.entry.AppUser;
import com.raltelin.metro.entry.SignContractRs;

public interface SignBankContract {
    interface ISignBankView extends IBaseView {
        void getAuthCodeSuccess(String authCode);

        void showError();

        void signContractSuccess(SignContractRs.SignContractData signInfo);

        void getUserInfoSuccess(AppUser user);
    }

    interface IPresenter extends IBasePresenter {
        void sendAuthCodeForSignBank(String name, String certNo, String mobile, String bankNo, String way_code);

        void signContract(String name, String certNo, String mobile, String verify_code, String way_code);

        void getUserInfo();

        void showError();
    }
}
