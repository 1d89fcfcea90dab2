/*
 * Shows the details of one overdue record. initWidget finds five text views, then initializedData
 * reads a BooksBorrowOverDateDto from the intent extra "key_book_borrow_object" and fills title,
 * violation name, record date, prepaid sum and out-of-pocket amount. The record date is parsed and
 * re-formatted before display.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.TextView;

import com.beltanex.android.framework.util.DateUtil;
import com.beltanex.ccit.domain.BooksBorrowOverDateDto;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.text.ParseException;

/**
 * 逾期图书详细界面
 * 
 */
public class BooksBorrowOverDateDetailActivity extends BaseActivity {
	
	private TitleBar titleBar;
	
	private TextView bookName;
	
	private TextView peccancyName;
	
	private TextView recordDate;
	
	private TextView prepaidSum;
	
	private TextView outOfPocket;
	
	private BooksBorrowOverDateDto bookBorrowOverDateDetailDto;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_book_borrow_over_date_detail;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.books_borrow_over_date_detail);
		titleBar.showBtnLeft(true);
		bookName = (TextView)findViewById(R.id.book_borrow_titile_content);
		peccancyName = (TextView)findViewById(R.id.book_peccancy_name_title_content);
		recordDate = (TextView)findViewById(R.id.book_record_date_content);
		prepaidSum = (TextView)findViewById(R.id.book_prepaid_sum_content);
		outOfPocket = (TextView)findViewById(R.id.book_out_Of_Pocket_content);
	}

	@Override
	protected void initializedData() {
		// 逾期当前图书详细
		bookBorrowOverDateDetailDto = (BooksBorrowOverDateDto) this.getIntent().getSerializableExtra("key_book_borrow_object");
		
		bookName.setText(bookBorrowOverDateDetailDto.getBookName());
		peccancyName.setText(bookBorrowOverDateDetailDto.getPeccancyName());
		try {
			// The parse and format use the same yyyy-MM-dd pattern, so a valid date shows as that
			// pattern. On ParseException the view keeps its layout text and the remaining fields
			// are still filled.
			recordDate.setText(DateUtil.dateToString(DateUtil.stringToDate(bookBorrowOverDateDetailDto.getRecodDate(), "yyyy-MM-dd"), "yyyy-MM-dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		prepaidSum.setText(bookBorrowOverDateDetailDto.getPrepaidSum());
		outOfPocket.setText(bookBorrowOverDateDetailDto.getOutOfPocket());
	}
	
	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
