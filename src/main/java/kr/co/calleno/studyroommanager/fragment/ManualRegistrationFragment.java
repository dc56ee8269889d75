/*
 * Lets staff register a ticket or a sale by hand. The user picks a category button, then a menu
 * item and optionally a room, adjusts the start and end date and time, enters a phone number and
 * confirms. The form is sent as one delimited text message over SimpleSocket to the address and
 * port in the StudyRoomListItem argument. Every server reply reaches mHandler on the main looper,
 * which dispatches on the reply title: category replies fill the eight buttons, menu replies open
 * a popup, detail replies fill the form and set validTime, room replies build roomPopup, and
 * registration replies report the result. The date and time views and the date and duration arrays
 * are static so the nested date dialog fragments can read and write them, which ties them to the
 * most recently created view.
 */
package kr.co.calleno.studyroommanager.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kr.co.calleno.studyroommanager.Constant;
import kr.co.calleno.studyroommanager.MyTimePickerDialog;
import kr.co.calleno.studyroommanager.R;
import kr.co.calleno.studyroommanager.SimpleSocket;
import kr.co.calleno.studyroommanager.StudyRoomListItem;
import kr.co.calleno.studyroommanager.TimePicker;
import kr.co.calleno.studyroommanager.dialog.ProgressSingleDialog;
import kr.co.calleno.studyroommanager.dialog.QuestionDialog;

/**
 *
 * A simple {@link Fragment} subclass.
 *
 */
public class ManualRegistrationFragment extends Fragment {

    private Context mContext;

    /**
     * Static so that the static nested SelectDateFragment classes can read and rewrite these
     * views; each onCreateView call points them at the newest layout.
     */
    private static TextView mStartDate;
    private static TextView mEndDate;
    private static TextView mStartTime;
    private static TextView mEndTime;

    /**
     * Three amounts passed as the second to fourth arguments of Constant.CalDayTime to derive the
     * end from the start; set by the menu detail reply and reused whenever the start date or start
     * time changes.
     */
    private static int[] validTime  = new int[3];
    /**
     * Index 0 holds the start date and index 1 the end date; month is stored 1-based, while
     * DatePickerDialog works 0-based.
     */
    private static int[] year       = new int[3];
    private static int[] month      = new int[3];
    private static int[] day        = new int[3];

    private EditText mPhoneNo;
    private Button mAddTicket;
    private Button mSalesRegistration;

    private TextView mSelectedGoods;

    private TextView mReservationStudyRoom;
    private TextView mMenuCode;
    private TextView mGoodsType;
    private TextView mExpirationDateMonth;
    private TextView mExpirationDateMinuit;
    private TextView mSalesAmount;

    private RadioButton option1;
    private RadioButton option2;

    private ProgressSingleDialog progress;

    private SeatOccupyFragment.OnMyListener mOnMyListener;

    private FragmentActivity myContext;

    /**
     * View id of the last button or field that opened a popup; the shared popup listener checks it
     * to tell a category menu from the room menu.
     */
    private int mPopupId;
    /**
     * Room number sent with a registration; "0" means no room was chosen, and every menu detail
     * reply resets it to that value.
     */
    String mSelectRoomNumber = "0";
    String mGoodsName = "";
    String mReservationDate = "";

    /**
     * Menu codes indexed by popup item id, replaced on each menu reply.
     */
    String[] Menucode;
    /**
     * Room numbers indexed by room popup item id.
     */
    String[] roomNumber;

    private Button[] mButton = new Button[8];

    SimpleSocket ssocket;
    StudyRoomListItem roomInfo;

    QuestionDialog questiondialog;

    Handler handler;
    PopupMenu roomPopup;

    /**
     * Records which confirm button was pressed last, because both send the same "티켓현황추가" request
     * title and the reply handler needs this to pick the success toast.
     */
    String mButtonState = "";

