/*
 * Fills a list with one row per TicketStateListItem, reusing recycled rows through a ViewHolder
 * kept in each row's tag. Each row shows phone number, customer, goods, menu code and the start
 * and end of expiry; remaining_time is not displayed. The phone number view takes a long-click
 * listener and the detail button a click listener, both supplied from outside. Each of those two
 * views carries the row position as an Integer tag so the handlers can look up the item. Listeners
 * are attached at bind time, so they should be set before the list first draws.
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

public class TicketStateListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<TicketStateListItem> mListItem;

	private View.OnClickListener mOnClickListener;
	private View.OnLongClickListener mOnLongClickListener;

	public class ViewHolder {
		public LinearLayout mMain;
		public TextView mPhoneNo;
		public TextView mCustomersName;
		public TextView mGoodsName;
		public TextView mMenuCode;
		public TextView mExpirationDateStart;
		public TextView mExpirationDateEnd;
		public Button mViewDetail;
	}

	/**
	 * This is shared across rows and points only at the holder of the row being bound.
	 */
	private ViewHolder mViewHolder;

	public TicketStateListAdapter(Context ctx, ArrayList<TicketStateListItem> item) {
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
		// All rows report id 0, so handlers locate the item by the position tag, not by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ticket_state_item, parent,
					false);
			mViewHolder = new ViewHolder();
			mViewHolder.mMain = (LinearLayout) convertView
					.findViewById(R.id.ll_main);			
			mViewHolder.mPhoneNo = (TextView) convertView
					.findViewById(R.id.tv_phone_no);
			mViewHolder.mCustomersName = (TextView) convertView
					.findViewById(R.id.tv_customers_name);
			mViewHolder.mGoodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			mViewHolder.mMenuCode = (TextView) convertView
					.findViewById(R.id.tv_menu_code);
			mViewHolder.mExpirationDateStart = (TextView) convertView
					.findViewById(R.id.tv_expiration_date_start);
			mViewHolder.mExpirationDateEnd = (TextView) convertView
					.findViewById(R.id.tv_expiration_date_end);
			mViewHolder.mViewDetail = (Button) convertView
					.findViewById(R.id.bt_detail_view);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		TicketStateListItem item = mListItem.get(position);

		// The colour goes on the whole row container here, and both branches run because recycled
		// rows keep their previous background. For example, position 2 gives white and position 5
		// gives request_quick_tr_color.
		if (position % 2 == 0) {
			mViewHolder.mMain.setBackgroundColor(mContext
					.getResources().getColor(R.color.white));
		} else {
			mViewHolder.mMain.setBackgroundColor(mContext
					.getResources().getColor(R.color.request_quick_tr_color));
		}

		mViewHolder.mPhoneNo.setText(item.phone_no);
		mViewHolder.mCustomersName.setText(item.customers_name);
		// The position tag lets the long-click handler fetch mListItem.get(tag) for this row.
		mViewHolder.mPhoneNo.setTag(position);
		mViewHolder.mPhoneNo.setOnLongClickListener(mOnLongClickListener);

		mViewHolder.mGoodsName.setText(item.goods_name);
		mViewHolder.mMenuCode.setText(item.menu_code);

		mViewHolder.mExpirationDateStart.setText(item.expiration_date_start);
		mViewHolder.mExpirationDateEnd.setText(item.expiration_date_end);
		// The tag is rewritten on each bind so a recycled button never reports the row it showed
		// before.
		mViewHolder.mViewDetail.setTag(position);

		mViewHolder.mViewDetail.setOnClickListener(mOnClickListener);

		return convertView;
	}

	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}
	
	public void setOnLongClickListener(View.OnLongClickListener l) {
		mOnLongClickListener = l;
	}
}
