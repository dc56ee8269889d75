/*
 * Binds a list of sales summaries (a date and a total) to list rows, each with a detail button.
 * The row layout is inflated only when no recycled view is offered, and its child views are cached
 * in a ViewHolder stored in the tag. Every detail button shares one click listener and is tagged
 * with its row position, so the listener can look up the item. Rows alternate between two
 * background colours by position.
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

public class SalesCheckListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<SalesCheckListItem> mListItem;
    private View.OnClickListener mOnClickListener;

    public SalesCheckListAdapter(Context context, ArrayList<SalesCheckListItem> item)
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

    /**
     * Reassigned on every getView call, so it only refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder mViewHolder;
    public class ViewHolder
    {
        public LinearLayout mMain;
        public TextView mDate;
        public TextView mTotal;
        public Button mDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null )
        {
            convertView = mInflater.inflate(R.layout.sales_check_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mMain = (LinearLayout)convertView.findViewById(R.id.ll_sales_check);
            mViewHolder.mDate = (TextView)convertView.findViewById(R.id.tv_sales_date);
            mViewHolder.mTotal = (TextView)convertView.findViewById(R.id.tv_total);
            mViewHolder.mDetail = (Button)convertView.findViewById(R.id.bt_detail_view);
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        SalesCheckListItem item = mListItem.get(position);

        // Position 0 is white, 1 tinted, 2 white, and so on.
        if ( (position % 2) == 0 )
        {
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else
        {
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }

        mViewHolder.mDate.setText(item.mDate);
        // The total goes through Constant.moneyFormatToWon, and the won character is appended.
        mViewHolder.mTotal.setText(Constant.moneyFormatToWon(item.mTotal) + "원");

        // A recycled row still carries its previous position in the tag, so the tag is rewritten
        // on every bind; the shared listener reads it to learn which row was pressed.
        mViewHolder.mDetail.setTag(position);
        // The listener is read at bind time, so one set later reaches only rows bound after that;
        // a null listener leaves the button with no handler.
        mViewHolder.mDetail.setOnClickListener(mOnClickListener);

        return convertView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }
}
