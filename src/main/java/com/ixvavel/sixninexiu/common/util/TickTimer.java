package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 基于 Handler 与 {@link SystemClock#elapsedRealtime()} 的倒计时器。
 *
 * <p>每隔 {@link #interval} 毫秒回调一次 {@link TickListener#onTick(long)}，
 * 剩余时间小于 0 时回调 {@link TickListener#onFinish()} 并停止。
 * 回调运行在构造本实例时所在线程的 Looper 上。</p>
 *
 * <h3>典型用法</h3>
 * <pre>
 *   TickTimer timer = new TickTimer(60_000, 1_000);
 *   timer.setListener(new TickTimer.TickListener() {
 *       public void onTick(long remaining) { ... }
 *       public void onFinish() { ... }
 *   });
 *   timer.start();
 * </pre>
 */
public class TickTimer {
	private static final int MSG_TICK = 1;

	private long endTime;
	/** 总时长（毫秒）；{@link #restart(long)} 会原地更新此字段。 */
	private long millisInFuture;
	/** 每次回调间隔（毫秒）。 */
	private final long interval;
	private TickListener listener;

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			synchronized(TickTimer.this){
				// Both the handler and start() lock this instance, so reading endTime here never
				// interleaves with start() updating it.
				final long millisLeft = endTime - SystemClock.elapsedRealtime();
				// A negative remainder ends the run here, so the final onTick may report anything
				// from 0 up to interval ms before onFinish fires.
				if(millisLeft < 0){
					// 时间已超过结束点，直接 finish；不再安排下一条消息。
					finish();
				}else{
					// The time is taken before onTick, so the time the listener spends running
					// counts against the next delay and ticks do not drift later.
					long lastTickStart = SystemClock.elapsedRealtime();
					if(listener != null){
						listener.onTick(millisLeft);
					}

					// 用 elapsedRealtime 差值扣除回调耗时。
					long delay = lastTickStart + interval - SystemClock.elapsedRealtime();

					// 回调耗时超过 interval 时循环累加，确保延时不为负。
					while (delay < 0) delay += interval;

					// Only one MSG_TICK is ever queued at a time, so cancel() removing MSG_TICK
					// stops the whole loop.
					sendMessageDelayed(obtainMessage(MSG_TICK), delay);
				}
			}
		}
	};

	/**
	 * @param millisInFuture 计时总时长（毫秒）
	 * @param countDownInterval 每次 onTick 之间的间隔（毫秒）
	 */
	public TickTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		interval = countDownInterval;
	}

	/** 取消计时：仅移除已入队的 tick 消息。 */
	public final void cancel() {
		// This does not call onFinish and does not reset endTime; calling start() or restart()
		// afterwards begins a fresh countdown.
		handler.removeMessages(MSG_TICK);
	}

	/**
	 * 启动计时；若 {@link #millisInFuture} ≤ 0 直接走 finish 分支，不触发 onTick。
	 */
	public final synchronized TickTimer start() {
		// A zero or negative duration calls onFinish at once, on the caller's thread, with no
		// onTick.
		if (millisInFuture <= 0) {
			finish();
			return this;
		}
		endTime = SystemClock.elapsedRealtime() + millisInFuture;
		cancel();
		// The first tick is sent with no delay, so onTick fires almost at once with close to the
		// full duration.
		handler.sendMessage(handler.obtainMessage(MSG_TICK));
		return this;
	}

	/** 回调 {@link TickListener#onFinish()} 并停止后续 tick。 */
	public void finish(){
		// cancel() runs before the listener, so a tick the listener queues (for example by
		// calling restart) is kept.
		cancel();
		if(listener != null){
			listener.onFinish();
		}
	}

	/**
	 * 先 cancel，再以新的总时长重新开始计时。
	 *
	 * @param millisInFuture 新的计时总时长（毫秒）；间隔仍沿用构造时传入的 {@link #interval}。
	 */
	public void restart(long millisInFuture){
		// Without cancel() the old tick chain would keep going alongside the new one and onTick
		// would fire twice per interval.
		cancel();
		this.millisInFuture = millisInFuture;
		endTime = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendMessage(handler.obtainMessage(MSG_TICK));
	}

	public void setListener(TickListener listener) {
		this.listener = listener;
	}

	public interface TickListener {
		void onFinish();

		/** @param millisUntilFinished 距离完成的剩余毫秒数 */
		void onTick(long millisUntilFinished);
	}

}
