// Stand-in for the Hyphenate IM SDK's EMValueCallBack: in-process, no network.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
