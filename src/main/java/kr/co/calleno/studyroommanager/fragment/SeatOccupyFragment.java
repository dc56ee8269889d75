/*
 * Shows the seats of one study room, fetched over a socket, either as a list driven by
 * SeatOccupyListAdapter or as a grid of buttons placed at absolute positions in rlButton. It also
 * lets the user search by phone number, dial a customer, view seat details, extend time or check a
 * customer out. Every request builds a new SimpleSocket with a text command of the form
 * name|payload, and every reply comes back to mHandler on the main thread, which dispatches on the
 * name before the bar. mSeatOccupyList holds the full reply and mSearchList the rows currently
 * shown; list and grid clicks resolve to an index in mSearchList. The host activity gets setState
 * when the view is built and setData after each full refresh.
 */
package kr.co.calleno.studyroommanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.calleno.studyroommanager.Constant;
import kr.co.calleno.studyroommanager.R;
import kr.co.calleno.studyroommanager.SeatOccupyListAdapter;
import kr.co.calleno.studyroommanager.SeatOccupyListItem;
import kr.co.calleno.studyroommanager.SimpleSocket;
import kr.co.calleno.studyroommanager.StudyRoomListItem;
import kr.co.calleno.studyroommanager.dialog.ProgressSingleDialog;
import kr.co.calleno.studyroommanager.dialog.QuestionDialog;
import kr.co.calleno.studyroommanager.dialog.SeatOccupyDetailDialog;
import kr.co.calleno.studyroommanager.dialog.TimeExtensionDialog;

public class SeatOccupyFragment extends Fragment {
    private Context mContext;
    private SeatOccupyListAdapter mAdapter;

    private ListView mSeatOccupyListView;
    private LinearLayout mTitleLayout;
    private RelativeLayout rlButton;
    private ScrollView svGrid;

    /**
     * Every seat from the last successful refresh, including free seats whose phone_no is empty; a
     * check-out removes entries from it.
     */
    private ArrayList<SeatOccupyListItem> mSeatOccupyList;

    /**
     * Rows currently shown, and the list that click positions and selectPosition index into; a
     * refresh refills it with every seat, a search with the matches only. It holds the same item
     * objects as mSeatOccupyList, so a grid button tagged with an item can be found from either
     * list.
     */
    ArrayList<SeatOccupyListItem> mSearchList;
    //스터디룸 접속 정보
    StudyRoomListItem roomInfo;

    private TextView mTotalCount;
    /**
     * After a refresh, an empty search or a check-out this counts seats with a non-empty phone_no;
     * after a non-empty search it counts matches, which are always occupied seats. It is shown as
     * the number followed by 건.
     */
    int totalCount;       // 점유된 좌석 개수

