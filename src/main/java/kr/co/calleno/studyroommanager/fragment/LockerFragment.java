/*
 * Shows a study room's lockers in a list and lets the user clear, move, register, change the
 * period of or open one by sending text commands to the room's server. Each request builds a new
 * SimpleSocket for the room's address and port, sends a command word followed by "|" and the
 * detail dialog's data, and posts socket events to mHandler on the main thread. The handler
 * matches the reply's command word, patches the in-memory list and rebuilds the adapter. The row
 * index, target locker number and detail dialog are kept in fields between the click and the
 * reply, because the handler reads them when the answer arrives.
 */
package kr.co.calleno.studyroommanager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.calleno.studyroommanager.Constant;
import kr.co.calleno.studyroommanager.LockerListAdapter;
import kr.co.calleno.studyroommanager.LockerListItem;
import kr.co.calleno.studyroommanager.R;
import kr.co.calleno.studyroommanager.SimpleSocket;
import kr.co.calleno.studyroommanager.StudyRoomListItem;
import kr.co.calleno.studyroommanager.dialog.LockerDetailDialog;
import kr.co.calleno.studyroommanager.dialog.ProgressSingleDialog;
import kr.co.calleno.studyroommanager.dialog.QuestionDialog;

public class LockerFragment extends Fragment {

    private ListView mLockerListView;

    /**
     * Backing list for the adapter; it is cleared and refilled in place, so each rebuilt adapter
     * receives this same instance.
     */
    private ArrayList<LockerListItem> mLockerList;
    private LockerListAdapter mAdapter;

    private ProgressSingleDialog progress;
    private Context mContext;

    /**
     * Room address and port, read from the fragment arguments; every request depends on it being
     * set before a button or refresh sends anything.
     */
    StudyRoomListItem roomInfo;

    /**
     * Index of the row whose button was last pressed, taken from the view tag; replies for clear,
     * move, register and change-period edit this entry.
     */
    int position;
    /**
     * Socket of the latest request; each new request replaces the reference with a fresh thread.
     */
    SimpleSocket ssocket;
    /**
     * Locker number (not list index) chosen as the move target, compared against locker_no when
     * the move reply arrives.
     */
    int movePosition;

    /**
     * Detail dialog of the current row; the handler reads its data and dismisses it after a
     * successful reply.
     */
    LockerDetailDialog lockerDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached context used for toasts and dialogs created later from click callbacks and the
        // handler.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_locker, container, false);

        mLockerListView = rootView.findViewById(R.id.lv_locker_list);
        mLockerList = new ArrayList<>();

        // Without arguments roomInfo stays null, and the socket calls that read room_ip and
        // room_port need it.
        if (getArguments() != null)roomInfo = (StudyRoomListItem) getArguments().getSerializable("study_room_data");

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Reloads the whole list: shows the progress dialog, then sends the bare list command, whose
     * reply is handled by the first branch of mHandler. Integer.parseInt throws
     * NumberFormatException if room_port is not a decimal number.
     */
    public void LockerRefresh(){
        showLoadingProgress();
        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함요청|");
        ssocket.start();
    }

    /**
     * Builds a new adapter on every change instead of notifying the old one, and attaches the row
     * click listener to each new adapter.
     */
    private void createAdapter(ArrayList<LockerListItem> list){
        mAdapter = new LockerListAdapter(getActivity(),list);
        mAdapter.setOnClickListener(mAdapterClickListener);
        mLockerListView.setAdapter(mAdapter);

    }

