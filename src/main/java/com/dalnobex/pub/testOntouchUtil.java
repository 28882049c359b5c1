/*
 * Shared touch listener that dims a view to 60% alpha while pressed and restores full alpha on
 * release or cancel.
 */
package com.dalnobex.pub;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按钮按下时变亮，松开恢复；不消费触摸事件，点击照常触发
 */
public class testOntouchUtil {

	public static final View.OnTouchListener TouchLight = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.6f);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1.0f);
			}
			// Returning false leaves the event unconsumed, so the view's own press and click
			// handling still runs.
			return false;
		}
	};
}
