/*
 * Runs a Runnable on the next animation frame through the API 16 View.postOnAnimation call.
 */
package com.beltanex.ccit.widget.pictureview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