    /**
     * Handles row buttons; only the detail button is acted on, opening a dialog whose own buttons
     * each start one server request.
     */
    private View.OnClickListener mAdapterClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            position = (int)v.getTag();
            if(v.getId() == R.id.bt_detail_view){
                lockerDetail = new LockerDetailDialog(getActivity());

                lockerDetail.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if(v.getId() == R.id.bt_locker_clear){
                            showLoadingProgress();
                            ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함클리어|"+ lockerDetail.getData());
                            ssocket.start();
                        }else if(v.getId() == R.id.bt_locker_move){
                            // A move position of 0 is treated as "nothing entered", so no request
                            // is sent and only a toast is shown.
                            if(lockerDetail.getMovePosition()==0){
                                Toast.makeText(mContext,"이동할 사물함 번호를 입력해주세요.",Toast.LENGTH_LONG).show();
                            }else{
                                showLoadingProgress();
                                // Saved before sending because the reply handler needs the target
                                // number after the dialog may have changed.
                                movePosition = lockerDetail.getMovePosition();
                                ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함이동|"+ lockerDetail.getData());
                                ssocket.start();
                            }
                        }else if(v.getId() == R.id.bt_locker_reg){
                            showLoadingProgress();
                            ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함등록|"+ lockerDetail.getData());
                            ssocket.start();
                        }else if(v.getId() == R.id.bt_locker_period_change){
                            showLoadingProgress();
                            ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함기간변경|"+ lockerDetail.getData());
                            ssocket.start();
                        }else if(v.getId() == R.id.bt_locker_open){
                            // Opening asks for confirmation first; only the yes button sends the
                            // command, and both buttons close the question dialog.
                            QuestionDialog questiondialog = new QuestionDialog(mContext);
                            questiondialog.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    if(v.getId() == R.id.bt_cancel){
                                        questiondialog.dismiss();
                                    }else if(v.getId() == R.id.bt_yes){
                                        showLoadingProgress();
                                        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "사물함열기|"+ lockerDetail.getData());
                                        ssocket.start();
                                        questiondialog.dismiss();
                                    }
                                }

                            });
                            questiondialog.show();
                            questiondialog.setText("사물함 열기",mLockerList.get(position).locker_no+"번 사물함을 OPEN 하시겠습니까?");
                        }
                    }
                });
                lockerDetail.show();
                // The dialog is filled with the row at the clicked index after show() is called.
                lockerDetail.setData(mLockerList.get(position));

            }
        }

    };

    /**
     * Runs on the main looper, so replies from the socket thread update views on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message inputMessage) {
            // isAdded() is false once the fragment has left its activity, so late socket replies
            // are dropped instead of reaching dismissed views.
            if (!isAdded()) return; // left its activity: the reply has nothing to show on
            String sMsg;
            String[] msgTitle;
            String[] data;
            switch (inputMessage.what) {
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
                    Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DATA:
                    hideLoadingProgress();
                    sMsg = (String) inputMessage.obj;
                    Log.e("SIMSOCK_DATA", sMsg);
                    // Constant.getTitle splits the reply into the command word at index 0 and the
                    // body at index 1; every branch below tests the body for "NOK" and shows field
                    // 1 of it as the error text.
                    msgTitle = Constant.getTitle(sMsg);
                    if(msgTitle[0].equals("사물함요청")){
                        LockerListItem item;
                        // A refusal also empties the list and rebuilds the adapter, so stale rows
                        // are not left on screen.
                        if(msgTitle[1].contains("NOK")){
                            Toast.makeText(mContext,Constant.getObject(msgTitle[1])[1],Toast.LENGTH_SHORT).show();
                            mLockerList.clear();
                            createAdapter(mLockerList);
                        }else{
                            mLockerList.clear();
                            // The body is split into one string per locker, and each of those into
                            // fields: number, phone, start date, end date.
                            String[] reqSales = Constant.getList(msgTitle[1]);
                            for(int i = 0; i < reqSales.length; i ++){
                                item = new LockerListItem();
                                String[] reqItem = Constant.getObject(reqSales[i]);
                                item.locker_no = reqItem[0];
                                // An entry with fewer than four fields gets all three blanked; for
                                // example fields [no, phone] assign phone_no, then index 2 throws
                                // and the catch resets phone_no to "" as well.
                                try{
                                    item.phone_no = reqItem[1];
                                    item.start_date = reqItem[2];
                                    item.end_date = reqItem[3];
                                }catch (ArrayIndexOutOfBoundsException e){
                                    item.phone_no = "";
                                    item.start_date = "";
                                    item.end_date = "";
                                }

                                mLockerList.add(item);
                            }

                            createAdapter(mLockerList);

                        }
                    }else if(msgTitle[0].equals("사물함클리어")){
                        if(msgTitle[1].contains("NOK")){
                            Toast.makeText(mContext,Constant.getObject(msgTitle[1])[1],Toast.LENGTH_SHORT).show();
                        }else{
                            // Success on clear only blanks the stored row; the list is not
                            // reloaded from the server.
                            mLockerList.get(position).phone_no = "";
                            mLockerList.get(position).start_date = "";
                            mLockerList.get(position).end_date = "";

                            lockerDetail.dismiss();

                            Toast.makeText(mContext,"사물함 클리어 하였습니다.",Toast.LENGTH_SHORT).show();
                            createAdapter(mLockerList);
                        }
                    }else if(msgTitle[0].equals("사물함이동")) {
                        if (msgTitle[1].contains("NOK")) {
                            Toast.makeText(mContext, Constant.getObject(msgTitle[1])[1], Toast.LENGTH_SHORT).show();
                        }else{
                            // A move empties the source row, then copies fields 1 to 3 of the
                            // dialog data onto the row whose locker number equals movePosition.
                            mLockerList.get(position).phone_no = "";
                            mLockerList.get(position).start_date = "";
                            mLockerList.get(position).end_date = "";

                            data = Constant.getObject(lockerDetail.getData());

                            for(int i = 0; i < mLockerList.size(); i++){
                                // Integer.parseInt throws NumberFormatException on a non-numeric
                                // locker_no; the loop stops at the first match, and if none
                                // matches only the source row is cleared.
                                if(Integer.parseInt(mLockerList.get(i).locker_no)== movePosition){
                                    mLockerList.get(i).phone_no = data[1];
                                    mLockerList.get(i).start_date = data[2];
                                    mLockerList.get(i).end_date = data[3];
                                    break;
                                }
                            }

                            lockerDetail.dismiss();

                            Toast.makeText(mContext,"사물함 이동 하였습니다.",Toast.LENGTH_SHORT).show();
                            createAdapter(mLockerList);
                        }
                    }else if(msgTitle[0].equals("사물함등록")){
                        if(msgTitle[1].contains("NOK")){
                            Toast.makeText(mContext,Constant.getObject(msgTitle[1])[1],Toast.LENGTH_SHORT).show();
                        }else{
                            // Fields 1 to 3 of the dialog data are written to the clicked row,
                            // matching the layout parsed in the list branch.
                            data = Constant.getObject(lockerDetail.getData());
                            mLockerList.get(position).phone_no = data[1];
                            mLockerList.get(position).start_date = data[2];
                            mLockerList.get(position).end_date = data[3];

                            lockerDetail.dismiss();

                            Toast.makeText(mContext,"사물함 등록 하였습니다.",Toast.LENGTH_SHORT).show();
                            createAdapter(mLockerList);
                        }
                    }else if(msgTitle[0].equals("사물함기간변경")) {
                        if (msgTitle[1].contains("NOK")) {
                            Toast.makeText(mContext, Constant.getObject(msgTitle[1])[1], Toast.LENGTH_SHORT).show();
                        }else{
                            // Same update as registration, using the dates now held by the dialog.
                            data = Constant.getObject(lockerDetail.getData());
                            mLockerList.get(position).phone_no = data[1];
                            mLockerList.get(position).start_date = data[2];
                            mLockerList.get(position).end_date = data[3];

                            lockerDetail.dismiss();

                            Toast.makeText(mContext,"사물함 기간변경 하였습니다.",Toast.LENGTH_SHORT).show();
                            createAdapter(mLockerList);
                        }
                    }else if(msgTitle[0].equals("사물함열기")) {
                        if (msgTitle[1].contains("NOK")) {
                            Toast.makeText(mContext, Constant.getObject(msgTitle[1])[1], Toast.LENGTH_SHORT).show();
                        }else{
                            // Opening changes no list data, so the adapter is not rebuilt.
                            lockerDetail.dismiss();
                            Toast.makeText(mContext,"사물함을 열었습니다.",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
                    sMsg = (String) inputMessage.obj;
                    Log.e("SIMSOCK_SEND", sMsg);

                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
                    // The progress dialog is hidden on disconnect too, so it closes even if no
                    // data message arrived.
                    hideLoadingProgress();
                    Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                    break;
                // Connection failure only hides progress and reports the error; the detail dialog
                // stays open for retry.
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
                    hideLoadingProgress();
                    Toast.makeText(mContext,"연결 에러",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reuses one progress dialog per fragment; exceptions from show() are swallowed, and the first
     * call creates it through dialogShow with a cancel callback that dismisses it.
     */
    private void showLoadingProgress(){
        if(progress != null) {
            try{
                progress.show();
            }catch(Exception e){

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
     * Dismisses only when the dialog exists and is showing, so several hide calls in one exchange
     * (data, then disconnect) are harmless.
     */
    private void hideLoadingProgress(){
        if(progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }


}
