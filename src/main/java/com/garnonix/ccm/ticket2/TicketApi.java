/*
 * Wraps each form-encoded ticket POST endpoint in a static method that turns a prebuilt query
 * string into a request body and returns an RxJava Observable of the typed response. The Retrofit
 * instance comes from the ApiClient singleton, and the service proxy is built once when the class
 * loads. All fetch methods subscribe on the IO scheduler and deliver on the Android main thread.
 * The first two apply these schedulers inline, and the other five get them through the shared
 * response transformer. Callers such as TicketModel must still subscribe, because nothing is sent
 * until they do.
 */
package com.garnonix.ccm.ticket2;

import com.garnonix.ccm.model.NotiAgmVerifyResultRs;
import com.garnonix.ccm.model.RequestExcessFareRs;
import com.garnonix.ccm.model.RequestIndustryDataRs;
import com.garnonix.ccm.model.RequestKeyListRs;
import com.garnonix.ccm.model.RequestStationLineRs;
import com.garnonix.ccm.model.RequestStationVersionRs;
import com.garnonix.ccm.model.RequestTransListRs;
import com.garnonix.ccm.model.base.CssResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.garnonix.ccm.http.ApiClient;

public class TicketApi {
    /**
     * Static fields initialize in textual order, so this field must stay above the service field
     * that reads it.
     */
    public static Retrofit retrofit = ApiClient.getInstance().getRetrofit();
    /**
     * Built once from the interface below and shared by every fetch method.
     */
    private static TicketService service = retrofit.create(TicketService.class);

    /**
     * Hands the raw query string to ApiClient, so callers must pass text that is already
     * URL-encoded where it needs to be.
     */
    public static RequestBody toRequestBody(String queryString) {
        return ApiClient.toRequestBody(queryString);
    }

    /**
     * Moves upstream work onto the IO scheduler and delivery onto the main thread, then passes
     * each response through unchanged. The transformer is raw-typed, so compose accepts it for any
     * response type and the typed Observable the fetch methods declare comes from an unchecked
     * conversion.
     */
    private static ObservableTransformer responseTransformer = new ObservableTransformer<CssResponse, Object>() {
        @Override
        public ObservableSource<Object> apply(Observable<CssResponse> observable) {
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function() {
                        @Override
                        public Object apply(Object o) {
                            // Each emitted item is cast to CssResponse, so every endpoint routed
                            // through this transformer must return a CssResponse subtype or the
                            // stream fails with ClassCastException.
                            final CssResponse response = (CssResponse) o;
                            return emitResponse(response);
                        }

                        private ObservableSource<?> emitResponse(CssResponse response) {
                            // Emits the single response and completes, so the flatMap yields
                            // exactly one item for each upstream item.
                            return Observable.create(new ObservableOnSubscribe<CssResponse>() {
                                @Override
                                public void subscribe(ObservableEmitter<CssResponse> emitter) throws Exception {
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                }
                            });
                        }
                    });
        }
    };

    public static ObservableTransformer responseTransformer() {
        return responseTransformer;
    }

    /**
     * Every endpoint is a POST with a form-urlencoded UTF-8 content type. Because each path starts
     * with "/", Retrofit resolves it against the host root rather than any path in the base URL.
     */
    public interface TicketService {
        @Headers("Content-Type:application/x-www-form-urlencoded; charset=UTF-8")
        @POST("/its-app/ci/app/requestKeyList")
        Observable<RequestKeyListRs> postKeyList(
                @Body RequestBody request);

        @Headers("Content-Type:application/x-www-form-urlencoded; charset=UTF-8")
        @POST("/its-app/ci/app/requestIndustryData")
        Observable<RequestIndustryDataRs> postIndustryData(
                @Body RequestBody request);

        @Headers("Content-Type:application/x-www-form-urlencoded; charset=UTF-8")
        @POST("/its-app/ci/app/notiAgmVerifyResult")
        Observable<NotiAgmVerifyResultRs> postNotiAgmVerifyResult(
                @Body RequestBody request);

        @Headers("Content-Type:application/x-www-form-urlencoded; charset=UTF-8")
        @POST("/its-app/ci/app/requestExcessFare")
        Observable<RequestExcessFareRs> postExcessFare(
                @Body RequestBody request);

        @Headers("Content-Type:application/x-www-form-urlencoded; charset=UTF-8")
        @POST("/its-app/ci/app/requestTransList")
        Observable<RequestTransListRs> postTransList(
                @Body RequestBody request);

        @Headers("Content-Type:application/x-www-form-urlencoded; charset=UTF-8")
        @POST("/its-app/ci/app/requestLineStationCodeList")
        Observable<RequestStationLineRs> postLineStationCodeList(
                @Body RequestBody request);

        @Headers("Content-Type:application/x-www-form-urlencoded; charset=UTF-8")
        @POST("/its-app/ci/app/requestLineStationCodeVersion")
        Observable<RequestStationVersionRs> postStationVersion(
                @Body RequestBody request);
    }

    /**
     * Applies the schedulers directly instead of composing the transformer, but the threading
     * result is the same.
     */
    public static Observable<RequestKeyListRs> fetchKeyList(String queryString) {
        return service.postKeyList(toRequestBody(queryString))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<RequestIndustryDataRs> fetchIndustryData(String queryString) {
        return service.postIndustryData(toRequestBody(queryString))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This and the following fetch methods share the cached transformer instance.
     */
    public static Observable<NotiAgmVerifyResultRs> fetchNotiAgmVerifyResult(String queryString) {
        return service.postNotiAgmVerifyResult(toRequestBody(queryString))
                .compose(responseTransformer());
    }

    public static Observable<RequestExcessFareRs> fetchExcessFare(String queryString) {
        return service.postExcessFare(toRequestBody(queryString))
                .compose(responseTransformer());
    }

    public static Observable<RequestTransListRs> fetchTransList(String queryString) {
        return service.postTransList(toRequestBody(queryString))
                .compose(responseTransformer());
    }

    public static Observable<RequestStationLineRs> fetchStationLine(String queryString) {
        return service.postLineStationCodeList(toRequestBody(queryString))
                .compose(responseTransformer());
    }

    public static Observable<RequestStationVersionRs> fetchStationVersion(String queryString) {
        return service.postStationVersion(toRequestBody(queryString))
                .compose(responseTransformer());
    }


}
