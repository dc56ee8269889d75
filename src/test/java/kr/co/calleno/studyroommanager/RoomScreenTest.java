/*
 * Drives the room screen that openRoom opens against the local room server: tab taps and pager
 * swipes, the header icons each page shows, the search bar's phone filter, refresh after another
 * client changes the server's data, the seat list/grid toggle, back, and replies that come after
 * the screen is gone. Each test starts from the state openRoom waits for, with one occupied seat
 * among five rows and the registration categories filled. The tab helper idles the main looper, so
 * a click has taken effect before the asserts run.
 */
package kr.co.calleno.studyroommanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import kr.co.calleno.studyroommanager.fragment.LockerFragment;
import kr.co.calleno.studyroommanager.fragment.ManualRegistrationFragment;
import kr.co.calleno.studyroommanager.fragment.SalesCheckFragment;
import kr.co.calleno.studyroommanager.fragment.SeatOccupyFragment;
import kr.co.calleno.studyroommanager.fragment.TicketStateFragment;

import org.junit.Test;

public class RoomScreenTest extends StandInTest {

	/**
	 * Checks all five tabs, not just the selected one. The selected tab must have the selected
	 * text colour and the tab_bg_selected background. Every other tab must be white on
	 * tab_bg_unselected. This catches a tab that was left highlighted after the page changed.
	 */
	private void assertTab(int selected) {
		int[] tabs = { R.id.tv_seat_occupy, R.id.tv_manual_register, R.id.tv_ticket_state, R.id.tv_sales_check, R.id.tv_locker };
		for (int tab : tabs) {
			TextView view = room.findViewById(tab);
			// getColor resolves the colour resource, so the value compared is the ARGB int that
			// the TextView reports, not the resource id.
			assertEquals(room.getColor(tab == selected ? R.color.tab_selected_text_color : R.color.white), view.getCurrentTextColor());
			assertEquals(tab == selected ? R.drawable.tab_bg_selected : R.drawable.tab_bg_unselected,
					shadowOf(view.getBackground()).getCreatedFromResId());
		}
	}

	/**
	 * Reads the visibility of a view in the room activity itself, such as the header icons or the
	 * search bar, not a view inside a fragment page.
	 */
	private int visibility(int id) {
		return room.findViewById(id).getVisibility();
	}

	@Test
	public void tabsAndSwipesShowThePageHighlightItsTabAndSetTheIcons() {
		openRoom();
		ViewPager pager = room.findViewById(R.id.fragment_viewpager);

		// The ticket tab maps to pager page 2. On that page the list icon is hidden and the search
		// and refresh icons are shown.
		tab(R.id.tv_ticket_state);
		assertEquals(2, pager.getCurrentItem());
		assertTab(R.id.tv_ticket_state);
		assertEquals(View.GONE, visibility(R.id.iv_list));
		assertEquals(View.VISIBLE, visibility(R.id.iv_search));
		assertEquals(View.VISIBLE, visibility(R.id.iv_refresh));

		// Moves the pager directly, as a swipe would, to check that the tab highlight and the
		// icons follow the page and not only a tab tap. Page 3 is the sales page, and it hides
		// search and refresh.
		pager.setCurrentItem(3);
		idle();
		assertTab(R.id.tv_sales_check);
		assertEquals(View.GONE, visibility(R.id.iv_search));
		assertEquals(View.GONE, visibility(R.id.iv_refresh));

		tab(R.id.tv_seat_occupy);
		assertEquals(0, pager.getCurrentItem());
		assertTab(R.id.tv_seat_occupy);
		assertEquals(View.VISIBLE, visibility(R.id.iv_list));
	}

	@Test
	public void opensWithTheSeatListAndTheCategories() {
		openRoom();
		ListView seats = page(SeatOccupyFragment.class).findViewById(R.id.lv_seat_occupy_list);

		// The adapter holds five rows while the count label reads 1. The list binds a row for
		// every seat, including free ones.
		assertEquals(5, seats.getAdapter().getCount());
		assertEquals("010-1111-2222", text(row(seats, 1), R.id.tv_phone_no));
		View manual = page(ManualRegistrationFragment.class);
		assertEquals("시간권", text(manual, R.id.button1));
		assertEquals("스터디룸", text(manual, R.id.button4));
		// The fifth category button has no category to show, so its text is empty.
		assertEquals("", text(manual, R.id.button5));
	}

