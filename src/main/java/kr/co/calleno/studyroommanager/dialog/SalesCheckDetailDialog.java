/*
 * Read-only list of sales detail rows with a Close button. setDetail splits a message into entries
 * with Constant.getList and each entry into fields with Constant.getObject, builds one
 * SalesCheckDetailListItem per entry and binds the list to the ListView through
 * SalesCheckDetailListAdapter.
 */
package kr.co.calleno.studyroommanager.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.calleno.studyroommanager.Constant;
import kr.co.calleno.studyroommanager.R;
import kr.co.calleno.studyroommanager.SalesCheckDetailListAdapter;
import kr.co.calleno.studyroommanager.SalesCheckDetailListItem;

public class SalesCheckDetailDialog extends Dialog{
	
	private Context context;
	private Button mClose;
	private ListView mSalesCheckListView;
	private SalesCheckDetailListAdapter mAdapter;
	private ArrayList<SalesCheckDetailListItem>	mSalesCheckList;
	
	public SalesCheckDetailDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sales_check_detail);
        
        mSalesCheckListView = (ListView)findViewById(R.id.lv_sales_detail);
        mSalesCheckList = new ArrayList<SalesCheckDetailListItem>();
        
        mClose = (Button)findViewById(R.id.bt_close);
        
        mClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SalesCheckDetailDialog.this.dismiss();
			}
		});
	}
	
	/**
	 * Binds a new adapter to the list it is given, then points mSalesCheckList at a fresh empty
	 * list. The adapter keeps the old list, and later adds go only to the new one.
	 */
	private void createAdapter(ArrayList<SalesCheckDetailListItem> salesCheckList) {
		
		mAdapter = new SalesCheckDetailListAdapter(
				context, salesCheckList);
		mSalesCheckListView.setAdapter(mAdapter);
		mSalesCheckList = new ArrayList<SalesCheckDetailListItem>();
	}
	
	/**
	 * Trace: the first createAdapter call shows the current list and resets the field to an empty
	 * list; the loop fills that list; the second call binds it and resets the field again. Each
	 * call therefore shows only the rows of this msg. Every entry needs at least three fields, or
	 * indexing throws ArrayIndexOutOfBoundsException.
	 */
	public void setDetail(String msg) {
		
		createAdapter(mSalesCheckList);
		String[] detailList = Constant.getList(msg);
		for (int i = 0; i < detailList.length; i++) {
			SalesCheckDetailListItem listItem = new SalesCheckDetailListItem();
			String[] detailValue = Constant.getObject(detailList[i]);
			listItem.mPhoneNo = detailValue[0];
			listItem.mGoodsName = detailValue[1];
			listItem.mSalesValue = detailValue[2];
				
			mSalesCheckList.add(listItem);
		}
		createAdapter(mSalesCheckList);
	}
	
}
