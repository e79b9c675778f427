/*
 * Singleton client shaped like HttpClient but built on HttpHelp2's Retrofit, offering only the
 * binding-record query. It requests blingRecord2, which takes no body, and unwraps the envelope
 * with the success check. The subscription is bound to the caller's lifecycle as in HttpClient.
 */
package com.raltelin.metro.scan_face.http;

import android.arch.lifecycle.LifecycleOwner;

import com.raltelin.metro.scan_face.http.body.RequestBody;
import com.raltelin.metro.scan_face.info.RecordInfo;
import com.uber.autodispose.FlowableSubscribeProxy;

public class HttpClient2 extends AbsHttpClient{

    private RequestBody mRequestBody;
    private ApiService mService;

    private HttpClient2(){
        mRequestBody = new RequestBody();
        mService = HttpHelp2.getInstance().getService(ApiService.class);
    }

    public static HttpClient2 getInstance(){
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected BaseApiService getBaseService() {
        return HttpHelp2.getInstance().getService(BaseApiService.class);
    }

    public FlowableSubscribeProxy<RecordInfo.RecordInfoBase> blingRecord(LifecycleOwner owner, int currentPage, int pageSize) {
        return mService.blingRecord2()
                .compose(RxSchedulers.io_main())
                .map(HttpHelp.handleResultData())
                .as(Rxlifecycle.bind(owner));
    }

    /**
     * Created on the first getInstance call. The superclass constructor touches HttpHelp2 first,
     * so its Retrofit exists before mService is assigned.
     */
    private static class SingletonHolder {
        private static final HttpClient2 INSTANCE = new HttpClient2();
    }

}
