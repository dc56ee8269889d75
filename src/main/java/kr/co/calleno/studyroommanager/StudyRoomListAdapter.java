/*
 * Fills a list with one row per StudyRoomListItem, reusing recycled rows through a ViewHolder kept
 * in each row's tag. The row container, the open button and the setting button all share one
 * external click listener. Each of them carries the row position as an Integer tag, so the
 * listener tells the action apart by view id and the room apart by tag. The listener is attached
 * when a row is bound, so it should be set before the list first draws.
 */
package kr.co.calleno.studyroommanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class StudyRoomListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<StudyRoomListItem> mListItem;

	public class ViewHolder {
		public LinearLayout mStudyRoom;
		public TextView mStudyRoomName;
		public Button mGateOpen;
		public Button mSetting;
	}

	/**
	 * This holds only the holder of the row currently being bound; it is overwritten on every
	 * getView call.
	 */
	private ViewHolder mViewHolder;
	private View.OnClickListener mOnClickListener;

	public StudyRoomListAdapter(Context ctx, ArrayList<StudyRoomListItem> item) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListItem = item;
	}

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers have to identify rows by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing parent with false takes the parent's layout params without attaching; the
		// ListView attaches the returned view itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.study_room_item, parent,
					false);
			mViewHolder = new ViewHolder();
			mViewHolder.mStudyRoom = (LinearLayout) convertView
					.findViewById(R.id.ll_main);
			mViewHolder.mStudyRoomName = (TextView) convertView
					.findViewById(R.id.tv_title);
			mViewHolder.mGateOpen = (Button) convertView
					.findViewById(R.id.bt_open);
			mViewHolder.mSetting = (Button) convertView
					.findViewById(R.id.bt_setting);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		StudyRoomListItem item = mListItem.get(position);

		// Both branches set a colour because a recycled view keeps its old one. For example,
		// position 3 gives 3 % 2 = 1, which selects request_quick_tr_color.
		if (position % 2 == 0) {
			mViewHolder.mStudyRoomName.setBackgroundColor(mContext
					.getResources().getColor(R.color.white));
		} else {
			mViewHolder.mStudyRoomName.setBackgroundColor(mContext
					.getResources().getColor(R.color.request_quick_tr_color));
		}

		mViewHolder.mStudyRoomName.setText(item.room_name);

		// Tags and listeners are reassigned on every bind because a recycled row may previously
		// have shown a different position.
		mViewHolder.mStudyRoom.setTag(position);
		mViewHolder.mGateOpen.setTag(position);
		mViewHolder.mSetting.setTag(position);

		mViewHolder.mStudyRoom.setOnClickListener(mOnClickListener);
		mViewHolder.mGateOpen.setOnClickListener(mOnClickListener);
		mViewHolder.mSetting.setOnClickListener(mOnClickListener);

		return convertView;
	}

	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}
}
