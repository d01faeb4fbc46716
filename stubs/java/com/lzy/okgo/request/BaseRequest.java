// Stand-in for OkGo 2.x (com.lzy.okgo.request.BaseRequest): parameters, tag and asynchronous execution.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected Object tag;
    /** 参数名 -> 值（String 或 File），按加入顺序 */
    protected final LinkedHashMap<String, List<Object>> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** isReplace 默认为 true：同名参数覆盖旧值，false 时追加 */
    public R params(Map<String, String> params, boolean... isReplace) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                put(entry.getKey(), entry.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, File file) {
        put(key, file);
        return (R) this;
    }

    private void put(String key, Object value, boolean... isReplace) {
        List<Object> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
    }

    protected static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    protected abstract Request generateRequest();

    /**
     * 异步执行；onBefore 在调用线程（主线程），其余回调都投递到主线程：
     * onSuccess 或 onError（非 2xx 也算错误），最后 onAfter
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler delivery = new Handler(Looper.getMainLooper());
        callback.onBefore(this);
        // Each call goes out on the shared client with only this request's params. It carries no
        // common headers or params and no cache mode, which OkGo's requests can add.
        OkGo.getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                delivery.post(() -> {
                    callback.onError(call, null, e);
                    callback.onAfter(null, e);
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final Exception e = new IOException("HTTP " + response.code() + " " + response.message());
                        delivery.post(() -> {
                            callback.onError(call, response, e);
                            callback.onAfter(null, e);
                        });
                        return;
                    }
                    final T t = callback.convertSuccess(response);
                    delivery.post(() -> {
                        callback.onSuccess(t, call, response);
                        callback.onAfter(t, null);
                    });
                } catch (final Exception e) {
                    delivery.post(() -> {
                        callback.parseError(call, e);
                        callback.onError(call, response, e);
                        callback.onAfter(null, e);
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
