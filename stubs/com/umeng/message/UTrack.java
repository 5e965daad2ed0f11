// Stand-in for the Umeng push SDK's UTrack: in-process, no network.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
