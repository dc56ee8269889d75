/*
 * Drives the lockers page end to end. openLockers opens a room, switches to the locker tab and
 * waits for the list's adapter, and detail clicks a row's detail button to open
 * LockerDetailDialog. Each test acts through that dialog and then checks the toast, the redrawn
 * row and, through served, the locker list the room server returns. This checks both the screen
 * and the server's state.
 */
package kr.co.calleno.studyroommanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import kr.co.calleno.studyroommanager.dialog.LockerDetailDialog;
import kr.co.calleno.studyroommanager.dialog.QuestionDialog;
import kr.co.calleno.studyroommanager.fragment.LockerFragment;

import org.junit.Test;

public class LockerTest extends StandInTest {

	private ListView lockers;

	private void openLockers() {
		openRoom();
		tab(R.id.tv_locker);
		lockers = page(LockerFragment.class).findViewById(R.id.lv_locker_list);
		// Rows exist only once an adapter is set, so the tests wait for it before reading any row.
		waitUntil(() -> lockers.getAdapter() != null);
	}

	private LockerDetailDialog detail(int i) {
		row(lockers, i).findViewById(R.id.bt_detail_view).performClick();
		return dialog(LockerDetailDialog.class);
	}

	/** The lockers as the room server now has them. */
	private String served() throws Exception {
		// The reply repeats the title and then lists the entries joined by '^', with each entry's
		// fields joined by ';'. A free locker is its number alone.
		return send("사물함요청|");
	}

	@Test
	public void listsTheLockers() {
		openLockers();

		// The server starts with three lockers, and only number 2 is in use.
		assertEquals(3, lockers.getAdapter().getCount());
		assertEquals("1", text(row(lockers, 0), R.id.tv_locker_no));
		assertEquals("", text(row(lockers, 0), R.id.tv_phone_no));
		View used = row(lockers, 1);
		assertEquals("010-1111-2222", text(used, R.id.tv_phone_no));
		assertEquals("2026-12-01", text(used, R.id.tv_locker_start_date));
		assertEquals("2026-12-31", text(used, R.id.tv_locker_end_date));
	}

	@Test
	public void registersAFreeLocker() throws Exception {
		openLockers();
		LockerDetailDialog detail = detail(0);
		// A free locker allows registering but not clearing.
		assertTrue(detail.findViewById(R.id.bt_locker_reg).isEnabled());
		assertFalse(detail.findViewById(R.id.bt_locker_clear).isEnabled());
		type(detail, R.id.et_phone_no, "01077778888");
		String phone = text(detail, R.id.et_phone_no);
		// pickDate takes a 0-based month, so 0 is January and 1 is February, as the served dates
		// below show.
		pickDate(detail.findViewById(R.id.tv_start_date), 2027, 0, 1);
		pickDate(detail.findViewById(R.id.tv_end_date), 2027, 1, 28);

		assertEquals("사물함 등록 하였습니다.", toastAfter(() -> click(detail, R.id.bt_locker_reg)));
		assertFalse(detail.isShowing());
		assertEquals(phone, text(row(lockers, 0), R.id.tv_phone_no));
		assertEquals("2027-02-28", text(row(lockers, 0), R.id.tv_locker_end_date));
		// Locker 1 now carries the phone and the period, while lockers 2 and 3 are unchanged.
		assertEquals("사물함요청|1;" + phone + ";2027-01-01;2027-02-28^2;010-1111-2222;2026-12-01;2026-12-31^3", served());
	}

	@Test
	public void changesTheLockersPeriodAndKeepsTheStartNotAfterTheEnd() throws Exception {
		openLockers();
		LockerDetailDialog detail = detail(1);
		assertEquals("010-1111-2222", text(detail, R.id.et_phone_no));
		assertFalse(detail.findViewById(R.id.bt_locker_reg).isEnabled());

		// Picking an end before the start pulls the start back to that day, and picking a start
		// after the end pushes the end forward, so the start is never after the end.
		pickDate(detail.findViewById(R.id.tv_end_date), 2026, 10, 20);
		assertEquals("2026-11-20", text(detail, R.id.tv_start_date));
		pickDate(detail.findViewById(R.id.tv_start_date), 2027, 0, 10);
		assertEquals("2027-01-10", text(detail, R.id.tv_end_date));
		pickDate(detail.findViewById(R.id.tv_end_date), 2027, 1, 9);

		assertEquals("사물함 기간변경 하였습니다.", toastAfter(() -> click(detail, R.id.bt_locker_period_change)));
		assertEquals("2027-02-09", text(row(lockers, 1), R.id.tv_locker_end_date));
		assertEquals("사물함요청|1^2;010-1111-2222;2027-01-10;2027-02-09^3", served());
	}

	@Test
	public void clearsALocker() throws Exception {
		openLockers();
		LockerDetailDialog detail = detail(1);

		// Clearing leaves only the locker number in the entry.
		assertEquals("사물함 클리어 하였습니다.", toastAfter(() -> click(detail, R.id.bt_locker_clear)));
		assertEquals("", text(row(lockers, 1), R.id.tv_phone_no));
		assertEquals("사물함요청|1^2^3", served());
	}

	@Test
	public void movesALockerToAnotherNumberWhichMustBeGivenAndExist() throws Exception {
		openLockers();
		LockerDetailDialog detail = detail(1);

		// An empty target and a number not in the list each stop the move with their own toast;
		// the valid number 3 then goes through.
		assertEquals("이동할 사물함 번호를 입력해주세요.", toastAfter(() -> click(detail, R.id.bt_locker_move)));
		type(detail, R.id.et_locker_move, "9");
		assertEquals("없는 사물함입니다.", toastAfter(() -> click(detail, R.id.bt_locker_move)));
		type(detail, R.id.et_locker_move, "3");
		assertEquals("사물함 이동 하였습니다.", toastAfter(() -> click(detail, R.id.bt_locker_move)));

		assertEquals("", text(row(lockers, 1), R.id.tv_phone_no));
		assertEquals("010-1111-2222", text(row(lockers, 2), R.id.tv_phone_no));
		// The move hands locker 2's phone and dates to locker 3 unchanged and frees locker 2.
		assertEquals("사물함요청|1^2^3;010-1111-2222;2026-12-01;2026-12-31", served());
	}

	@Test
	public void opensALockerAfterTheQuestion() {
		openLockers();
		LockerDetailDialog detail = detail(1);
		// Opening asks first, and the question names the locker number.
		click(detail, R.id.bt_locker_open);
		QuestionDialog question = dialog(QuestionDialog.class);
		assertEquals("2번 사물함을 OPEN 하시겠습니까?", text(question, R.id.tv_main));

		assertEquals("사물함을 열었습니다.", toastAfter(() -> click(question, R.id.bt_yes)));
		// The server's log holds the open command for locker 2 as its first entry.
		assertEquals("open locker 2", server.log.get(0));
		assertFalse(detail.isShowing());
	}
}
