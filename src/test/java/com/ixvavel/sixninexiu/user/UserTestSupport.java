package com.ixvavel.sixninexiu.user;

import android.view.View;
import android.widget.AbsListView;

import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.server.StandIn;

/** Shared set-up of the user-area tests. */
final class UserTestSupport {

    private UserTestSupport() {
    }

    /** Signs a plain user in, as a successful login leaves it. */
    static UserBase signIn() {
        UserBase user = new UserBase();
        user.setUid(1001);
        user.setUsername("tester01");
        user.setToken("token");
        ZalvoTiaApplication.currentUser = user;
        return user;
    }

    /** The app drops a tap that comes within 600 ms of the previous one (wall clock). */
    static void pastClickGuard() {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The row a list shows for an adapter position (headers count), once the list has scrolled to it as a user would. */
    static View shownRow(AbsListView list, int position) throws InterruptedException {
        StandIn.waitFor(() -> list.getCount() > position && list.getChildCount() > 0);
        list.setSelection(position);
        StandIn.waitFor(() -> position >= list.getFirstVisiblePosition() && position - list.getFirstVisiblePosition() < list.getChildCount());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a list's row; the list calls its item listener once the row has shown pressed. */
    static void tapRow(View row) throws InterruptedException {
        StandIn.tap(row);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }
}
