/*
 * A single-field text editor screen that is configured entirely by intent extras. The extras set
 * the title, initial text, input type, character limit, line counts and validation flags.
 * initWidget reads the extras and wires the listeners, and initializedData applies them to the
 * views. While the user types, the TextWatcher shows how many characters remain and trims text
 * that goes past the limit. The right title button runs the enabled checks and, if they all pass,
 * returns the text and the caller's widget id through setResult.
 */
package com.beltanex.ccit.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.android.framework.util.ValidationUtil;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

/**
 * Class Description: 输入类型的详细内容
 * 
 */
public class InputContentActivity extends BaseActivity implements TitleBar.TitleBarOnClickListener,View.OnClickListener{
	
	private EditText inputContent;
	private TitleBar titleBar;
	private TextView warnMsg;
	private ImageView inputDelBtn;
	
	//页面初始传来的值
	private String titleName;
	private String content;
	private int widgetId;
	private int inputType;
	/**
	 * The default limit of 100 characters is replaced only by a positive key_input_content_lenght
	 * extra.
	 */
	private int length = 100;
	private int minLine = 5;
	private int maxLine = 5;
	private boolean isValidateNotNull = false;
	private boolean isValidateEmail = false;
	private boolean isValidatePhone = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_input_content;
	}

	@Override
	protected void initWidget() {
		titleName = getIntent().getStringExtra("key_title_name");
		content = getIntent().getStringExtra("key_signature_content");
		// The widget id is never used here, only echoed back in the result, so the caller can tell
		// which of its fields the text belongs to.
		widgetId = getIntent().getIntExtra("key_input_widget_id",0);
		// -1 means no input type was supplied, so initializedData keeps the layout's own input
		// type.
		inputType = getIntent().getIntExtra("key_input_type",-1);
		isValidateNotNull = getIntent().getBooleanExtra("key_input_validate_not_null",false);
		isValidateEmail = getIntent().getBooleanExtra("key_input_validate_email",false);
		isValidatePhone = getIntent().getBooleanExtra("key_input_validate_phone",false);
		int tempLenght = getIntent().getIntExtra("key_input_content_lenght",0);
		int min = getIntent().getIntExtra("key_input_min_line",0);
		int max = getIntent().getIntExtra("key_input_max_line",0);
		// Missing extras read as 0, and any non-positive value keeps the field default; for
		// example, min 0 and max 8 give 5 minimum lines and 8 maximum.
		if(tempLenght > 0){
			length = tempLenght;
		}
		if(min > 0){
			minLine = min;
		}
		if(max > 0){
			maxLine = max;
		}
		
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showBtnRight(true);
		titleBar.setmClickListener(this);
		warnMsg = (TextView) findViewById(R.id.input_warn_msg);
		inputContent = (EditText) findViewById(R.id.input_content);
		inputDelBtn = (ImageView) findViewById(R.id.input_del_btn);
		inputDelBtn.setOnClickListener(this);
		
		// Every later setText also passes through this watcher, including the clear button, so the
		// counter stays in step with programmatic changes.
		inputContent.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void initializedData() {
		if(StringUtil.notEmpty(titleName)){
			titleBar.setTitleName(titleName);
		}else{
			titleBar.setTitleName(R.string.title_content);
		}
		titleBar.getBtnRight().setText(R.string.invite_code_button);
		
		if(StringUtil.notEmpty(content)){
			inputContent.setText(content);
		}
		
		if(inputType != -1){
			inputContent.setInputType(inputType);
		}
		inputContent.setMaxLines(maxLine);
		inputContent.setMinLines(minLine);
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

	@Override
	public void onBtnLeftClick() {
		CallSystemUtil.hideInputMethod(this);
		finish();
	}

	@Override
	public void onBtnRightClick() {
		// On any validation failure setResultValue only shows a toast, so the screen stays open
		// for correction.
		CallSystemUtil.hideInputMethod(this);
		setResultValue();
	}

	@Override
	public void onClick(View v) {
		if(inputDelBtn == v){
			// Clearing triggers afterTextChanged, which resets the counter to the full limit.
			inputContent.setText("");
		}
	}
	
	/**===========================================私有方法===================================*/
	
	TextWatcher mTextWatcher = new TextWatcher() {
		// temp holds the text from the latest onTextChanged so that afterTextChanged can measure
		// it; it stays null until the first edit.
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			int number = length;
			editStart = inputContent.getSelectionStart();
			editEnd = inputContent.getSelectionEnd();
			if(temp != null){
				// Example: with a limit of 100 and 103 characters the counter shows -3, and the
				// over-limit branch below then trims.
				int size = number - temp.length();
				warnMsg.setText("还剩下"+ size +"个字");
				if(temp.length() > number){
					showToast("输入的字数已经超过了限制");
					// Removes the character before the cursor together with any selected range.
					// setText(s) then runs this watcher again on the shorter text before the
					// cursor is put back at editStart.
					s.delete(editStart-1, editEnd);
					int tempSelection = editStart;
					inputContent.setText(s);
					inputContent.setSelection(tempSelection);
				}
			}
		}
	};
	
	private void setResultValue(){
		String content = inputContent.getText().toString();
		// Checks run in the order not-null, phone, email, and only the first failure is reported.
		// The phone and email checks skip empty text, so an optional field can be returned blank.
		if(isValidateNotNull && StringUtil.isEmpty(content)){
			showToast("内容不能为空");
		}else if(isValidatePhone && StringUtil.notEmpty(content) && !ValidationUtil.isMobileNumber(content)){
			showToast("电话格式不正确，请重新输入");
		}else if(isValidateEmail && StringUtil.notEmpty(content) && !ValidationUtil.isEmail(content)){
			showToast("电子邮箱不正确，请重新输入");
		}else{
			Intent data = new Intent();
			data.putExtra("key_input_content_result", content);
			data.putExtra("key_input_widget_id", widgetId);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	

}
