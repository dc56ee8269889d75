/*
 * Tests the seat page in both its list and grid views: which seats show as occupied, the detail
 * dialog the server fills, extending time, checking out, what the grid buttons act on after a
 * filter or a checkout, and dialing by long press. The seat list has one row per seat, and only
 * occupied seats show their content. The grid has one button per seat, with a background that
 * shows whether the seat is used.
 */
package kr.co.calleno.studyroommanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kr.co.calleno.studyroommanager.dialog.QuestionDialog;
import kr.co.calleno.studyroommanager.dialog.SeatOccupyDetailDialog;
import kr.co.calleno.studyroommanager.dialog.TimeExtensionDialog;
import kr.co.calleno.studyroommanager.fragment.SeatOccupyFragment;

import org.junit.Test;

public class SeatOccupyTest extends StandInTest {

	private ListView seats() {
		return page(SeatOccupyFragment.class).findViewById(R.id.lv_seat_occupy_list);
	}

	/**
	 * Grid buttons are the children of rl_button, in seat order, so button i is seat row i.
	 */
	private Button gridButton(int i) {
		return (Button) ((RelativeLayout) page(SeatOccupyFragment.class).findViewById(R.id.rl_button)).getChildAt(i);
	}

	/** The detail button of seat row i, and the detail dialog filled from the server's reply. */
	private SeatOccupyDetailDialog detail(int i) {
		row(seats(), i).findViewById(R.id.bt_detail_view).performClick();
		SeatOccupyDetailDialog detail = dialog(SeatOccupyDetailDialog.class);
		// The dialog shows before the server's reply fills it. The end time is among the filled
		// fields, so a non-empty end time means the reply has been applied.
		waitUntil(() -> !text(detail, R.id.tv_end_time).isEmpty());
		return detail;
	}

	@Test
	public void listsOccupiedSeatsAndDrawsEverySeatInTheGrid() {
		openRoom();

		assertEquals("1건", text(page(SeatOccupyFragment.class), R.id.tv_sof_total_count));
		// Row 0 is a free seat, so its content is hidden and only row 1, seat A-02, shows.
		assertEquals(View.GONE, row(seats(), 0).findViewById(R.id.ll_main).getVisibility());
		View occupied = row(seats(), 1);
		assertEquals(View.VISIBLE, occupied.findViewById(R.id.ll_main).getVisibility());
		assertEquals("A-02", text(occupied, R.id.tv_table_no));
		assertEquals("30일권", text(occupied, R.id.tv_goods_name));
		assertEquals("김민수", text(occupied, R.id.tv_customers_name));

		assertEquals(5, ((RelativeLayout) page(SeatOccupyFragment.class).findViewById(R.id.rl_button)).getChildCount());
		assertEquals("A-01", gridButton(0).getText().toString());
		// A free seat's button uses table_button, and the occupied seat's button uses
		// table_use_button.
		assertEquals(R.drawable.table_button, shadowOf(gridButton(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.table_use_button, shadowOf(gridButton(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void seatDetailShowsTheOccupancyAndAFreeSeatShowsTheServersMessage() {
		openRoom();
		SeatOccupyDetailDialog detail = detail(1);

		assertEquals("010-1111-2222", text(detail, R.id.tv_phone_no));
		assertEquals("A-02", text(detail, R.id.tv_table_no));
		assertEquals("30일권", text(detail, R.id.tv_goods_name));
		assertEquals("02", text(detail, R.id.tv_goods_division));
		assertEquals("2026-12-01", text(detail, R.id.tv_start_date));
		assertEquals("09:00:00", text(detail, R.id.tv_start_time));
		assertEquals("2026-12-31", text(detail, R.id.tv_end_date));
		assertEquals("김민수", text(detail, R.id.tv_customers_name));
		click(detail, R.id.bt_cancel);
		assertFalse(detail.isShowing());

		// Tapping a free seat's grid button shows the server's reply as a toast and does not open
		// the detail dialog.
		assertEquals("사용중인 좌석이 아닙니다.", toastAfter(() -> gridButton(0).performClick()));
	}

	@Test
	public void timeExtensionMovesTheSeatsEnd() {
		openRoom();
		click(detail(1), R.id.bt_time_extension);
		TimeExtensionDialog extension = dialog(TimeExtensionDialog.class);
		// The field takes hours: 2 moves the end time to 10:59:59 on the same date.
		type(extension, R.id.et_extension_time, "2");

		assertEquals("2시간 연장 하였습니다.", toastAfter(() -> click(extension, R.id.bt_confirm)));
		assertFalse(extension.isShowing());
		// The detail is opened again so the new end comes from a fresh server reply, not from the
		// dialog that sent the extension.
		SeatOccupyDetailDialog again = detail(1);
		assertEquals("2026-12-31", text(again, R.id.tv_end_date));
		assertEquals("10:59:59", text(again, R.id.tv_end_time));
	}

	@Test
	public void checkOutFreesTheSeatAndRemovesItsRow() {
		openRoom();
		click(detail(1), R.id.bt_drop_out);
		QuestionDialog question = dialog(QuestionDialog.class);

		assertEquals("퇴실처리 하였습니다.", toastAfter(() -> click(question, R.id.bt_yes)));
		assertEquals("0건", text(page(SeatOccupyFragment.class), R.id.tv_sof_total_count));
		// Checking out removes the seat's row from the list, from 5 rows to 4, and the count drops
		// to 0. The seat's grid button stays and returns to the free background.
		assertEquals(4, seats().getAdapter().getCount());
		assertEquals(R.drawable.table_button, shadowOf(gridButton(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void gridButtonsActOnTheirOwnSeatAfterASearchAndAfterACheckOut() {
		openRoom();
		room.findViewById(R.id.iv_list).performClick();
		room.findViewById(R.id.iv_search).performClick();
		EditText search = room.findViewById(R.id.et_search);
		// "1111" filters the list down to seat A-02, yet grid button 1 still opens A-02. A grid
		// button keeps its own seat and does not follow the filtered list.
		search.setText("1111");
		gridButton(1).performClick();
		SeatOccupyDetailDialog detail = dialog(SeatOccupyDetailDialog.class);
		waitUntil(() -> !text(detail, R.id.tv_end_time).isEmpty());
		assertEquals("A-02", text(detail, R.id.tv_table_no));

		click(detail, R.id.bt_drop_out);
		assertEquals("퇴실처리 하였습니다.", toastAfter(() -> click(dialog(QuestionDialog.class), R.id.bt_yes)));
		search.setText("");
		// After the checkout the list has four rows. Button 4 must still reach the fifth seat,
		// which is free, and show that it is not in use.
		assertEquals("사용중인 좌석이 아닙니다.", toastAfter(() -> gridButton(4).performClick()));
	}

	@Test
	public void longPressOnAPhoneOpensTheDialer() {
		openRoom();
		row(seats(), 1).findViewById(R.id.tv_phone_no).performLongClick();

		// A long press on the phone starts a dial intent whose data is "tel:" followed by the
		// phone exactly as the row shows it.
		Intent dial = shadowOf(room).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-1111-2222", dial.getDataString());
	}
}
