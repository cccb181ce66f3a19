/*
 * Exercises the two ways AdvertiseActivity gets a page, as plain intent extras and inside a
 * "bundle" extra, and the page filter in NSWebView. The activity tests read the title view, the
 * share button and the last URL the web view loaded. Expected URLs are first passed through
 * ServerAddress.url, the same mapping the loaded URL must match. The link tests call the
 * WebViewClient hooks directly instead of loading real pages.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.common.net.NSWebView;
import com.ixvavel.sixninexiu.common.net.ServerAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /** A page opened from the app shows its title and URL, without sharing when asked. */
    @Test
    public void pageShowsItsUrlAndTitle() {
        // No component is set; buildActivity supplies AdvertiseActivity as the target.
        Intent intent = new Intent();
        intent.putExtra("url", "https://www.liveshow.example/mobileapp/mobile_love");
        intent.putExtra("title", "真爱团");
        // Both titles are set, and the title view must show advertiseMentTitle rather than title.
        intent.putExtra("advertiseMentTitle", "真爱团规则");
        intent.putExtra("noShare", true);

        AdvertiseActivity activity = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();

        assertEquals("真爱团规则", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // With noShare the right button is removed from layout (GONE), not merely hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.right_btn).getVisibility());
        assertEquals(ServerAddress.url("https://www.liveshow.example/mobileapp/mobile_love"),
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A push hands its page in the extra "bundle". */
    @Test
    public void pushedPageComesInTheBundle() {
        Bundle push = new Bundle();
        push.putString("url", "https://www.liveshow.example/activity/new");
        push.putString("title", "活动");
        // Only "title" is given here, and it is what the title view shows.
        push.putBoolean("pushOutActivity", true);
        Intent intent = new Intent();
        intent.putExtra("bundle", push);

        AdvertiseActivity activity = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();

        assertEquals("活动", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(ServerAddress.url("https://www.liveshow.example/activity/new"),
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // The page's own links stay in its web view; a link to another site opens outside the app.
        WebView web = (WebView) activity.findViewById(R.id.webview);
        String rules = ServerAddress.url("https://www.liveshow.example/activity/rules");
        // A same-site link, mapped through ServerAddress.url, stays in the web view and so becomes
        // its last loaded URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, rules);
        // The other-site link leaves the last loaded URL unchanged and starts an activity whose
        // data string is that link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.news.example/");
        assertEquals(rules, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://www.news.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The app's own web view lets its site's pages load and stops a page of another site whose name holds the same letters. */
    @Test
    public void ownWebViewStopsPagesOfOtherSites() {
        NSWebView web = new NSWebView(RuntimeEnvironment.getApplication(), null);
        // onPageStarted is called directly; a page on the app's own site must show no toast.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.9xiu.com/mobileapp/help", null);
        assertEquals(0, ShadowToast.shownToastCount());
        // A host that only contains the same letters as the app's domain is stopped, and the stop
        // shows this toast.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.9xiumall.example/", null);
        assertEquals("onPageStarted 不加载", ShadowToast.getTextOfLatestToast());
    }
}
