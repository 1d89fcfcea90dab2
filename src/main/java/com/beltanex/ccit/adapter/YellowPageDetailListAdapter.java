/*
 * Lists department entries; each row shows the name plus one line per telephone number, and
 * tapping a line calls that number. getView inflates a new row on each call and appends the
 * telephone lines to the row's root LinearLayout. Each tappable line carries its dialable number
 * as its tag, and the shared callClickListener reads that tag and passes it to
 * CallSystemUtil.callTel. When there is no telephone array but short numbers exist, one untappable
 * line lists only the short numbers.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltanex.android.framework.util.CallSystemUtil;
import com.beltanex.android.framework.util.StringUtil;
import com.beltanex.ccit.domain.YellowPageDetailDto;
import com.beltanex.ccit.domain.YellowPageDto;
import com.beltanex.ischool.ccit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门列表适配器
 *
 */
public class YellowPageDetailListAdapter extends BaseAdapter{
	private Activity mActivity;
	private List<YellowPageDto> list=new ArrayList<YellowPageDto>();
	private LayoutInflater inflater;
	private View view;
	private YellowPageDetailListAdapter.Holder holder;
	/**
	 * Shared by every telephone line; the tag is the number built in getView, with the area-code
	 * prefix when there is one. A string that is blank after trimming is not passed on.
	 */
	private View.OnClickListener callClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String telephone=(String) v.getTag();//获取部门电话
			if(!telephone.trim().equals("")){//判断是否存在电话号
				CallSystemUtil.callTel(telephone);
			}
		}
	};
	
	public YellowPageDetailListAdapter(Activity mActivity,List<YellowPageDto> list) {
		this.list=list;
		this.mActivity=mActivity;
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater=(LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call and convertView is not used. This matters because
		// telephone lines are added to holder.layout below, and a reused row would still hold the
		// previous department's lines.
		view=inflater.inflate(R.layout.items_yellow_page_detail, null,false);
		holder=(YellowPageDetailListAdapter.Holder) view.getTag();
		if(holder==null){
			holder=new YellowPageDetailListAdapter.Holder();
			holder.name=(TextView) view.findViewById(R.id.yellow_page_name);
			// The root of the row is itself the container the telephone lines are appended to.
			holder.layout=(LinearLayout) view;
			view.setTag(holder);
		}
		//设置值
		YellowPageDto dto=list.get(position);
		holder.name.setText(dto.getName());
		holder.name.setTag(dto);
		
		YellowPageDetailDto detailDto=dto.getDetails();
		if(detailDto!=null){//判断该部门是否有详细信息
			// Joins all short numbers with a full-width comma, e.g. {"61","62"} becomes 61，62; it
			// stays empty when there are none.
			StringBuffer shortTel=new StringBuffer();//该部门的短号
			if(detailDto.getDepShortTel()!=null){//添加短号
				for(int i=0;i<detailDto.getDepShortTel().length;i++){
					shortTel.append(detailDto.getDepShortTel()[i]);
					if(i!=detailDto.getDepShortTel().length-1){
						shortTel.append("，");
					}
				}
			}
			
			
			// One line is added per telephone. With depLink "12", depTel {"345"} and short numbers
			// 61，62, the text reads 电话：12-345  短号：61，62 and the tag is 12-345. An empty depLink
			// drops both the prefix and the hyphen.
			if(detailDto.getDepTel()!=null){//判断是否有电话号
				String depLink=detailDto.getDepLink();//部门电话号的区号
				//动态添加布局
				for(int i=0;i<detailDto.getDepTel().length;i++){
					View detailView=inflater.inflate(R.layout.items_yellow_page_detail_tel, null,false);
					TextView text=(TextView) detailView.findViewById(R.id.yellow_page_detail_text);
					text.setText(new StringBuilder("电话：")
					.append(depLink.equals("")?"":depLink+"-")
					.append(detailDto.getDepTel()[i])
					.append(StringUtil.notEmpty(shortTel.toString())?"  短号："+shortTel.toString():"")
					.toString());
					//根据电话号打电话，该标签为电话号码
					detailView.setTag(new StringBuilder(depLink.equals("")?"":depLink+"-")
					.append(detailDto.getDepTel()[i]).toString());
					detailView.setOnClickListener(callClickListener);
					holder.layout.addView(detailView);
				}
				
			}else{
				// Short numbers only: this line gets no click listener and its call icon is
				// hidden, since it has no telephone to dial.
				if(StringUtil.notEmpty(shortTel.toString())){
					View detailView=inflater.inflate(R.layout.items_yellow_page_detail_tel, null,false);
					TextView text=(TextView) detailView.findViewById(R.id.yellow_page_detail_text);
					ImageView phone=(ImageView) detailView.findViewById(R.id.yellow_page_detail_call);
					phone.setVisibility(View.INVISIBLE);
					text.setText(new StringBuilder("短号："+shortTel.toString()).toString());
					holder.layout.addView(detailView);
					
				}
				
				
			}
			
		}
		return view;
	}
	class Holder{
		TextView name;
		LinearLayout layout;
	}
	
}
