/*
 * Binds seat occupancy records to list rows showing table name, goods name, phone number and
 * customer name. A row whose phone number is empty stays in the count but is collapsed with GONE.
 * The stripe colour is worked out from the row's position among the visible rows only. The detail
 * button shares one click listener and the phone number field shares one long-click listener, and
 * both views are tagged with the row position so those listeners can find the item.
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

public class SeatOccupyListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<SeatOccupyListItem> mListItem;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;


    /**
     * Used only as scratch inside getView and reset on each call; it carries no state between
     * rows.
     */
    int hideCount = 0;


    public SeatOccupyListAdapter(Context context, ArrayList<SeatOccupyListItem> item)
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
        return 0;
    }

    private ViewHolder mViewHolder;
    public class ViewHolder
    {
        public LinearLayout mMain;
        public TextView mPhoneNo;
        public TextView mTableNo;
        public TextView mGoodsName;
        public TextView mCustomersName;
        public Button mDetailView;
        public View mUnderLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null )
        {
            convertView = mInflater.inflate(R.layout.seat_occupy_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mMain = (LinearLayout)convertView.findViewById(R.id.ll_main);
            mViewHolder.mPhoneNo = (TextView)convertView.findViewById(R.id.tv_phone_no);
            mViewHolder.mTableNo = (TextView)convertView.findViewById(R.id.tv_table_no);
            mViewHolder.mGoodsName = (TextView)convertView.findViewById(R.id.tv_goods_name);
            mViewHolder.mDetailView = (Button)convertView.findViewById(R.id.bt_detail_view);
            mViewHolder.mUnderLine = convertView.findViewById(R.id.view_underline);

            mViewHolder.mCustomersName = (TextView)convertView.findViewById(R.id.tv_customers_name);

            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        SeatOccupyListItem item = mListItem.get(position);

        // Stripes count only the shown rows, so the hidden rows before this one are counted anew
        hideCount = 0;
        // This scan runs over every earlier item on each bind, so binding a row costs time in
        // proportion to its position.
        for (int i = 0; i < position; i++) {
            // Every item up to the current position must have a non-null phone_no, since isEmpty
            // is called on it.
            if (mListItem.get(i).phone_no.isEmpty()) hideCount++;
        }

        // Rows without a phone number are hidden
        if(item.phone_no.isEmpty() )
        {
            // The current row is counted too, though its stripe is never seen because the row is
            // collapsed.
            hideCount++;
            // GONE rather than INVISIBLE takes the row and its underline out of the layout, so no
            // blank gap is left.
            mViewHolder.mMain.setVisibility(View.GONE);
            mViewHolder.mUnderLine.setVisibility(View.GONE);
        }
        else
        {
            // Must be set explicitly because a recycled view may have been hidden when it last
            // held an empty-number row.
            mViewHolder.mMain.setVisibility(View.VISIBLE);
            mViewHolder.mUnderLine.setVisibility(View.VISIBLE);
        }

        // With phone numbers [a, empty, b], position 2 has hideCount 1 and 2 - 1 = 1 is odd, so b
        // is tinted right below a, which is white.
        if ( ((position - hideCount) % 2) == 0 )
        {
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else
        {
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }


        mViewHolder.mPhoneNo.setText(item.phone_no);

        mViewHolder.mCustomersName.setText(item.customers_name);

        // The position tag is rewritten on every bind so the long-click listener never sees a
        // stale row from a recycled view.
        mViewHolder.mPhoneNo.setTag(position);
        mViewHolder.mPhoneNo.setOnLongClickListener(mOnLongClickListener);
        mViewHolder.mTableNo.setText(item.table_name);
        mViewHolder.mGoodsName.setText(item.goods_name);
        mViewHolder.mDetailView.setTag(position);
        mViewHolder.mDetailView.setOnClickListener(mOnClickListener);

        return convertView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener longClickListener)
    {
        mOnLongClickListener = longClickListener;
    }
}
