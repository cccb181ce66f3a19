/*
 * Checks the signature that NetRequestHelper.buildUrlWithCommonParams adds to a URL. ncode is
 * CommonUtils.buildKey over the device identity, "1" and reqtime. For a signed-in user the token
 * is placed in front and is also added as the token parameter. reqtime is read back from the built
 * URL, so the test never has to control the clock.
 */
package com.ixvavel.sixninexiu.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NetRequestHelper;
import com.ixvavel.sixninexiu.common.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSignTest {

    @Test
    public void signatureIsMd5OfTokenDeviceOsAndTime() {
        // Pins buildKey to a fixed digest of "abc", so the later ncode comparisons rest on a known
        // hashing function.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.buildKey("abc"));

        ZalvoTiaApplication.deviceIdentity = "dev-9";
        // A null current user makes the request a guest request, with no token parameter.
        ZalvoTiaApplication.currentUser = null;
        Uri guest = Uri.parse(NetRequestHelper.buildUrlWithCommonParams("https://api.liveshow.example/a"));
        assertNull(guest.getQueryParameter("token"));
        // For deviceIdentity "dev-9" the signed string is "dev-91" followed by reqtime.
        assertEquals(CommonUtils.buildKey("dev-9" + "1" + guest.getQueryParameter("reqtime")),
                guest.getQueryParameter("ncode"));

        UserBase user = new UserBase();
        user.setToken("tok");
        ZalvoTiaApplication.currentUser = user;
        Uri signed = Uri.parse(NetRequestHelper.buildUrlWithCommonParams("https://api.liveshow.example/a"));
        assertEquals("tok", signed.getQueryParameter("token"));
        // Here the signed string is "tokdev-91" followed by reqtime: the token comes first and the
        // rest is unchanged.
        assertEquals(CommonUtils.buildKey("tok" + "dev-9" + "1" + signed.getQueryParameter("reqtime")),
                signed.getQueryParameter("ncode"));
    }
}
