// Stand-in for the Tencent GDT ads SDK's BannerView: in-process, no ad network, so every load
// reports that there is no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    /** Error code passed to onNoAD: no ad network is reachable. */
    public static final int ERROR_NO_AD_NETWORK = 1;

    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /** There is never an ad to refresh, so the interval is not used. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener l) {
        listener = l;
    }

    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(ERROR_NO_AD_NETWORK);
        }
    }
}
