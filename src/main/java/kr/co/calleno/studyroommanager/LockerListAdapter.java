/*
 * Feeds a ListView with one row per LockerListItem. getView inflates locker_item only when no
 * recycled view is given, keeps the child views in a ViewHolder stored as the view's tag, and
 * rebinds the texts, the alternating background and the detail button on every call. The list is
 * held by reference, so entries the caller changes show once the adapter is told to redraw. One
 * click listener, set through setOnClickListener, is shared by the detail buttons of all rows, and
 * each button carries its row position as its tag.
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

/**
 * Binds one row per locker: its number, the phone of its user and the start and end dates, with a
 * button for the locker's details.
 */
public class LockerListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<LockerListItem> mListItem;
    /**
     * Shared by every row's detail button. It is null until setOnClickListener runs, and rows
     * bound before that keep a null listener until they are bound again.
     */
    private View.OnClickListener mOnClickListener;

    public LockerListAdapter(Context context, ArrayList<LockerListItem> item)
    {
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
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
        // Every row reports id 0, so rows can't be told apart by id; the position is what
        // identifies a locker.
        return 0;
    }

    /**
     * Scratch field that getView fills with the holder of the view being bound; no other method
     * reads it between calls.
     */
    private ViewHolder mViewHolder;
    public class ViewHolder
    {
        public LinearLayout mMain;
        public TextView mLockerNo;
        public TextView mPhoneNo;
        public TextView mStartDate;
        public TextView mEndDate;
        public Button mDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null )
        {
            // attachToRoot is false because the ListView adds the row itself; the parent only
            // supplies the layout params.
            convertView = mInflater.inflate(R.layout.locker_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mMain = (LinearLayout)convertView.findViewById(R.id.ll_locker);
            mViewHolder.mLockerNo = (TextView)convertView.findViewById(R.id.tv_locker_no);
            mViewHolder.mPhoneNo = (TextView)convertView.findViewById(R.id.tv_phone_no);
            mViewHolder.mStartDate = (TextView)convertView.findViewById(R.id.tv_locker_start_date);
            mViewHolder.mEndDate = (TextView)convertView.findViewById(R.id.tv_locker_end_date);
            mViewHolder.mDetail = (Button)convertView.findViewById(R.id.bt_detail_view);
            // The holder rides on the view's tag, so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        LockerListItem item = mListItem.get(position);

        // Even positions are white and odd ones the other colour. Both branches set a colour
        // because a recycled view still shows the colour of the position it had before.
        if ( (position % 2) == 0 )
        {
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else
        {
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }

        mViewHolder.mLockerNo.setText(item.locker_no);
        mViewHolder.mPhoneNo.setText(item.phone_no);
        mViewHolder.mStartDate.setText(item.start_date);
        mViewHolder.mEndDate.setText(item.end_date);

        // LockerFragment reads the row position from the tag, so it is set on every bind.
        mViewHolder.mDetail.setTag(position);
        mViewHolder.mDetail.setOnClickListener(mOnClickListener);

        return convertView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }
}
