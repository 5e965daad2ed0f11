package com.my.true8.util;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/** Makes web addresses in a TextView clickable, keeping its other spans. */
public class LinkfyUtil {

    public static void extractUrl2Link(TextView v) {
        SpannableString spannable = new SpannableString(v.getText());
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        v.setText(spannable);
        v.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
