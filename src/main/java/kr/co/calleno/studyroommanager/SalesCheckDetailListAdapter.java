/*
 * Binds a list of per-sale records (phone number, goods name, amount) to list rows, inflating the
 * row layout only when no recycled view is offered and caching its child views in a ViewHolder
 * kept in the view's tag. The adapter keeps the caller's list itself rather than a copy, so each
 * call reads whatever that list holds at that moment. Rows alternate between two background
 * colours by position.
 */
package kr.co.calleno.studyroommanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SalesCheckDetailListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<SalesCheckDetailListItem> mListItem;
    private View.OnClickListener mOnClickListener;

    public SalesCheckDetailListAdapter(Context context, ArrayList<SalesCheckDetailListItem> item)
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
     * Reassigned on every getView call, so it only ever refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder mViewHolder;
    public class ViewHolder
    {
        public LinearLayout mMain;
        public TextView mGoodsName;
        public TextView mPhoneNo;
        public TextView mSalesValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in the tag, so the findViewById lookups run
        // once per inflated row rather than once per bind.
        if ( convertView == null )
        {
            convertView = mInflater.inflate(R.layout.sales_check_detail_item, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mMain = (LinearLayout)convertView.findViewById(R.id.ll_sales_check);
            mViewHolder.mPhoneNo = (TextView)convertView.findViewById(R.id.tv_phone_no);
            mViewHolder.mGoodsName = (TextView)convertView.findViewById(R.id.tv_goods_name);
            mViewHolder.mSalesValue = (TextView)convertView.findViewById(R.id.tv_sales);
            convertView.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        SalesCheckDetailListItem item = mListItem.get(position);

        // Even positions get white and odd positions get the tinted colour, so positions 0, 1, 2
        // come out white, tinted, white.
        if ( (position % 2) == 0 )
        {
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        else
        {
            mViewHolder.mMain.setBackgroundColor(mContext.getResources().getColor(R.color.request_quick_tr_color));
        }

        mViewHolder.mPhoneNo.setText(item.mPhoneNo);
        mViewHolder.mGoodsName.setText(item.mGoodsName);
        // The amount is formatted by Constant.moneyFormatToWon and the won character is appended,
        // giving the displayed text.
        mViewHolder.mSalesValue.setText(Constant.moneyFormatToWon(item.mSalesValue) + "원");

        return convertView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        mOnClickListener = onClickListener;
    }
}
