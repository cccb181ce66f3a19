/*
 * Robolectric tests of the settings screens reached from SettingActivity: notification reminders,
 * effect switches, who may add the user as a friend, password change and account setup. Each test
 * taps a row, takes the intent the activity started and builds a SubPageActivity from it. It then
 * builds the page again from the same intent to prove that a choice was stored. Tests that need
 * the stub server start their own and stop it in a finally block. The last test instead runs a
 * plain JDK HttpServer and points the app at it through a system property.
 */
package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ChangeAccountActivity;
import com.ixvavel.sixninexiu.activity.ModifyPasswordActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.UserConfig;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.database.EffectSettingManager;
import com.ixvavel.sixninexiu.fragment.NotifySettingFragment;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.view.MyToggleButton;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** The notification row opens the notification settings page in a sub-page; 好友消息提醒 and 新消息提醒 show on the rows that set them, and 不提醒 unticks friends' messages; 开播提醒 lists the anchors I follow, and one switched off stays off when the page opens again; switching 开播提醒 off hides the list, and one who follows nobody is told so. */
    @Test
    public void notificationRowOpensItsSettingsPage() throws Exception {
        // This server belongs to this test alone, and the finally block stops it even when an
        // assertion fails.
        StubServer server = StandIn.start();
        try {
            // Signing in as demo goes through the stub server, which is why the server is started
            // first.
            ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

            StandIn.tap(activity.findViewById(R.id.layout_notify));

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SubPageActivity.class.getName(), next.getComponent().getClassName());
            // The page is built from the very intent SettingActivity started, so it receives the
            // same extras the app would pass.
            SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
            assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.main) instanceof NotifySettingFragment);
            CheckBox friends = (CheckBox) page.findViewById(R.id.friends_notice_btn);
            assertTrue(StandIn.within(friends, page.findViewById(R.id.ll_friends_notice)));
            assertTrue(StandIn.within(page.findViewById(R.id.msg_voice_cb), page.findViewById(R.id.ll_voice_setting)));
            StandIn.tap(page.findViewById(R.id.ll_friends_notice));
            // Tapping the row shows a dialog, and its negative button is the 不提醒 choice. Both the
            // checkbox and the value stored in UserConfig must turn off.
            StandIn.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
            assertFalse(friends.isChecked());
            assertFalse(UserConfig.getInstance().isFriendsMsgNotice());

            ListView reminders = (ListView) page.findViewById(R.id.listview);
            // Rows arrive after the page opens, so the test waits until the list holds more than
            // its footer views. For example, a count of 2 with one footer means one row, which is
            // demo's single followed anchor.
            StandIn.waitFor(() -> reminders.getCount() > reminders.getFooterViewsCount());
            assertEquals(1, reminders.getCount() - reminders.getFooterViewsCount()); // demo follows 甜甜
            View row = StandIn.shownRow(reminders, 0);
            assertEquals("甜甜", ((TextView) row.findViewById(R.id.anchor_name)).getText().toString());
            ImageView remind = (ImageView) row.findViewById(R.id.iv_checkbox);
            // getCreatedFromResId names the drawable resource the image was loaded from, which
            // tells the ticked icon from the unticked one.
            assertEquals(R.drawable.checkbox_pressed, shadowOf(remind.getDrawable()).getCreatedFromResId());
            StandIn.tap(remind);
            // The icon may change only after the tap's work completes, so the test waits for
            // checkbox_normal instead of asserting at once.
            StandIn.waitFor(() -> shadowOf(remind.getDrawable()).getCreatedFromResId() == R.drawable.checkbox_normal);
            // A fresh page built from the same intent must show the anchor still switched off,
            // which proves the choice was stored rather than only drawn.
            SubPageActivity again = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
            View reopened = StandIn.shownRow((ListView) again.findViewById(R.id.listview), 0);
            assertEquals(R.drawable.checkbox_normal,
                    shadowOf(((ImageView) reopened.findViewById(R.id.iv_checkbox)).getDrawable()).getCreatedFromResId());
            StandIn.tap(again.findViewById(R.id.livemsg_btn));
            // isShown is false once the list or any ancestor is not visible, so switching 开播提醒 off
            // must hide the list.
            assertFalse(again.findViewById(R.id.listview).isShown());
            StandIn.tap(again.findViewById(R.id.livemsg_btn)); // on again: the switch is kept for the next user too

            // Switching the current user to lily and rebuilding the page checks the empty case.
            // The no-data view must appear with some text.
            ZalvoTiaApplication.currentUser = StandIn.signIn("lily", "123456"); // 莉莉 follows nobody
            SubPageActivity lily = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
            TextView none = (TextView) lily.findViewById(R.id.tv_nodata);
            StandIn.waitFor(none::isShown);
            assertFalse(none.getText().toString().isEmpty());
        } finally {
            StandIn.stop(server);
        }
    }

    /** 特效设置 shows the stored effects (on at first); a tap turns gift effects off, and the page shows that when opened again. */
    @Test
    public void effectSwitchesShowTheStoredSettings() throws Exception {
        // The effect switches are read from local settings, so this test signs in without a
        // server.
        UserTestSupport.signIn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StandIn.tap(activity.findViewById(R.id.layout_effect));
        Intent next = shadowOf(activity).getNextStartedActivity();
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        MyToggleButton gift = (MyToggleButton) page.findViewById(R.id.mytogglebutton1);
        // each toggle is on a row with its word
        String[] words = {"礼物特效", "中奖特效"};
        View[] toggles = {gift, page.findViewById(R.id.mytogglebutton2)};
        for (int i = 0; i < 2; i++) {
            // Each toggle's parent row must have the word's TextView as its first child. For
            // example, toggles[0] is gift and must sit beside 礼物特效.
            TextView word = (TextView) ((ViewGroup) toggles[i].getParent()).getChildAt(0);
            assertEquals(words[i], word.getText().toString());
        }
        assertTrue(gift.getStatus() && ((MyToggleButton) page.findViewById(R.id.mytogglebutton2)).getStatus());

        StandIn.tap(gift);
        assertFalse(gift.getStatus());
        // A new EffectSettingManager reads the stored value, so this checks the stored setting as
        // well as the toggle's own state.
        assertFalse(new EffectSettingManager(page).isGiftEffectEnabled());

        // Rebuilding the page must show gift effects off and win effects still on, so one switch
        // must not change the other.
        SubPageActivity again = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        assertFalse(((MyToggleButton) again.findViewById(R.id.mytogglebutton1)).getStatus());
        assertTrue(((MyToggleButton) again.findViewById(R.id.mytogglebutton2)).getStatus());
    }

    /** 好友设置 (from 好友消息's tip) shows each choice's radio on its row; a tap on 仅主播可加我为好友 is kept by the server and ticks that radio alone. */
    @Test
    public void whoMayAddMeIsChosenOnItsRow() throws Exception {
        StubServer server = StandIn.start();
        try {
            ZalvoTiaApplication.currentUser = StandIn.signIn("demo", "123456");
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            StandIn.tap(settings.findViewById(R.id.layout_im_setting));
            SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            // Each pair is a row's layout id followed by the id of its radio button.
            int[][] rows = {{R.id.ll_add_all, R.id.rb_add_all}, {R.id.ll_add_anchor_only, R.id.rb_anchor_only},
                    {R.id.ll_level_limit, R.id.rb_level_limit}, {R.id.ll_add_none, R.id.rb_add_none}};
            for (int[] row : rows) {
                View radio = page.findViewById(row[1]);
                // A width above zero shows the radio was laid out, and within shows it sits inside
                // its own row.
                assertTrue(radio.getWidth() > 0 && StandIn.within(radio, page.findViewById(row[0])));
            }
            StandIn.tap(page.findViewById(R.id.ll_add_anchor_only));
            // The save goes through the server, so the test waits for the success toast before it
            // reads the stored type.
            StandIn.waitFor(() -> "设置成功!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(3, UserConfig.getInstance().getAddFriendType());
            for (int[] row : rows) {
                // Only the anchor-only radio may be checked; each of the other three must be
                // unchecked.
                assertEquals(row[1] == R.id.rb_anchor_only, ((RadioButton) page.findViewById(row[1])).isChecked());
            }
            assertEquals(R.id.rb_anchor_only, ((RadioGroup) page.findViewById(R.id.radio_group_im)).getCheckedRadioButtonId()); // what a refused save goes back to
        } finally {
            StandIn.stop(server);
        }
    }

    /** A new password typed differently twice is not sent. */
    @Test
    public void changingThePasswordNeedsTheSameNewPasswordTwice() throws Exception {
        // The current user's password is set to oldpass before the screen opens, so a request that
        // went out could be seen as a change to it.
        UserTestSupport.signIn().setPassword("oldpass");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_password)).setText("oldpass");
        ((EditText) activity.findViewById(R.id.et_new_password)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText("newpass2");

        StandIn.tap(activity.findViewById(R.id.bt_ok));

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The mismatch must stop the change, so the stored password keeps its old value.
        assertEquals("oldpass", ZalvoTiaApplication.currentUser.getPassword());
    }

    /** 设置账号 and 修改密码 send the passwords in the request's body, not in its address. */
    @Test
    public void passwordsAreSentInTheRequestBody() throws Exception {
        // The handler runs on the server's own thread while the test reads the list, so a
        // thread-safe list collects each request's method and raw query.
        List<String> seen = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery());
            // A length of -1 sends the 404 with no body; the test looks only at what the request
            // carried.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        // setProperty returns the old value, which is kept so the finally block can put it back.
        String before = System.setProperty(ServerAddress.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            UserTestSupport.signIn();
            ChangeAccountActivity activity = Robolectric.buildActivity(ChangeAccountActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_set_accountname)).setText("newname");
            ((EditText) activity.findViewById(R.id.et_set_accountpwd)).setText("abc123");
            StandIn.tap(activity.findViewById(R.id.bt_ok));
            StandIn.waitFor(() -> !seen.isEmpty());
            // The first recorded request must be a POST whose query string lacks the password. The
            // recorded line is the failure message, so a failure shows what was sent.
            assertTrue(seen.get(0), seen.get(0).startsWith("POST ") && !seen.get(0).contains("abc123"));
            ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
            ((EditText) modify.findViewById(R.id.et_old_password)).setText("oldpass");
            ((EditText) modify.findViewById(R.id.et_new_password)).setText("newpass1");
            ((EditText) modify.findViewById(R.id.et_confirm_password)).setText("newpass1");
            StandIn.tap(modify.findViewById(R.id.bt_ok));
            // The second request comes from the password change, so the test waits until two
            // requests are recorded.
            StandIn.waitFor(() -> seen.size() == 2);
            assertTrue(seen.get(1), seen.get(1).startsWith("POST ") && !seen.get(1).contains("newpass1"));
        } finally {
            System.setProperty(ServerAddress.KEY, before);
            server.stop(0);
        }
    }
}
