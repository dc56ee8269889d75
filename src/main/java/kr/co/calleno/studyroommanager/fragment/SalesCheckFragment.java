/*
 * Shows a study room's monthly sales, fetched over a socket, and lets the user open a per-day
 * breakdown. The user picks a year and month in a picker dialog, which writes them into the date
 * text view. The search button sends a 매출현황 request to the room's IP and port, and replies come
 * back through mHandler on the main looper. The handler parses each reply into list items, sums
 * the daily totals and rebuilds the adapter. Each row's detail button sends a 매출현황상세 request whose
 * reply fills the detail dialog, and one progress dialog is shown before each request and hidden
 * when data or a connection error arrives.
 */
package kr.co.calleno.studyroommanager.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.calleno.studyroommanager.Constant;
import kr.co.calleno.studyroommanager.R;
import kr.co.calleno.studyroommanager.SalesCheckListAdapter;
import kr.co.calleno.studyroommanager.SalesCheckListItem;
import kr.co.calleno.studyroommanager.SimpleSocket;
import kr.co.calleno.studyroommanager.StudyRoomListItem;
import kr.co.calleno.studyroommanager.dialog.MyYearMonthPickerDialog;
import kr.co.calleno.studyroommanager.dialog.ProgressSingleDialog;
import kr.co.calleno.studyroommanager.dialog.SalesCheckDetailDialog;

public class SalesCheckFragment extends Fragment {

	private Context mContext;
	private FragmentActivity myContext;
	private Button mSalesCheck;
	private TextView mTotalDate;
	private TextView mTotalSales;
	private static TextView mSearchDate;
	/** The "YYYY-MM" of the last sales search, which its reply's heading shows. */
	private String mRequestedDate = "";
	private ListView mSalesCheckListView;
	private ArrayList<SalesCheckListItem> mSalesCheckList;
	/**
	 * Set from the current date in onCreateView and held as 1 to 12, not Calendar's zero-based
	 * month.
	 */
	private static int year;
	private static int month;
	private SalesCheckListAdapter mAdapter;
	private ProgressSingleDialog progress;

