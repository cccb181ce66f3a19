/*
 * Runs under Robolectric, which creates the manifest's Application and runs its onCreate before
 * the test method. The checks confirm that onCreate has set the singleton, the static context, the
 * cache manager, the device identity and the image loader. They also confirm that the screen size
 * it reads is positive.
 */
package com.ixvavel.sixninexiu.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The manifest's Application is created and its onCreate sets up the hub the screens read. */
    @Test
    public void manifestApplicationStartsAndSetsUpItsState() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZalvoTiaApplication);
        // assertSame shows that getInstance returns the very object Robolectric created, not a
        // second one.
        assertSame(RuntimeEnvironment.getApplication(), ZalvoTiaApplication.getInstance());
        assertNotNull(ZalvoTiaApplication.appContext);
        assertNotNull(ZalvoTiaApplication.cacheManager);
        assertTrue(ZalvoTiaApplication.getImageLoader().isInited());
        assertNotNull(ZalvoTiaApplication.deviceIdentity);
        assertTrue(ZalvoTiaApplication.getScreenShortSide(ZalvoTiaApplication.appContext) > 0);
    }
}
