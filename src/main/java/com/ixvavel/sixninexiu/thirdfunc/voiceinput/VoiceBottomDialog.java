/*
 * Builds a full-width bottom sheet around a SpeechRecognizer and a LiveRoomView supplied by the
 * caller. Pressing the mic image starts listening and locks the clear and send buttons. Releasing
 * it, or the recognizer's end-of-speech callback, calls stopSpeeching, which unlocks them and
 * starts a thread that animates a CompletedView until stopProgress runs. Recognizer results and
 * errors are forwarded to an outside RecognizerDialogListener, and text enters the box through
 * setVoiceContent, whose append stops the ring. Send passes the trimmed text to the room
 * controller; dismissing clears the shared result map and cancels and destroys the recognizer.
 */
package com.ixvavel.sixninexiu.thirdfunc.voiceinput;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;

import java.util.HashMap;

/**
 * Bottom sheet for push-to-talk voice input. Holding the mic button listens, and releasing stops
 * listening and shows a busy ring until a result, an error or the end of speech arrives. The
 * recognized text is capped at strCountLimit characters.
 */
public class VoiceBottomDialog extends Dialog implements DialogInterface.OnDismissListener {
    private Context mContext;
    private VoiceBottomDialog mDialog;
    private EditText et_voice_content;
    private TextView tv_voice_cancel, tv_send;
    private RoundedImageView wave_view;
    private ImageView bt_speech;
    private long startTime, endTime;
    /**
     * Set true by a release that was held long enough, and cleared by a too-short hold or by the
     * last result.
     */
    private boolean isHaveResult = false;
    /**
     * Character cap for appended recognition text, chosen by setLimit and shown in the counter as
     * length/limit.
     */
    private int strCountLimit = 50;
    private LiveRoomView mLiveBaseInterface;

