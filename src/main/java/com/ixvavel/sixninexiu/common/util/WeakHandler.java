package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its listener weakly, so a pending message does not keep a view alive.
 */
public class WeakHandler extends Handler {

	public interface MessageListener {
		void onMessage(Message msg);
	}

	private final WeakReference<MessageListener> listener;

	public WeakHandler(MessageListener listener) {
		this.listener = new WeakReference<MessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		MessageListener l = listener.get();
		if (l != null) {
			l.onMessage(msg);
		}
	}
}
