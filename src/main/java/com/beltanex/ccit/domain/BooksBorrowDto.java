/*
 * Describes one borrowed book: row number, title, author, and the borrow and due dates. The dates
 * are kept as plain strings, so no date parsing or formatting happens here.
 */
package com.beltanex.ccit.domain;

import java.io.Serializable;

/**
 * 图书借阅
 */
public class BooksBorrowDto implements Serializable {

	/**
	 * A fixed serial id keeps previously serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7553507098585928485L;

	/** 序号 */
	private Integer rn;
	/** 书名 */
	private String bookName;
	/** 作者 */
	private String author;
	/** 借阅日期 */
	private String borrowDate;
	/** 应还日期 */
	private String returnDate;

	public Integer getRn() {
		return rn;
	}

	public void setRn(Integer rn) {
		this.rn = rn;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBorrowDate() {
		return borrowDate;
	}

	public void setBorrowDate(String borrowDate) {
		this.borrowDate = borrowDate;
	}

	public String getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(String returnDate) {
		this.returnDate = returnDate;
	}

}
