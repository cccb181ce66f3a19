/*
 * Plays the visual effects of a live room and makes a few room-related network calls. An instance
 * holds a parent RelativeLayout and a gift FrameLayout, plus the surface size and gift-queue
 * timing shared across calls. handleGift sorts each incoming ChatMessage by resource type: SVGA
 * gifts go to the attached NSEffectView, and other gifts go through giftHandler messages that
 * later run a point-pattern image animation or a timed web-page effect. Each web effect is a
 * GiftWebView child that is added to a container, then removed and destroyed after a fixed delay.
 * Three static helpers fetch a room token, file a report and change the blacklist over
 * NSHttpClient, and report back through callbacks or toasts.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.Position;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.view.GiftWebView;
import com.ixvavel.sixninexiu.view.NSEffectView;
import com.ixvavel.sixninexiu.view.ScrollTextView;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GiftEffectUtil {

    /**
     * Host for the SVGA containers made by playSvgaEffect, and the Context source for the zip
     * directory that giftHandler reads gift images from.
     */
    private RelativeLayout parentLayout;
    /**
     * Target of point animations, queued gift web effects and activity effects; showPointAnimation
     * casts its layout params to RelativeLayout.LayoutParams, so this view must sit inside a
     * RelativeLayout.
     */
    private FrameLayout giftContainer;
    /**
     * Written by handleGift or setSurfaceSize; surfaceHeight is read when giftHandler handles
     * MSG_GIFT_WEB, so it holds the size given by the latest call.
     */
    private int surfaceWidth, surfaceHeight;
    /**
     * Set by parsePositions from the first attribute of the points tag; it is written on the
     * worker thread started by playPointAnimation and read on that same thread right after
     * parsing.
     */
    private int pointCount;
    /**
     * showRandomWebViews adds nothing once the container already holds more than 60 children.
     */
    private static final int MAX_CHILD_COUNT = 60;

    /**
     * onRoomLoaded receives the parsed response's data; onRoomFailed covers HTTP failure and a
     * body that did not parse.
     */
    public interface RoomEnterCallback {
        void onRoomLoaded(RoomInfo roomInfo);
        void onRoomFailed();
    }

    /**
     * fetchRoomToken's counterpart for setBlacklist; it is called with true only after a
     * successful add (type 1 with code "200") and not on any other outcome.
     */
    public interface BlacklistCallback {
        void onResult(boolean success);
    }

    /**
     * Both views are kept for the life of the instance; a null parentLayout makes playSvgaEffect
     * do nothing, while the giftContainer methods need a non-null container.
     */
    public GiftEffectUtil(RelativeLayout parentLayout, FrameLayout giftContainer) {
        this.parentLayout = parentLayout;
        this.giftContainer = giftContainer;
    }

    /**
     * 异步获取直播流 token
     */
    public static void fetchRoomToken(RoomInfo roomInfo, final RoomEnterCallback callback) {
        // A null room returns without sending a request and without calling either callback
        // method.
        if (roomInfo == null) return;
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        // The room id is the only request parameter.
        params.put("rid", roomInfo.getRid());
        // BaseJsonHttpResponseHandler first passes the raw body to parseResponse, then hands that
        // parsed object to onSuccess or onFailure.
        client.getRequest("https://api.livehost.example/api/getroomc/get", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, EnterRoomResultInfo response) {
                handleRoomSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, EnterRoomResultInfo response) {
                handleRoomFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                // The same Gson parsing serves both success and failure bodies.
                return parseEnterRoomResult(rawJsonData, isFailure);
            }

            ;

            // Malformed JSON is caught and yields null, which handleRoomSuccess reports as
            // onRoomFailed instead of throwing out of the handler.
            protected EnterRoomResultInfo parseEnterRoomResult(String responseString, boolean isFailure) throws Throwable {
                DebugLog.infoWithTag("LiveUtil", "获取token 信息 " + responseString);
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo resultInfo = null;
                try {
                    resultInfo = gson.fromJson(responseString, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return resultInfo;
            }

            public void handleRoomSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, EnterRoomResultInfo response) {
                // Only a null parsed object counts as failure; a parsed response whose data is
                // null is still passed to onRoomLoaded.
                if (response != null) {
                    callback.onRoomLoaded(response.getData());
                } else {
                    callback.onRoomFailed();
                }
            }

            public void handleRoomFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData, EnterRoomResultInfo response) {
                // Any HTTP failure reports onRoomFailed, whatever the status code or parsed body.
                callback.onRoomFailed();
            }

        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this instance, so
     * messages are handled on that thread; the view work below needs that to be the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler giftHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                // Both message kinds are posted by handleGift with the ChatMessage as obj, so the
                // cast holds for them.
                ChatMessage chatMsg = (ChatMessage) msg.obj;
                switch (msg.what) {
                    case MSG_GIFT_WEB:

                        // The gift image is read from zip dir/mgift plus gid, and the gift count
                        // is bucketed by getGroupCount; playPointAnimation buckets again, which
                        // gives the same tier back, e.g. 200 becomes 188, and 188 stays 188.
                        playPointAnimation(new File(DisplayUtil.getZipDir(parentLayout.getContext()).getAbsolutePath() + "/mgift" + chatMsg.getGid()), getGroupCount(chatMsg.getGiftCount()), 12000, giftContainer, surfaceHeight);

                        break;
                    case MSG_GIFT_QUEUE:
                        // Plays one queued copy of a luxury gift; handleGift sets each copy's
                        // delay.
                        showGiftWebEffect(giftContainer, chatMsg);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    @SuppressLint("NewApi")
    private GiftWebView createGiftWebView(Context context){
        GiftWebView webView = new GiftWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType exists only from API 11 on, hence the version check before switching to a
        // software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//使用软件层绘制
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed page goes invisible but stays in its container until the caller's
                // scheduled removal runs.
                view.setVisibility(View.GONE);
            }

        });
        return webView;
    }

    /**
     * MSG_GIFT_WEB and MSG_GIFT_QUEUE select the two branches of giftHandler.handleMessage.
     */
    public static final int MSG_GIFT_WEB = 4003;
    public static final int MSG_GIFT_QUEUE = 4005;
    /**
     * How many luxury copies are stacked in the current burst; handleGift caps it at 5 and resets
     * it once more than 10 s have passed since lastSendMillis.
     */
    private int queueCount = 0;
    /**
     * When handleGift last scheduled the first copy of a luxury gift, used to measure the gap to
     * the next gift.
     */
    private long lastSendMillis = 0;
    private long currentTimeMillis = 0;
    /**
     * Set through setEffectView and cleared by clearEffectView; SVGA gifts are dropped while it is
     * null.
     */
    NSEffectView effectView = null;

    /**
     * Adds count full-size web views, each offset by a random grid slot, and removes and destroys
     * each one after 5 s. Slots come from 20 steps of one thirtieth of the parent size, e.g. width
     * 720 gives x offsets 0, 24, ... 456. Slots are drawn without replacement, so count must be at
     * most 20 or the lists run out.
     */
    public void showRandomWebViews(final String url, int count, final ViewGroup container, int parentWidth, int parentHeight){
        if(container.getChildCount() > MAX_CHILD_COUNT) return;
        Random  r  = new Random();
        int partX   = parentWidth / 30;
        int partY   = parentHeight / 30;
        LinkedList<Integer> xLists = new LinkedList<Integer>();
        LinkedList<Integer> yLists = new LinkedList<Integer>();
        for(int i=0; i<20; i++){
            xLists.add(i*partX);
            yLists.add(i*partY);
        }
        for(int i=0; i<count; i++){
            final GiftWebView webView = createGiftWebView(container.getContext());
            webView.loadUrl(ServerAddress.url(url));
            final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.width = parentWidth;
            rlp.height = parentHeight;
            // Each call removes one x and one y slot, so no two views in a batch share an x offset
            // or a y offset.
            int[] pair = randomPointPair(r,xLists,yLists);
            rlp.leftMargin = pair[0];
            rlp.topMargin  = pair[1];
            webView.setLayoutParams(rlp);
            container.addView(webView);
            // Hiding, then removing, then destroying runs on the container's thread 5000 ms after
            // each view is added.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.GONE);
                    container.removeView(webView);
                    webView.destroy();
                }
            },5000);
        }
    }

    /**
     * Reads positions from an XML stream. Each point tag takes x from its first attribute and y
     * from its second, so attribute order in the asset matters. The first attribute of the points
     * tag goes to pointCount. Points come out in document order. Any parse or number error is
     * logged and gives null.
     */
    private List<Position> parsePositions(InputStream inStream){
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            List<Position> points = null;
            Position point = null;
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created at START_DOCUMENT, so a well-formed document with no
                        // point tags gives an empty list, not null.
                        points = new ArrayList<Position>();
                        break;
                    case XmlPullParser.START_TAG:
                        if(parser.getName().equals("points")){
                            pointCount = Integer.parseInt(parser.getAttributeValue(0));
                        }else if(parser.getName().equals("point")){
                            point = new Position();
                            point.setX(Integer.parseInt(parser.getAttributeValue(0)));
                            point.setY(Integer.parseInt(parser.getAttributeValue(1)));
                        }else if(parser.getName().equals("points")){

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(parser.getName().equals("point")){
                            // A point joins the list only at its end tag, after both coordinates
                            // were set at the start tag.
                            points.add(point);
                            point = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
            return points;
        } catch (Exception e) {
            DebugLog.error("Exception = "+e.toString());
        }
        return null;
    }

    /**
     * Removes the chosen values from both lists, so repeated calls never return a used x or y; an
     * empty list makes nextInt throw.
     */
    private int[] randomPointPair(Random r,LinkedList<Integer> xList,LinkedList<Integer> yList){
        int[] pair = new int[2];
        pair[0] = xList.remove(r.nextInt(xList.size()));
        pair[1] = yList.remove(r.nextInt(yList.size()));
        return pair;
    }

    /**
     * Shows one 20 dp copy of the gift image at each position, mapped from a 720 by 540 design
     * space to the screen short side by three quarters of it. Example: short side 1080 gives both
     * rates 1.5, and point (300, 200) with offset 40 lands at margins 390 and 240. The views are
     * built here and attached in a posted Runnable, then faded out by R.anim.alpha and cleared.
     * positions must be non-null.
     */
    private void showPointAnimation(final FrameLayout container, final List<Position> positions, Uri giftImageUri, int pCount, int groupCount){
        final List<View> pointViews = new ArrayList<View>();
        float horizontalRate = (float) ZalvoTiaApplication.screenShortSide / (float) 720;
        // Integer division happens before the float conversion: the short side is divided by 4 and
        // then multiplied by 3, matching the container height set below.
        float verticalRate = ((float)( ZalvoTiaApplication.screenShortSide/4*3))/(float)540;
        // One random shift of 0 to 79 design units is applied to every point, so the whole pattern
        // moves up-left together and keeps its shape.
        int offset = new Random().nextInt(80);
        for(int i=0; i<positions.size(); i++){
            ImageView iv = new ImageView(container.getContext());
            iv.setImageURI(giftImageUri);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dpToPxChecked(container.getContext(),20.0F), DisplayUtil.dpToPxChecked(container.getContext(),20.0F));
            lp.leftMargin = (int)((positions.get(i).getX()-offset)*horizontalRate);
            lp.topMargin = (int)((positions.get(i).getY()-offset)*verticalRate);
            iv.setLayoutParams(lp);
            pointViews.add(iv);
        }
        // Attaching runs inside container.post so the view-tree changes happen on the container's
        // UI thread, even when called from playPointAnimation's worker thread.
        container.post(new Runnable() {

            @Override
            public void run() {
                // The container is resized to the same short side by three quarters area that the
                // scale rates assume.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)container.getLayoutParams();
                layoutParams.width = ZalvoTiaApplication.screenShortSide;
                layoutParams.height = ZalvoTiaApplication.screenShortSide/4*3;
                container.setLayoutParams(layoutParams);
                // Clears any earlier pattern first, so a new point animation replaces one still
                // showing instead of stacking on it.
                container.removeAllViews();
                for(int i=0; i<positions.size(); i++){
                    container.addView(pointViews.get(i));
                }
                Animation animation = AnimationUtils.loadAnimation(container.getContext(), R.anim.alpha);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the fade ends, every child is removed, so the container is empty
                        // between gifts.
                        container.removeAllViews();
                    }
                });
                container.startAnimation(animation);
            }
        });
    }

    /**
     * Buckets a gift count into the tier just at or below it, with 50 as the floor: 30 gives 50,
     * 150 gives 99, 600 gives 520, and 5000 gives 3344. Tier values map to themselves, so calling
     * this twice is harmless.
     */
    public int getGroupCount(int originalCount){
        int count = 0;
        if(originalCount < 99){
            count = 50;
        }else if(originalCount < 188){
            count = 99;
        }else if(originalCount < 520){
            count = 188;
        }else if(originalCount < 1314){
            count = 520;
        }else if(originalCount < 3344){
            count = 1314;
        }else  {
            count = 3344;
        }
        return count;
    }

    /**
     * Starts a new thread per call so the asset XML is opened and parsed off the UI thread. It
     * then opens the v_ asset named by the tier, parses the positions and calls
     * showPointAnimation, which posts its view changes back to the UI thread.
     */
    public void playPointAnimation(final File file, final int groupCount, final int aliveCount, final FrameLayout container, final double surfaceHeight){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The handler already passes a tier value, so this second bucketing returns it
                // unchanged.
                int groupCount1 = getGroupCount(groupCount);
                DebugLog.error("groupCount = "+groupCount1);
                Uri uri = Uri.fromFile(file);
                AssetManager reader = container.getContext().getAssets();
                InputStream inputStream = null;
                List<Position> positions = null;
                try {
                    switch (groupCount1) {
                        case 50:
                            inputStream = reader.open("v_50.xml");
                            positions = parsePositions(inputStream);
                            // The stream is closed only after a parse; if open throws IOException,
                            // the catch below only logs it and no animation starts.
                            inputStream.close();
                            break;
                        case 99:
                            inputStream = reader.open("v_99.xml");
                            positions = parsePositions(inputStream);
                            inputStream.close();
                            break;
                        case 188:
                            inputStream = reader.open("v_188.xml");
                            positions = parsePositions(inputStream);
                            inputStream.close();
                            break;
                        case 520:
                            inputStream = reader.open("v_520.xml");
                            positions = parsePositions(inputStream);
                            inputStream.close();
                            break;
                        case 1314:
                            inputStream = reader.open("v_1314.xml");
                            positions = parsePositions(inputStream);
                            inputStream.close();
                            break;
                        case 3344:
                            inputStream = reader.open("v_3344.xml");
                            positions = parsePositions(inputStream);
                            inputStream.close();
                            break;
                        default:
                            break;
                    }
                    // pointCount was just written by parsePositions on this same thread.
                    showPointAnimation(container, positions, uri, pointCount,groupCount1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    /**
     * 显示礼物效果，加载 web 静态资源
     *
     */
    public void showGiftWebEffect(final ViewGroup container, ChatMessage msg) {
        final GiftWebView webView = createGiftWebView(container.getContext());
        webView.loadUrl(ServerAddress.url("http://img.img.livehost.example/resource/mobile/html5/" +"mgift"+msg.getGid()+"/index.html"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(webView, lp);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(webView);
                webView.destroy();
            }
        }, msg.getPlayTime() == -1 ? 20000 : msg.getPlayTime());

    }
    /**
     * The current SVGA view and its wrapper; the two fields hold one playback at a time, and each
     * playSvgaEffect call replaces them.
     */
    private SVGAImageView svgaView;
    private FrameLayout svgaContainer;
    /**
     * Stops and removes the current animation if it is still running, mounts a fresh full-size
     * container in parentLayout, then parses the url asynchronously. Playback starts in
     * onComplete, and the container is removed when the animation finishes or parsing fails.
     */
    public void playSvgaEffect(String url){
        if (parentLayout == null) {
            return;
        }
        // A finished animation's container was already removed by onFinished, so only a running
        // one needs removing here.
        if(svgaView != null && svgaView.isAnimating()){
            svgaView.stopAnimation();
            if(svgaContainer != null){
                parentLayout.removeView(svgaContainer);
            }
        }

        svgaContainer = new FrameLayout(parentLayout.getContext());
        svgaView = new SVGAImageView(parentLayout.getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        svgaContainer.setLayoutParams(lp);
        svgaContainer.addView(svgaView);
        parentLayout.addView(svgaContainer);
        // Keeps this call's container, so onError removes the view it created even if a later call
        // has already replaced svgaContainer.
        final FrameLayout container = svgaContainer;
        SVGAParser parser = new SVGAParser(parentLayout.getContext());
        parser.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaView.setImageDrawable(drawable);
                svgaView.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onFinished() {
                        // Removes the container the field points to at finish time, which is the
                        // most recent one.
                        if (parentLayout != null && svgaContainer != null) {
                            parentLayout.removeView(svgaContainer);
                        }
                    }

                    @Override
                    public void onRepeat() {
                        if (svgaView != null) {
                            // Stopping on the first repeat makes each effect play once instead of
                            // looping.
                            svgaView.stopAnimation();
                        }
                    }
                });
                svgaView.startAnimation();
            }

            @Override
            public void onError() {
                if (parentLayout != null) {
                    parentLayout.removeView(container);
                }
            }
        });
    }

    /**
     * Must be set before SVGA gifts arrive; handleGift routes them through playEffect to this
     * view.
     */
    public void setEffectView(NSEffectView effectView) {
        this.effectView = effectView;
    }

    /**
     * SVGA gifts are dropped without error while no effect view is attached.
     */
    private void playEffect(String url){
        if (effectView != null) {
            effectView.playNext(url);
        }
    }

    /**
     * Plays a full-size wealth effect page for action 500 or 2000 and removes and destroys it
     * after 20 s.
     */
    public void showWealthEffect(final ViewGroup container, int action){
        final GiftWebView webView = createGiftWebView(container.getContext());
        String url = "";
        if (action == 500) {
            url = "http://img.img.livehost.example/resource/mobile/html5/effect_wealth_god/index.html";
        } else if (action == 2000){
            url = "http://img.img.livehost.example/resource/mobile/html5/effect_wealth_2000god/index.html";
        }
        webView.loadUrl(ServerAddress.url(url));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(webView, lp);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(webView);
                webView.destroy();
            }
        }, 20000);
    }

    /**
     * Adds a scrolling line with emoji replaced and the fly colour and size, at a random vertical
     * band of the container, and removes it after 14 s. maxWidth bounds the scroll, and maxHeight
     * feeds randomTopMargin.
     */
    public void showScrollMessage(final RelativeLayout container, String msgText, int maxWidth, int maxHeight){
        SpannableStringBuilder colorMsg = new SpannableStringBuilder(msgText);
        final ScrollTextView stv = new ScrollTextView(container.getContext());
        stv.initScroll();
        stv.setScrollWidth(maxWidth);
        stv.setText(EmojiHelper.getInstance().replaceWithScaledFaces(colorMsg));
        stv.setTextColor(container.getContext().getResources().getColor(R.color.fly_color));
        stv.setTextSize(container.getResources().getDimensionPixelSize(R.dimen.fly_text_size));
        stv.startScroll();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = randomTopMargin(maxHeight);
        Log.e("height___",lp.topMargin+"");
        stv.setLayoutParams(lp);
        container.addView(stv);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(stv);
            }
        }, 14000);
    }

    /**
     * Splits the height minus 50 px into 5 bands and returns the top of a random band plus 50;
     * e.g. height 550 gives band height 100 and one of 50, 150, 250, 350 or 450. The list is
     * rebuilt each call, so two messages can land in the same band.
     */
    private int randomTopMargin(int height){
        Random r = new Random();
        int blocks = 5;
        int realHeight = height - 50;
        int innerHeight = realHeight / blocks;
        Log.e("surfaceHeight",height+"");
        Log.e("qwertyuiop",innerHeight+"");
        LinkedList<Integer> lists = new LinkedList<Integer>();
        for(int i=0; i<blocks; i++){
            lists.add(i*innerHeight);
        }
        return lists.remove(r.nextInt(lists.size()))+50;
    }

    /**
     * 显示活动效果，加载 web 静态资源
     *
     */
    public void showActivityWebEffect(ChatMessage msg) {
        // Loads the activity page named by msg.getResource into giftContainer, centred
        // horizontally, and removes and destroys it after a fixed 20 s no matter what the
        // message's play time is.
        final GiftWebView webView = createGiftWebView(giftContainer.getContext());
        webView.loadUrl(ServerAddress.url("http://img.img.livehost.example/resource/mobile/activity/h5/" +msg.getResource()+"/index.html"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        giftContainer.addView(webView, lp);
        giftContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                giftContainer.removeView(webView);
                webView.destroy();
            }
        }, 20000);

    }

    /**
     * 显示礼物 web 消息
     *
     */
    public void showGiftMessage(ChatMessage msg) {
        showGiftWebEffect(giftContainer, msg);
    }

    /**
     * 处理礼物效果
     *
     * @param message
     * @param surfaceHeight
     */
    public void handleGift(ChatMessage message, int surfaceHeight, int surfaceWidth){
        this.surfaceHeight = surfaceHeight;
        this.surfaceWidth = surfaceWidth;
        if (message.getResType() == 1) {
            if (message.getGiftCount() >= 50) {
                Message msg = giftHandler.obtainMessage();
                msg.what = MSG_GIFT_WEB;
                msg.obj = message;
                // Posted, not run inline, so the animation starts on giftHandler's thread after
                // the surface size fields above are set.
                giftHandler.sendMessage(msg);
            }
        } else if (message.getResType() == 2) {
            if(message.getIssvg() == 1){//svga 动画
                DebugLog.error("gid = "+message.getGid());
                playEffect("http://img.img.livehost.example/resource/mobile/svga/" + "mgift"+message.getGid()+".svga");
            }else{
                // Cheaper type 2 gifts that are not SVGA get no effect here.
                boolean isLuxury = message.getGiftPrice() >= 20000;
                if (isLuxury) {
                    final int gap = 10000;
                    currentTimeMillis = System.currentTimeMillis();
                    long diff = currentTimeMillis - lastSendMillis;
                    int count = 0;
                    // A gift within 10 s of the last first-send is stacked behind it. Example: 3 s
                    // after the last send, with queueCount 0 and 2 gifts, i=0 raises queueCount to
                    // 1 and diff to 5000, so the delay is 5000 ms; i=1 raises queueCount to 2, so
                    // the delay is 20000 + 2*5000 = 30000 ms.
                    if (diff < gap) {
                        // At most 20 copies are scheduled per message, however large the gift
                        // count.
                        for (int i = 0; i < message.getGiftCount() && i < 20; i++) {
                            // The cap of 5 bounds the queue part of each delay at 5 times diff,
                            // which is under 50 s.
                            if (queueCount < 5) {
                                queueCount++;
                            }
                            Message msg = giftHandler.obtainMessage();
                            msg.what = MSG_GIFT_QUEUE;
                            msg.obj = message;
                            // diff is raised to at least 5000 ms, so stacked copies are spaced at
                            // least 5 s apart even when gifts arrive in rapid succession.
                            if (diff < gap - 5000) {
                                diff = gap - 5000;
                            }
                            count = i;
                            if (count == 0) {
                                giftHandler.sendMessageDelayed(msg, queueCount * diff);
                                // lastSendMillis is updated when the first copy is scheduled, even
                                // though it plays later, so the next gift measures its gap from
                                // now.
                                lastSendMillis = System.currentTimeMillis();
                            } else {
                                giftHandler.sendMessageDelayed(msg, count * 20000 + queueCount * diff);
                            }
                        }
                    } else {
                        // After a quiet gap of 10 s or more the stack resets: the first copy plays
                        // at once and copy i follows after i*20000 ms, e.g. the fourth copy after
                        // 60 s.
                        queueCount = 0;
                        for (int i = 0; i < message.getGiftCount() && i < 20; i++) {
                            Message msg = giftHandler.obtainMessage();
                            msg.what = MSG_GIFT_QUEUE;
                            msg.obj = message;
                            count = i;
                            if (count == 0) {
                                giftHandler.sendMessage(msg);
                                lastSendMillis = System.currentTimeMillis();
                            } else {
                                // The 20 s spacing equals the default removal delay in
                                // showGiftWebEffect when the play time is -1.
                                giftHandler.sendMessageDelayed(msg, count * 20000);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Plays a fixed full-size gift page and removes and destroys it after 20 s.
     */
    public void showMgift2000Effect(final ViewGroup container){
        final GiftWebView webView = createGiftWebView(container.getContext());
        webView.loadUrl(ServerAddress.url("http://img.img.livehost.example/resource/mobile/html5/" +"mgift2000165/index.html"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(webView, lp);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(webView);
                webView.destroy();
            }
        }, 20000);
    }

    /**
     * Like showGiftWebEffect, but the gift id is passed directly and removal always happens after
     * 20 s.
     */
    public void showMgiftWebEffect(final ViewGroup container, int mgift){
        final GiftWebView webView = createGiftWebView(container.getContext());
        webView.loadUrl(ServerAddress.url("http://img.img.livehost.example/resource/mobile/html5/" +"mgift"+mgift+"/index.html"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(webView, lp);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(webView);
                webView.destroy();
            }
        }, 20000);
    }

    /**
     * Restores the fans label text and clears its compound drawables; tvFansNum is left as it is.
     */
    public void resetFansLabel(TextView tvFansText, TextView tvFansNum){
        tvFansText.setText("粉丝数");
        tvFansText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Quality 1 loads the ingot page and removes it after 5 s; quality 10 loads the ingot_10 page
     * and removes it after 4 s. The view is full-size, aligned to the parent bottom.
     */
    public void showIngotEffect(Context context, final ViewGroup container, int marginBottom, int quality){
        final GiftWebView webView = createGiftWebView(context);
        if(quality == 1){
            webView.loadUrl(ServerAddress.url("http://img.img.livehost.example/resource/mobile/ios_html5/" +"ingot/index.html"));
        }else if(quality == 10){
            webView.loadUrl(ServerAddress.url("http://img.img.livehost.example/resource/mobile/ios_html5/" +"ingot_10/index.html"));
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom margin lifts the view marginBottom pixels above the container's bottom edge.
        lp.setMargins(0, 0, 0, marginBottom);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(lp);
        container.addView(webView);
        if(quality == 1) {
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.removeView(webView);
                    webView.destroy();
                }
            }, 5000);
        }else if(quality == 10){
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.removeView(webView);
                    webView.destroy();
                }
            }, 4000);
        }
    }

    /**
     * Appends the text name, colon, space, content to builder, colouring the name and the rest.
     * The span offsets start at 0, so the colours line up only when builder starts empty, as in
     * showRunwayChat. Example: name Amy and content hi give Amy: hi, a name span 0 to 3 and a
     * white span 3 to 7.
     */
    public SpannableStringBuilder buildColoredChat(SpannableStringBuilder builder,Context context, String userName,String content){

        StringBuffer coloredChat = new StringBuffer(userName+": "+content);
        builder.append(coloredChat);
        int nameStart = 0;
        int nameEnd   = userName.length();
        builder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.mb_live_chat_user_name)), nameStart, nameEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The white span starts right after the name, so the colon and space take the content
        // colour.
        int contentStart = nameEnd;
        int contentEnd   = coloredChat.length();
        builder.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.white)), contentStart, contentEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Strips an em wrapper from the chat text, builds the coloured line and hands it to the
     * runway, showing container until the runway reports a dismiss.
     */
    public void showRunwayChat(final LinearLayout container, final TextViewRunway textViewRunway, ChatMessage chat, LiveRoomView roomView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String chatContent = chat.getContent();
        if (chatContent.startsWith("<em style=") && chatContent.endsWith("</em>")) {
            DebugLog.infoWithTag("LiveUtil", "chatContent 更改前 == " + chatContent);
            // Keeps the text between the first > and the last closing tag, e.g. the tagged form of
            // hello becomes hello; this relies on the style value holding no >.
            chatContent = chatContent.substring(chatContent.indexOf(">")+1, chatContent.lastIndexOf("</em>"));
            // The stripped text is written back into chat, so both buildColoredChat and addMessage
            // see it.
            chat.setContent(chatContent);
            DebugLog.infoWithTag("LiveUtil", "chatContent 更改后 == " + chatContent);
        }
        SpannableStringBuilder msg = buildColoredChat(builder, textViewRunway.getContext(), chat.getNickname(), chat.getContent());
        container.setVisibility(View.VISIBLE);
        textViewRunway.setBaseInterface(roomView);
        textViewRunway.setDismissListenner(new TextViewRunway.DismissListener() {
            @Override
            public void onDismiss() {
                container.setVisibility(View.GONE);
            }
        });
        textViewRunway.addMessage(EmojiHelper.getInstance().replaceWithResourceFaces(msg), chat);
    }

    /**
     * Takes height first, then width, the same order as handleGift; the values are read when a
     * later MSG_GIFT_WEB is handled.
     */
    public void setSurfaceSize(int surfaceHeight, int surfaceWidth) {
        this.surfaceHeight = surfaceHeight;
        this.surfaceWidth = surfaceWidth;
    }

    /**
     * Needs a logged-in user, or it shows a login toast and sends nothing. It sends type, subid,
     * the user's token and os 1. The user sees the same confirmation toast on success and on HTTP
     * failure.
     */
    public static void reportContent(int type, long subId) {
        if(ZalvoTiaApplication.currentUser == null){
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "请先登录！");
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("type", type);
        params.put("subid", subId);
        if(ZalvoTiaApplication.currentUser != null){
            params.put("token", ZalvoTiaApplication.currentUser.getToken());
        }
        params.put("os", 1);
        client.getRequest("https://api.livehost.example/homepage/addReport", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, BaseResultInfo response) {
                handleReportSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, BaseResultInfo response) {
                handleReportFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                return parseReportResult(rawJsonData, isFailure);
            }

            ;

            // Gson parsing; a malformed body is caught here, and a toast is shown before returning
            // null.
            protected BaseResultInfo parseReportResult(String responseString, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder()
                        .create();
                BaseResultInfo resultInfo = null;
                try {
                    resultInfo = gson.fromJson(responseString, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(ZalvoTiaApplication.appContext, "举报成功");
                }
                return resultInfo;

            }

            public void handleReportSuccess(int statusCode, Header[] headers,
                                            String rawJsonResponse, BaseResultInfo response) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "举报成功");
            }

            public void handleReportFailure(int statusCode, Header[] headers,
                                            Throwable throwable, String rawJsonData, BaseResultInfo response) {
                ToastUtil.showToast(ZalvoTiaApplication.appContext, "举报成功");
            }

        });
    }

    /** type=1 为拉黑，其他值为移出黑名单 */
    public static void setBlacklist(final int type, final long uid,final BlacklistCallback callback) {
        if(ZalvoTiaApplication.currentUser == null){
            ToastUtil.showToast(ZalvoTiaApplication.appContext, "请先登录！");
            return;
        }
        NSHttpClient client = NSHttpClient.create();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("type", type);
        client.getRequest("https://api.livehost.example/user/setBlack", params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A null body shows the server-error toast, and the JSON parse is skipped.
                if(responseString != null){
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // optString gives an empty string when code is absent, which falls through
                        // to the generic failure toast.
                        String code = json.optString("code");
                        DebugLog.errorWithTag("LiveUtil","responseString="+responseString);
                        if("200".equals(code)){
                            if(type == 1){
                                DisplayUtil.showCustomToast("拉黑成功！");
                                if(callback != null) callback.onResult(true);
                            }else{
                                DisplayUtil.showCustomToast("移出黑名单成功！");
                            }
                        }else if("4403".equals(code)){
                            DisplayUtil.showCustomToast("用户不存在！");
                        }else if("405".equals(code)){
                            DisplayUtil.showCustomToast("不能将自己加入黑名单！");
                        }else if("401".equals(code)){
                            DisplayUtil.showCustomToast("您黑名单数量已达上限！");
                        }else if("402".equals(code)){
                            DisplayUtil.showCustomToast("此用户已经在您的黑名单！");
                        }else if("400".equals(code)){
                            DisplayUtil.showCustomToast("操作失败！");
                        }else{
                            DisplayUtil.showCustomToast("操作失败！code="+code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DisplayUtil.showCustomToast("数据解析出错！");
                    }
                }else{
                    DisplayUtil.showCustomToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Every failure shows the same timeout toast, whatever the status code or cause.
                DisplayUtil.showCustomToast("网络连接超时");
            }

        });
    }

    /**
     * Stops all playback on the effect view and drops the reference, so later SVGA gifts are
     * ignored until setEffectView is called again.
     */
    public void clearEffectView(){
        if (effectView != null) {
            effectView.stopAll();
            effectView = null;
        }
    }
}
