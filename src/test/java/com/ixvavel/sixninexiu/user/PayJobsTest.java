package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.HostSearchFragment;
import com.ixvavel.sixninexiu.fragment.NobelShopFragment;
import com.ixvavel.sixninexiu.fragment.ShopCarFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.fragment.ShopPropFragment;
import com.ixvavel.sixninexiu.fragment.ShopSuperAccountFragment;
import com.ixvavel.sixninexiu.fragment.ShopVipFragment;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.sixninexiu.server.StandIn;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;

import stubserver.StubServer;

/** Shop and pay jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    private static UserBase signIn(String account) throws Exception {
        ZalvoTiaApplication.currentUser = StandIn.signIn(account, "123456");
        return ZalvoTiaApplication.currentUser;
    }

    /** The shop as its callers open it (toPage in the arguments), once its pages have loaded; returns that page. */
    private static Fragment shopPage(int page) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class);
        intent.putExtra("CLASSFRAMENT", ShopFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("toPage", page);
        intent.putExtra("bundle", bundle);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ShopFragment shop = (ShopFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        StandIn.waitFor(() -> loaded(shop));
        assertTrue(loaded(shop));
        UserTestSupport.pastClickGuard();
        return page(shop, PAGES[page]);
    }

    private static final Class<?>[] PAGES = {ShopVipFragment.class, NobelShopFragment.class, ShopCarFragment.class,
            ShopPropFragment.class, ShopSuperAccountFragment.class};

    private static Fragment page(ShopFragment shop, Class<?> type) {
        for (Fragment f : shop.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** The car grid and the number list are filled and no loading dialog is left showing. */
    private static boolean loaded(ShopFragment shop) {
        Fragment cars = page(shop, ShopCarFragment.class);
        Fragment numbers = page(shop, ShopSuperAccountFragment.class);
        if (cars == null || numbers == null || cars.getView() == null || numbers.getView() == null
                || ((ViewGroup) cars.getView().findViewById(R.id.ll_title_list_recommend)).getChildCount() == 0
                || ((ListView) numbers.getView().findViewById(R.id.shop_superaccount_listView)).getAdapter() == null) {
            return false;
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /** The bottom sheet a tap opened (its content is the layout the code set on the window). */
    private static View sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    private static void waitForMoney(long money) throws Exception {
        StandIn.waitFor(() -> ZalvoTiaApplication.currentUser.getMoney() == money);
        assertEquals(money, ZalvoTiaApplication.currentUser.getMoney());
    }

    /** The words of the row a control sits on, in their order. */
    private static String rowWords(View control) {
        ViewGroup row = (ViewGroup) control.getParent();
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) {
                words.append(words.length() > 0 ? " " : "").append(((TextView) row.getChildAt(i)).getText());
            }
        }
        return words.toString();
    }

    /** Recharges 100 yuan on the recharge page through the channel of the sheet (iv_wx, iv_zf, iv_yl). */
    private static void charge(ZhifuActivity activity, int channel) throws Exception {
        StandIn.tap(activity.findViewById(R.id.tv_one_charge_one_hundred));
        View sheet = sheet();
        assertEquals("100000", ((TextView) sheet.findViewById(R.id.tv_money)).getText().toString());
        StandIn.tap(sheet.findViewById(channel));
        Thread.sleep(1050);
        StandIn.tap(sheet.findViewById(R.id.shop_super_buy));
    }

    /** 100 yuan by wallet B makes an order on the server; the wallet answers cancelled, so nothing is credited. */
    @Test
    public void rechargeMakesAnOrderAndStaysUnpaidWhenTheWalletCancels() throws Exception {
        UserBase user = signIn("demo");
        long money = user.getMoney();
        ZhifuActivity activity = Robolectric.buildActivity(ZhifuActivity.class).setup().get();
        // back sits on the title row above the amounts; the clear icon, its own shape, is in 清除's row and clears the input
        View back = activity.findViewById(R.id.left_btn);
        View clear = activity.findViewById(R.id.charge_close);
        Rect title = StandIn.onScreen(activity.findViewById(R.id.title));
        assertTrue(StandIn.onScreen(back).centerY() >= title.top && StandIn.onScreen(back).centerY() <= title.bottom);
        assertTrue(StandIn.onScreen(back).bottom <= StandIn.onScreen(activity.findViewById(R.id.tv_one_charge_thiry)).top);
        assertNotEquals(StandIn.fill(back), StandIn.fill(clear));
        assertTrue(StandIn.within(clear, activity.findViewById(R.id.charge_close_ll)));
        EditText input = activity.findViewById(R.id.charge_et_input);
        input.setText("88");
        StandIn.tap(clear);
        assertEquals("", input.getText().toString());
        charge(activity, R.id.iv_zf);

        StandIn.waitFor(() -> "支付失败.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("支付失败.", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        String orderId = ReflectionHelpers.getField(activity, "orderId");
        assertTrue(orderId.startsWith("SO"));
        assertFalse(ZalvoTiaApplication.isCharged());
        assertEquals(money, user.getMoney());
        assertTrue(server.markPaid(orderId));
    }

    /** WeChat (its app is not installed here) and UnionPay (its screen answers cancel) end unpaid, with the order made. */
    @Test
    public void rechargeByWechatOrUnionPayStaysUnpaid() throws Exception {
        UserBase user = signIn("demo");
        long money = user.getMoney();
        ZhifuActivity activity = Robolectric.buildActivity(ZhifuActivity.class).setup().get();
        charge(activity, R.id.iv_wx);
        StandIn.waitFor(() -> "未安装微信或微信版本过低".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());

        charge(activity, R.id.iv_yl);
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity unionPay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        assertEquals("用户取消了支付", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertTrue(ReflectionHelpers.<String>getField(activity, "orderId").startsWith("SO"));
        assertFalse(ZalvoTiaApplication.isCharged());
        assertEquals(money, user.getMoney());
    }

    /** The VIP page opens on 黄金 with its prices; a swipe to 钻石 shows its prices, the sheet the price charged, and a month of it is paid from my coins. */
    @Test
    public void buyVipForMyselfAtTheTierSwipedTo() throws Exception {
        long money = signIn("demo").getMoney();
        View page = shopPage(0).getView();
        TextView oneMonth = (TextView) page.findViewById(R.id.shop_vip_one_montn_money);
        StandIn.waitFor(() -> oneMonth.length() > 0);
        assertEquals("50000九币", oneMonth.getText().toString());
        assertEquals("480000九币", ((TextView) page.findViewById(R.id.shop_vip_twelve_montn_money)).getText().toString());
        assertTrue(oneMonth.getGlobalVisibleRect(new Rect()));
        swipe(page.findViewById(R.id.vp_vip_title), -120);
        swipe(page.findViewById(R.id.vp_vip_title), -120);
        assertEquals("钻石VIP特权", ((TextView) page.findViewById(R.id.tv_vip_text)).getText().toString());
        assertEquals("500000九币", oneMonth.getText().toString());
        assertEquals("折合¥500/月", ((TextView) page.findViewById(R.id.tv_convert_one)).getText().toString());
        StandIn.tap(page.findViewById(R.id.shop_now_open));
        assertEquals("500000九币/一个月", ((TextView) sheet().findViewById(R.id.shop_vip_money_tv)).getText().toString());
        StandIn.assertReadable(sheet(), R.id.shop_vip_member_tv, R.id.shop_vip_money_tv, R.id.confirm);
        StandIn.tap(sheet().findViewById(R.id.confirm));

        waitForMoney(money - 500000);
        assertEquals(3, ZalvoTiaApplication.currentUser.getViplevel());
        assertEquals(3, StandIn.signIn("demo", "123456").getViplevel());
    }

    /** A finger's drag across the view's middle, dx dp sideways (less than 0: to the left). */
    private static void swipe(View v, float dx) throws InterruptedException {
        Thread.sleep(650);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.isShown());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        float to = x + dx * v.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {x, (x + to) / 2, to, to};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 40 * i, actions[i], xs[i], y, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A month of gold VIP for the account number typed in: the number is found, I pay, the friend has the VIP. */
    @Test
    public void buyGoldVipForAFriendsNumber() throws Exception {
        long money = signIn("demo").getMoney();
        Fragment vip = shopPage(0);
        ((EditText) vip.getView().findViewById(R.id.shop_vip_friendid)).setText("100002");
        StandIn.tap(vip.getView().findViewById(R.id.shop_now_open));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.confirm) != null);
        StandIn.tap(sheet().findViewById(R.id.confirm));

        waitForMoney(money - 50000);
        // the friend's record as the server holds it (read without the app, which would sign her in)
        String lily = new String(new URL(server.address() + "/oAuth/regLogin/login?accountname=lily&password=123456").openStream().readAllBytes(),
                StandardCharsets.UTF_8);
        assertTrue(lily, lily.contains("\"viplevel\":1"));
    }

    /** An account number nobody has is answered 4303: the shop says so and nothing is bought. */
    @Test
    public void vipForAnUnknownNumberIsRefused() throws Exception {
        long money = signIn("demo").getMoney();
        Fragment vip = shopPage(0);
        ((EditText) vip.getView().findViewById(R.id.shop_vip_friendid)).setText("999999");
        StandIn.tap(vip.getView().findViewById(R.id.shop_now_open));
        StandIn.waitFor(() -> "抱歉，您输入的数字id查无此人！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("抱歉，您输入的数字id查无此人！", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(money, ZalvoTiaApplication.currentUser.getMoney());
    }

    /** A car from the recommended grid, one month, for myself. */
    @Test
    public void buyACar() throws Exception {
        long money = signIn("demo").getMoney();
        Fragment cars = shopPage(2);
        View buy = cars.getView().findViewById(R.id.ll_title_list_recommend).findViewById(R.id.buy_car);
        StandIn.tap(buy);
        View sheet = sheet();
        assertEquals("2000", ((TextView) sheet.findViewById(R.id.shop_super_buyprice)).getText().toString());
        StandIn.tap(sheet.findViewById(R.id.shop_super_buy));

        waitForMoney(money - 2000);
    }

    /** A month of the stealth card, at the price the sheet shows, switches stealth on and the balance is read back from the server. */
    @Test
    public void buyAStealthCard() throws Exception {
        long money = signIn("demo").getMoney();
        Fragment props = shopPage(3);
        assertEquals("隐身卡 100000九币/月 购买", rowWords(props.getView().findViewById(R.id.invisibility_card_buy)));
        StandIn.tap(props.getView().findViewById(R.id.invisibility_card_buy));
        assertEquals("100000", ((TextView) sheet().findViewById(R.id.shop_super_buyprice)).getText().toString());
        StandIn.assertReadable(sheet(), R.id.shop_super_buyprice, R.id.shop_super_buy);
        StandIn.tap(sheet().findViewById(R.id.shop_super_buy));

        waitForMoney(money - 100000);
        assertEquals(1, ZalvoTiaApplication.currentUser.getStealthState());
    }

    /** A month of the sticker card (斗图卡) is bought; the card is on. */
    @Test
    public void buyAStickerCard() throws Exception {
        long money = signIn("demo").getMoney();
        Fragment props = shopPage(3);
        assertEquals("斗图卡 20000九币/月 购买", rowWords(props.getView().findViewById(R.id.doubi_card_buy)));
        StandIn.tap(props.getView().findViewById(R.id.doubi_card_buy));
        assertEquals("20000", ((TextView) sheet().findViewById(R.id.shop_super_buyprice)).getText().toString());
        StandIn.tap(sheet().findViewById(R.id.shop_super_buy));

        waitForMoney(money - 20000);
        assertEquals(1, ZalvoTiaApplication.currentUser.getPictureState());
    }

    /** A six-digit pretty number's 购买 reads in its tier's colour on its fill (4.5:1); the number is bought and leaves the list. */
    @Test
    public void buyAPrettyNumber() throws Exception {
        long money = signIn("demo").getMoney();
        Fragment numbers = shopPage(4);
        View root = numbers.getView();
        ListView list = (ListView) root.findViewById(R.id.shop_superaccount_listView);
        StandIn.tap(root.findViewById(R.id.tv_title_item_6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out its new rows
        View row = list.getChildAt(0);
        assertEquals("666666", ((TextView) row.findViewById(R.id.item_middle_view).findViewById(R.id.shop_super_number)).getText().toString());
        TextView buy = (TextView) row.findViewById(R.id.item_middle_view).findViewById(R.id.shop_super_buybtn);
        float word = Color.luminance(buy.getCurrentTextColor()); // the tier's colour
        float fill = Color.luminance(((ColorDrawable) buy.getBackground()).getColor());
        assertTrue("购买 reads faintly on its fill", (Math.max(word, fill) + 0.05f) / (Math.min(word, fill) + 0.05f) >= 4.5f);
        StandIn.tap(buy);
        StandIn.tap(sheet().findViewById(R.id.shop_super_buy));

        waitForMoney(money - 6000);
        StandIn.tap(root.findViewById(R.id.tv_title_item_6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out its new rows
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.super_account_item_middle).getVisibility());
    }

    /** The numbers are listed by their length: the 5-digit tab holds the 5-digit number. */
    @Test
    public void prettyNumbersAreListedByLength() throws Exception {
        signIn("demo");
        View root = shopPage(4).getView();
        ListView list = (ListView) root.findViewById(R.id.shop_superaccount_listView);
        // the search shows its placeholder (ph_search) and answers a tap with nothing typed
        assertEquals(0xFF5C6BC0, StandIn.fill(root.findViewById(R.id.shop_super_search)));
        StandIn.tap(root.findViewById(R.id.shop_super_search));
        assertEquals("请输入最小3位的靓号！", ShadowToast.getTextOfLatestToast());
        StandIn.tap(root.findViewById(R.id.tv_title_item_5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays out its new rows
        assertEquals(1, list.getChildCount());
        assertEquals("52013", ((TextView) list.getChildAt(0).findViewById(R.id.item_left_view).findViewById(R.id.shop_super_number)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.super_account_item_middle).getVisibility());
    }

    /** The host picker, turned while its search hides every host, shows the followed host again once the search is emptied. */
    @Test
    public void hostPickerKeepsItsHostsWhenTurned() throws Exception {
        signIn("demo");
        Fragment guard = shopPage(1);
        StandIn.tap(guard.getView().findViewById(R.id.choosePeopleLayout));
        StandIn.waitFor(() -> shadowOf(guard.getActivity()).peekNextStartedActivity() != null);
        ActivityController<SubPageActivity> hosts = Robolectric.buildActivity(SubPageActivity.class,
                shadowOf(guard.getActivity()).getNextStartedActivity()).setup();
        ((EditText) hosts.get().findViewById(R.id.et_account)).setText("无此人");
        assertEquals(0, ((ListView) hosts.get().findViewById(R.id.shop_pop_listview)).getAdapter().getCount());
        hosts.recreate(); // the phone is turned
        ((EditText) hosts.get().findViewById(R.id.et_account)).setText("");
        assertEquals(1, ((ListView) hosts.get().findViewById(R.id.shop_pop_listview)).getAdapter().getCount());
    }

    /** Pick a followed host, then a month of the normal guard for that host, and a diamond one; a normal one under the diamond is refused. */
    @Test
    public void buyAGuardForAFollowedHost() throws Exception {
        long money = signIn("demo").getMoney();
        Fragment guard = shopPage(1);
        StandIn.tap(guard.getView().findViewById(R.id.choosePeopleLayout));
        StandIn.waitFor(() -> shadowOf(guard.getActivity()).peekNextStartedActivity() != null);
        Intent pick = shadowOf(guard.getActivity()).getNextStartedActivity();
        assertEquals(HostSearchFragment.class, pick.getSerializableExtra("CLASSFRAMENT"));
        SubPageActivity hosts = Robolectric.buildActivity(SubPageActivity.class, pick).setup().get();
        ListView list = (ListView) hosts.findViewById(R.id.shop_pop_listview);
        StandIn.waitFor(() -> list.getChildCount() > 0);
        StandIn.tap(list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list clicks its row once the press has shown
        StandIn.waitFor(() -> "甜甜".equals(((TextView) guard.getView().findViewById(R.id.choosePeopleName)).getText().toString()));
        assertTrue(hosts.isFinishing());

        StandIn.tap(guard.getView().findViewById(R.id.shop_now_open));
        StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        waitForMoney(money - 299000);
        // a diamond guard over it is bought; a normal one while the diamond runs is refused (4305) and costs nothing
        for (int type : new int[]{R.id.rb_noble_diamond, R.id.rb_noble_nomal}) {
            StandIn.tap(guard.getView().findViewById(type));
            StandIn.tap(guard.getView().findViewById(R.id.shop_now_open));
            int toasts = ShadowToast.shownToastCount();
            StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
        assertEquals("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高", ShadowToast.getTextOfLatestToast());
        // the chosen tab's white word lies on the coloured mark where the code slides it
        View page = guard.getView();
        TextView chosen = (TextView) page.findViewById(R.id.rb_noble_nomal);
        View mark = page.findViewById(R.id.shop_noble_vernier);
        assertEquals(Color.WHITE, chosen.getCurrentTextColor());
        assertNotEquals(Color.WHITE, ((ColorDrawable) mark.getBackground()).getColor());
        Animation slide = mark.getAnimation();
        slide.initialize(mark.getWidth(), mark.getHeight(), 0, 0);
        Transformation end = new Transformation();
        slide.getTransformation(0, end);
        slide.getTransformation(10000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        Rect marked = StandIn.onScreen(mark);
        marked.offset((int) m[Matrix.MTRANS_X], 0);
        assertTrue(marked.contains(StandIn.onScreen(chosen).centerX(), StandIn.onScreen(chosen).centerY()));
        // each month's price, rate and tick sit on its row; the chosen month's tick shows ✓
        int[][] rows = {{R.id.ll_shop_one, R.id.tv_moner_one, R.id.tv_convert_one, R.id.shop_ischecked_one},
                {R.id.ll_shop_four, R.id.tv_moner_four, R.id.tv_convert_four, R.id.shop_ischecked_four}};
        for (int[] row : rows) {
            for (int i = 1; i < row.length; i++) {
                assertTrue(StandIn.within(page.findViewById(row[i]), page.findViewById(row[0])));
            }
        }
        assertEquals("299000九币", ((TextView) page.findViewById(R.id.tv_moner_one)).getText().toString());
        assertTrue(page.findViewById(R.id.shop_ischecked_one).isShown());
        assertEquals("✓", ((TextView) page.findViewById(R.id.shop_ischecked_one)).getText().toString());
        assertEquals(money - 299000 - 499000, StandIn.signIn("demo", "123456").getMoney());
    }

    /** A car the balance cannot pay for leads to the recharge guide and costs nothing. */
    @Test
    public void tooLittleMoneyLeadsToTheRechargeGuide() throws Exception {
        long money = signIn("lily").getMoney();
        Fragment cars = shopPage(2);
        StandIn.tap(cars.getView().findViewById(R.id.ll_title_list_recommend).findViewById(R.id.buy_car));
        Dialog buy = ShadowDialog.getLatestDialog();
        StandIn.tap(buy.findViewById(R.id.shop_super_buy));

        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != buy && ShadowDialog.getLatestDialog().findViewById(R.id.guide_pay_close) != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.guide_pay_close));
        assertEquals(money, StandIn.signIn("lily", "123456").getMoney());
    }
}
