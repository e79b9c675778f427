/*
 * Defines the Retrofit endpoints for the shared token and account calls and wraps each in a common
 * transformer before BaseGateway subscribes. The Retrofit instance and service proxy are built
 * once, when the class first loads, from the HttpGateway held by MApplication. That application
 * object and its gateway must therefore exist before any method here runs. Each static method adds
 * the shared transformer, which runs the call on the IO scheduler and delivers the reply on the
 * Android main thread.
 */
package com.raltelin.metro.http;

import com.raltelin.metro.app.MApplication;
import com.raltelin.metro.entry.ClientIdRs;
import com.raltelin.metro.entry.LoginOutRs;
import com.raltelin.metro.entry.MessageCountRs;
import com.raltelin.metro.entry.TokenRs;
import com.raltelin.metro.http.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class BaseGatewayService {
    private final static String TAG = "BaseGatewayService";
    /**
     * Static initialisers run in text order, so mRetrofit must stay above mService, which reads
     * it.
     */
    public static Retrofit mRetrofit = MApplication.getInstance().getHttpGateway().getRetrofit();

    private static BaseService mService = mRetrofit.create(BaseService.class);
    /**
     * One stateless transformer is shared by every call. It is declared over Response, so it fits
     * only services whose reply types are Response subclasses. The raw type lets each method
     * return compose's result as its own Observable type unchecked.
     */
    private static ObservableTransformer mObservableTransformer = new ObservableTransformer<Response, Object>() {
        @Override
        public ObservableSource<Object> apply(Observable<Response> upstream) {
            return upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<Response, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(final Response response) throws Exception {
                            // Each response is re-emitted through a new observable that then
                            // completes.
                            return Observable.create(new ObservableOnSubscribe<Response>() {
                                @Override
                                public void subscribe(ObservableEmitter<Response> e) throws Exception {
                                    e.onNext(response);
                                    e.onComplete();
                                }
                            });
                        }
                    });
        }
    };

    /**
     * Each endpoint posts the given map as form fields, relative to the Retrofit base URL, and
     * emits the parsed reply once.
     */
    public interface BaseService {
        @FormUrlEncoded
        @POST("common/getToken")
        Observable<TokenRs> getToken(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("account/getMessageCount")
        Observable<MessageCountRs> getMessageCount(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("account/loginOut")
        Observable<LoginOutRs> loginOut(@FieldMap Map<String, String> data);

        @FormUrlEncoded
        @POST("common/setCid")
        Observable<ClientIdRs> setCid(@FieldMap Map<String, String> data);
    }

    public static Observable<TokenRs> getToken(Map<String, String> map) {
        return mService.getToken(map).compose(BaseGatewayService.applySchedulers());
    }

    public static Observable<MessageCountRs> getMessageCount(Map<String, String> map) {
        return mService.getMessageCount(map).compose(BaseGatewayService.applySchedulers());
    }

    public static Observable<LoginOutRs> loginOut(Map<String, String> map) {
        return mService.loginOut(map).compose(BaseGatewayService.applySchedulers());
    }

    public static Observable<ClientIdRs> setCid(Map<String, String> map) {
        return mService.setCid(map).compose(BaseGatewayService.applySchedulers());
    }

    /**
     * Returns the same shared instance each time; the raw return type is what allows the unchecked
     * conversion in the callers.
     */
    public static ObservableTransformer applySchedulers() {
        return mObservableTransformer;
    }
}
