/*
 * Builds its sliders only when bindRecorder is called, so until then the panel is empty and holds
 * no recorder. The sliders write into the caller's BeautyParams object itself. The caller
 * therefore sees each change, and a later bind with the same object starts from the levels last
 * chosen. Each change sends all four values together, so beautyStyle, which no slider touches, is
 * passed through unchanged.
 */
package com.ixvavel.sixninexiu.view.txugc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.ugc.TXUGCRecord;

/**
 * The recorder's beauty panel: sliders for smoothing, whitening and ruddiness, 0 to 9. Each move
 * is kept in the BeautyParams and applied to the bound recorder.
 */
public class FaceBeautyViewNew extends LinearLayout {

    private TXUGCRecord recorder;
    private EditorPaths.BeautyParams params;

    public FaceBeautyViewNew(Context context) {
        this(context, null);
    }

    public FaceBeautyViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Can be called again to rebind: removeAllViews drops the earlier sliders first, so the panel
     * never shows two sets.
     */
    public void bindRecorder(TXUGCRecord recorder, EditorPaths.BeautyParams params) {
        this.recorder = recorder;
        this.params = params;
        removeAllViews();
        addSlider("磨皮", params.beautyLevel, 0);
        addSlider("美白", params.whiteningLevel, 1);
        addSlider("红润", params.ruddyLevel, 2);
    }

    /**
     * kind picks the field a slider writes: 0 is smoothing, 1 is whitening, and any other value is
     * ruddiness.
     */
    private void addSlider(String label, int level, final int kind) {
        TextView title = new TextView(getContext());
        title.setText(label);
        title.setTextColor(0xFFFFFFFF);
        addView(title);
        SeekBar bar = new SeekBar(getContext());
        // A maximum of 9 with the default minimum of 0 gives ten steps. SeekBar clamps a stored
        // level outside that range when it shows it.
        bar.setMax(9);
        // Set before the listener is attached, so showing the stored level does not push it to the
        // recorder.
        bar.setProgress(level);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (kind == 0) {
                    params.beautyLevel = progress;
                } else if (kind == 1) {
                    params.whiteningLevel = progress;
                } else {
                    params.ruddyLevel = progress;
                }
                // Without a recorder the level is still kept in params.
                if (recorder != null) {
                    recorder.setBeautyDepth(params.beautyStyle, params.beautyLevel, params.whiteningLevel, params.ruddyLevel);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