	@Test
	public void searchFiltersSeatsAndTicketsByPhoneDigits() {
		openRoom();
		room.findViewById(R.id.iv_search).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.ll_search));
		EditText search = room.findViewById(R.id.et_search);
		View seats = page(SeatOccupyFragment.class);

		// The filter matches the typed digits against the phone number without its dashes. "9999"
		// matches no phone, so the count is 0. "11112222" matches 010-1111-2222, so the count is
		// 1.
		search.setText("9999");
		assertEquals("0건", text(seats, R.id.tv_sof_total_count));
		search.setText("11112222");
		assertEquals("1건", text(seats, R.id.tv_sof_total_count));
		// After filtering, the adapter shrinks to the one match, unlike the unfiltered list, which
		// also binds free seats.
		assertEquals(1, ((ListView) seats.findViewById(R.id.lv_seat_occupy_list)).getAdapter().getCount());

		tab(R.id.tv_ticket_state);
		View tickets = page(TicketStateFragment.class);
		// The ticket list loads by a socket request when its tab opens, so the test waits for its
		// count of 2 before filtering.
		waitUntil(() -> text(tickets, R.id.tv_ticket_total_count).equals("2건"));
		// The click at the end of this test closes the bar, so this click must open it. That means
		// the bar is not open after the tab change.
		room.findViewById(R.id.iv_search).performClick();
		search.setText("3333");
		ListView list = tickets.findViewById(R.id.lv_ticket_state_list);
		assertEquals("1건", text(tickets, R.id.tv_ticket_total_count));
		// "3333" leaves only the ticket of 010-3333-4444 as row 0.
		assertEquals("010-3333-4444", text(row(list, 0), R.id.tv_phone_no));

		room.findViewById(R.id.iv_search).performClick();
		assertEquals(View.GONE, visibility(R.id.ll_search));
	}

	@Test
	public void refreshReloadsSeatsTicketsAndLockers() throws Exception {
		openRoom();
		// The checkout is sent by another client straight to the server, so the screen only learns
		// of it when refresh queries again. The count then drops from 1 to 0.
		send("퇴실요청|010-1111-2222");
		room.findViewById(R.id.iv_refresh).performClick();
		waitUntil(() -> text(page(SeatOccupyFragment.class), R.id.tv_sof_total_count).equals("0건"));

		tab(R.id.tv_ticket_state);
		View tickets = page(TicketStateFragment.class);
		waitUntil(() -> text(tickets, R.id.tv_ticket_total_count).equals("2건"));
		// Deleting one of the two tickets on the server makes refresh show 1 instead of 2.
		send("현재발권삭제|010-1111-2222;0202;2026-12-01;09:00:00");
		room.findViewById(R.id.iv_refresh).performClick();
		waitUntil(() -> text(tickets, R.id.tv_ticket_total_count).equals("1건"));

		tab(R.id.tv_locker);
		ListView lockers = page(LockerFragment.class).findViewById(R.id.lv_locker_list);
		waitUntil(() -> lockers.getAdapter() != null && lockers.getAdapter().getCount() == 3);
		// The first field names locker 3, which is row 2 counting from 0. The test therefore waits
		// for that row to show the new phone.
		send("사물함등록|3;010-7777-8888;2026-12-17;2027-01-16;0");
		room.findViewById(R.id.iv_refresh).performClick();
		waitUntil(() -> text(row(lockers, 2), R.id.tv_phone_no).equals("010-7777-8888"));
	}

	@Test
	public void theListIconTogglesSeatListAndGrid() {
		openRoom();
		View seats = page(SeatOccupyFragment.class);
		ImageView icon = room.findViewById(R.id.iv_list);

		// The icon always shows the mode it would switch to. In grid mode it shows the list
		// drawable, and in list mode the grid drawable.
		icon.performClick();
		assertEquals(View.GONE, seats.findViewById(R.id.ll_seat_occupy).getVisibility());
		assertEquals(View.VISIBLE, seats.findViewById(R.id.sv_grid).getVisibility());
		assertEquals(R.drawable.list, shadowOf(icon.getDrawable()).getCreatedFromResId());

		icon.performClick();
		assertEquals(View.VISIBLE, seats.findViewById(R.id.ll_seat_occupy).getVisibility());
		assertEquals(View.GONE, seats.findViewById(R.id.sv_grid).getVisibility());
		assertEquals(R.drawable.grid, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void backClosesTheRoomScreen() {
		openRoom();
		room.findViewById(R.id.ll_back).performClick();
		assertTrue(room.isFinishing());
	}

	@Test
	public void repliesThatArriveAfterTheRoomScreenClosedAreDropped() {
		openRoom();
		// Counts the SimpleSocket log lines that mark an ended request. This gives a baseline, so
		// only the requests started here are counted.
		long ended = requestsEnded();
		room.findViewById(R.id.tv_manual_register).performClick();
		page(ManualRegistrationFragment.class).findViewById(R.id.button1).performClick();
		room.findViewById(R.id.tv_sales_check).performClick();
		page(SalesCheckFragment.class).findViewById(R.id.bt_sales_check_search).performClick();
		room.findViewById(R.id.tv_locker).performClick();
		room.findViewById(R.id.tv_seat_occupy).performClick();
		room.findViewById(R.id.ll_back).performClick();
		roomScreen.pause().stop().destroy();

		// Waits until all four request threads have posted their last message. The final idle then
		// delivers those replies to the destroyed screen. The test has no assert after that, so it
		// fails only if handling a late reply throws.
		waitUntil(() -> requestsEnded() == ended + 4);
		idle();
	}
}
