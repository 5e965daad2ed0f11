/*
 * Scans text with a caller-given regex. For each match that names a drawable resource, an
 * ImageSpan covers exactly the matched characters. Matches with no such resource stay plain text.
 */
package com.my.true8.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Replaces expression tokens (e.g. "i_f01") with the drawable of the same name. */
public class ExpressionUtil {

    public static SpannableString getExpressionString(Context context, String str, String zhengze) {
        SpannableString spannable = new SpannableString(str);
        // Matching ignores case, but the resource lookup uses the matched text as written, so a
        // match is replaced only when a drawable has exactly that name.
        Matcher m = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE).matcher(str);
        while (m.find()) {
            int id = context.getResources().getIdentifier(m.group(), "drawable", context.getPackageName());
            if (id != 0) {
                Drawable d = context.getResources().getDrawable(id);
                // Each image is drawn at 48 by 48 pixels, whatever its own size or the screen
                // density.
                d.setBounds(0, 0, 48, 48);
                spannable.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
