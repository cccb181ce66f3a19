/*
 * Buffers chat and gift messages and hands them to a UI handler one at a time. enqueue and
 * removeQueue post to a QueueWorker thread, which files each message into a per-key group queue
 * held in an LRU cache or into the default pendingMessages queue. dispatchGiftMessage posts to a
 * GiftViewWorker thread, which, for gift-view down and up events, polls the group queue for a key,
 * falls back to the default queue, and sends the result to callbackHandler. Both threads touch the
 * shared queues only under the static LOCK. setCallbackHandler starts both workers, and clear
 * stops them and empties every queue.
 */
package com.ixvavel.sixninexiu.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.DebugLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 对消息队列进行操作
 */
public class ChatMessageQueue {

    /**
     * Values for Message.what: add and remove are handled by QueueWorker, the two gift-view codes
     * by GiftViewWorker, which also reuses them as the callback message type; MSG_RESERVED_102 has
     * no case in either handler.
     */
    public static final int MSG_ADD_MESSAGE = 0x00000065;
    public static final int MSG_RESERVED_102 = 0x00000066;
    public static final int MSG_REMOVE_QUEUE = 0x00000067;
    public static final int MSG_GIFT_VIEW_DOWN = 0x00000f46;
    public static final int MSG_GIFT_VIEW_UP = 0x00000f47;
    /**
     * LruCache counts one unit per entry by default, so at most 30 group queues are kept; adding a
     * 31st evicts the least recently used one together with its unpolled messages.
     */
    public static final int MAX_CACHED_QUEUES = 30;

    /**
     * Makes the worker's look-up-then-create of a group queue, and the gift worker's
     * group-then-default poll, run as single steps with respect to each other.
     */
    private static final Object LOCK = new Object();
    public static ChatMessageQueue instance;
    private LinkedBlockingQueue<ChatMessage> pendingMessages; // 默认队列
    private LruCache<String, LinkedBlockingQueue<ChatMessage>> queuesByKey;
    private QueueWorker queueWorker;
    private GiftViewWorker giftWorker;
    private Handler callbackHandler;

    private ChatMessageQueue() {
        super();
        queueWorker = null;
        callbackHandler = null;
        pendingMessages = new LinkedBlockingQueue<ChatMessage>();
        queuesByKey = new LruCache<String, LinkedBlockingQueue<ChatMessage>>(MAX_CACHED_QUEUES);
    }

    public static ChatMessageQueue getInstance() {
        if (instance == null) {
            instance = new ChatMessageQueue();
        }
        return instance;
    }

    /**
     * Each call builds new worker objects and threads and replaces the references to any earlier
     * ones.
     */
    private void startWorkers() {
        startQueueWorker();
        startGiftWorker();
    }

    private void startQueueWorker() {
        queueWorker = new QueueWorker();
        new Thread(queueWorker).start();
    }

    private void startGiftWorker() {
        giftWorker = new GiftViewWorker();
        new Thread(giftWorker).start();
    }

    /**
     * Looper.quit makes each worker's loop return, so its thread ends and messages still waiting
     * in that looper are dropped. A worker whose handler is still null only loses its reference.
     */
    private void release() {
        if (giftWorker != null) {
            if (giftWorker.handler != null) {
                giftWorker.handler.getLooper().quit();
            }
            giftWorker = null;
        }

        if (queueWorker != null) {
            if (queueWorker.handler != null) {
                queueWorker.handler.getLooper().quit();
            }
            queueWorker = null;
        }

        if (callbackHandler != null) {
            callbackHandler = null;
        }
    }

    /**
     * The first call starts the worker and hands msg to it; the handler is null until the
     * worker thread reaches Looper.prepare, and later sends before then are dropped.
     */
    public void enqueue(ChatMessage msg) {
        if (queueWorker == null) {
            queueWorker = new QueueWorker();
            queueWorker.firstMessage = msg;
            new Thread(queueWorker).start();
        } else {
            if (queueWorker.handler != null) {
                Message message = queueWorker.handler.obtainMessage();
                message.what = MSG_ADD_MESSAGE;
                message.obj = msg;
                queueWorker.handler.sendMessage(message);
            }
        }
    }

    /**
     * The removal runs on the worker thread after any add messages posted earlier, so those are
     * filed before the group is dropped.
     */
    public void removeQueue(String key) {
        if (queueWorker != null) {
            if (queueWorker.handler != null) {
                Message message = queueWorker.handler.obtainMessage();
                message.what = MSG_REMOVE_QUEUE;
                message.obj = key;
                queueWorker.handler.sendMessage(message);
            }
        }
    }

    /**
     * As with enqueue, the first call starts the worker and hands it the message.
     */
    public void dispatchGiftMessage(int what, String key) {
        if (giftWorker == null) {
            giftWorker = new GiftViewWorker();
            // Message.obtain with a null handler gives the message no target; sendMessage in the
            // worker's run sets the target once the handler exists.
            giftWorker.firstMessage = Message.obtain(null, what, key);
            new Thread(giftWorker).start();
        } else {
            if (giftWorker.handler != null) {
                Message msg = giftWorker.handler.obtainMessage();
                msg.what = what;
                msg.obj = key;
                giftWorker.handler.sendMessage(msg);
            }
        }
    }