    SeatOccupyDetailDialog seatoccupydialog;
    QuestionDialog questiondialog1;
    TimeExtensionDialog timeextensiondialog;
    private ProgressSingleDialog progress;
    /**
     * Socket of the latest request; each request replaces it with a new instance, and replies are
     * told apart by their command name, not by socket.
     */
    SimpleSocket ssocket;
    /**
     * Index into mSearchList of the last clicked row, read later by the check-out reply to know
     * which row to remove.
     */
    private int selectPosition;
    private OnMyListener mOnMyListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for toasts and for the progress dialog, including those raised from socket replies.
        mContext = getContext();
    }


    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_seat_occupy, container, false);

        mSeatOccupyListView = (ListView) rootView.findViewById(R.id.lv_seat_occupy_list);
        mTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_seat_occupy);
        rlButton = (RelativeLayout) rootView.findViewById(R.id.rl_button);
        svGrid = (ScrollView) rootView.findViewById(R.id.sv_grid);
        // Starts in list mode; seatOccupyList switches which layout is visible.
        svGrid.setVisibility(View.GONE);

        mSeatOccupyList = new ArrayList<SeatOccupyListItem>();

        mSearchList = new ArrayList<SeatOccupyListItem>();

        mTotalCount = (TextView) rootView.findViewById(R.id.tv_sof_total_count);
        mTotalCount.setText("0건");
        totalCount = 0;

        // roomInfo supplies the IP and port of every request, so the fragment needs
        // study_room_data in its arguments before any request is sent.
        if (getArguments() != null) {
            roomInfo = (StudyRoomListItem) getArguments().getSerializable("study_room_data");
        }

        //액티비티 콜백 연결
        if (getActivity() != null && getActivity() instanceof SeatOccupyFragment.OnMyListener) {
            mOnMyListener = (SeatOccupyFragment.OnMyListener) getActivity();
        }
        // The host activity must implement OnMyListener, since setState is called right after the
        // optional assignment above.
        mOnMyListener.setState();

        return rootView;

    }

    @Override

    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Builds a new adapter on each call instead of updating the old one, and wires both listeners
     * so list rows go through the same handlers as grid buttons; nothing happens while detached.
     */
    private void createAdapter(ArrayList<SeatOccupyListItem> list) {
        if (getActivity() != null) {
            mAdapter = new SeatOccupyListAdapter(getActivity(), list);
            mAdapter.setOnClickListener(mAdapterClickListener);
            mAdapter.setOnLongClickListener(mAdapterLongClickListener);
            mSeatOccupyListView.setAdapter(mAdapter); // 어댑터 연결
        }
    }

    //좌석점유 목록 요청
    public void seatOccupyRefresh() {
        // Shows the spinner first; the 좌석점유요청 reply hides it and rebuilds both views.
        // Integer.parseInt throws if room_port is not a number.
        showLoadingProgress();
        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "좌석점유요청|");
        ssocket.start();
    }

    //액티비티 콜백
    public interface OnMyListener {
        void setData(String name);

        void setState();

    }

    //좌석점유정보 표시형태 설정
    public void seatOccupyList(int grid) {
        // A value of 1 shows mTitleLayout and hides the grid; any other value does the reverse, so
        // 0 and 2 both select the grid.
        if (grid == 1) {
            mTitleLayout.setVisibility(View.VISIBLE);
            svGrid.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
            svGrid.setVisibility(View.VISIBLE);
        }

    }

    //좌석점유검색
    public void searchSeatOccupy(CharSequence value) {
        // Only the list adapter is rebuilt from mSeatOccupyList; the grid buttons keep showing
        // every seat.
        totalCount = 0;

        if (getActivity() != null) {
            if (mSearchList == null) {
                mSearchList = new ArrayList<SeatOccupyListItem>();
            } else {
                mSearchList.clear();
            }

            // Empty input restores every seat to the list and counts only the occupied ones.
            if (value.toString().isEmpty()) {
                if (mSeatOccupyList == null){
                    mSeatOccupyList = new ArrayList<SeatOccupyListItem>();
                }
                for (int i = 0; i < mSeatOccupyList.size(); i++) {
                    if (!mSeatOccupyList.get(i).phone_no.isEmpty()) {
                        totalCount++;
                    }
                    mSearchList.add(mSeatOccupyList.get(i));
                }
                createAdapter(mSearchList);
            } else {
                for (int i = 0; i < mSeatOccupyList.size(); i++) {
                    // Hyphens are stripped before matching, so 010-1234-5678 becomes 01012345678
                    // and the query 1234 matches it. A free seat's empty phone_no can never
                    // contain a non-empty query, so only occupied seats are listed.
                    String phoneno = mSeatOccupyList.get(i).phone_no.replace("-", "");
                    if (phoneno.contains(value)) {
                        totalCount++;
                        mSearchList.add(mSeatOccupyList.get(i));
                    }
                }

                createAdapter(mSearchList);
            }
            mTotalCount.setText(totalCount + "건");
        }
    }

    //좌석점유목록 롱클릭이벤트
    private View.OnLongClickListener mAdapterLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // For list rows the tag is the row index into mSearchList set by the adapter.
            int position = (int) v.getTag();

            selectPosition = position;

            switch (v.getId()) {
                case R.id.tv_phone_no: {
                    // Opens the dialer prefilled with the row's number rather than placing the
                    // call.
                    Intent tt = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mSearchList.get(position).phone_no));
                    startActivity(tt);
                    break;
                }
            }
            // Returns false, so the long press is not reported as consumed.
            return false;
        }
    };

    //좌석점유목록 클릭이벤트
    private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A grid button carries its seat, a list row its index in mSearchList. A seat that
            // the search or a check-out took out of mSearchList has no row to act on.
            int position = v.getTag() instanceof SeatOccupyListItem ? mSearchList.indexOf(v.getTag()) : (int) v.getTag();
            if (position < 0) return;

            // Kept for the check-out reply, which arrives later and cannot see this local
            // position.
            selectPosition = position;

            switch (v.getId()) {
                case R.id.bt_detail_view:
                    // Each click builds a fresh detail dialog; the nested button handlers capture
                    // position, so the extension and check-out requests target the seat clicked
                    // here.
                    seatoccupydialog = new SeatOccupyDetailDialog(getActivity());
                    seatoccupydialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.bt_cancel) {
                                seatoccupydialog.dismiss();
                            } else if (v.getId() == R.id.bt_time_extension) {
                                timeextensiondialog = new TimeExtensionDialog(getActivity());
                                timeextensiondialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.bt_cancel) {
                                            timeextensiondialog.dismiss();

                                        } else if (v.getId() == R.id.bt_confirm) {
                                            showLoadingProgress();
                                            // The payload is table_no and the dialog's text joined
                                            // by a semicolon; the dialog stays open until an OK
                                            // reply dismisses it.
                                            ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "시간연장요청|" + mSearchList.get(position).table_no + ";" + timeextensiondialog.getText());
                                            ssocket.start();
                                        }
                                    }
                                });

                                timeextensiondialog.show();
                            } else if (v.getId() == R.id.bt_drop_out) {
                                questiondialog1 = new QuestionDialog(getActivity());
                                questiondialog1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.bt_cancel) {
                                            questiondialog1.dismiss();
                                        } else if (v.getId() == R.id.bt_yes) {
                                            showLoadingProgress();
                                            // Check-out is keyed by phone number rather than
                                            // table; the reply handler changes the lists only on
                                            // OK.
                                            ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "퇴실요청|" + mSearchList.get(position).phone_no);
                                            ssocket.start();
                                        }
                                    }
                                });
                                questiondialog1.show();
                                questiondialog1.setText("퇴실처리", "퇴실처리 하시겠습니까?");
                            }
                        }
                    });
                    // The dialog opens empty and the 좌석점유상세요청 reply fills it through setContent.
                    seatoccupydialog.show();
                    showLoadingProgress();
                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "좌석점유상세요청|" + mSearchList.get(position).table_no);
                    ssocket.start();
                    break;
            }
        }
    };
    //소켓 메시지 처리
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) return; // left its activity: the reply has nothing to show on
            switch (msg.what) {
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
                    Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DATA: {
                    // Any data reply ends the spinner, whichever request it answers.
                    hideLoadingProgress();
                    String [] msgTitle;
                    String msgData = (String) msg.obj;
                    Log.e("SIMSOCK_DATA", msgData);
                    // msgTitle[0] is the command name echoed back and msgTitle[1] its payload.
                    msgTitle = Constant.getTitle(msgData);
                    if (msgTitle[0].equals("좌석점유요청")) {     //좌석점유정보 목록 추가
                        mTotalCount.setText("0건");
                        totalCount = 0;
                        // A reply containing NOK shows its second field as a toast and breaks out
                        // of the switch, keeping the previous lists and buttons but with the
                        // counter already reset to 0.
                        if (msgTitle[1].contains("NOK")){
                            String[] reqString = Constant.getObject(msgTitle[1]);
                            Toast.makeText(mContext, reqString[1], Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (mSeatOccupyList == null) {
                            mSeatOccupyList = new ArrayList<SeatOccupyListItem>();

                        }
                        if (mSearchList == null){
                            mSearchList = new ArrayList<SeatOccupyListItem>();
                        }
                        // Both lists and all grid buttons are cleared so the reply fully replaces
                        // the previous state.
                        mSeatOccupyList.clear();
                        mSearchList.clear();

                        rlButton.removeAllViews();
                        String[] reqSeat = Constant.getList(msgTitle[1]);
                        for (int i = 0; i < reqSeat.length; i++) {
                            SeatOccupyListItem item = new SeatOccupyListItem();
                            // Fields of one seat: 0 phone, 1 table number, 2 table name, 3 goods
                            // type, 4 goods name, 5 and 6 left and top, 7 height, 8 width, all in
                            // twips, 9 customer name; an empty phone marks a free seat.
                            String[] reqItem = Constant.getObject(reqSeat[i]);
                            if (!reqItem[0].isEmpty()) {
                                totalCount++;
                            }

                            item.phone_no = reqItem[0];
                            item.table_no = reqItem[1];
                            item.table_name = reqItem[2];
                            // Optional fields fall back to an empty string when the record is
                            // shorter.
                            try {
                                item.goods_name = reqItem[4];
                            } catch (ArrayIndexOutOfBoundsException e) {
                                item.goods_name = "";
                            }
                            try {
                                item.goods_type = reqItem[3];
                            } catch (ArrayIndexOutOfBoundsException e) {
                                item.goods_type = "";
                            }
                            try {
                                item.customers_name = reqItem[9];
                            } catch (ArrayIndexOutOfBoundsException e) {
                                item.customers_name = "";
                            }
                            mSeatOccupyList.add(item);

                            // A record too short for the geometry fields still enters the list but
                            // gets no grid button, because the index error skips the rest of this
                            // block.
                            try {
                                Button btn = new Button(getActivity());
                                // Width comes from field 8 and height from field 7; for example
                                // 1500 by 750 twips gives 100 by 50 px on a 1080-px-wide screen.
                                RelativeLayout.LayoutParams layoutParms
                                        = new RelativeLayout.LayoutParams(TwipToPixel(Integer.parseInt(reqItem[8])), TwipToPixel(Integer.parseInt(reqItem[7])));
                                btn.setText(reqItem[2]);
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                                // Only left and top margins are set, which places each button at
                                // its absolute spot inside rlButton.
                                layoutParms.setMargins(TwipToPixel(Integer.parseInt(reqItem[5])), TwipToPixel(Integer.parseInt(reqItem[6])), 0, 0);
                                btn.setLayoutParams(layoutParms);

                                btn.setVisibility(View.VISIBLE);

                                btn.setId(R.id.bt_detail_view);
                                // The tag is the seat itself, which the click handler looks up in
                                // mSearchList and a check-out finds its button by.
                                btn.setTag(item);
                                btn.setIncludeFontPadding(false);
                                btn.setPadding(0, 0, 0, 0);
                                btn.setOnClickListener(mAdapterClickListener);
                                // setBackground exists from API 16, so older devices use
                                // setBackgroundDrawable; both branches pick the in-use drawable
                                // when a phone number is present.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    if (reqItem[0].isEmpty()) {
                                        btn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.table_button));
                                    } else {
                                        btn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.table_use_button));
                                    }
                                } else {
                                    if (reqItem[0].isEmpty()) {
                                        btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.table_button));
                                    } else {
                                        btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.table_use_button));
                                    }

                                }

                                rlButton.addView(btn);
                            } catch (ArrayIndexOutOfBoundsException e) {
                            }

                        }

                        // Any search filter is dropped: every seat is listed again after a
                        // refresh.
                        for (int i = 0; i < mSeatOccupyList.size(); i++) {
                            mSearchList.add(mSeatOccupyList.get(i));
                        }

                        createAdapter(mSearchList);

                        mTotalCount.setText(totalCount + "건");

                        // Notifies the host activity, with an empty string, once both views are
                        // rebuilt.
                        mOnMyListener.setData("");
                    } else if (msgTitle[0].equals("좌석점유상세요청")) {
                        if (msgTitle[1].contains("NOK")){
                            String[] reqString = Constant.getObject(msgTitle[1]);
                            Toast.makeText(mContext, reqString[1], Toast.LENGTH_SHORT).show();
                        }else {
                            // The detail payload goes as is to the dialog opened by the click.
                            seatoccupydialog.setContent(msgTitle[1]);
                        }
                    } else if (msgTitle[0].equals("퇴실요청")) {
                        String[] reqString = Constant.getObject(msgTitle[1]);
                        // On OK the seat is matched in the full list by phone number, the grid
                        // button tagged with the same item is set back to the free drawable, and
                        // the row at selectPosition leaves mSearchList.
                        if (reqString[0].equals("OK")){
                            Toast.makeText(mContext, "퇴실처리 하였습니다.",Toast.LENGTH_SHORT).show();
                            questiondialog1.dismiss();
                            seatoccupydialog.dismiss();
                            for (int i = 0; i < mSeatOccupyList.size(); i++){
                                if (mSeatOccupyList.get(i).phone_no.equals(mSearchList.get(selectPosition).phone_no)){
                                    mSeatOccupyList.remove(i);
                                    try {
                                        // findViewWithTag compares tags with equals, so it finds
                                        // the button built for this item; when no button matches,
                                        // the resulting error is swallowed.
                                        Button btn = (Button) rlButton.findViewWithTag(mSearchList.get(selectPosition));
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            btn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.table_button));
                                        } else {
                                            btn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.table_button));
                                        }
                                    }catch (Exception e){

                                    }
                                }
                            }
                            // Removed only after the loop, since the loop still reads
                            // mSearchList.get(selectPosition).
                            mSearchList.remove(selectPosition);
                            createAdapter(mSearchList);
                            // Recounts occupied seats among the rows still shown.
                            totalCount = 0;
                            for (int i = 0; i < mSearchList.size(); i++) {
                                if (!mSearchList.get(i).phone_no.isEmpty()) {
                                    totalCount++;
                                }
                            }

                            mTotalCount.setText(totalCount + "건");
                        }else if (reqString[0].equals("NOK")){
                            Toast.makeText(mContext,reqString[1] ,Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mContext, "알수없는 에러", Toast.LENGTH_SHORT).show();
                        }
                    } else if (msgTitle[0].equals("시간연장요청")) {
                        String[] reqString = Constant.getObject(msgTitle[1]);
                        if (reqString[0].equals("OK")){
                            // The toast repeats the value typed into the dialog, read before the
                            // dialog is dismissed.
                            Toast.makeText(getActivity(), timeextensiondialog.getText() + "시간 연장 하였습니다.",Toast.LENGTH_SHORT).show();
                            timeextensiondialog.dismiss();
                            seatoccupydialog.dismiss();
                        }else if (reqString[0].equals("NOK")){
                            Toast.makeText(mContext, reqString[1], Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mContext, "알수없는 에러", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
                    Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
                    String sMsg = (String) msg.obj;
                    Log.e("SIMSOCK_SEND", sMsg);
                    break;
                // A connection failure also ends the spinner so the screen is not left waiting.
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
                    hideLoadingProgress();
                    Toast.makeText(mContext, "연결 에러", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };
    //twip을 px로 바꿈 (가로 1080px 기준)
    private int TwipToPixel(int twip) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // twip / 15 is integer division giving pixels at a 1080-px width, then scaled by the real
        // width: 1510 twips gives 100, and on a 720-px screen 720/1080 × 100 = 66.67 rounds to 67.
        return (int) Math.round((dm.widthPixels / 1080.0) * (twip / 15));
    }

    private void showLoadingProgress() {
        // One dialog is reused after the first call and errors from showing it are ignored;
        // cancelling hides only the spinner, so a late reply is still handled.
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

    private void hideLoadingProgress() {
        // Does nothing when no spinner was ever created or it is already hidden.
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Exposes the reply handler so other code can route socket replies to this fragment.
     */
    public Handler getHandler() {
        return mHandler;
    }
}
