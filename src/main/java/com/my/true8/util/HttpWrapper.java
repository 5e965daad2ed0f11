/*
 * Wraps xUtils GET and POST calls to the app server. The path is appended to BASE_URL, and params
 * become query-string fields for GET and form body fields for POST. ResultCallback turns each
 * xUtils outcome into HttpCallBack calls. Both shorter getData overloads lead into the
 * four-argument form, while postData always passes a null Context.
 */
package com.my.true8.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.my.true8.model.ConstantValue;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 应用服务器接口: url 为 "&c=..&a=..", 拼在 ConstantValue.BASE_URL 之后.
 * 只有收到回复时才回调 onSuccess; 失败记录日志, 有 context 时提示, 再回调 onError.
 */
public class HttpWrapper {
    private static final String TAG = "HttpWrapper";

    /**
     * Only onSuccess is required. onError has an empty default, so callers such as
     * CardsDetailNewActivity can implement just onSuccess, and then a failure leaves only the log
     * entry.
     */
    public interface HttpCallBack {
        void onSuccess(String result);

        //请求失败 (没有回复) 时调用
        default void onError() {
        }
    }

    public static void getData(String url, List<KeyValue> params, HttpCallBack callBack) {
        // Passes no Context, so failures through this overload never show a toast.
        getData(null, url, params, callBack);
    }

    public static void getData(Context context, String url, HttpCallBack callBack) {
        getData(context, url, null, callBack);
    }

    public static void getData(Context context, String url, List<KeyValue> params, HttpCallBack callBack) {
        // For url "&c=upost&a=detail" the request address is BASE_URL followed by that text, and
        // tid, uid and token are then added as query parameters.
        RequestParams requestParams = new RequestParams(ConstantValue.BASE_URL + url);
        if (params != null) {
            for (KeyValue kv : params) {
                // getValueStrOrEmpty sends a null value as an empty string, so a missing tid extra
                // still produces a blank tid field.
                requestParams.addQueryStringParameter(kv.key, kv.getValueStrOrEmpty());
            }
        }
        x.http().get(requestParams, new ResultCallback(context, callBack));
    }

    public static void postData(String url, List<KeyValue> params, HttpCallBack callBack) {
        RequestParams requestParams = new RequestParams(ConstantValue.BASE_URL + url);
        // Unlike getData, this requires a non-null params list.
        for (KeyValue kv : params) {
            requestParams.addBodyParameter(kv.key, kv.getValueStrOrEmpty());
        }
        x.http().post(requestParams, new ResultCallback(null, callBack));
    }

    private static class ResultCallback implements Callback.CommonCallback<String> {
        private final Context context;
        private final HttpCallBack callBack;

        ResultCallback(Context context, HttpCallBack callBack) {
            this.context = context;
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            // Called for every delivered reply, including server errors reported in the JSON body,
            // so callers must check error_code themselves.
            callBack.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.e(TAG, "request failed", ex);
            if (context != null) {
                Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
            callBack.onError();
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
