/*
 * Feeds the emoticon picker grid with one square ImageView per entry of the fixed face table; the
 * cells are built in code, with no layout inflated. A position is the face number, so the same
 * index gives the drawable (getView, getItemId) and the text code (getItem and the cell's tag).
 * Because the code is also in the tag, it can be read from the clicked view itself.
 */
package com.beltanex.ccit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beltanex.ischool.ccit.R;

import java.util.Locale;

/**
 * 表情网格适配器. Cell n shows face drawable fNNN; its tag is the face code "[fNNN]" (e.g. "[f007]"),
 * the text that goes into the message and that UIHelper.parseFaceByText turns back into the face.
 * getItemId returns the face's drawable id.
 */
public class GridViewFaceAdapter extends BaseAdapter {

	/** 表情图片 f000 ~ f100 */
	private static final int[] FACE_IDS = new int[] {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004,
			R.drawable.f005, R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009,
			R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013, R.drawable.f014,
			R.drawable.f015, R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019,
			R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023, R.drawable.f024,
			R.drawable.f025, R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029,
			R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033, R.drawable.f034,
			R.drawable.f035, R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039,
			R.drawable.f040, R.drawable.f041, R.drawable.f042, R.drawable.f043, R.drawable.f044,
			R.drawable.f045, R.drawable.f046, R.drawable.f047, R.drawable.f048, R.drawable.f049,
			R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053, R.drawable.f054,
			R.drawable.f055, R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059,
			R.drawable.f060, R.drawable.f061, R.drawable.f062, R.drawable.f063, R.drawable.f064,
			R.drawable.f065, R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069,
			R.drawable.f070, R.drawable.f071, R.drawable.f072, R.drawable.f073, R.drawable.f074,
			R.drawable.f075, R.drawable.f076, R.drawable.f077, R.drawable.f078, R.drawable.f079,
			R.drawable.f080, R.drawable.f081, R.drawable.f082, R.drawable.f083, R.drawable.f084,
			R.drawable.f085, R.drawable.f086, R.drawable.f087, R.drawable.f088, R.drawable.f089,
			R.drawable.f090, R.drawable.f091, R.drawable.f092, R.drawable.f093, R.drawable.f094,
			R.drawable.f095, R.drawable.f096, R.drawable.f097, R.drawable.f098, R.drawable.f099,
			R.drawable.f100
	};

	private Context mContext;

	public GridViewFaceAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The table holds 101 faces, f000 to f100, so valid positions run from 0 to 100.
		return FACE_IDS.length;
	}

	@Override
	public Object getItem(int position) {
		return getFaceCode(position);
	}

	/**
	 * The drawable resource id of the face, used by the callers to draw it in the editor.
	 */
	@Override
	public long getItemId(int position) {
		return FACE_IDS[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// This converts 35 dp to pixels. At density 2.0 the cell is (int)(35 × 2.0) = 70 px
			// square, and at density 1.5 it is 52 px because 52.5 is truncated.
			int size = (int) (35 * mContext.getResources().getDisplayMetrics().density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// A recycled cell keeps the size and scale type it was built with, so only its image
			// and tag change below.
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(FACE_IDS[position]);
		// The tag is reset on every bind, so a recycled cell never carries the code of the face it
		// showed before.
		imageView.setTag(getFaceCode(position));
		return imageView;
	}

	// 7 -> "[f007]"
	private String getFaceCode(int position) {
		// Locale.US keeps the digits ASCII whatever the device language is, and %03d pads to three
		// places: 42 gives "[f042]" and 100 gives "[f100]".
		return String.format(Locale.US, "[f%03d]", position);
	}
}
