/*
 * Tests the ticket page: the ticket list and its count, the detail dialog and which buttons it
 * enables by ticket type, changing the expiry through the date and time pickers, setting the
 * remaining minutes, sending the entry barcode, forced entry onto a seat, deleting a ticket, and
 * dialing. openTickets must run first, because it stores the page in tickets and waits for the two
 * tickets from the server, and list and detail read that view.
 */
package kr.co.calleno.studyroommanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;

import kr.co.calleno.studyroommanager.dialog.EnteringRoomDialog;
import kr.co.calleno.studyroommanager.dialog.ExpireDayExtensionDialog;
import kr.co.calleno.studyroommanager.dialog.QuestionDialog;
import kr.co.calleno.studyroommanager.dialog.RemainingTimeChangeDialog;
import kr.co.calleno.studyroommanager.dialog.TicketStateDetailDialog;
import kr.co.calleno.studyroommanager.fragment.SeatOccupyFragment;
import kr.co.calleno.studyroommanager.fragment.TicketStateFragment;

import org.junit.Test;

public class TicketStateTest extends StandInTest {

	private View tickets;

	/**
	 * The ticket list loads by a socket request when its tab opens, so the test waits for the
	 * count of 2 before any row is read.
	 */
	private View openTickets() {
		openRoom();
		tab(R.id.tv_ticket_state);
		tickets = page(TicketStateFragment.class);
		waitUntil(() -> text(tickets, R.id.tv_ticket_total_count).equals("2건"));
		return tickets;
	}

	private ListView list() {
		return tickets.findViewById(R.id.lv_ticket_state_list);
	}

	/** Ticket row i's detail, filled from the server's reply. */
	private TicketStateDetailDialog detail(int i) {
		row(list(), i).findViewById(R.id.bt_detail_view).performClick();
		TicketStateDetailDialog detail = dialog(TicketStateDetailDialog.class);
		// The dialog shows before the server's reply fills it. A non-empty remaining time marks
		// the reply as applied.
		waitUntil(() -> !text(detail, R.id.tv_remaining_time).isEmpty());
		return detail;
	}

	/**
	 * Reads a wheel of the custom time picker, which has separate hour, minute and second
	 * NumberPickers.
	 */
	private int value(android.app.Dialog dialog, int id) {
		return ((NumberPicker) dialog.findViewById(id)).getValue();
	}

	@Test
	public void listsTheTicketsWithTheirCountAndShowsTheServersMessageWhenThereAreNone() throws Exception {
		openTickets();
		View first = row(list(), 0);
		assertEquals("010-1111-2222", text(first, R.id.tv_phone_no));
		assertEquals("김민수", text(first, R.id.tv_customers_name));
		assertEquals("30일권", text(first, R.id.tv_goods_name));
		assertEquals("0202", text(first, R.id.tv_menu_code));
		assertEquals("2026-12-01 09:00:00", text(first, R.id.tv_expiration_date_start));
		assertEquals("2026-12-31 08:59:59", text(first, R.id.tv_expiration_date_end));

		// Another client deletes both tickets on the server. Refresh then gets an empty list,
		// shows the server's message as a toast and sets the count to 0.
		send("현재발권삭제|010-1111-2222;0202;2026-12-01;09:00:00");
		send("현재발권삭제|010-3333-4444;0301;2026-12-10;10:00:00");
		assertEquals("발권 내역이 없습니다.", toastAfter(() -> room.findViewById(R.id.iv_refresh).performClick()));
		assertEquals("0건", text(tickets, R.id.tv_ticket_total_count));
	}

	@Test
	public void detailShowsTheTicketAndEnablesTheButtonsItsTypeAllows() {
		openTickets();
		TicketStateDetailDialog period = detail(0);
		assertEquals("010-1111-2222", text(period, R.id.tv_phone_no));
		assertEquals("김민수", text(period, R.id.tv_customers_name));
		assertEquals("0202", text(period, R.id.tv_menu_code));
		// Ticket 0 counts by days and reports no remaining time. Its remaining-time button is
		// disabled, and the expiry extension stays enabled.
		assertEquals("0시간 0분", text(period, R.id.tv_remaining_time));
		assertEquals("2026-12-31", text(period, R.id.tv_end_date));
		assertEquals("08:59:59", text(period, R.id.tv_end_time));
		assertTrue(period.findViewById(R.id.bt_expire_day_extension).isEnabled());
		assertFalse(period.findViewById(R.id.bt_remaining_time_change).isEnabled());
		period.dismiss();

		TicketStateDetailDialog amount = detail(1);
		// Ticket 1 has 50 hours left, so both buttons are enabled.
		assertEquals("50시간 0분", text(amount, R.id.tv_remaining_time));
		assertTrue(amount.findViewById(R.id.bt_expire_day_extension).isEnabled());
		assertTrue(amount.findViewById(R.id.bt_remaining_time_change).isEnabled());
	}

