package com.ixvavel.sixninexiu.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.ModifyPasswordActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.database.EffectSettingManager;
import com.ixvavel.sixninexiu.fragment.NotifySettingFragment;
import com.ixvavel.sixninexiu.server.StandIn;
import com.ixvavel.sixninexiu.view.MyToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void logout() {
        ZalvoTiaApplication.currentUser = null;
    }

    /** M3: the notification row opens the notification settings page in a sub-page. */
    @Test
    public void notificationRowOpensItsSettingsPage() throws Exception {
        UserTestSupport.signIn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        StandIn.tap(activity.findViewById(R.id.layout_notify));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubPageActivity.class.getName(), next.getComponent().getClassName());
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.main) instanceof NotifySettingFragment);
    }

    /** M3: 特效设置 shows the stored effects (on at first); a tap turns gift effects off, and the page shows that when opened again. */
    @Test
    public void effectSwitchesShowTheStoredSettings() throws Exception {
        UserTestSupport.signIn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StandIn.tap(activity.findViewById(R.id.layout_effect));
        Intent next = shadowOf(activity).getNextStartedActivity();
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        MyToggleButton gift = (MyToggleButton) page.findViewById(R.id.mytogglebutton1);
        assertTrue(gift.getStatus() && ((MyToggleButton) page.findViewById(R.id.mytogglebutton2)).getStatus());

        StandIn.tap(gift);
        assertFalse(gift.getStatus());
        assertFalse(new EffectSettingManager(page).isGiftEffectEnabled());

        SubPageActivity again = Robolectric.buildActivity(SubPageActivity.class, next).setup().get();
        assertFalse(((MyToggleButton) again.findViewById(R.id.mytogglebutton1)).getStatus());
        assertTrue(((MyToggleButton) again.findViewById(R.id.mytogglebutton2)).getStatus());
    }

    /** M1: a new password typed differently twice is not sent. */
    @Test
    public void changingThePasswordNeedsTheSameNewPasswordTwice() throws Exception {
        UserTestSupport.signIn().setPassword("oldpass");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_password)).setText("oldpass");
        ((EditText) activity.findViewById(R.id.et_new_password)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_confirm_password)).setText("newpass2");

        StandIn.tap(activity.findViewById(R.id.bt_ok));

        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("oldpass", ZalvoTiaApplication.currentUser.getPassword());
    }
}