	/**
	 * Holds only the latest connection; each click creates and starts a new one and overwrites
	 * this field.
	 */
	SimpleSocket ssocket;
	StudyRoomListItem roomInfo;
	SalesCheckDetailDialog salesDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_sales_check, container, false);

		mSalesCheck = (Button) rootView.findViewById(R.id.bt_sales_check_search);
		mSalesCheck.setOnClickListener(mOnClickListener);

		mSearchDate = (TextView) rootView.findViewById(R.id.tv_search_date);
		mSearchDate.setOnClickListener(mOnClickListener);

		mTotalDate = (TextView) rootView.findViewById(R.id.tv_sales_date_title1);
		mTotalSales = (TextView) rootView.findViewById(R.id.tv_total_title1);

		mTotalDate.setText("");
		mTotalSales.setText("0원");

		mSalesCheckListView = (ListView) rootView.findViewById(R.id.lv_sales_check_list);
		mSalesCheckList = new ArrayList<>();

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so March gives 2 and is stored as 3, the form
		// populateSetDate formats.
		month = c.get(Calendar.MONTH) + 1;
		populateSetDate(year, month);
		// roomInfo must come from these arguments before any request, because both click handlers
		// read its room_ip and room_port.
		if (getArguments() != null) {
			roomInfo = (StudyRoomListItem) getArguments().getSerializable("study_room_data");
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// myContext supplies the fragment manager for the month picker, so the date view's click
		// depends on this having run.
		myContext = getActivity();
	}

	public static void populateSetDate(int year, int month) {
		// mSearchDate is static, so this writes to the view from the most recent onCreateView. The
		// year is zero-padded to four digits and the month to two, the "YYYY-MM" form that the
		// search request, the month picker and the heading rely on.
		mSearchDate.setText(String.format("%04d", year) + "-" + String.format("%02d", month));
	}

	/**
	 * 클릭 리스너
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.bt_sales_check_search) {
				showLoadingProgress();
				// Saved before sending so the reply's heading shows this month even if the picker
				// changes meanwhile. The request is the title, a bar, then the month's day 01 and
				// day 31 joined by a semicolon, as in "매출현황|YYYY-MM-01;YYYY-MM-31".
				mRequestedDate = mSearchDate.getText().toString();
				ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "매출현황|" + mSearchDate.getText().toString() + "-01;" + mSearchDate.getText().toString() + "-31");
				ssocket.start();

			} else if (v.getId() == R.id.tv_search_date) {
				MyYearMonthPickerDialog pd = new MyYearMonthPickerDialog();
				// The shown text is split on "-" so the picker opens at the month already shown;
				// this depends on the YYYY-MM form.
				pd.setDate(Integer.parseInt(mSearchDate.getText().toString().split("-")[0]), Integer.parseInt(mSearchDate.getText().toString().split("-")[1]));
				pd.setListener(myDatePicker);
				pd.show(myContext.getSupportFragmentManager(), "YearMonthPickerTest");
			}
		}
	};

	/**
	 * 클릭 리스너
	 */
	private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is cast to int and used as an index into mSalesCheckList, so it has to be
			// the row's position in the list now shown.
			int position = (int) v.getTag();

			if (v.getId() == R.id.bt_detail_view) {
				// The detail dialog opens before the request is sent. The 매출현황상세 reply fills
				// whichever dialog salesDetail last pointed to.
				salesDetail = new SalesCheckDetailDialog(getActivity());
				salesDetail.show();
				showLoadingProgress();
				// The request is the title, a bar, and that row's mDate.
				ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "매출현황상세|" + mSalesCheckList.get(position).mDate);
				ssocket.start();
			}
		}
	};

	/**
	 * 년월 설정 리스너
	 */
	DatePickerDialog.OnDateSetListener myDatePicker = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's month goes straight to populateSetDate, which zero-pads it to two
			// digits.
			populateSetDate(year, monthOfYear);
		}
	};

	/**
	 * 핸들러
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message inputMessage) {
			if (!isAdded()) return; // left its activity: the reply has nothing to show on
			String msgTitle[];

			switch (inputMessage.what) {

			case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED: /* 연결됨 */
				Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
				break;

			case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR: /* 연결 에러 */
				hideLoadingProgress();
				Toast.makeText(mContext, "연결 에러", Toast.LENGTH_SHORT).show();
				break;

			case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED: /* 연결 끊김 */
				Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
				break;

			case SimpleSocket.MessageTypeClass.SIMSOCK_DATA: /* 데이터 수신 */
				hideLoadingProgress();
				String msg = (String) inputMessage.obj;
				Log.e("SIMSOCK_DATA", msg);
				// The reply is used as a title in element 0, which chooses the branch, and a body
				// in element 1.
				msgTitle = Constant.getTitle(msg);

				/* 매출 현황 */
				if (msgTitle[0].equals("매출현황")) {
					String reqSales[] = null;
					String reqItem[] = null;
					SalesCheckListItem item;
					int totalSales = 0;
					// The heading shows the month that was requested, whatever the picker shows now.
					mTotalDate.setText(mRequestedDate.split("-")[0] + "년 " + mRequestedDate.split("-")[1] + "월");
					mTotalSales.setText("0원");
					/* NOK 응답 */
					if (msgTitle[1].contains("NOK")) {
						// A body containing NOK is an error: element 1 of its split becomes the
						// toast, and the list is emptied so the previous month's rows don't stay
						// on screen.
						Toast.makeText(mContext, Constant.getObject(msgTitle[1])[1], Toast.LENGTH_SHORT).show();
						mSalesCheckList.clear();
						createAdapter(mSalesCheckList);
						break;
					}
					mSalesCheckList.clear();
					// Each entry splits into a date and a total; totals are parsed as int and
					// summed, so entries of 10000 and 25000 give 35000, shown through
					// moneyFormatToWon with 원 appended.
					reqSales = Constant.getList(msgTitle[1]);
					for (int i = 0; i < reqSales.length; i++) {
						item = new SalesCheckListItem();
						reqItem = Constant.getObject(reqSales[i]);
						item.mDate = reqItem[0];
						item.mTotal = reqItem[1];
						totalSales = totalSales + Integer.parseInt(reqItem[1]);
						mSalesCheckList.add(item);
					}
					mTotalSales.setText(Constant.moneyFormatToWon(totalSales) + "원");
					createAdapter(mSalesCheckList);

					/* 매출 상세 */
				} else if (msgTitle[0].equals("매출현황상세")) {
					/* NOK 응답 */
					if (msgTitle[1].contains("NOK")) {
						Toast.makeText(mContext, Constant.getObject(msgTitle[1])[1], Toast.LENGTH_SHORT).show();
						break;
					}
					// The body goes to the dialog opened by the most recent detail click.
					salesDetail.setDetail(msgTitle[1]);
				}
				break;

			case SimpleSocket.MessageTypeClass.SIMSOCK_SEND: /* 전송 */
				String sMsg = (String) inputMessage.obj;
				Log.e("SIMSOCK_SEND", sMsg);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 매출 목록 어댑터 생성
	 */
	private void createAdapter(ArrayList<SalesCheckListItem> list) {
		// A new adapter is built on every reply instead of updating the old one, and the click
		// listener is attached so the rows' detail buttons reach mAdapterClickListener.
		mAdapter = new SalesCheckListAdapter(getActivity(), list);
		mAdapter.setOnClickListener(mAdapterClickListener);
		mSalesCheckListView.setAdapter(mAdapter);
	}

	/**
	 * 로딩 다이얼로그 보이기
	 */
	private void showLoadingProgress() {
		// The dialog is created on first use and reused after that; an exception from show is
		// swallowed, and the cancel callback dismisses it.
		if (progress != null) {
			try {
				progress.show();
			} catch (Exception e) {

			}
		} else {
			progress = ProgressSingleDialog.dialogShow(mContext, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {

				@Override
				public void onCancel() {
					progress.dismiss();
				}
			});
		}
	}

	/**
	 * 로딩 다이얼로그 숨기기
	 */
	private void hideLoadingProgress() {
		// Dismisses only while showing, so a reply that arrives with no dialog up does nothing
		// here.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

}