	@Test
	public void expiryExtensionSendsThePickedDateAndTime() {
		openTickets();
		click(detail(0), R.id.bt_expire_day_extension);
		ExpireDayExtensionDialog extension = dialog(ExpireDayExtensionDialog.class);
		// The extension dialog starts from the ticket's current end, 2026-12-31 08:59:59.
		assertEquals("2026-12-31", text(extension, R.id.tv_expire_day));
		assertEquals("08:59:59", text(extension, R.id.tv_expire_time));

		click(extension, R.id.tv_expire_day);
		DatePickerDialog date = dialog(DatePickerDialog.class);
		DatePicker picker = date.getDatePicker();
		assertEquals(2026, picker.getYear());
		// DatePicker counts months from 0, so 11 is December. The update to month 0 of 2027 is
		// shown as 2027-01-31.
		assertEquals(11, picker.getMonth());
		assertEquals(31, picker.getDayOfMonth());
		date.updateDate(2027, 0, 31);
		confirm(date);
		assertEquals("2027-01-31", text(extension, R.id.tv_expire_day));

		click(extension, R.id.tv_expire_time);
		MyTimePickerDialog time = dialog(MyTimePickerDialog.class);
		// The time picker opens on the shown end time, 08:59:59, split into one wheel each for
		// hours, minutes and seconds.
		assertEquals(8, value(time, R.id.hour));
		assertEquals(59, value(time, R.id.minute));
		assertEquals(59, value(time, R.id.seconds));
		((NumberPicker) time.findViewById(R.id.hour)).setValue(20);
		((NumberPicker) time.findViewById(R.id.minute)).setValue(0);
		((NumberPicker) time.findViewById(R.id.seconds)).setValue(0);
		confirm(time);
		assertEquals("20:00:00", text(extension, R.id.tv_expire_time));

		assertEquals("만기일 연장 하였습니다.", toastAfter(() -> click(extension, R.id.bt_confirm)));
		// After confirming, the list row shows the picked date and time together as the new end.
		waitUntil(() -> text(row(list(), 0), R.id.tv_expiration_date_end).equals("2027-01-31 20:00:00"));
	}

	@Test
	public void remainingTimeChangeSetsTheMinutes() {
		openTickets();
		click(detail(1), R.id.bt_remaining_time_change);
		RemainingTimeChangeDialog change = dialog(RemainingTimeChangeDialog.class);
		// The field takes minutes: 90 is 60 + 30, so the reopened detail reads 1 hour 30 minutes.
		type(change, R.id.tv_remaining_time, "90");

		assertEquals("잔여시간 변경 하였습니다.", toastAfter(() -> click(change, R.id.bt_confirm)));
		assertFalse(change.isShowing());
		assertEquals("1시간 30분", text(detail(1), R.id.tv_remaining_time));
	}

	@Test
	public void sendsTheEntryBarcode() {
		openTickets();
		click(detail(0), R.id.bt_send_barcode);

		assertEquals("출입바코드를 전송 하였습니다.", toastAfter(() -> click(dialog(QuestionDialog.class), R.id.bt_yes)));
		// The server records the barcode text it would send, addressed to ticket 0's phone with
		// that ticket's name and end.
		assertEquals("text to 010-1111-2222: 30일권 출입증, 2026-12-31 08:59:59 까지", server.log.get(0));
	}

	@Test
	public void forcedEntryTakesTheSeatAndNeedsAFreeSeatNumber() {
		openTickets();
		click(detail(1), R.id.bt_entering_room);
		EnteringRoomDialog entry = dialog(EnteringRoomDialog.class);

		// An empty seat number is rejected in the dialog. Seat 2 is A-02, which is already
		// occupied, and the server refuses it. Seat 3 is free, so the entry succeeds and closes
		// the dialog.
		assertEquals("테이블 번호를 입력해 주세요.", toastAfter(() -> click(entry, R.id.bt_confirm)));
		type(entry, R.id.tv_seat_number, "2");
		assertEquals("사용중인 좌석입니다.", toastAfter(() -> click(entry, R.id.bt_confirm)));
		type(entry, R.id.tv_seat_number, "3");
		assertEquals("강제입실처리 하였습니다.", toastAfter(() -> click(entry, R.id.bt_confirm)));
		assertFalse(entry.isShowing());

		tab(R.id.tv_seat_occupy);
		waitUntil(() -> text(page(SeatOccupyFragment.class), R.id.tv_sof_total_count).equals("2건"));
		ListView seats = page(SeatOccupyFragment.class).findViewById(R.id.lv_seat_occupy_list);
		// Seat 3 is row 2 counting from 0, and it now holds ticket 1's phone. The count rises from
		// 1 to 2.
		assertEquals("010-3333-4444", text(row(seats, 2), R.id.tv_phone_no));
	}

	@Test
	public void deletesATicket() {
		openTickets();
		click(detail(0), R.id.bt_delete);

		assertEquals("삭제 하였습니다.", toastAfter(() -> click(dialog(QuestionDialog.class), R.id.bt_yes)));
		// After ticket 0 is deleted, the count drops to 1 and the remaining ticket of
		// 010-3333-4444 moves up to row 0.
		assertEquals("1건", text(tickets, R.id.tv_ticket_total_count));
		assertEquals("010-3333-4444", text(row(list(), 0), R.id.tv_phone_no));
	}

	@Test
	public void longPressOnAPhoneOpensTheDialer() {
		openTickets();
		row(list(), 1).findViewById(R.id.tv_phone_no).performLongClick();

		Intent dial = shadowOf(room).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-3333-4444", dial.getDataString());
	}
}
