/*
 * Shows the tickets of one study room as a searchable list and sends the room's server the
 * commands that change a single ticket. Each request is a SimpleSocket built from roomInfo's ip
 * and port, carrying a command name, a bar, then fields joined by semicolons; its events and
 * replies come back to mHandler on the main thread. mTicketStateList holds every ticket from the
 * last list reply, while mSearchList holds the filtered subset the adapter shows, so row positions
 * from clicks index mSearchList. The detail dialog opens child dialogs whose confirm buttons send
 * change commands, and mHandler closes those dialogs and updates the lists once an OK reply
 * arrives. roomInfo must be set from the "study_room_data" argument before any request is made.
 */
package kr.co.calleno.studyroommanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.calleno.studyroommanager.Constant;
import kr.co.calleno.studyroommanager.R;
import kr.co.calleno.studyroommanager.SimpleSocket;
import kr.co.calleno.studyroommanager.StudyRoomListItem;
import kr.co.calleno.studyroommanager.TicketStateListAdapter;
import kr.co.calleno.studyroommanager.TicketStateListItem;
import kr.co.calleno.studyroommanager.dialog.EnteringRoomDialog;
import kr.co.calleno.studyroommanager.dialog.ExpireDayExtensionDialog;
import kr.co.calleno.studyroommanager.dialog.ProgressSingleDialog;
import kr.co.calleno.studyroommanager.dialog.QuestionDialog;
import kr.co.calleno.studyroommanager.dialog.RemainingTimeChangeDialog;
import kr.co.calleno.studyroommanager.dialog.TicketStateDetailDialog;

public class TicketStateFragment extends Fragment {

    private ListView mTicketStateListView;
    private TextView mTotalCount;
    private TicketStateListAdapter mAdapter;
    /**
     * Every ticket parsed from the latest list reply. It is the only source that searches filter
     * from, and each successful list reply clears and refills it.
     */
    private ArrayList<TicketStateListItem> mTicketStateList;
    /**
     * The rows on screen, in adapter order. Click positions and selectPosition index this list,
     * not mTicketStateList.
     */
    ArrayList<TicketStateListItem> mSearchList;
    private Context mContext;
    /**
     * Created on the first call to showLoadingProgress and then reused for every later request.
     */
    private ProgressSingleDialog progress;
    /**
     * Position in mSearchList of the last row clicked or long-pressed; the delete reply reads it
     * to find which ticket to remove locally.
     */
    private int selectPosition;
    /**
     * A hosting activity may implement this; after every successful list load it is called with an
     * empty string.
     */
    public interface OnMyListener{
        void setData(String data);
    }
    /**
     * Set in onCreateView only when the activity implements OnMyListener, otherwise it stays null.
     */
    private OnMyListener mOnMyListener;