    /**
     * 1 after a press has started listening successfully and 0 once stopSpeeching runs;
     * onEndOfSpeech acts only in state 1. It is volatile so a write is seen by any thread that
     * reads it.
     */
    private volatile int listeningState;
    private SpeechRecognizer mSpeechRecognizer;
    /**
     * Supplied by setHashMap and cleared by the clear button and on dismiss, so it must be set
     * before either of those runs.
     */
    private HashMap<String, String> mapResult;
    private boolean isNetOut, isEndofSpeech;
    private CompletedView cv_progress;
    private int mCurrentProgress = 0;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * dialog; progress steps and the delayed end-of-speech stop run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        };
    };


    public VoiceBottomDialog(@NonNull Context context, @StyleRes int themeResId, SpeechRecognizer speechRecognizer,LiveRoomView liveBaseInterface) {
        super(context, themeResId);
        this.mContext = context;
        mDialog = this;
        // The recognizer is used from here on and is cancelled and destroyed in onDismiss.
        mSpeechRecognizer = speechRecognizer;
        mLiveBaseInterface = liveBaseInterface;
        init();
    }

    private TextView tv_remain;

    @SuppressWarnings({"deprecation", "unused"})
    private void init() {
        View alert_content_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_voice_input_layout, null);
        et_voice_content = (EditText) alert_content_view.findViewById(R.id.et_content);
        tv_voice_cancel = (TextView) alert_content_view.findViewById(R.id.tv_clear);
        tv_remain = (TextView) alert_content_view.findViewById(R.id.tv_remain);
        tv_send = (TextView) alert_content_view.findViewById(R.id.tv_send);
        et_voice_content.addTextChangedListener(watcher);
        et_voice_content.clearFocus();
        et_voice_content.setCursorVisible(false);
        bt_speech = (ImageView) alert_content_view.findViewById(R.id.bt_speech);
        wave_view = (RoundedImageView) alert_content_view.findViewById(R.id.wave_view);
        wave_view.setVisibility(View.GONE);
        cv_progress = (CompletedView) alert_content_view.findViewById(R.id.cv_progress);
        // Reads the static current user, which must be non-null here; the limit stays fixed for
        // the dialog's lifetime.
        setLimit(ZalvoTiaApplication.currentUser);
        setMatchWidth(alert_content_view);
        setListener();
    }

    /**
     * Any of the three listed VIP levels gets 80 characters; anyone else gets 15 below wealth
     * level 3 and 50 from level 3 up, so a non-VIP at level 2 gets 15.
     */
    private void setLimit(UserBase currentUser) {
        if (currentUser.getViplevel() != 800004 && currentUser.getViplevel() != 800003
                && currentUser.getViplevel() != 800002) {
            if (currentUser.getWealthlevel() < 3) {
                strCountLimit = 15;
            }
            if (currentUser.getWealthlevel() >= 3) {
                strCountLimit = 50;
            }
        } else {
            strCountLimit = 80;
        }
    }

    private void setListener() {
        bt_speech.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // This is wall time since boot, so the 100 ms "too short" check in
                        // stopSpeeching compares how long the button was held.
                        startTime = SystemClock.elapsedRealtime();
                        if (mSpeechRecognizer == null) {
                            ToastUtil.showToast(mContext, "语音输入初始化失败!");
                            // Consumes the press without entering listening mode, so the later
                            // release still reaches stopSpeeching, which resets the buttons and
                            // returns early because the recognizer is null.
                            return true;
                        }
                        // 设置皮肤
                        mSpeechRecognizer.setParameter("msc.skin", "default");
                        // 开始听写
                        int errorCode = mSpeechRecognizer.startListening(recognizerListener);
                        if (errorCode != ErrorCode.SUCCESS) {
                            ToastUtil.showToast(mContext, Html.fromHtml(new SpeechError(errorCode).getHtmlDescription(true)).toString());
                        } else {
                            // 正在识别
                            listeningState = 1;
                        }
                        // The UI below switches to listening mode whether or not startListening
                        // succeeded, and the round's flags start out false.
                        isNetOut = false;
                        isEndofSpeech = false;
                        wave_view.setVisibility(View.VISIBLE);
                        tv_voice_cancel.setClickable(false);
                        tv_send.setClickable(false);
                        et_voice_content.clearFocus();
                        et_voice_content.setCursorVisible(false);
                        et_voice_content.setClickable(false);
                        // Hides any ring left from the previous release before a new round begins.
                        stopProgress();
                        // Returning true for every action keeps the gesture on this view, so the
                        // matching UP or CANCEL arrives here.
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopSpeeching();
                        return true;
                    default:
                        return true;
                }
            }
        });

        tv_voice_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                et_voice_content.setText("");
                // Also empties the shared result map, not just the visible text.
                mapResult.clear();
                stopProgress();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLiveBaseInterface != null && mLiveBaseInterface.getController() != null) {
                    // The dialog closes only when the controller accepts the text; on false it
                    // stays open with the text kept.
                    boolean res = mLiveBaseInterface.getController().sendText(et_voice_content.getText().toString().trim(), ZalvoTiaApplication.currentUser);
                    if (res) {
                        mDialog.dismiss();
                    }
                }
            }
        });

        et_voice_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_voice_content.setCursorVisible(true);


            }
        });
        // Registers this dialog as its own dismiss listener, so onDismiss cleanup runs however the
        // dialog is closed.
        mDialog.setOnDismissListener(this);
    }

    private void stopSpeeching() {
        // Resetting the state first makes any later onEndOfSpeech for this round return early.
        listeningState = 0;
        tv_voice_cancel.setClickable(true);
        tv_send.setClickable(true);
        et_voice_content.setClickable(true);
        et_voice_content.setCursorVisible(false);
        wave_view.setVisibility(View.GONE);
        et_voice_content.clearFocus();
        final String strContent = et_voice_content.getText().toString().trim();
        endTime = SystemClock.elapsedRealtime();

        if (mSpeechRecognizer == null) {
            return;
        }
        isHaveResult = true;
        // A hold under 100 ms, such as down at 5000 and up at 5060, shows a toast but still starts
        // the ring and stops listening.
        if (endTime - startTime < 100) {
            Toast.makeText(mContext, "说话时间太短", Toast.LENGTH_SHORT).show();
            isHaveResult = false;
        }
        //开启进度条
        startProgress();
        // Capture ends here, while the ring keeps turning until setVoiceContent, an error or the
        // end-of-speech delay calls stopProgress.
        mSpeechRecognizer.stopListening();
    }

    private void startProgress() {
        Log.e("VoiceBottomDialog", "开始progress");
        mCurrentProgress = 0;
        cv_progress.setVisibility(View.VISIBLE);
        // Each call replaces the previous ring thread. It loops the progress from 1 to 100 on the
        // UI thread about every 2 seconds (100 steps of 20 ms) until stopProgress stops it.
        if (mProgressThread != null) {
            mProgressThread.interrupt();
        }
        mProgressThread = new Thread(new ProgressRunnable());
        mProgressThread.start();
    }

    private Thread mProgressThread;

    /**
     * Runs on its own thread and only posts the step, so each view update happens on the handler's
     * thread.
     */
    class ProgressRunnable implements Runnable{

        private final Runnable step = new Runnable() {
            @Override
            public void run() {
                // Counts 1 to 100 and then wraps to 0, so the arc grows from empty to full and
                // restarts every 100 steps.
                mCurrentProgress+=1;
                cv_progress.setProgress(mCurrentProgress);
                if (mCurrentProgress >= 100) {
                    mCurrentProgress = 0;
                }
            }
        };

        @Override
        public void run() {
            // An interrupt is caught either by this check or by sleep throwing, and both end the
            // loop.
            while (!Thread.currentThread().isInterrupted()) {
                handler.post(step);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    };

    private void stopProgress() {
        Log.e("VoiceBottomDialog", "结束progress");
        // Stops the ring thread and restarts the count.
        if (mProgressThread != null) {
            mProgressThread.interrupt();
            mProgressThread = null;
        }
        mCurrentProgress=0;
        // Hiding is enough to reset the look, because the next run's first step overwrites the
        // view's stored progress with 1.
        cv_progress.setVisibility(View.GONE);
    }

    private void setMatchWidth(@NonNull View view) {
        Window dialogWindow = mDialog.getWindow();
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height places the dialog as a
        // full-width sheet at the screen bottom.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setContentView(view);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置话筒大小
     */
    @SuppressWarnings("deprecation")
    private void setVolume(int vol) {
        // With the cap the image grows from 75 dp at volume 0 to 85 dp at 10; a level of 3 gives
        // 70 + 8 = 78 dp on each side.
        if (vol > 10) {
            vol = 10;
        }
        ViewGroup.LayoutParams lp_talking = wave_view.getLayoutParams();
        lp_talking.height = DisplayUtil.dpToPxChecked(mContext, 70) + DisplayUtil.dpToPxChecked(mContext, vol + 5);
        lp_talking.width = DisplayUtil.dpToPxChecked(mContext, 70) + DisplayUtil.dpToPxChecked(mContext, vol + 5);
        wave_view.setLayoutParams(lp_talking);
    }

    private RecognizerDialogListener mDialogListener;
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            //接收到结束说话
            if (listeningState != 1) {
                return;
            }
            // stopSpeeching below starts the ring at once, and this delayed task hides it one
            // second later unless a result or an error hides it sooner.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopProgress();
                    isEndofSpeech = true;
                }
            }, 1000);
            stopSpeeching();
        }

        @Override
        public void onVolumeChanged(int vol, byte[] data) {
            setVolume(vol);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (mDialogListener != null) {
                // The outside listener gets every partial and final result unchanged.
                mDialogListener.onResult(results, isLast);
            }
            if (isLast) {
                // Only the final result clears isHaveResult.
                isHaveResult = false;
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (mDialogListener != null) {
                mDialogListener.onError(error);
            }
            // 网络错误
            if (error.getErrorCode() >= 20001
                    && error.getErrorCode() < 20004) {
                isNetOut = true;
                //网络异常
                ToastUtil.showToast(mContext, "网络异常");
            }
            //直接结束进度条
            stopProgress();
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }
    };

    /**
     * 文本输入框的监听
     */
    private TextWatcher watcher = new TextWatcher() {

        @SuppressLint("SetTextI18n")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length over the cap, for example 12/50.
            tv_remain.setText(et_voice_content.getText().length() + "/" + strCountLimit);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void setHashMap(HashMap<String, String> mapResult2) {
        // Stores the caller's map by reference, so the clears in this dialog empty the caller's
        // map too.
        mapResult = mapResult2;
    }

    /**
     * Non-empty text is written to the box only when isAppend is true. It is then appended and cut
     * to strCountLimit characters. The cursor moves to the end either way, and empty text just
     * hides the ring.
     */
    public void setVoiceContent(String strResult, boolean isAppend) {
        if (!TextUtils.isEmpty(strResult)) {
            if (isAppend) {
                //直接停了进度条
                stopProgress();
                // With a cap of 15, 10 existing characters plus an 8-character result make 18,
                // which is cut to the first 15.
                strResult = et_voice_content.getText().toString() + strResult;
                if (strResult.length() > strCountLimit) {
                    strResult = strResult.substring(0, strCountLimit);
                    et_voice_content.setText(strResult);
                } else {
                    et_voice_content.setText(strResult);
                }
            }
            // Runs for non-empty text even when isAppend is false, moving the cursor to the end
            // without changing the text.
            et_voice_content.setSelection(et_voice_content.length());
        } else {
            stopProgress();
        }

    }


    public void setResultListener(RecognizerDialogListener mDialogListener) {
        // Receives every result and error that recognizerListener forwards; while it is null they
        // are not passed on.
        this.mDialogListener = mDialogListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the ring thread before teardown, so it stops posting steps once the dialog is
        // gone.
        stopProgress();
        if (mDialog != null) {
            mapResult.clear();
            mDialog.dismiss();
            if (mSpeechRecognizer != null) {
                // The recognizer passed to the constructor is cancelled and destroyed here.
                mSpeechRecognizer.cancel();
                mSpeechRecognizer.destroy();
            }
        }
    }


}
