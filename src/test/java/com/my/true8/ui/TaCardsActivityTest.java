/*
 * Tests the screen listing one user's topics and the CardAdapter rows it uses. The first test
 * pages through user 2's topics: ten on the first page, one more on load more, and no duplicates
 * after a refresh. The second checks how a topped card, a card with a link and image, and an ad
 * row render for user 1, and where clicks on them lead. The third checks that a reused row view is
 * reset and that an adapter built on the application context can start the profile screen.
 */
package com.my.true8.ui;

import static com.my.true8.TestSupport.login;
import static com.my.true8.TestSupport.rows;
import static com.my.true8.TestSupport.settle;
import static com.my.true8.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.my.true8.R;
import com.my.true8.adapter.CardAdapter;
import com.my.true8.model.CardBrief;
import com.my.true8.view.XListView;
import com.qq.e.ads.banner.BannerView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaCardsActivityTest {
    /**
     * spaceuid picks whose topics the screen lists.
     */
    private static TaCardsActivity open(String spaceuid) {
        return Robolectric.buildActivity(TaCardsActivity.class, new Intent().putExtra("spaceuid", spaceuid)).setup().get();
    }

    @Test
    public void refreshThenLoadMoreShowsEachTopicOnce() throws Exception {
        login("alice", "alice123");
        TaCardsActivity activity = open("2");
        XListView list = (XListView) activity.findViewById(R.id.xl_content);
        // Ten rows is the first page; the final count of 11 shows one more exists.
        until(() -> rows(list).getCount() == 10);
        // A refresh reloads the first page instead of adding to it. After load more, 11 rows must
        // carry 11 distinct tids.
        activity.onRefresh();
        settle();
        activity.onLoadMore();
        settle();
        Set<String> tids = new HashSet<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            tids.add(((CardBrief) rows(list).getItem(i)).getTid());
        }
        assertEquals(11, rows(list).getCount());
        assertEquals(11, tids.size());
        // With nothing left to fetch, the toast is read straight after the call, without running
        // the looper.
        activity.onLoadMore();
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsRenderTheTopicAndOpenTheProfileAndTheDetail() throws Exception {
        login("bob", "bob123");
        TaCardsActivity activity = open("1");
        XListView list = (XListView) activity.findViewById(R.id.xl_content);
        // User 1's list has three rows: a topped card, a card with a link and image, and an ad
        // row.
        until(() -> rows(list).getCount() == 3);
        ListAdapter cards = rows(list);
        View topped = cards.getView(0, null, list);
        TextView subject = (TextView) topped.findViewById(R.id.tv_subject);
        assertEquals("置顶游戏规则", subject.getText().toString());
        // A topped card's subject is red, while the other cards use black.
        assertEquals(Color.RED, subject.getCurrentTextColor());
        assertEquals("评论:4", ((TextView) topped.findViewById(R.id.tv_comment_count)).getText().toString());
        Spanned content = (Spanned) ((TextView) topped.findViewById(R.id.tv_content)).getText();
        // The topped card's content carries exactly one ImageSpan.
        assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);

        View linked = cards.getView(1, null, list);
        assertEquals(Color.BLACK, ((TextView) linked.findViewById(R.id.tv_subject)).getCurrentTextColor());
        Spanned linkedContent = (Spanned) ((TextView) linked.findViewById(R.id.tv_content)).getText();
        assertEquals("http://example.com/rules", linkedContent.getSpans(0, linkedContent.length(), URLSpan.class)[0].getURL());
        assertEquals(View.VISIBLE, linked.findViewById(R.id.iv_image).getVisibility());
        // The banner container shows only on ad rows, and the image view is hidden there.
        assertEquals(View.GONE, linked.findViewById(R.id.fl_bannerContainer).getVisibility());

        View ad = cards.getView(2, null, list);
        assertTrue(((ViewGroup) ad.findViewById(R.id.fl_bannerContainer)).getChildAt(0) instanceof BannerView);
        assertEquals(View.GONE, ad.findViewById(R.id.iv_image).getVisibility());

        // The avatar opens the card author's profile, with the author's uid as spaceuid.
        topped.findViewById(R.id.iv_avatar).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaMainPageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("spaceuid"));
        // List position 2 is adapter row 1 after the header, so it opens the linked card, tid 102.
        list.performItemClick(null, 2, 0);
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra("tid"));
    }

    @Test
    public void aRecycledRowDropsTheOldSubjectAndAContextAdapterOpensTheProfile() {
        Application app = RuntimeEnvironment.getApplication();
        // Gson's lenient parsing takes the unquoted fields. The second card has an empty subject
        // and author 3.
        CardAdapter adapter = new CardAdapter(app, Arrays.asList(new Gson().fromJson(
                "[{subject:'今晚一起玩',topped:'0',created_userid:'2'},{subject:'',created_userid:'3'}]", CardBrief[].class)));
        View row = adapter.getView(0, null, null);
        // Rebinding the first row's view to the second card must clear the old subject to empty.
        adapter.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_subject)).getText().toString());

        // The click uses the card bound last (author 3) and starts the profile from the
        // application context.
        row.findViewById(R.id.tv_name).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(TaMainPageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("spaceuid"));
    }
}