    /**
     * The dialogs are kept as fields so the reply branches in mHandler can dismiss the dialog that
     * issued each request.
     */
    ExpireDayExtensionDialog expiredayextensiondialog;
    EnteringRoomDialog enteringroomdialog;
    RemainingTimeChangeDialog remainingtimechangedialog;
    TicketStateDetailDialog ticketstatedialog;
    /**
     * Holds the most recently started request; each new request replaces the reference.
     */
    SimpleSocket ssocket;
    /**
     * Room that every request is sent to, read from the fragment arguments in onCreateView.
     */
    StudyRoomListItem roomInfo;
    /**
     * Two separate question dialogs, one for the barcode send and one for the delete, so each
     * reply branch dismisses its own instance.
     */
    QuestionDialog questiondialog;
    QuestionDialog questiondialog1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts and the progress dialog. The handler drops replies once the fragment has
        // left its activity.
        mContext = getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_ticket_state, container, false);
        mTicketStateListView = (ListView) rootView.findViewById(R.id.lv_ticket_state_list);
        // Both lists start empty with every new view, and the count reads 0건 until a list reply
        // arrives.
        mTicketStateList = new ArrayList<>();
        mSearchList = new ArrayList<>();
        mTotalCount = (TextView) rootView.findViewById(R.id.tv_ticket_total_count);
        mTotalCount.setText("0건");
        // Without arguments roomInfo stays null, and every request reads roomInfo's ip and port.
        if(getArguments() != null) {
            roomInfo = (StudyRoomListItem) getArguments().getSerializable("study_room_data");
        }
        if(getActivity() != null && getActivity() instanceof OnMyListener){
            mOnMyListener = (OnMyListener) getActivity();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Builds a fresh adapter over the given list on each call instead of updating the old one, and
     * wires both row listeners into it. When the fragment has no activity nothing happens and the
     * list view keeps its previous adapter.
     */
    private void createAdapter(ArrayList<TicketStateListItem> list) {

        if (getActivity() != null) {
            mAdapter = new TicketStateListAdapter(getActivity(), list);
            mAdapter.setOnClickListener(mAdapterClickListener);
            mAdapter.setOnLongClickListener(mAdapterLongClickListener);
            mTicketStateListView.setAdapter(mAdapter);
        }

    }

    /**
     * Requests the full ticket list. The reply is handled by the 현재발권현황 branch of mHandler, which
     * rebuilds both lists, updates the count and hides the progress dialog.
     */
    public void ticketStateRefresh(){
        showLoadingProgress();
        // The port is stored as text and parsed here; a value that is not a number throws
        // NumberFormatException before any request starts.
        ssocket = (new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "현재발권현황|"));
        ssocket.start();
    }

    /**
     * Filters mTicketStateList into mSearchList by phone number, then shows the result and its
     * count. An empty query copies every ticket; otherwise dashes are dropped from each phone
     * number before matching.
     */
    public void searchTicketState(CharSequence s){

        // Reused and cleared rather than replaced, so matches from an earlier query never carry
        // over.
        if(mSearchList == null){
            mSearchList = new ArrayList<>();
        } else {
            mSearchList.clear();
        }

        if (s.toString().isEmpty()){
            if(mTicketStateList == null){
                mTicketStateList = new ArrayList<>();
            }
            for(int i = 0 ; i < mTicketStateList.size() ; i++) {
                mSearchList.add(mTicketStateList.get(i));
            }
            createAdapter(mSearchList);
        } else {
            // Matching is a plain substring test against the number without dashes. Example: for
            // 12-34 the query 23 matches because 1234 contains it, but the query 2-3 never matches
            // because the dashes are already gone.
            for(int i = 0 ; i < mTicketStateList.size() ; i++) {

                if (mTicketStateList.get(i).phone_no.replace("-", "").contains(s)) {
                    mSearchList.add(mTicketStateList.get(i));
                }
            }
            createAdapter(mSearchList);
        }

        // Example: three tickets of which one matches set the count to 1건.
        mTotalCount.setText(String.valueOf(mSearchList.size()) +"건");
        Log.d("2222222222222", "searchTicketState : " + s);
    }

     private String toastString = "";

    /**
     * A long press on a phone number opens the dialer with that number filled in. Returning false
     * leaves the press unconsumed.
     */
    private View.OnLongClickListener mAdapterLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // The adapter tags each clickable view with its row position, which indexes
            // mSearchList.
            int position = (Integer) view.getTag();
            selectPosition = position;
            switch (view.getId()) {
                case R.id.tv_phone_no:


                        Intent tt = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mSearchList.get(position).phone_no));
                        startActivity(tt);
                    break;
            }
            return false;
        }
    };


    /**
     * Handles a row's detail button. It opens the detail dialog and requests that ticket's
     * details. Each dialog button opens one child dialog, and each child's confirm sends its
     * command for the same row, using the position captured from this click.
     */
    private View.OnClickListener mAdapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            selectPosition = position;
            switch (view.getId()) {
                case R.id.bt_detail_view:

                    ticketstatedialog = new TicketStateDetailDialog(getActivity());
                    ticketstatedialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (v.getId() == R.id.bt_entering_room) {

                                enteringroomdialog =
                                        new EnteringRoomDialog(getActivity());
                                enteringroomdialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (v.getId() == R.id.bt_cancel) {
                                            enteringroomdialog.dismiss();
                                        } else if (v.getId() == R.id.bt_confirm) {
                                            // A seat number of 0 counts as not entered, so the
                                            // request is sent only for any other value.
                                            if (enteringroomdialog.getSeatNumber().equals("0")) {
                                                Toast.makeText(getActivity(), "테이블 번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                                            } else {
                                                showLoadingProgress();
                                                // Forced entry sends phone, seat number, menu code,
                                                // goods name, an empty field, then the end date and
                                                // end time split at the space in
                                                // expiration_date_end. Example: an end of "D T"
                                                // makes the command end in ";;D;T". The end value
                                                // must contain a space, or split(" ")[1] throws.
                                                ssocket = (new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),
                                                        mHandler, "강제입실|" + mSearchList.get(position).phone_no + ";" + enteringroomdialog.getSeatNumber()
                                                        + ";" + mSearchList.get(position).menu_code + ";" + mSearchList.get(position).goods_name +
                                                        ";;" + mSearchList.get(position).expiration_date_end.split(" ")[0] + ";" + mSearchList.get(position).expiration_date_end.split(" ")[1]));
                                                ssocket.start();
                                            }
                                        }
                                    }
                                });
                                enteringroomdialog.show();
                            } else if (v.getId() == R.id.bt_expire_day_extension) {

                                expiredayextensiondialog =
                                        new ExpireDayExtensionDialog(getActivity());
                                expiredayextensiondialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (v.getId() == R.id.bt_cancel) {
                                            expiredayextensiondialog.dismiss();
                                        } else if (v.getId() == R.id.bt_confirm) {

                                            showLoadingProgress();
                                            // Expiry extension sends phone, menu code, start date
                                            // and time, the new date and time from the dialog, and
                                            // a final 0.
                                            ssocket = (new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),
                                                    mHandler, "만기일연장|" + mSearchList.get(position).phone_no + ";"
                                                    + mSearchList.get(position).menu_code + ";" + mSearchList.get(position).expiration_date_start.split(" ")[0]
                                                    + ";" + mSearchList.get(position).expiration_date_start.split(" ")[1] + ";" +
                                                    expiredayextensiondialog.getDate() + ";" + expiredayextensiondialog.getTime() + ";0"));
                                            ssocket.start();
                                            // Setting the text after start is still in time,
                                            // because the reply is handled on the main thread only
                                            // after this click handler returns. The shared OK
                                            // branch uses it to say which action succeeded.
                                            toastString = "만기일 연장";
                                        }

                                    }
                                });

                                expiredayextensiondialog.show();

                                // After show(), the dialog is filled with the ticket's current end
                                // date and time, split at the space.
                                expiredayextensiondialog.setDate(mSearchList.get(position).expiration_date_end.split(" ")[0]);
                                expiredayextensiondialog.setTime(mSearchList.get(position).expiration_date_end.split(" ")[1]);
                            } else if (v.getId() == R.id.bt_remaining_time_change) {
                                remainingtimechangedialog =
                                        new RemainingTimeChangeDialog(getActivity());
                                remainingtimechangedialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (v.getId() == R.id.bt_cancel) {
                                            remainingtimechangedialog.dismiss();
                                        } else if (v.getId() == R.id.bt_confirm) {
                                            showLoadingProgress();
                                            // The remaining-time change reuses the 만기일연장 command.
                                            // It sends the current end date and time unchanged and
                                            // puts the dialog's remaining time in the last field,
                                            // where the extension sends 0, so both replies land in
                                            // the same handler branch.
                                            ssocket = (new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),
                                                    mHandler, "만기일연장|" + mSearchList.get(position).phone_no + ";" +
                                                    mSearchList.get(position).menu_code + ";" +
                                                    mSearchList.get(position).expiration_date_start.split(" ")[0] + ";" +
                                                    mSearchList.get(position).expiration_date_start.split(" ")[1] + ";" +
                                                    mSearchList.get(position).expiration_date_end.split(" ")[0] + ";" +
                                                    mSearchList.get(position).expiration_date_end.split(" ")[1] + ";"
                                                    + remainingtimechangedialog.getRemaingTime()));
                                            ssocket.start();
                                            toastString = "잔여시간 변경";
                                        }

                                    }
                                });
                                remainingtimechangedialog.show();
                            } else if (v.getId() == R.id.bt_send_barcode) {

                                questiondialog = new QuestionDialog(getActivity());
                                questiondialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (v.getId() == R.id.bt_cancel) {
                                            questiondialog.dismiss();
                                        } else if (v.getId() == R.id.bt_yes) {
                                            showLoadingProgress();
                                            // The barcode send carries phone, goods name, and the
                                            // end date and time.
                                            ssocket = (new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),
                                                    mHandler, "출입증문자발송|" + mSearchList.get(position).phone_no + ";" + mSearchList.get(position).goods_name +
                                                    ";" + mSearchList.get(position).expiration_date_end.split(" ")[0] + ";" + mSearchList.get(position).expiration_date_end.split(" ")[1]));
                                            ssocket.start();
                                        }

                                    }
                                });
                                questiondialog.show();
                                questiondialog.setText("출입바코드 전송", "출입바코드를 전송 하시겠습니까?");
                            } else if (v.getId() == R.id.bt_delete) {

                                questiondialog1 = new QuestionDialog(getActivity());
                                questiondialog1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (v.getId() == R.id.bt_cancel) {
                                            questiondialog1.dismiss();
                                        } else if (v.getId() == R.id.bt_yes) {
                                            showLoadingProgress();
                                            // Delete identifies the ticket by phone, menu code,
                                            // and start date and time, the same four fields the
                                            // detail request uses.
                                            ssocket = (new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),
                                                    mHandler, "현재발권삭제|"+ mSearchList.get(position).phone_no + ";" +
                                                    mSearchList.get(position).menu_code + ";" +
                                                    mSearchList.get(position).expiration_date_start.split(" ")[0] + ";" +
                                                    mSearchList.get(position).expiration_date_start.split(" ")[1]));
                                            ssocket.start();
                                        }
                                    }
                                });
                                questiondialog1.show();
                                questiondialog1.setText("삭제", "삭제 하시겠습니까?");
                            }
                        }
                    });
                    // The dialog is shown empty first and filled by setContent when the detail
                    // reply arrives.
                    ticketstatedialog.show();
                    showLoadingProgress();

                    ssocket = (new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),
                            mHandler, "현재발권상세현황|" + mSearchList.get(position).phone_no + ";"
                            + mSearchList.get(position).menu_code + ";" + mSearchList.get(position).expiration_date_start.split(" ")[0]
                            + ";" + mSearchList.get(position).expiration_date_start.split(" ")[1]));
                    ssocket.start();

                    break;
            }
        }
    };


    /**
     * Lets other code pass this handler to its own SimpleSocket, so the replies go through the
     * same parsing below.
     */
    public Handler getHandler() {
        return mHandler ;
    }


    /**
     * Bound to the main looper, so the list, adapter and dialog updates in the reply branches run
     * on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            if (!isAdded()) return; // left its activity: the reply has nothing to show on
            switch (inputMessage.what) {
                // Send, connect and disconnect events are only logged. The progress dialog stays
                // up until a data or error message arrives.
                case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
                    String sMsg  = (String) inputMessage.obj;
                    Log.e("SIMSOCK_SEND", sMsg);
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
                    Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
                    Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                    break;
                // A connection error closes the progress dialog and shows a toast, while any open
                // ticket dialogs stay as they were.
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
                    hideLoadingProgress();
                    Toast.makeText(mContext, "연결 에러", Toast.LENGTH_SHORT).show();
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DATA:
                    hideLoadingProgress();
                    String msg = (String) inputMessage.obj;
                    Log.e("SIMSOCK_DATA",msg);
                    // msgTitle[0] names the command the reply answers and msgTitle[1] carries its
                    // body. Each branch below matches one command this fragment sends.
                    String[] msgTitle = Constant.getTitle(msg);
                    if(msgTitle[0].equals("현재발권현황")){
                        mTotalCount.setText("0건");
                        // A body containing NOK is a failure, and its second field is shown as the
                        // message. The count has already been reset to 0건, but the lists and
                        // adapter are kept.
                        if(msgTitle[1].contains("NOK")){
                            Toast.makeText(mContext, Constant.getObject(msgTitle[1])[1], Toast.LENGTH_SHORT).show();
                        } else {
                            mTicketStateList.clear();
                            mSearchList.clear();
                            // Each list element becomes one ticket with these fields in order:
                            // phone, goods name, menu code, start date, start time, end date, end
                            // time, and an optional customer name. Elements with fewer than six
                            // fields are skipped.
                            String[] reqTicket = Constant.getList(msgTitle[1]);

                            for (int i = 0; i < reqTicket.length; i++) {
                                TicketStateListItem item = new TicketStateListItem();
                                String[] reqItem = Constant.getObject(reqTicket[i]);
                                if(reqItem.length >= 6){
                                    item.phone_no = reqItem[0];
                                    item.goods_name = reqItem[1];
                                    item.menu_code = reqItem[2];
                                    try {
                                        item.expiration_date_start = reqItem[3] + " " + reqItem[4];
                                    }catch (Exception e){
                                        item.expiration_date_end = reqItem[3] + " 00:00:00";
                                    }

                                    // With exactly six fields reqItem[6] is out of range, so the
                                    // end time falls back to midnight. Example: a sixth field D
                                    // gives an end of "D 00:00:00", which still splits cleanly at
                                    // the space for later commands.
                                    try {
                                        item.expiration_date_end = reqItem[5] + " " + reqItem[6];
                                    }catch (Exception e){
                                        item.expiration_date_end = reqItem[5] + " 00:00:00";
                                    }

                                    // A missing eighth field leaves the customer name empty.
                                    try {
                                        item.customers_name = reqItem[7];
                                    } catch (Exception e){
                                        item.customers_name = "";
                                    }
                                    mTicketStateList.add(item);
                                }
                            }

                            // After a reload every ticket is shown, whatever query was typed
                            // before.
                            for(int i = 0; i < mTicketStateList.size(); i++){
                                mSearchList.add(mTicketStateList.get(i));
                            }

                            createAdapter(mSearchList);
                            mTotalCount.setText(String.valueOf(mSearchList.size()) +"건");
                            mOnMyListener.setData("");
                        }
                    } else if(msgTitle[0].equals("현재발권상세현황")){
                        if(msgTitle[1].contains("NOK")){
                            Toast.makeText(mContext, Constant.getObject(msgTitle[1])[1], Toast.LENGTH_SHORT).show();
                        } else {
                            ticketstatedialog.setContent(msgTitle[1]);
                        }
                    } else if(msgTitle[0].equals("만기일연장")){
                            // Answers both the expiry extension and the remaining-time change,
                            // since both send this command. On OK it closes the child dialogs and
                            // the detail dialog, then reloads the whole list so the new dates
                            // appear.
                            String[] reqLeave = Constant.getObject(msgTitle[1]);
                            if(reqLeave[0].equals("OK")){
                                Toast.makeText(getActivity(), toastString + " 하였습니다.", Toast.LENGTH_SHORT).show();
                                // The null checks cover the case where only one of the two child
                                // dialogs was ever created.
                                if(expiredayextensiondialog != null){
                                    expiredayextensiondialog.dismiss();
                                }
                                if (remainingtimechangedialog != null){
                                    remainingtimechangedialog.dismiss();
                                }
                                ticketstatedialog.dismiss();

                                // Reloading instead of editing the item in place keeps
                                // mTicketStateList matching what the server holds.
                                showLoadingProgress();
                                ssocket = (new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),
                                        mHandler, "현재발권현황|"));
                                ssocket.start();
                            } else if(reqLeave[0].equals("NOK")){
                                Toast.makeText(mContext, reqLeave[1], Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "알수없는 에러", Toast.LENGTH_SHORT).show();
                            }

                    } else if(msgTitle[0].equals("출입증문자발송")){
                        // On OK the barcode send closes its confirmation and the detail dialog;
                        // the lists are not touched.
                        String[] reqLeave = Constant.getObject(msgTitle[1]);

                        if(reqLeave[0].equals("OK")){
                            Toast.makeText(getActivity(), "출입바코드를 전송 하였습니다.", Toast.LENGTH_SHORT).show();
                            questiondialog.dismiss();
                            ticketstatedialog.dismiss();

                        } else if(reqLeave[0].equals("NOK")){
                            Toast.makeText(mContext, reqLeave[1], Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "알수없는 에러", Toast.LENGTH_SHORT).show();
                        }
                    } else if(msgTitle[0].equals("강제입실")){
                        String[] reqLeave = Constant.getObject(msgTitle[1]);

                        // On OK forced entry closes the detail and seat dialogs; the list is not
                        // reloaded.
                        if(reqLeave[0].equals("OK")){
                            ticketstatedialog.dismiss();
                            Toast.makeText(getActivity(), "강제입실처리 하였습니다.", Toast.LENGTH_SHORT).show();
                            enteringroomdialog.dismiss();
                        } else if(reqLeave[0].equals("NOK")){
                            Toast.makeText(mContext, reqLeave[1], Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "알수없는 에러", Toast.LENGTH_SHORT).show();
                        }
                    }  else if(msgTitle[0].equals("현재발권삭제")){
                        String[] reqLeave = Constant.getObject(msgTitle[1]);

                        // On OK a delete removes the ticket locally instead of reloading the list.
                        if(reqLeave[0].equals("OK")){
                            ticketstatedialog.dismiss();
                            Toast.makeText(getActivity(), "삭제 하였습니다.", Toast.LENGTH_SHORT).show();
                            questiondialog1.dismiss();
                            // The loop compares references, so only the exact object shown at
                            // selectPosition leaves mTicketStateList. Example: all tickets [A,B,C]
                            // filtered to [A,C] with selectPosition 1 removes C from both lists,
                            // and the count becomes 1건.
                            for (int i = 0; i < mTicketStateList.size(); i++) {
                                if (mTicketStateList.get(i) == mSearchList.get(selectPosition)) {
                                    mTicketStateList.remove(i);
                                }
                            }
                            mSearchList.remove(selectPosition);
                            createAdapter(mSearchList);
                            mTotalCount.setText(String.valueOf(mSearchList.size()) +"건");

                        } else if(reqLeave[0].equals("NOK")){
                            Toast.makeText(mContext, reqLeave[1], Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "알수없는 에러", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Creates the progress dialog once and reuses it afterwards. An exception from a repeat show()
     * is caught and ignored, and the request still goes out. Cancelling only dismisses the dialog;
     * the request keeps running and its reply is still handled.
     */
    private void showLoadingProgress() {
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
     * Dismisses only while the dialog is showing, so each reply can call this whether or not a
     * progress dialog is open.
     */
    private void hideLoadingProgress() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

}
