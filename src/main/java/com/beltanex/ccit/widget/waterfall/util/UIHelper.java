package com.beltanex.ccit.widget.waterfall.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for forum content.
 */
public class UIHelper {
	// A face code as the face grid inserts it: "[f000]" to "[f100]".
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[f(\\d{3})\\]");

	/**
	 * Returns the text with each face code shown as its face drawable (R.drawable.fNNN). Codes
	 * without a drawable stay as text.
	 */
	public static CharSequence parseFaceByText(Context context, String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		Matcher matcher = FACE_PATTERN.matcher(content);
		while (matcher.find()) {
			int resId = context.getResources().getIdentifier("f" + matcher.group(1), "drawable",
					context.getPackageName());
			if (resId != 0) {
				Drawable d = context.getResources().getDrawable(resId);
				// Same size as a face typed into the editor.
				d.setBounds(0, 0, 35, 35);
				builder.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}
}
