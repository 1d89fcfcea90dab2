/*
 * Shows the details of one current borrowing. initWidget finds four text views, then
 * initializedData reads the BooksBorrowDto from the intent extra "key_book_borrow_object" and
 * copies title, borrow date, return date and author into them. The views must be found before the
 * data is copied.
 */
package com.beltanex.ccit.activity;

import android.os.Message;
import android.widget.TextView;

import com.beltanex.ccit.domain.BooksBorrowDto;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

/**
 * 当前借阅详细界面
 * 
 */
public class BooksBorrowDetailActivity extends BaseActivity {
	
	private TitleBar titleBar;
	
	private TextView bookName;
	
	private TextView borrowTime;
	
	private TextView returnTime;
	
	private TextView author;
	
	private BooksBorrowDto bookBorrowDetailDto;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_book_borrow_detail;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.books_borrow_detail);
		titleBar.showBtnLeft(true);
		bookName = (TextView)findViewById(R.id.book_borrow_titile_content);
		borrowTime = (TextView)findViewById(R.id.book_borrow_time_title_content);
		returnTime = (TextView)findViewById(R.id.book_return_time_content);
		author = (TextView)findViewById(R.id.book_author_content);
	}

	@Override
	protected void initializedData() {
		// 借阅图书当前图书详细
		bookBorrowDetailDto = (BooksBorrowDto) this.getIntent().getSerializableExtra("key_book_borrow_object");
		
		bookName.setText(bookBorrowDetailDto.getBookName());
		// 借阅时间
		borrowTime.setText(bookBorrowDetailDto.getBorrowDate());
		returnTime.setText(bookBorrowDetailDto.getReturnDate());
		author.setText(bookBorrowDetailDto.getAuthor());
	}
	
	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
