/*
 * Exercises the manual registration page. pickMenu taps a category button, picks an item from the
 * popup it opens and waits until the page shows that menu's code. The tests then read how the page
 * fills the ticket, works out the end time, and registers a ticket or a sale. Expected end times
 * come from plus, which computes them separately with java.time, so the page's own arithmetic is
 * checked against it.
 */
package kr.co.calleno.studyroommanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kr.co.calleno.studyroommanager.dialog.QuestionDialog;
import kr.co.calleno.studyroommanager.fragment.ManualRegistrationFragment;
import kr.co.calleno.studyroommanager.fragment.TicketStateFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class ManualRegistrationTest extends StandInTest {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private View manual;

	private View openManual() {
		openRoom();
		tab(R.id.tv_manual_register);
		manual = page(ManualRegistrationFragment.class);
		return manual;
	}

	private static void pick(PopupMenu popup, int item) {
		// Calls the popup's item listener directly with the item at that index, as a tap on that
		// item would.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
	}

	/** Category button, then item of its menu popup; waits for the menu's detail. */
	private void pickMenu(int button, int item, String menuCode) {
		// Keeps the previous popup so the wait below ends only when a new popup appears, not on
		// one left over from an earlier pick.
		PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
		manual.findViewById(button).performClick();
		waitUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
		pick(ShadowPopupMenu.getLatestPopupMenu(), item);
		// The wait ends when the page shows the menu's code, which marks that the menu's details
		// are filled in.
		waitUntil(() -> text(manual, R.id.tv_menu_code).equals(menuCode));
	}

	private String start() {
		return text(manual, R.id.tv_start_date) + " " + text(manual, R.id.tv_start_time);
	}

	private String end() {
		return text(manual, R.id.tv_end_date) + " " + text(manual, R.id.tv_end_time);
	}

	private static String plus(String time, int days, int hours) {
		// The end is inclusive: the length is added and one second taken off, so 10:00:00 plus 2
		// hours ends at 11:59:59.
		return LocalDateTime.parse(time, FORMAT).plusDays(days).plusHours(hours).minusSeconds(1).format(FORMAT);
	}

	private QuestionDialog ask(int button) {
		manual.findViewById(button).performClick();
		return dialog(QuestionDialog.class);
	}

	@Test
	public void aMenuFillsTheTicketAndARoomMenuOffersItsRooms() {
		openManual();
		pickMenu(R.id.button2, 1, "0202");

		assertEquals("기간권 ( 30일권 )", text(manual, R.id.tv_selected_goods));
		assertEquals("02", text(manual, R.id.et_goods_type));
		assertEquals("150000", text(manual, R.id.et_sales_amount));
		// A 30-day pass ends 30 days later, one second before the start time of day.
		assertEquals(plus(start(), 30, 0), end());

		pickMenu(R.id.button4, 0, "0401");
		// Keeps clicking the room field until its popup lists two rooms, then picks the second
		// one.
		waitUntil(() -> {
			manual.findViewById(R.id.tv_reservation_study_room).performClick();
			return ShadowPopupMenu.getLatestPopupMenu().getMenu().size() == 2;
		});
		pick(ShadowPopupMenu.getLatestPopupMenu(), 1);
		assertEquals("스터디룸 B", text(manual, R.id.tv_reservation_study_room));
	}

	@Test
	public void theEndFollowsTheMenusHoursDaysOrMonths() {
		openManual();
		pickMenu(R.id.button1, 0, "0101");
		// Menu 0101 runs by hours: 2 hours less one second.
		assertEquals(plus(start(), 0, 2), end());

		pickMenu(R.id.button3, 0, "0301");
		// Menu 0301 runs by days and also fills in an expiry of 30 and a remaining time of 3000.
		assertEquals(plus(start(), 30, 0), end());
		assertEquals("30", text(manual, R.id.et_expiration_date_month));
		assertEquals("3000", text(manual, R.id.et_remaining_time_minuit));
	}

	@Test
	public void datePickersSetTheDatesAndTimePickersTheTimesAndANewStartMovesTheEnd() {
		openManual();
		pickMenu(R.id.button2, 1, "0202");
		String time = text(manual, R.id.tv_start_time);

		pickDate(manual.findViewById(R.id.tv_start_date), 2027, 0, 5);
		assertEquals("2027-01-05", text(manual, R.id.tv_start_date));
		// Moving the start date moves the end with it and keeps the 30-day length.
		assertEquals(plus("2027-01-05 " + time, 30, 0), end());

		pickDate(manual.findViewById(R.id.tv_end_date), 2027, 2, 1);
		assertEquals("2027-03-01", text(manual, R.id.tv_end_date));

		manual.findViewById(R.id.tv_start_time).performClick();
		MyTimePickerDialog startTime = dialog(MyTimePickerDialog.class);
		// The time dialog opens at the start time's hour.
		assertEquals(Integer.parseInt(time.substring(0, 2)), ((NumberPicker) startTime.findViewById(R.id.hour)).getValue());
		((NumberPicker) startTime.findViewById(R.id.hour)).setValue(8);
		((NumberPicker) startTime.findViewById(R.id.minute)).setValue(30);
		((NumberPicker) startTime.findViewById(R.id.seconds)).setValue(0);
		confirm(startTime);
		assertEquals("08:30:00", text(manual, R.id.tv_start_time));
		// A new start time recomputes the whole end from the start. January 5th at 08:30:00 plus
		// 30 days less a second is February 4th at 08:29:59, which replaces the end date picked
		// just before.
		assertEquals("2027-02-04 08:29:59", end());

		manual.findViewById(R.id.tv_end_time).performClick();
		MyTimePickerDialog endTime = dialog(MyTimePickerDialog.class);
		((NumberPicker) endTime.findViewById(R.id.hour)).setValue(23);
		confirm(endTime);
		// Changing only the hour keeps the end's minutes and seconds at 29:59.
		assertEquals("23:29:59", text(manual, R.id.tv_end_time));
	}

	@Test
	public void addsTheTicketToTheTicketState() {
		openManual();
		pickMenu(R.id.button2, 1, "0202");
		TextView phone = manual.findViewById(R.id.et_phone);
		phone.setText("01099990000");
		String typed = phone.getText().toString();
		QuestionDialog question = ask(R.id.bt_add_ticket);

		assertEquals("티켓현황에 추가 하였습니다.", toastAfter(() -> click(question, R.id.bt_yes)));
		assertFalse(question.isShowing());
		// A successful add empties the phone field.
		assertEquals("", phone.getText().toString());
		tab(R.id.tv_ticket_state);
		View tickets = page(TicketStateFragment.class);
		// The ticket page's total reaches 3, so the added ticket is the third row, at index 2.
		waitUntil(() -> text(tickets, R.id.tv_ticket_total_count).equals("3건"));
		View added = row((ListView) tickets.findViewById(R.id.lv_ticket_state_list), 2);
		assertEquals(typed, text(added, R.id.tv_phone_no));
		assertEquals("30일권", text(added, R.id.tv_goods_name));
		assertEquals(start(), text(added, R.id.tv_expiration_date_start));
		assertEquals(end(), text(added, R.id.tv_expiration_date_end));
	}

	@Test
	public void registersTheSaleOnTheStartDate() throws Exception {
		openManual();
		pickMenu(R.id.button1, 0, "0101");
		TextView phone = manual.findViewById(R.id.et_phone);
		phone.setText("01099990000");
		String typed = phone.getText().toString();
		QuestionDialog question = ask(R.id.bt_sales_registration);

		assertEquals("판매등록 하였습니다.", toastAfter(() -> click(question, R.id.bt_yes)));
		// The sale is filed under the start date, so that day's sales detail holds the phone, the
		// menu's name and its price.
		String sales = send("매출현황상세|" + text(manual, R.id.tv_start_date));
		assertTrue(sales, sales.contains(typed + ";2시간;3000"));
	}

	@Test
	public void theChecksStopARegistrationWithTheirToasts() {
		openManual();
		QuestionDialog question = ask(R.id.bt_add_ticket);
		// With no menu picked, the first check fails.
		assertEquals("메뉴를 선택해 주세요.", toastAfter(() -> click(question, R.id.bt_yes)));
		click(question, R.id.bt_cancel);

		pickMenu(R.id.button2, 0, "0201");
		((TextView) manual.findViewById(R.id.tv_end_date)).setText(text(manual, R.id.tv_start_date));
		((TextView) manual.findViewById(R.id.tv_end_time)).setText(text(manual, R.id.tv_start_time));
		// An end equal to the start leaves an empty period, which the end-date check rejects.
		QuestionDialog again = ask(R.id.bt_add_ticket);
		assertEquals("종료 날짜와 시간을 확인해 주세요.", toastAfter(() -> click(again, R.id.bt_yes)));
		click(again, R.id.bt_cancel);

		pickMenu(R.id.button2, 1, "0202");
		QuestionDialog sale = ask(R.id.bt_sales_registration);
		// A sale needs a phone number, and the question stays open after this refusal.
		assertEquals("핸드폰 번호를 입력해 주세요.", toastAfter(() -> click(sale, R.id.bt_yes)));
		assertTrue(sale.isShowing());
	}
}
