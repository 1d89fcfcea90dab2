/*
 * Shows the user centre page: a title bar without its left button, the user's name and account,
 * and a logout button. onResume fills the name and account from AppModel each time the page
 * becomes visible, and only while a user is logged in. Logout clears the static state in AppModel
 * and the stored bind id, then disconnects ChatClient before returning to the main fragment.
 */
package com.beltanex.ccit.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beltanex.android.framework.log.MyLog;
import com.beltanex.ccit.activity.MainActivity;
import com.beltanex.ccit.chat.ChatClient;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

public class UserFragment extends BaseFragment {

	private static final String TAG = UserFragment.class.getSimpleName();
	private TitleBar mTitleBar ;
	
	private TextView mName ;
	private TextView mAccount ;
	private TextView mTelphone ;
	
	private Button mLogout ;
	
	public static UserFragment newInstance() {
		UserFragment fragment = new UserFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null ;
		
		MyLog.e(TAG, "create UserFragment...");
		
		view=inflater.inflate(R.layout.fragment_user, container, false);

		mTitleBar = (TitleBar)view.findViewById(R.id.title_bar);
		mTitleBar.setmActivity(getActivity());
		mTitleBar.setTitleName("用户中心");
		mTitleBar.showBtnLeft(false);
		
		mName = (TextView)view.findViewById(R.id.user_info_name);
		mAccount = (TextView)view.findViewById(R.id.user_info_account);
		mTelphone = (TextView)view.findViewById(R.id.user_info_telphone);
	
		mLogout = (Button)view.findViewById(R.id.user_info_logout);
		mLogout.setOnClickListener(logoutClickListener);
		return view;
	}

	
	@Override
	public void onResume() {
		// This runs every time the fragment is shown, so the details appear after a login made
		// elsewhere without recreating the view.
		super.onResume();
		if (AppModel.isLogin()){
			mName.setText(AppModel.getUserDto().getName());
			mAccount.setText(AppModel.getUserDto().getAccount());
		}
	}
	
	private View.OnClickListener logoutClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The state is cleared before the activity check, so logout takes effect even when the
			// fragment is already detached. The toast and the return to the main fragment need an
			// attached MainActivity, so they are skipped when there is none.
			AppModel.clearStaticVariable();
			
			AppModel.setUserDto(null);
        	AppModel.setPrefString("login_user_bind_id", "");
			ChatClient.disconnect();
			if (getActivity() != null){
				showToast("注销成功");
				((MainActivity) getActivity()).toMainFragment();
			}
		}
	};
	
	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}

}
