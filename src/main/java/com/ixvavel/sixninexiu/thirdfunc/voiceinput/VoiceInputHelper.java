/*
 * Drives a speech-to-text input session for a live room. Constructing the helper creates a speech
 * recognizer, configures it, and immediately shows a bottom dialog that shares the recognizer and
 * the target view. Partial recognition results come back through the dialog listener and are
 * stored by segment number in an ordered map. They are then joined into one string and pushed back
 * to the dialog, and the map is emptied after the final result. Call release when finished to
 * cancel and destroy the recognizer.
 */
package com.ixvavel.sixninexiu.thirdfunc.voiceinput;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.DebugLog;
import com.ixvavel.sixninexiu.common.util.LiveRoomView;
import com.ixvavel.sixninexiu.common.util.ToastUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音输入Helper类
 * 用于调用科大讯飞SDK，进行语音输入
 */


public class VoiceInputHelper {

    private SpeechRecognizer recognizer;

    private Activity activity;

    private LiveRoomView voiceTarget;

    private String  engineType = "cloud";

    private VoiceBottomDialog dlg;

    /**
     * Keyed by each result's "sn" segment number; the linked map keeps arrival order, so the
     * joined text reads in spoken order.
     */
    private HashMap<String, String> resultMap;

    public VoiceInputHelper(Activity activity, LiveRoomView target) {
        this.activity = activity;
        this.voiceTarget = target;
        // The dialog is shown as part of construction, so creating the helper starts the voice
        // input UI.
        initRecognizer();
    }


    private void initRecognizer() {
        resultMap = new LinkedHashMap<String, String>();
        // Creation reports its status asynchronously through initListener, which only alerts the
        // user on a non-success code.
        recognizer = SpeechRecognizer.createRecognizer(activity, initListener);
        if(recognizer==null){
            Log.e("RRRRRR", "mIat= =null");
        }
        dlg = new VoiceBottomDialog(activity, R.style.share_dialog, recognizer,voiceTarget);
        dlg.setCanceledOnTouchOutside(true);
        // Parameters are applied to the shared recognizer before the dialog is shown and can start
        // listening.
        configureParams();
        dlg.setResultListener(resultListener);
        dlg.setHashMap(resultMap);
        dlg.show();
    }


    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code!=ErrorCode.SUCCESS){
                ToastUtil.showShortToast(activity,"语音输入初始化失败，错误码："+code);
                DebugLog.error("语音输入初始化失败，错误码："+code);
            }
        }
    };

    private void configureParams(){

        if (recognizer ==null)return;
        if (null == recognizer)return;

        recognizer.setParameter("params", null);

        recognizer.setParameter("engine_type", engineType);

        recognizer.setParameter("result_type", "json");

        recognizer.setParameter("language", "zh_cn");

        recognizer.setParameter("accent", "zh_cn");

        recognizer.setParameter("vad_bos", "4000");

        recognizer.setParameter("vad_eos", "5000");

        recognizer.setParameter("asr_ptt", "1");

        recognizer.setParameter("audio_format","wav");

        // Audio is saved as a wav file at a fixed path under external storage, matching the audio
        // format set above.
        recognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }


    private RecognizerDialogListener resultListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            appendResult(recognizerResult,isLast);
        }


        @Override
        public void onError(SpeechError speechError) {
            ToastUtil.showMiddleToast(activity,speechError.getPlainDescription(true));
        }
    };



    private void appendResult(RecognizerResult result,boolean isLast) {
        String text = VoiceResultParser.parseResult(result.getResultString());
        String sn = null;
        try{
            JSONObject resultJson = new JSONObject(result.getResultString());
            sn = resultJson.optString("sn");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // A repeated sn replaces its earlier text instead of adding to it. Example: sn 1 "你好" then
        // sn 2 "世界" joins to "你好世界".
        resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        String content = resultBuffer.toString();
        Log.e("RRRRRR", "content  == "+content);
        dlg.setVoiceContent(content,isLast);
        // Clearing after the last result makes the next session start from an empty map.
        if (isLast){
            resultMap.clear();
        }
    }


    public void release(){
        if (recognizer!=null){
            // Cancel stops any running session before destroy frees the recognizer.
            recognizer.cancel();
            recognizer.destroy();
        }
    }
}
