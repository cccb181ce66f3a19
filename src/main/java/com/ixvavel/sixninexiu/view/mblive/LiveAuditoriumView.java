/*
 * Shows up to three user avatars in seats and, on a timer, asks a listener to refresh them.
 * setUsers fills the seats and queues a tick on the handler: the first one comes after 2000 to
 * 2499 ms and later ones after 25000 to 27999 ms. When a tick fires while the window has focus, it
 * calls onRefresh and queues nothing more, so the next tick comes only from the next setUsers
 * call. Without focus, it queues another tick. Detaching drops pending ticks, attaching queues a
 * new one, and release stops ticks for good.
 */
package com.ixvavel.sixninexiu.view.mblive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 正在直播列表观众席View
 */

public class LiveAuditoriumView extends FrameLayout {
    private Context context;
    private View rootView;

    /**
     * Base delay between later ticks; scheduleNext adds 0 to 2999 ms of jitter.
     */
    public static final long REFRESH_DELAY_MS = 25000L;
    /**
     * Base delay for the first tick; scheduleNext adds 0 to 499 ms of jitter.
     */
    public static final long FIRST_DELAY_MS = 2000L;

    private Random random;

    private View seat1;
    private View seat2;
    private View seat3;

    private ImageView[] avatars = new ImageView[3];
    private List<UserBase> users = new ArrayList<>();

    private RefreshListener refreshListener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (refreshListener != null) {
                        // With no listener set, the tick is dropped and no further tick is queued.
                        if (windowFocused) {
                            refreshListener.onRefresh();
                        } else {
                            // An unfocused window skips the refresh and keeps polling at the
                            // longer delay until it regains focus.
                            scheduleNext();
                        }
                    }
                    break;
            }
        }
    };

    public LiveAuditoriumView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LiveAuditoriumView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveAuditoriumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_auditorium, this);

        avatars[0] = (ImageView) rootView.findViewById(R.id.iv_auditorium_01);
        avatars[1] = (ImageView) rootView.findViewById(R.id.iv_auditorium_02);
        avatars[2] = (ImageView) rootView.findViewById(R.id.iv_auditorium_03);

        seat1 = rootView.findViewById(R.id.rl_seat_1);
        seat2 = rootView.findViewById(R.id.rl_seat_2);
        seat3 = rootView.findViewById(R.id.rl_seat_3);

        // Stays hidden until refreshSeats sees at least one user.
        setVisibility(INVISIBLE);
        // The fixed seed gives every instance the same sequence of jitter values.
        random = new Random(40L);
    }

    /**
     * True until the first tick is queued; it picks the short first delay and lets
     * onAttachedToWindow tell whether ticking has started.
     */
    boolean first = true;

    public void setUsers(List<UserBase> users) {
        // A null list keeps the earlier users but still redraws the seats and restarts the timer.
        if (users != null) {
            this.users = users;
        }
        refreshSeats();
        scheduleNext();
    }

    private void scheduleNext() {
        // After release, the handler is null and no more refreshes are ever scheduled.
        if (handler == null) {
            return;
        }

        // Clears any queued tick so only one is ever pending and each call pushes the next refresh
        // back.
        handler.removeMessages(0);
        if (first) {
            handler.sendEmptyMessageDelayed(0, FIRST_DELAY_MS + random.nextInt(500));
            first = false;
        } else {
            handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_MS + random.nextInt(3000));
        }
    }

    public void refreshSeats() {
        if (seat1 == null || seat2 == null || seat3 == null || avatars == null) {
            return;
        }

        seat1.setVisibility(users.size() > 0 ? VISIBLE : GONE);
        seat2.setVisibility(users.size() > 1 ? VISIBLE : GONE);
        seat3.setVisibility(users.size() > 2 ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the view's space in the layout when there are no users.
        setVisibility(users.size() == 0 ? INVISIBLE : VISIBLE);

        // Caps avatar loads at the three seats: 5 users loads avatars 0 to 2, and 2 users loads
        // avatars 0 and 1.
        int max = users.size() < 3 ? users.size() : 3;

        for (int i = 0; i < max; i++) {
            ZalvoTiaApplication.displayImage(avatars[i], users.get(i).getHeadimage120());
        }
    }

    public void setRefreshAuditoriumListenter(RefreshListener listenter) {
        this.refreshListener = listenter;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public void release() {
        // Once the handler is nulled, scheduleNext and onAttachedToWindow no longer queue ticks.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.error("onDetachedFromWindow");
        if (handler != null) {
            // Drops pending ticks; onAttachedToWindow schedules the next one again.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tick queued while detached (setUsers before attaching) is kept, not pushed back.
        if (!first && handler != null && !handler.hasMessages(0)) {
            scheduleNext();
        }
    }

    /**
     * False until the first focus event, so any tick before then reschedules rather than
     * refreshing.
     */
    boolean windowFocused = false;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        DebugLog.error("onWindowFocusChanged = " + hasWindowFocus);

        windowFocused = hasWindowFocus;
    }
}
