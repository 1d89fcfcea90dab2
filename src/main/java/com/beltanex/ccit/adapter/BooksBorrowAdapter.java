/*
 * Binds book-borrowing records into rows showing the book name, the borrow date and the return
 * date. Rows are recycled through a ViewHolder stored on the row view. The item-click method
 * required by the interface it implements is empty.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.ccit.domain.BooksBorrowDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * @ClassName:	BooksBorrowAdapter
 */
public class BooksBorrowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	
	private Activity mActivity;
	
	private List<BooksBorrowDto> list;
	
	public BooksBorrowAdapter(Activity mActivity, List<BooksBorrowDto> list) {
		this.mActivity = mActivity;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers cannot look up records through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_books_borrow_item, null);
			holder = new ViewHolder();
			// The ids are named differently from the holder fields: tv_startTime shows the borrow
			// date, tv_startAddress the return date and tv_carCount the book name.
			holder.borrowTime = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.backTime = (TextView) convertView.findViewById(R.id.tv_startAddress);
			holder.bookName = (TextView) convertView.findViewById(R.id.tv_carCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BooksBorrowDto booksBorrowDto = list.get(position);
		holder.bookName.setText(booksBorrowDto.getBookName());
		// The dates are set exactly as the DTO returns them, with no formatting here.
		holder.borrowTime.setText(booksBorrowDto.getBorrowDate());
		holder.backTime.setText(booksBorrowDto.getReturnDate());
		
		return convertView;
	}


	class ViewHolder {
		
		TextView borrowTime;
		TextView backTime;
		TextView bookName;
		
	}


	/**
	 * Empty, so item clicks have no effect through this adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

	}

}
