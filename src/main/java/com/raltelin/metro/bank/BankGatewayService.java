/*
 * Declares three form-encoded POST endpoints as a Retrofit interface and exposes static wrappers
 * that add applySchedulers to each call.
 */
package com.raltelin.metro.bank;

import com.raltelin.metro.entry.PayWayRs;
import com.raltelin.metro.entry.SignBankAuthCodeRs;
import com.raltelin.metro.entry.SignContractRs;
import com.raltelin.metro.http.BaseGatewayService;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class BankGatewayService extends BaseGatewayService{

    /**
     * Built once when the class loads, from the mRetrofit inherited from BaseGatewayService;
     * Retrofit resolves each relative path against that instance's base URL.
     */
    public static BankService mService = mRetrofit.create(BankService.class);

    public interface BankService {
        @FormUrlEncoded
        @POST("account/getMyPayWay")
        Observable<PayWayRs> getPayWays(@FieldMap Map<String, String> formBody);

        @FormUrlEncoded
        @POST("bank/sendMessage")
        Observable<SignBankAuthCodeRs> sendMessageForSignBank(@FieldMap Map<String, String> formBody);

        @FormUrlEncoded
        @POST("bank/signContract")
        Observable<SignContractRs> signContract(@FieldMap Map<String, String> formBody);
    }

    public static Observable<PayWayRs> getPayWays(Map<String, String> conditionMap) {
        // Callers get the composed observable; the request starts only when they subscribe, as
        // BankGateway does.
        return mService.getPayWays(conditionMap).compose(applySchedulers());
    }

    public static Observable<SignBankAuthCodeRs> sendMessageForSignBank(Map<String, String> conditionMap) {
        return mService.sendMessageForSignBank(conditionMap).compose(applySchedulers());
    }

    public static Observable<SignContractRs> signContract(Map<String, String> conditionMap) {
        return mService.signContract(conditionMap).compose(applySchedulers());
    }
}
