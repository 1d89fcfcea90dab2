package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beltanex.ccit.domain.BooksBorrowOverDateDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * @ClassName:	BooksBorrowOverDateAdapter
 */
public class BooksBorrowOverDateAdapter extends SimpleListAdapter<BooksBorrowOverDateDto> implements AdapterView.OnItemClickListener {

	public BooksBorrowOverDateAdapter(Activity mActivity, List<BooksBorrowOverDateDto> list) {
		super(mActivity, list, R.layout.activity_books_borrow_item);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Same row as the borrow list. tv_startTime shows the violation, tv_startAddress the record
	 * date and tv_carCount the book name, under the overdue tab's column headers.
	 */
	@Override
	void bind(View row, BooksBorrowOverDateDto dto) {
		((TextView) row.findViewById(R.id.tv_carCount)).setText(dto.getBookName());
		((TextView) row.findViewById(R.id.tv_startTime)).setText(dto.getPeccancyName());
		((TextView) row.findViewById(R.id.tv_startAddress)).setText(dto.getRecodDate());
	}

	/**
	 * Left empty: the fragment handles row clicks (the detail screen and the footer).
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

	}

}
