/*
 * Animates two groups of checkboxes, twelve outer and four inner, so that a single checked box
 * steps around each group. startRolling posts a first message to two Handlers, and each handler
 * checks one box and then reposts itself with the next index. While no target is set, each loop
 * speeds up. Once setTarget supplies indices, each loop slows down and stops when it lands on its
 * target. The innerStopped and outerStopped flags let whichever loop stops second call the finish
 * listener.
 */
package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.lib.ResourceIds;

public class ZodiacView extends LinearLayout{

	private OnZodiacFinishListener finishListener;
	/**
	 * These are step delays in milliseconds. The per-loop delays below are not reset by
	 * startRolling, so a new run starts at whatever delay the previous run ended with, which is
	 * 250 after a completed stop.
	 */
	private int slowDelay = 250;
	private int fastDelay = 100;
	private int innerDelay = 250;
	private int outerDelay = 250;
	/**
	 * A value of -1 means no target. Any other value is used directly as an array index, so it
	 * must be 0–11 for the outer group and 0–3 for the inner group.
	 */
	private int outerTargetIndex = -1;
	private int innerTargetIndex = -1;
	/**
	 * The array order set in bindViews is the sequence the outer loop visits, so reordering these
	 * entries changes the rolling path.
	 */
	CheckBox[] outerCheckBoxes = new CheckBox[12];
	CheckBox[] innerCheckBoxes = new CheckBox[4];
	
	public ZodiacView(Context context) {
		super(context);
		inflateLayout();
	}

	public ZodiacView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	private void bindViews(View view){
		outerCheckBoxes[0] = (CheckBox) view.findViewById(ResourceIds.id.a);
		outerCheckBoxes[1] = (CheckBox) view.findViewById(ResourceIds.id.b);
		outerCheckBoxes[2] = (CheckBox) view.findViewById(ResourceIds.id.c);
		outerCheckBoxes[3] = (CheckBox) view.findViewById(ResourceIds.id.d);
		outerCheckBoxes[4] = (CheckBox) view.findViewById(ResourceIds.id.h);
		outerCheckBoxes[5] = (CheckBox) view.findViewById(ResourceIds.id.l);
		outerCheckBoxes[6] = (CheckBox) view.findViewById(ResourceIds.id.p);
		outerCheckBoxes[7] = (CheckBox) view.findViewById(ResourceIds.id.o);
		outerCheckBoxes[8] = (CheckBox) view.findViewById(ResourceIds.id.n);
		outerCheckBoxes[9] = (CheckBox) view.findViewById(ResourceIds.id.m);
		outerCheckBoxes[10] = (CheckBox) view.findViewById(ResourceIds.id.i);
		outerCheckBoxes[11] = (CheckBox) view.findViewById(ResourceIds.id.e);
		innerCheckBoxes[0] = (CheckBox) view.findViewById(ResourceIds.id.f);
		innerCheckBoxes[1] = (CheckBox) view.findViewById(ResourceIds.id.g);
		innerCheckBoxes[2] = (CheckBox) view.findViewById(ResourceIds.id.k);
		innerCheckBoxes[3] = (CheckBox) view.findViewById(ResourceIds.id.j);
	}
	
	public void inflateLayout(){
		View view = LayoutInflater.from(getContext()).inflate(ResourceIds.layout.zodiac_layout, null);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		bindViews(view);
	}
	
	/**
	 * The reference comparison checks only the given box and clears every other box, so one box in
	 * the group is shown checked at a time.
	 */
	private void setOuterCheck(CheckBox checkBox){
		for (CheckBox cb : outerCheckBoxes) {
			if (cb == checkBox) {
				cb.setChecked(true);
			}else {
				cb.setChecked(false);
			}
		}
	}
	
	private void setInsideCheck(CheckBox checkBox){
		for (CheckBox cb : innerCheckBoxes) {
			if (cb == checkBox) {
				cb.setChecked(true);
			}else {
				cb.setChecked(false);
		}
	}
		
	}
	
	/**
	 * The loop that reaches its target first sets its flag, so the other loop knows to notify the
	 * finish listener when it stops too.
	 */
	private boolean innerStopped = false;
	private boolean outerStopped = false;
	
	public void startRolling(){
		innerStopped = false;
		outerStopped = false;
		Message msg = Message.obtain();
		// A target set before starting becomes the start index and is then cleared, so the loop
		// rolls freely until setTarget is called again.
		if (outerTargetIndex == -1) {
			msg.arg1=0;
		}
		else {
			msg.arg1=outerTargetIndex;
		}
		outerTargetIndex = -1;
		outerHandler.sendMessageDelayed(msg, 0);
		Message msgInner = Message.obtain();
		if (innerTargetIndex == -1) {
			msgInner.arg1 = 0;
		}
		else {
			msgInner.arg1 = innerTargetIndex;
		}
		innerTargetIndex = -1;
		innerHandler.sendMessageDelayed(msgInner, 0);
	}
	
	private Handler outerHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int cur = msg.arg1;
            setOuterCheck(outerCheckBoxes[cur]);
            if(outerTargetIndex > -1){
				// Stopping needs both conditions. For example, from 100 ms it takes 15 steps of
				// +10 to reach 250, and only after that does landing on the target end the loop,
				// possibly after more slow steps.
				if(outerDelay == slowDelay && outerTargetIndex == cur){
					if(innerStopped){
						if (finishListener != null) {
							finishListener.onZodiacFinish();
						}
					}else{
						outerStopped = true;
					}
					// Returning without posting a new message ends this loop.
					return;
				}else{
					if(outerDelay<slowDelay){
						outerDelay = outerDelay + 10 ;
					}
				}
			}else{
				// Without a target, the delay shrinks by 10 ms per step until it reaches 100.
				if(outerDelay>fastDelay){
					outerDelay = outerDelay - 10 ;
				}
			}
            cur++;
            if(cur == 12){
				cur=0;
			}
            // Each step reposts this handler with the next index, wrapping from 11 back to 0.
            Message msgOuter = Message.obtain();
            msgOuter.arg1 = cur;
            outerHandler.sendMessageDelayed(msgOuter, outerDelay);
		}; 
	};
	
	private Handler innerHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int cur = msg.arg1;
            setInsideCheck(innerCheckBoxes[cur]);
            // This follows the same scheme as the outer loop, over four boxes and wrapping from 3
            // back to 0.
            if(innerTargetIndex > -1){
            	if(innerDelay == slowDelay && innerTargetIndex == cur){
					if(outerStopped){
						if (finishListener != null) {
							finishListener.onZodiacFinish();
						}
					}else{
						innerStopped = true;
					}
					return;
				}else{
					if(innerDelay<slowDelay){
						innerDelay = innerDelay + 10 ;
					}
				}
			}else{
				if(innerDelay>fastDelay){
					innerDelay = innerDelay - 10 ;
				}
			}
			cur++;
			if(cur == 4){
				cur=0;
			}
			Message message = Message.obtain();
			message.arg1 = cur;
			innerHandler.sendMessageDelayed(message, innerDelay);
		}; 
	};
	
	/**
	 * This can be called while the view is rolling, and each loop then starts slowing on its next
	 * step.
	 */
	public void setTarget(int innerIndex, int outerIndex){
		innerTargetIndex = innerIndex;
		outerTargetIndex = outerIndex;
	}
	
	public void setZodiacFinish(OnZodiacFinishListener listener){
		finishListener = listener;
	}
	
	public interface OnZodiacFinishListener{
		 void onZodiacFinish();
	}

}