    public ManualRegistrationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_manual_register, container, false);

        // Created on the main thread here, so runnables posted from the menu worker thread update
        // views on the UI thread.
        handler = new Handler();

        mPhoneNo            = (EditText) rootView.findViewById(R.id.et_phone);
        mPhoneNo.addTextChangedListener(new PhoneNumberFormattingTextWatcher());  //자동으로 "-" 넣기 위한 기능함수
        mStartDate          = (TextView) rootView.findViewById(R.id.tv_start_date);
        mStartDate.setOnClickListener(mOnClickListener);
        mEndDate            = (TextView) rootView.findViewById(R.id.tv_end_date);
        mEndDate.setOnClickListener(mOnClickListener);

        mAddTicket          = (Button) rootView.findViewById(R.id.bt_add_ticket);
        mAddTicket.setOnClickListener(mOnClickListener);
        mSalesRegistration  = (Button) rootView.findViewById(R.id.bt_sales_registration);
        mSalesRegistration.setOnClickListener(mOnClickListener);

        mButton[0] = (Button) rootView.findViewById(R.id.button1);
        mButton[1] = (Button) rootView.findViewById(R.id.button2);
        mButton[2] = (Button) rootView.findViewById(R.id.button3);
        mButton[3] = (Button) rootView.findViewById(R.id.button4);
        mButton[4] = (Button) rootView.findViewById(R.id.button5);
        mButton[5] = (Button) rootView.findViewById(R.id.button6);
        mButton[6] = (Button) rootView.findViewById(R.id.button7);
        mButton[7] = (Button) rootView.findViewById(R.id.button8);

        mReservationStudyRoom  = (TextView) rootView.findViewById(R.id.tv_reservation_study_room);
        mReservationStudyRoom.setOnClickListener(mOnClickListener);
        mStartTime = (TextView) rootView.findViewById(R.id.tv_start_time);
        mStartTime.setOnClickListener(mOnClickListener);
        mEndTime = (TextView) rootView.findViewById(R.id.tv_end_time);
        mEndTime.setOnClickListener(mOnClickListener);

        mSelectedGoods = (TextView) rootView.findViewById(R.id.tv_selected_goods);
        mMenuCode = (TextView) rootView.findViewById(R.id.tv_menu_code);
        mGoodsType = (TextView) rootView.findViewById(R.id.et_goods_type);
        mExpirationDateMonth = (TextView) rootView.findViewById(R.id.et_expiration_date_month);
        mExpirationDateMinuit = (TextView)rootView.findViewById(R.id.et_remaining_time_minuit);
        mSalesAmount = (EditText) rootView.findViewById(R.id.et_sales_amount);

        final Calendar c = Calendar.getInstance();
        // Seeds start, end and the spare slot 2 with today; Calendar.MONTH is 0-based, so 1 is
        // added before display.
        year[2] = year[1] = year[0] =  c.get(Calendar.YEAR);
        month[2] = month[1] = month[0] =  c.get(Calendar.MONTH) + 1;
        day[2] = day[1] = day[0] =  c.get(Calendar.DAY_OF_MONTH);

        populateSetDate(year[0], month[0], day[0]);
        populateSetEndDate(year[1], month[1], day[1]);

        option1 = (RadioButton) rootView.findViewById(R.id.option1);
        option2 = (RadioButton) rootView.findViewById(R.id.option2);

        option1.setChecked(true);
        option2.setChecked(false);

        // Room address and port come from this argument; every socket request below reads
        // roomInfo.
        if (getArguments() != null) {
            roomInfo = (StudyRoomListItem)getArguments().getSerializable("study_room_data");
        }

        // The host activity becomes the listener only if it implements
        // SeatOccupyFragment.OnMyListener.
        if (getActivity() != null && getActivity() instanceof SeatOccupyFragment.OnMyListener) {
            mOnMyListener = (SeatOccupyFragment.OnMyListener) getActivity();
        }

        mOnMyListener.setState();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stored for the toasts and for the support fragment manager that shows the date dialogs.
        myContext = getActivity();
    }

    /**
     * One click listener serves both confirm buttons, both date fields, the eight category
     * buttons, the room field and both time fields, branching on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_add_ticket) {
                mButtonState = "티켓현황추가";
                // A new confirmation dialog is built per click; it stays open while validation
                // fails and is closed only by cancel or by an OK reply.
                questiondialog = new QuestionDialog(getActivity());
                questiondialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getId() == R.id.bt_cancel){
                            questiondialog.dismiss();
                        } else if (v.getId() == R.id.bt_yes) {
                            // Checks run in a fixed order and only the first failing one is shown;
                            // the date order check comes before the empty time checks.
                            if (mMenuCode.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "메뉴를 선택해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (!checkDate(mStartDate.getText().toString() + " " + mStartTime.getText().toString()
                                    , mEndDate.getText().toString() + " " + mEndTime.getText().toString())) {
                                Toast.makeText(myContext, "종료 날짜와 시간을 확인해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (mGoodsType.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "상품구분을 입력해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (mStartTime.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "시작시간을 입력해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (mEndTime.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "종료시간을 입력해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (mPhoneNo.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "핸드폰 번호를 입력해 주세요.", Toast.LENGTH_LONG).show();
                            } else {
                                // Progress is hidden again by the next data reply or a connection
                                // error in mHandler.
                                showLoadingProgress();

                                // Fields joined by ";" in this order: menu code, goods name, goods
                                // type, period value, start date, start time, end date, end time,
                                // amount, payment ("카드" when option1 is checked, else "현금"),
                                // phone, room number, minute value, and the action "티켓추가", with a
                                // trailing ";".
                                ssocket = new SimpleSocket( roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),mHandler
                                        , "티켓현황추가"+ "|" + mMenuCode.getText().toString() + ";" + mGoodsName + ";" + mGoodsType.getText().toString() + ";" + mExpirationDateMonth.getText().toString() + ";"
                                        + mStartDate.getText().toString() + ";" + mStartTime.getText().toString() + ";"
                                        + mEndDate.getText().toString() + ";" + mEndTime.getText().toString() + ";"
                                        + mSalesAmount.getText().toString() + ";" + (option1.isChecked() ? "카드" : "현금")+ ";"
                                        + mPhoneNo.getText().toString() + ";" + mSelectRoomNumber + ";" + mExpirationDateMinuit.getText().toString()
                                        + ";" + "티켓추가" + ";" );

                                ssocket.start();
                            }
                        }
                    }
                });
                questiondialog.show();
                questiondialog.setText("티켓현황에 추가", "티켓현황에 추가 하시겠습니까?");
            } else if (v.getId() == R.id.bt_sales_registration) {
                mButtonState = "판매등록";
                questiondialog = new QuestionDialog(getActivity());
                questiondialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getId() == R.id.bt_cancel){
                            questiondialog.dismiss();
                        } else if (v.getId() == R.id.bt_yes) {
                            if (mMenuCode.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "메뉴를 선택해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (!checkDate(mStartDate.getText().toString() + " " + mStartTime.getText().toString()
                                    , mEndDate.getText().toString() + " " + mEndTime.getText().toString())) {
                                Toast.makeText(myContext, "종료 날짜와 시간을 확인해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (mGoodsType.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "상품구분을 입력해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (mStartTime.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "시작시간을 입력해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (mEndTime.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "종료시간을 입력해 주세요.", Toast.LENGTH_LONG).show();
                            } else if (mPhoneNo.getText().toString().isEmpty()) {
                                Toast.makeText(myContext, "핸드폰 번호를 입력해 주세요.", Toast.LENGTH_LONG).show();
                            } else {
                                showLoadingProgress();

                                // Same request title and field layout as the ticket branch; only
                                // the final action field differs, "판매추가" instead of "티켓추가".
                                ssocket = new SimpleSocket( roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),mHandler, "티켓현황추가"+ "|"
                                        + mMenuCode.getText().toString() + ";" + mGoodsName + ";" + mGoodsType.getText().toString() + ";" + mExpirationDateMonth.getText().toString() + ";"
                                        + mStartDate.getText().toString() + ";" + mStartTime.getText().toString() + ";"
                                        + mEndDate.getText().toString() + ";" + mEndTime.getText().toString() + ";"
                                        + mSalesAmount.getText().toString() + ";" + (option1.isChecked() ? "카드" : "현금")+ ";"
                                        + mPhoneNo.getText().toString() + ";" + mSelectRoomNumber + ";" + mExpirationDateMinuit.getText().toString()
                                        + ";" + "판매추가" + ";" );

                                ssocket.start();
                            }
                        }
                    }
                });
                questiondialog.show();
                questiondialog.setText("판매등록", "판매등록 하시겠습니까?");
            } else if (v.getId() == R.id.tv_start_date) {
                // Start and end dates use separate dialog classes because each writes a different
                // slot of the static arrays.
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(myContext.getSupportFragmentManager(), "DatePicker");
            } else if (v.getId() == R.id.tv_end_date) {
                DialogFragment newFragment = new SelectDateFragment1();
                newFragment.show(myContext.getSupportFragmentManager(), "DatePicker");
            } else if (v.getId() ==  R.id.button1 || v.getId() ==  R.id.button2 || v.getId() ==  R.id.button3 || v.getId() ==  R.id.button4 ||
                    v.getId() ==  R.id.button5 || v.getId() ==  R.id.button6 || v.getId() ==  R.id.button7 || v.getId() ==  R.id.button8) {
                // Asks the server for the menu items of the tapped category, whose code the
                // category reply stored as the button tag; mPopupId tells the menu reply which
                // button to anchor its popup to.
                showLoadingProgress();
                mPopupId = v.getId();
                ssocket = new SimpleSocket( roomInfo.room_ip, Integer.parseInt(roomInfo.room_port),mHandler, "메뉴요청" + "|" + v.getTag());
                ssocket.start();
            } else if(v.getId() == R.id.tv_reservation_study_room) {
                mPopupId = v.getId();
                // roomPopup exists only after a room reply has arrived, so before a menu item is
                // chosen a tap here does nothing.
                if(roomPopup != null)
                    roomPopup.show();
            } else if(v.getId() == R.id.tv_start_time) {
                // The field is empty until a menu detail reply fills it, so the picker opens only
                // after that; the text is split on ":" into hour, minute and second for the
                // initial value.
                if(!mStartTime.getText().toString().isEmpty()){
                    String[] array = mStartTime.getText().toString().split(":");
                    MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                            // Formats each part with two digits, so hour 9, minute 5, second 0
                            // gives "09:05:00".
                            mStartTime.setText(String.format("%02d",hourOfDay)+":"+String.format("%02d",minute)+":"+String.format("%02d",seconds));
                            // Changing the start time moves the end date and time as well, adding
                            // the stored validTime amounts to the new start.
                            String sTime = Constant.CalDayTime(mStartDate.getText().toString()+" "+mStartTime.getText().toString(), validTime[0], validTime[1], validTime[2], -1);
                            mEndDate.setText(sTime.split(" ")[0]);
                            mEndTime.setText(sTime.split(" ")[1]);
                        }
                    }, Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), true);
                    timePickerDialog.show();
                }
            } else if(v.getId() == R.id.tv_end_time) {
                if(!mEndTime.getText().toString().isEmpty()){
                    String[] array = mEndTime.getText().toString().split(":");
                    MyTimePickerDialog timePickerDialog2 = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                            // Changing the end time leaves the start and the end date untouched.
                            mEndTime.setText(String.format("%02d",hourOfDay)+":"+String.format("%02d",minute)+":"+String.format("%02d",seconds));
                        }
                    }, Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]), true);
                    timePickerDialog2.show();
                }
            }
        }
    };

    /**
     * Shared by the category menu popups and the room popup; mPopupId, set when the popup was
     * opened, selects the branch.
     */
    PopupMenu.OnMenuItemClickListener listener = new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            if (mPopupId ==  R.id.button1 || mPopupId ==  R.id.button2 || mPopupId ==  R.id.button3 || mPopupId ==  R.id.button4 ||
                    mPopupId ==  R.id.button5 || mPopupId ==  R.id.button6 || mPopupId ==  R.id.button7 || mPopupId ==  R.id.button8) {
                showLoadingProgress();
                // Runs on a worker thread because ssocket.join blocks until the detail request's
                // socket thread ends.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0; i < 8; i++) {
                            if (mButton[i].getId() == mPopupId) {
                                final int bNum = i;
                                try {
                                    // View updates from this thread are posted to handler so they
                                    // run on the UI thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSelectedGoods.setText(mButton[bNum].getText().toString() + " ( " + item.getTitle() + " )");
                                        }
                                    });
                                    // The item title is kept as the goods name sent with a
                                    // registration.
                                    mGoodsName = item.getTitle().toString();
                                    // Item ids equal the indexes used when the popup was built, so
                                    // Menucode[item.getItemId()] is the code of the chosen item.
                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "메뉴상세요청" + "|" + mButton[i].getTag() + ";" + Menucode[item.getItemId()]);
                                    ssocket.start();
                                    // Waiting for the detail socket thread to end, plus a 20 ms
                                    // pause, makes the room request start only after the detail
                                    // exchange has finished.
                                    ssocket.join();
                                    Thread.sleep(20);
                                    ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mHandler, "스터디룸요청" + "|" + Menucode[item.getItemId()]);
                                    ssocket.start();
                                } catch (InterruptedException e) {
                                }
                                break;
                            }
                        }

                    }
                }).start();
            } else if (mPopupId == R.id.tv_reservation_study_room) {
                // The room title is shown to the user and the matching number from roomNumber is
                // what gets sent.
                mReservationStudyRoom.setText(item.getTitle());
                mSelectRoomNumber = roomNumber[item.getItemId()];
            }
            // Returning false reports the click as not consumed.
            return false;
        }
    };

    public static class SelectDateFragment1 extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start from the end date currently shown
            int yy = Integer.parseInt(mEndDate.getText().toString().split("-")[0]);
            // DatePickerDialog takes a 0-based month, so the shown month is reduced by one; a
            // shown "…-03-…" opens on index 2.
            int mm = Integer.parseInt(mEndDate.getText().toString().split("-")[1])-1;
            int dd = Integer.parseInt(mEndDate.getText().toString().split("-")[2]);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        /**
         * The picker gives a 0-based month, so 1 is added back before storing and displaying.
         */
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            year[1] = yy;
            month[1] = mm + 1;
            day[1] = dd;
            populateSetEndDate(yy, mm+1, dd);
        }
    }

    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start from the start date currently shown
            int yy = Integer.parseInt(mStartDate.getText().toString().split("-")[0]);
            int mm = Integer.parseInt(mStartDate.getText().toString().split("-")[1])-1;
            int dd = Integer.parseInt(mStartDate.getText().toString().split("-")[2]);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            year[0] = yy;
            month[0] = mm + 1;
            day[0] = dd;
            populateSetDate(yy, mm+1, dd);
            // Recomputes the end from the new start date and the current start time with the
            // stored validTime amounts, so the start date and the end move together.
            String sTime = Constant.CalDayTime(mStartDate.getText().toString()+" "+mStartTime.getText().toString(), validTime[0], validTime[1], validTime[2], -1);
            mEndDate.setText(sTime.split(" ")[0]);
            mEndTime.setText(sTime.split(" ")[1]);

            // Re-reads the end slots from the recomputed text so year[1], month[1] and day[1]
            // match the end date shown.
            year[1] = Integer.parseInt(mEndDate.getText().toString().split("-")[0]);
            month[1] = Integer.parseInt(mEndDate.getText().toString().split("-")[1]);
            day[1] = Integer.parseInt(mEndDate.getText().toString().split("-")[2]);
        }
    }

    public static void populateSetDate(int year, int month, int day) {
        // Displays the date as yyyy-MM-dd with zero padding, so 2024, 3, 7 becomes "2024-03-07",
        // the form the dialogs split on "-" and checkDate parses.
        mStartDate.setText(String.format("%04d",year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));
    }

    public static void populateSetEndDate(int year, int month, int day) {
        mEndDate.setText(String.format("%04d",year)+"-"+String.format("%02d",month)+"-"+String.format("%02d",day));
    }

    /**
     * Both strings must match "yyyy-MM-dd HH:mm:ss"; returns true only when the start is strictly
     * earlier, so a start equal to the end is rejected.
     */
    private boolean checkDate(String s, String e) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sd = null;
        Date ed = null;
        try {
            sd = df.parse(s);
            ed = df.parse(e);
        } catch (ParseException f) {
            f.printStackTrace();
        }

        Calendar sdc = Calendar.getInstance();
        Calendar edc = Calendar.getInstance();
        sdc.setTime(sd);
        edc.setTime(ed);
        return sdc.getTimeInMillis() < edc.getTimeInMillis();
    }

    private void showLoadingProgress() {
        // The dialog is created once and reused; show errors are ignored.
        if (progress != null) {
            try {
                progress.show();
            } catch (Exception ignored) {

            }
        } else {
            // The cancel callback dismisses the dialog without stopping any socket still running.
            progress = ProgressSingleDialog.dialogShow(mContext, getResources().getString(R.string.loading), new ProgressSingleDialog.OnCancelInterface() {
                @Override
                public void onCancel() {
                    progress.dismiss();
                }
            });
        }
    }

    private void hideLoadingProgress() {
        // Dismisses only when the dialog exists and is showing, so extra calls from several
        // replies do nothing.
        if ((progress != null) && (progress.isShowing())) {
            progress.dismiss();
        }
    }

    /**
     * Lets other code send socket replies to the same dispatcher this fragment uses.
     */
    public Handler getHandler() {
        return mHandler;
    }


    /**
     * Bound to the main looper so messages from socket threads can update views.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            if (!isAdded()) return; // left its activity: the reply has nothing to show on
            String sMsg;
            switch (inputMessage.what) {
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTED:
                    Log.e("SIMSOCK_CONNECTED", "SIMSOCK_CONNECTED");
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_DISCONNECTED:
                    Log.e("SIMSOCK_DISCONNECTED", "SIMSOCK_DISCONNECTED");
                    break;
                // Each data reply first hides the progress dialog, then splits the text into a
                // title and a body with Constant.getTitle.
                case SimpleSocket.MessageTypeClass.SIMSOCK_DATA:
                    hideLoadingProgress();
                    sMsg = (String)(inputMessage.obj);
                    Log.e("SIMSOCK_DATA", sMsg);
                    String[] msgTitle = Constant.getTitle(sMsg);
                    if(msgTitle[0].equals("대분류요청")) {
                        String[] reqTitle = Constant.getList(msgTitle[1]);

                        // All eight buttons are blanked first so that labels from an earlier reply
                        // do not remain.
                        for(int i = 0; i < 8; i++) {
                            mButton[i].setText("");
                        }
                        // At most eight entries are used; a reply with ten categories fills the
                        // eight buttons and drops the last two. Each entry's first field becomes
                        // the tag sent in menu requests and the second the label.
                        for(int i = 0; i < (reqTitle.length > 8 ? 8 : reqTitle.length); i++){
                            String[] reqButton = Constant.getObject(reqTitle[i]);
                            mButton[i].setText(reqButton[1]);
                            mButton[i].setTag(reqButton[0]);
                            // The click listener is attached only here, so a category button
                            // responds only after a category reply has filled it.
                            mButton[i].setOnClickListener(mOnClickListener);
                        }
                    } else if(msgTitle[0].equals("메뉴요청")) {
                        String[] reqTitle = Constant.getList(msgTitle[1]);

                        for(int i = 0; i < 8; i++) {
                            // The popup is anchored to the button whose click started the request,
                            // found through mPopupId.
                            if(mButton[i].getId() == mPopupId) {
                                PopupMenu popup = new PopupMenu(getActivity(), mButton[i]);
                                Menucode = new String[reqTitle.length];
                                for(int j = 0; j < reqTitle.length; j++) {
                                    String[] reqButton = Constant.getObject(reqTitle[j]);
                                    // Group, id and order all equal j, which is the index into
                                    // Menucode that the popup listener uses.
                                    popup.getMenu().add(j, j, j, reqButton[1]);
                                    Menucode[j] = reqButton[0];
                                }
                                popup.setOnMenuItemClickListener(listener);
                                popup.show();
                                break;
                            }
                        }
                    } else if(msgTitle[0].equals("메뉴상세요청")){
                        // A new menu choice clears the previous room, period values, room number,
                        // reservation date and phone before filling the form.
                        mReservationStudyRoom.setText("");
                        mExpirationDateMonth.setText("0");
                        mExpirationDateMinuit.setText("0");
                        mSelectRoomNumber = "0";
                        mReservationDate = "";

                        mPhoneNo.setText("");

                        Date date = new Date();
                        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);

                        // Now, formatted "yyyy-MM-dd HH:mm:ss", is both the start shown and the
                        // base for the end.
                        String time = sdformat.format(cal.getTime());
                        String sTime;

                        String[] reqDetail = Constant.getObject(msgTitle[1]);
                        // Field 2 is the goods type and chooses which field and which CalDayTime
                        // slot set the duration.
                        if(reqDetail[2].equals("03")) {
                            mExpirationDateMonth.setText(reqDetail[5]);
                            // The minute field is field 3 times 60, so "2" becomes "120".
                            mExpirationDateMinuit.setText(Integer.toString(Integer.parseInt(reqDetail[3])*60));
                            // For this type a value above 24 goes into the second slot and
                            // anything else into the first.
                            if(Integer.parseInt(reqDetail[5]) > 24) {
                                sTime = Constant.CalDayTime(time, 0, Integer.parseInt(reqDetail[5]), 0, -1);
                                validTime[0] = 0;
                                validTime[1] = Integer.parseInt(reqDetail[5]);
                            }  else {
                                sTime = Constant.CalDayTime(time, Integer.parseInt(reqDetail[5]), 0, 0, -1);
                                validTime[0] = Integer.parseInt(reqDetail[5]);
                                validTime[1] = 0;
                            }
                            validTime[2] = 0;
                        } else if(reqDetail[2].equals("02") || reqDetail[2].equals("07") || reqDetail[2].equals("06")|| reqDetail[2].equals("05")){
                            sTime = Constant.CalDayTime(time, 0, Integer.parseInt(reqDetail[4]), 0, -1);
                            validTime[0] = 0;
                            validTime[1] = Integer.parseInt(reqDetail[4]);
                            validTime[2] = 0;
                        } else {
                            // Any other type takes field 3 and uses only the third slot.
                            sTime = Constant.CalDayTime(time, 0, 0, Integer.parseInt(reqDetail[3]), -1);
                            validTime[0] = 0;
                            validTime[1] = 0;
                            validTime[2] = Integer.parseInt(reqDetail[3]);
                        }
                        mStartDate.setText(time.split(" ")[0]);
                        mStartTime.setText(time.split(" ")[1]);
                        mEndDate.setText(sTime.split(" ")[0]);
                        mEndTime.setText(sTime.split(" ")[1]);

                        // Filling the menu code is what lets the confirm checks pass the "select a
                        // menu" test.
                        mMenuCode.setText(reqDetail[0]);
                        mGoodsType.setText(reqDetail[2]);
                        mSalesAmount.setText(reqDetail[6]);

                    } else if(msgTitle[0].equals("스터디룸요청")) {
                        String[] reqDetail = Constant.getObject(msgTitle[1]);
                        // A new popup replaces the old one on each reply; on "NOK" it stays empty
                        // with no listener, so tapping the room field shows an empty menu.
                        roomPopup = new PopupMenu(getActivity(), mReservationStudyRoom);
                        if(!reqDetail[0].equals("NOK")) {
                            String[] reqRoom = Constant.getList(msgTitle[1]);
                            roomNumber = new String[reqRoom.length];
                            for (int i = 0; i < reqRoom.length; i++) {
                                String[] roomName = Constant.getObject(reqRoom[i]);
                                roomPopup.getMenu().add(i, i, i, roomName[1]);
                                // Popup item id i maps to roomNumber[i], which the popup listener
                                // reads.
                                roomNumber[i] = roomName[0];
                            }
                            roomPopup.setOnMenuItemClickListener(listener);
                        }
                    } else if(msgTitle[0].equals("티켓현황추가")) {
                        String[] reqLeave = Constant.getObject(msgTitle[1]);
                        if (reqLeave[0].equals("OK")) {
                            // Both confirm buttons share this reply title, so the toast is chosen
                            // by mButtonState.
                            if(mButtonState.equals("티켓현황추가")) {
                                Toast.makeText(getActivity(), "티켓현황에 추가 하였습니다.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "판매등록 하였습니다.", Toast.LENGTH_SHORT).show();
                            }
                            // Only a successful reply closes the confirmation dialog and clears
                            // the phone number; other fields stay for the next entry.
                            questiondialog.dismiss();
                            mPhoneNo.setText("");
                        } else if(reqLeave[0].equals("NOK")) {
                            // On "NOK" the second field is shown as the server's error text.
                            Toast.makeText(mContext, reqLeave[1], Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "알수없는 에러", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_SEND:
                    sMsg = (String)(inputMessage.obj);
                    Log.e("SIMSOCK_SEND", sMsg);
                    break;
                case SimpleSocket.MessageTypeClass.SIMSOCK_CONNECTE_ERROR:
                    // A failed connection hides the progress dialog, since no data reply will
                    // arrive to hide it.
                    hideLoadingProgress();
                    Toast.makeText(mContext, "연결 에러", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A callback with a single setState method, the same shape as SeatOccupyFragment.OnMyListener,
     * which is the type onCreateView casts the host to.
     */
    public interface OnMyListener {
        void setState();
    }
}