    /**
     * A null or empty key takes from the default queue. Otherwise the group queue comes first and
     * the default queue second. Example: with two messages in group "A" and one in the default
     * queue, three polls with key "A" return both group messages and then the default one; a
     * fourth returns null.
     */
    private ChatMessage pollMessage(String key) {
        ChatMessage chatMessage;
        synchronized (LOCK) {
            if (TextUtils.isEmpty(key)) { // 如果不是送礼物的key 则将消息取出交到送礼物部分
                chatMessage = this.pendingMessages.poll(); // 默认队列
                return chatMessage;
            } else { // 礼物key
                chatMessage = pollQueue(key); // 分组队列
                if (chatMessage != null) {
                    return chatMessage;
                } else { // 如果没有分组消息 从总队列里取一个消息扔过去
                    return this.pendingMessages.poll();
                }
            }
        }
    }


    /**
     * Joins the string forms of uid and streamer id with no separator, e.g. uid 12 and streamer
     * 345 give "12345"; a null message gives a null key.
     */
    public String buildKey(ChatMessage m) {
        if (m != null) {
            return new StringBuffer().append(m.getUid()).append(m.getStreamerId()).toString();
        } else {
            return null;
        }
    }

    /**
     * Returns null for an empty key, a key with no group queue (never created, removed or
     * evicted), or an empty group; LruCache.get also marks the key as recently used.
     */
    public ChatMessage pollQueue(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        LinkedBlockingQueue<ChatMessage> queue = queuesByKey.get(key);
        ChatMessage ret = null;
        if (queue != null) {
            ret = queue.poll();
        }
        return ret;
    }

    /**
     * The gift-view results are posted to this handler, and the call also starts both worker
     * threads.
     */
    public void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
        startWorkers();
    }

    /**
     * release quits the worker loopers once they are prepared and nulls the references.
     */
    public void clear() {
        release();
        pendingMessages.clear();
        // Discards every group queue together with any messages left in them.
        queuesByKey.evictAll();
    }

    /**
     * 管理消息队列
     */
    public class QueueWorker implements Runnable {
        /**
         * Stays null until run has called Looper.prepare, and senders skip their message while it
         * is null.
         */
        public Handler handler;
        private ChatMessage firstMessage;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_ADD_MESSAGE:
                            synchronized (LOCK) {
                                ChatMessage chatMessage = (ChatMessage) msg.obj;
                                try {
                                    // A message whose group queue exists is appended to that
                                    // queue. Otherwise it goes to the default queue, and when
                                    // getIsGroup() is 1 an empty group queue is created for its
                                    // key. So three grouped messages with the same key go first to
                                    // pendingMessages and then twice to the group queue.
                                    LinkedBlockingQueue<ChatMessage> queue = queuesByKey.get(buildKey(chatMessage)); // 先在分组的内存中找是否有这个分组
                                    if (queue != null) {
                                        queue.put(chatMessage); // 如果有直接将对象添加到队列尾
                                    } else {
                                        if (chatMessage.getIsGroup() == 1) { // 如果是分组消息 则添加到内存中的分组
                                            queue = new LinkedBlockingQueue<ChatMessage>();
                                            queuesByKey.put(buildKey(chatMessage), queue); // 根据分组创建新队列
                                        }
                                        // LinkedBlockingQueue here has no capacity bound, so put
                                        // returns at once; InterruptedException is only declared.
                                        pendingMessages.put(chatMessage); // 默认队列
                                    }
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            break;
                        case MSG_REMOVE_QUEUE:
                            synchronized (LOCK) {
                                String key = (String) msg.obj;
                                DebugLog.infoWithTag("MBLiveGiftViewManager", " 移除 -- MSG_WHAT_HANDLER_REMOVE_QUE   Key = " + key);
                                // Any messages still in the removed group queue are dropped with
                                // it.
                                queuesByKey.remove(key);
                            }
                            break;
                    }
                }
            };
            // The first message is posted only after the handler exists, and it is processed once
            // Looper.loop starts.
            if (firstMessage != null) {
                handler.obtainMessage(MSG_ADD_MESSAGE, firstMessage).sendToTarget();
                firstMessage = null;
            }
            Looper.loop();
        }
    }

    /**
     * 对礼物界面显示进行控制
     */
    public class GiftViewWorker implements Runnable {
        private Handler handler;
        private Message firstMessage;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                // downKey and upKey only record the last key of each kind for the log lines.
                private String downKey = null;
                private String upKey = null;

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_GIFT_VIEW_DOWN: //显示
                            downKey = (String) msg.obj;
                            DebugLog.infoWithTag("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_DOWN   downKey = " + downKey);
                            // model is null when both the group and the default queue are empty,
                            // and a null obj is still posted to the callback.
                            ChatMessage model = pollMessage(downKey);
                            postToCallback(model, MSG_GIFT_VIEW_DOWN);
                            break;
                        case MSG_GIFT_VIEW_UP: //消失
                            upKey = (String) msg.obj;
                            DebugLog.infoWithTag("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_UP   upKey = " + upKey);
                            ChatMessage removeGift = pollMessage(upKey);
                            postToCallback(removeGift, MSG_GIFT_VIEW_UP);
                            break;
                    }
                }
            };
            if (firstMessage != null) {
                handler.sendMessage(firstMessage);
                firstMessage = null;
            }
            Looper.loop();
        }

        /**
         * Does nothing when callbackHandler is null, before setCallbackHandler or after release,
         * and the polled message is then lost.
         */
        private void postToCallback(ChatMessage msg, int giftMsgType) {
            if (callbackHandler != null) {
                Message message = callbackHandler.obtainMessage();
                message.what = giftMsgType;
                message.obj = msg;
                callbackHandler.sendMessage(message);
            }
        }
    }

}
