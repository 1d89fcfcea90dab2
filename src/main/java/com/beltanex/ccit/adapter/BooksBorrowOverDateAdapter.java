package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.ccit.domain.BooksBorrowOverDateDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

/**
 * @ClassName:	BooksBorrowOverDateAdapter
 */
public class BooksBorrowOverDateAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	
	private Activity mActivity;
	
	private List<BooksBorrowOverDateDto> list;
	
	/**
	 * The list must not be null, because getCount reads its size.
	 */
	public BooksBorrowOverDateAdapter(Activity mActivity, List<BooksBorrowOverDateDto> list) {
		this.mActivity = mActivity;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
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
			// Same row as the borrow list. tv_startTime shows the violation, tv_startAddress the
			// record date and tv_carCount the book name, under the overdue tab's column headers.
			holder.peccancyName = (TextView) convertView.findViewById(R.id.tv_startTime);
			holder.recodDate = (TextView) convertView.findViewById(R.id.tv_startAddress);
			holder.bookName = (TextView) convertView.findViewById(R.id.tv_carCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BooksBorrowOverDateDto dto = list.get(position);
		holder.bookName.setText(dto.getBookName());
		holder.peccancyName.setText(dto.getPeccancyName());
		holder.recodDate.setText(dto.getRecodDate());
		
		return convertView;
	}


	class ViewHolder {
		
		TextView peccancyName;
		TextView recodDate;
		TextView bookName;
		
	}


	/**
	 * Left empty: the fragment handles row clicks (the detail screen and the footer).
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

	}

}
