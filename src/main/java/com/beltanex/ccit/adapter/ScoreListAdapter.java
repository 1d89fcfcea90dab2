/*
 * Lists course scores as rows with subject, grade and credit hours, reusing row views through a
 * holder in each view's tag. The grade text shows the real score if there is one, otherwise the
 * score, and otherwise a no-score message. It is colored red only when the real score is below 60.
 */
package com.beltanex.ccit.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltanex.ccit.domain.StudentScoreDto;
import com.beltanex.ischool.ccit.R;

import java.util.List;

public class ScoreListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<StudentScoreDto> list;

	public ScoreListAdapter(Activity mActivity, List<StudentScoreDto> list) {
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read entries from the list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.items_score_list, null);

			holder = new ViewHolder();
			holder.subject = (TextView) convertView
					.findViewById(R.id.score_subject_content);
			holder.grade = (TextView) convertView
					.findViewById(R.id.score_grade_content);
			holder.credit = (TextView) convertView
					.findViewById(R.id.score_credit_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// A null entry skips binding, leaving a recycled row's old texts and color in place.
		StudentScoreDto dto = (StudentScoreDto) list.get(position);

		// 判断不为null的情况下才显示内容
		if (dto != null) {
			// 对分数做处理
				Integer scoreContent = dto.getRealScore();
				// Only the real score decides the color: 59 turns red, 60 does not, and a row
				// without a real score keeps the normal color even if its score is low.
				if (scoreContent != null && scoreContent.intValue() < 60) {
					holder.grade.setTextColor(mActivity.getResources().getColor(R.color.red));
					if (dto.getRealScore() != null) {
						holder.grade.setText("" + dto.getRealScore());
					} else {
						if (dto.getScore() != null) {
							holder.grade.setText("" + dto.getScore());
						} else {
							holder.grade.setText("暂无成绩");
						}
					}
				} else {
					// The color is reset on every pass because a recycled row may still be red
					// from an earlier failing score.
					holder.grade.setTextColor(mActivity.getResources().getColor(R.color.curriculum_text));
					if (dto.getRealScore() != null) {
						holder.grade.setText(dto.getRealScore() + "");
					} else {
						if (dto.getScore() != null) {
							holder.grade.setText(dto.getScore() + "");
						} else {
							holder.grade.setText("暂无成绩");
						}
					}
				}
			holder.subject.setText(dto.getCourseName());

			// Appending an empty string turns the credit value into text.
			holder.credit.setText(dto.getCreditHour() + "");

		}
		return convertView;
	}

	class ViewHolder {
		
		TextView subject;

		TextView credit;
		
		TextView grade;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
