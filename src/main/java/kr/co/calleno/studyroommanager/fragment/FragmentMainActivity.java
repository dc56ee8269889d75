/*
 * Shows one study room's management screens as five swipeable pages, with a header tab strip and
 * toolbar icons for search, refresh and list/grid toggling that are kept in step with the current
 * page. onCreate reads the room from the intent, gives all five fragments the same room bundle,
 * puts them in a ViewPager in a fixed order and wires every click, page and text listener. Tab
 * clicks and swipes both change the page, and the page listener restyles the tabs and reloads some
 * pages. Search text is forwarded only to pages 0 and 2. After setState has been called twice, a
 * background thread sends two socket requests one after the other behind a loading dialog.
 */
package kr.co.calleno.studyroommanager.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import kr.co.calleno.studyroommanager.R;
import kr.co.calleno.studyroommanager.SimpleSocket;
import kr.co.calleno.studyroommanager.StudyRoomListItem;
import kr.co.calleno.studyroommanager.dialog.ProgressSingleDialog;

/**
 * Implements both fragments' listener interfaces, so those fragments can call setData and setState
 * back on this activity.
 */
public class FragmentMainActivity extends FragmentActivity implements SeatOccupyFragment.OnMyListener,
    TicketStateFragment.OnMyListener {

    private LinearLayout mLlBack,mLlSearch;
    private TextView mActivityTitle,mSeatOccupy,mManualRegister,mTicketState,mSalesCheck,mLocker;
    private ImageView mSearch,mRefresh,mList;
    private EditText mEtSearch;

    /**
     * Set in onCreate and handed to the ViewPager, which uses it to supply the five fragment
     * pages.
     */
    private FragmentAdapter mFragmentAdapter;
    private ViewPager mViewPager;
    /**
     * These five fragment instances are created once in onCreate and the same objects go to the
     * adapter, so the activity can call their refresh and search methods directly.
     */
    SeatOccupyFragment sof;
    ManualRegistrationFragment mrf;
    TicketStateFragment tef;
    SalesCheckFragment scf;
    LockerFragment lof;

    /**
     * Obtained in onCreate and used to force the soft keyboard up for the search box and to hide
     * it again on page change, search close and back.
     */
    InputMethodManager imm;

    /**
     * Ignores the data argument and re-runs the text already in the search box against the current
     * page. Only pages 0 and 2 react, and other pages do nothing.
     */
    @Override
    public void setData(String data) {
        if (mViewPager.getCurrentItem() == 0) {
            sof.searchSeatOccupy(mEtSearch.getText().toString());
        } else if (mViewPager.getCurrentItem() == 2){
            tef.searchTicketState(mEtSearch.getText().toString());
        }
    }

    /**
     * Counts setState calls and is never reset. The first call leaves it at 1 and does nothing.
     * The second reaches 2 and starts a load, and every later call (3, 4, …) starts another load.
     */
    int state = 0;
    @Override
    public void setState() {
        state++;

        if (state >= 2) {
            //좌석 점유 및 대분류 조회 요청
            showLoadingProgress();
            // Runs off the UI thread because each join blocks until its socket thread finishes.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Short pause before the first request is opened.
                        Thread.sleep(200);
                        // Replies to the first request go to the seat fragment's handler. The port
                        // is stored as a string and parsed here.
                        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), sof.getHandler(),"좌석점유요청|");
                        ssocket.start();
                        // Joining before creating the next socket keeps the two requests strictly
                        // sequential, which is also what lets the single ssocket field be reused.
                        ssocket.join();

                        Thread.sleep(20);
                        // The second request's replies are routed to the registration fragment's
                        // handler instead.
                        ssocket = new SimpleSocket(roomInfo.room_ip, Integer.parseInt(roomInfo.room_port), mrf.getHandler(),"대분류요청|");
                        ssocket.start();
                        ssocket.join();

                        // Reached only after both socket threads have finished.
                        hideLoadingProgress();
                    } catch (InterruptedException e) {
                    }
                }

            });
            thread.start();
        }
    }

    /**
     * Shared by every clickable header view, which are told apart by view id. The five tab labels
     * map to pages 0 to 4 in the same order the adapter was given the fragments.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_seat_occupy) {
                // Clicks already arrive on the UI thread, so runOnUiThread runs this at once.
                // Styling follows through onPageSelected rather than here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(0);
                    }
                });
            } else if (v.getId() == R.id.tv_manual_register) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(1);
                    }
                });
            } else if (v.getId() == R.id.tv_ticket_state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(2);
                    }
                });
            } else if (v.getId() == R.id.tv_sales_check) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(3);
                    }
                });
            } else if (v.getId() == R.id.tv_locker) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(4);
                    }
                });
            } else if (v.getId() == R.id.ll_back) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                finish();
            } else if (v.getId() == R.id.iv_search) {
                // Toggles the search row. Opening it focuses the box and forces the keyboard up,
                // and closing it only hides the row and keyboard, so the typed text and filter
                // stay until the page changes.
                if (mLlSearch.getVisibility() == View.GONE) {
                    mLlSearch.setVisibility(View.VISIBLE);
                    mEtSearch.requestFocus();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    mLlSearch.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                }
            } else if (v.getId() == R.id.iv_refresh) {
                // Page 0 reloads seats and page 2 reloads tickets. Every other page falls to the
                // locker refresh, and since onPageSelected shows the refresh icon only on pages 0,
                // 2 and 4, that fallback is normally page 4.
                if (mViewPager.getCurrentItem() == 0)
                    sof.seatOccupyRefresh();
                else if (mViewPager.getCurrentItem() == 2)
                    tef.ticketStateRefresh();
                else
                    lof.LockerRefresh();
            } else if (v.getId() == R.id.iv_list) {
                // isList starts at 1, so the first tap sends 0 to the seat fragment and sets the
                // list drawable. The next tap sends 1 and sets the grid drawable, and so on
                // alternately.
                if (isList == 1) {
                    sof.seatOccupyList(0);
                    isList = 0;
                    // The getDrawable overload that takes a theme exists only from Lollipop, and
                    // older devices use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mList.setImageDrawable(getResources().getDrawable(R.drawable.list, getApplicationContext().getTheme()));
                    } else {
                        mList.setImageDrawable(getResources().getDrawable(R.drawable.list));
                    }
                } else {
                    sof.seatOccupyList(1);
                    isList = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mList.setImageDrawable(getResources().getDrawable(R.drawable.grid, getApplicationContext().getTheme()));
                    } else {
                        mList.setImageDrawable(getResources().getDrawable(R.drawable.grid));
                    }
                }
            }
        }
    };

    /**
     * Only onPageSelected does any work. Scroll progress and scroll-state events are ignored.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clearing the box fires onTextChanged with the new page already current, so on pages
            // 0 and 2 it runs an empty search there, and other pages ignore it.
            mEtSearch.setText("");
            // Each branch sets which toolbar icons the page supports, closes the search row and
            // keyboard, highlights one tab and resets the other four. Page 0 shows list, search
            // and refresh, pages 1 and 3 show none, page 2 shows search and refresh, and page 4
            // shows refresh only.
            if (position == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.setVisibility(View.VISIBLE);
                        mSearch.setVisibility(View.VISIBLE);
                        mRefresh.setVisibility(View.VISIBLE);
                        mLlSearch.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                        mSeatOccupy.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                        mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.tab_bg_selected));
                        mManualRegister.setTextColor(getResources().getColor(R.color.white));
                        mManualRegister.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mTicketState.setTextColor(getResources().getColor(R.color.white));
                        mTicketState.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mSalesCheck.setTextColor(getResources().getColor(R.color.white));
                        mSalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mLocker.setTextColor(getResources().getColor(R.color.white));
                        mLocker.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));

                        // Pages 0, 2 and 4 reload their data each time they are selected, while
                        // pages 1 and 3 do not.
                        sof.seatOccupyRefresh();
                    }
                });

            } else if (position == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.setVisibility(View.GONE);
                        mSearch.setVisibility(View.GONE);
                        mRefresh.setVisibility(View.GONE);
                        mLlSearch.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                        mSeatOccupy.setTextColor(getResources().getColor(R.color.white));
                        mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mManualRegister.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                        mManualRegister.setBackground(getResources().getDrawable(R.drawable.tab_bg_selected));
                        mTicketState.setTextColor(getResources().getColor(R.color.white));
                        mTicketState.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mSalesCheck.setTextColor(getResources().getColor(R.color.white));
                        mSalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mLocker.setTextColor(getResources().getColor(R.color.white));
                        mLocker.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                    }
                });
            } else if (position == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.setVisibility(View.GONE);
                        mSearch.setVisibility(View.VISIBLE);
                        mRefresh.setVisibility(View.VISIBLE);
                        mLlSearch.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                        mSeatOccupy.setTextColor(getResources().getColor(R.color.white));
                        mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mManualRegister.setTextColor(getResources().getColor(R.color.white));
                        mManualRegister.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mTicketState.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                        mTicketState.setBackground(getResources().getDrawable(R.drawable.tab_bg_selected));
                        mSalesCheck.setTextColor(getResources().getColor(R.color.white));
                        mSalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mLocker.setTextColor(getResources().getColor(R.color.white));
                        mLocker.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));

                        tef.ticketStateRefresh();
                    }
                });
            } else if (position == 3) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.setVisibility(View.GONE);
                        mSearch.setVisibility(View.GONE);
                        mRefresh.setVisibility(View.GONE);
                        mLlSearch.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                        mSeatOccupy.setTextColor(getResources().getColor(R.color.white));
                        mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mManualRegister.setTextColor(getResources().getColor(R.color.white));
                        mManualRegister.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mTicketState.setTextColor(getResources().getColor(R.color.white));
                        mTicketState.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mSalesCheck.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                        mSalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_selected));
                        mLocker.setTextColor(getResources().getColor(R.color.white));
                        mLocker.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList.setVisibility(View.GONE);
                        mSearch.setVisibility(View.GONE);
                        mRefresh.setVisibility(View.VISIBLE);
                        mLlSearch.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                        mSeatOccupy.setTextColor(getResources().getColor(R.color.white));
                        mSeatOccupy.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mManualRegister.setTextColor(getResources().getColor(R.color.white));
                        mManualRegister.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mTicketState.setTextColor(getResources().getColor(R.color.white));
                        mTicketState.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mSalesCheck.setTextColor(getResources().getColor(R.color.white));
                        mSalesCheck.setBackground(getResources().getDrawable(R.drawable.tab_bg_unselected));
                        mLocker.setTextColor(getResources().getColor(R.color.tab_selected_text_color));
                        mLocker.setBackground(getResources().getDrawable(R.drawable.tab_bg_selected));

                        lof.LockerRefresh();
                    }
                });
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Reused for both requests in setState. Each new SimpleSocket replaces the previous one only
     * after the join.
     */
    SimpleSocket ssocket;
    /**
     * Read from the intent extra "study_room_data". onCreate uses its room_name right away, so the
     * extra must be present.
     */
    StudyRoomListItem roomInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);

        roomInfo = (StudyRoomListItem) getIntent().getSerializableExtra("study_room_data");

        sof = new SeatOccupyFragment();
        mrf = new ManualRegistrationFragment();
        tef = new TicketStateFragment();
        scf = new SalesCheckFragment();
        lof = new LockerFragment();

        // A single bundle carries the room to all five fragments, so every page works against the
        // same room.
        Bundle bundle = new Bundle();
        bundle.putSerializable("study_room_data",roomInfo);

        sof.setArguments(bundle);
        mrf.setArguments(bundle);
        tef.setArguments(bundle);
        scf.setArguments(bundle);
        lof.setArguments(bundle);

        imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        // The title shows the selected room's name.
        mActivityTitle = (TextView) findViewById(R.id.stock_request_detail_title);
        mActivityTitle.setText(roomInfo.room_name);
        mSeatOccupy = (TextView) findViewById(R.id.tv_seat_occupy);
        mSeatOccupy.setOnClickListener(mOnClickListener);
        mManualRegister = (TextView) findViewById(R.id.tv_manual_register);
        mManualRegister.setOnClickListener(mOnClickListener);
        mTicketState = (TextView) findViewById(R.id.tv_ticket_state);
        mTicketState.setOnClickListener(mOnClickListener);
        mSalesCheck = (TextView) findViewById(R.id.tv_sales_check);
        mSalesCheck.setOnClickListener(mOnClickListener);
        mLocker = (TextView) findViewById(R.id.tv_locker);
        mLocker.setOnClickListener(mOnClickListener);

        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(mOnClickListener);
        
        mSearch = (ImageView) findViewById(R.id.iv_search);
        mSearch.setOnClickListener(mOnClickListener);

        mRefresh = (ImageView) findViewById(R.id.iv_refresh);
        mRefresh.setOnClickListener(mOnClickListener);

        mList = (ImageView) findViewById(R.id.iv_list);
        mList.setOnClickListener(mOnClickListener);

        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);

        mViewPager = (ViewPager) findViewById(R.id.fragment_viewpager);
        // With five pages, the farthest page is 4 away, so a limit of 5 keeps every fragment alive
        // whatever page is current. The activity's direct calls on sof, tef and lof therefore
        // always reach created fragments.
        mViewPager.setOffscreenPageLimit(5);
        // Fragment order here fixes the page indices 0 to 4 that the click, page and text
        // listeners rely on.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),sof,mrf,tef,scf,lof);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, but only page 0 (seats) and page 2 (tickets) are
                // searchable.
                if (mViewPager.getCurrentItem() == 0) {
                    sof.searchSeatOccupy(s);
                } else if (mViewPager.getCurrentItem() == 2) {
                    tef.searchTicketState(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Created lazily on the first showLoadingProgress and then reused by later calls.
     */
    private ProgressSingleDialog progress = null;

    private void showLoadingProgress() {
        // Reuses the existing dialog, and any exception from show is swallowed so a failed show
        // does not stop the caller.
        if (progress != null) {
            try {
                progress.show();
            } catch (Exception e) {
            }
        } else {
            // The first call builds the dialog with the loading text. Its cancel callback
            // dismisses the same instance held in this field.
            progress = ProgressSingleDialog.dialogShow(this,
                    this.getResources().getString(R.string.loading),
                    new ProgressSingleDialog.OnCancelInterface() {

                        @Override
                        public void onCancel() {
                            progress.dismiss();
                        }
                    }
            );
        }
    }

    /**
     * Dismisses only when a dialog exists and is showing, so calling this with nothing shown does
     * nothing.
     */
    private void hideLoadingProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Seat view mode flag: starts at 1 and is flipped between 1 and 0 by the list icon, and each
     * new value is passed to seatOccupyList.
     */
    int isList = 1;
}
