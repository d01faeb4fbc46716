// Stand-in for OkGo 2.x (com.lzy.okgo.callback.AbsCallback): the request callback hooks.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** 请求发出前，在主线程 */
    public void onBefore(BaseRequest request) {
    }

    /** 在网络线程把响应转换成结果；抛出的异常走 parseError + onError */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** 网络错误、非 2xx 或转换失败；response 在网络错误时为 null */
    public void onError(Call call, Response response, Exception e) {
    }

    /** 转换响应失败时，先于 onError 调用 */
    public void parseError(Call call, Exception e) {
    }

    /** onSuccess 或 onError 之后一定调用；出错时 t 为 null */
    public void onAfter(T t, Exception e) {
    }
}
