/*
 * Unit tests for the line-format and date helpers in Constant, each pinning an edge case of
 * splitting or of calendar arithmetic.
 */
package kr.co.calleno.studyroommanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;

import org.junit.Test;

public class ConstantTest {

	@Test
	public void getTitleSplitsAtTheFirstBar() {
		assertArrayEquals(new String[] { "좌석점유요청", "" }, Constant.getTitle("좌석점유요청|"));
		// Only the first bar splits the line; a bar inside the body stays in it.
		assertArrayEquals(new String[] { "로그인요청", "NOK;a|b" }, Constant.getTitle("로그인요청|NOK;a|b"));
		assertArrayEquals(new String[] { "ACK", "" }, Constant.getTitle("ACK"));
	}

	@Test
	public void getObjectDropsTrailingEmptyFieldsAndKeepsInnerOnes() {
		// The leading empty field survives while the two trailing ones drop, so ";1;A-01;;" gives
		// three fields.
		assertArrayEquals(new String[] { "", "1", "A-01" }, Constant.getObject(";1;A-01;;"));
		assertArrayEquals(new String[] { "a", "", "b" }, Constant.getObject("a;;b"));
		// A lone field has no index 1, so reading a second field of a bare entry such as a free
		// locker's number throws.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> Constant.getObject("1")[1].length());
	}

	@Test
	public void getListSplitsEntriesAndAnEmptyBodyHasNone() {
		assertEquals(0, Constant.getList("").length);
		assertArrayEquals(new String[] { "1", "2;010;2026-12-01;2026-12-31", "3" }, Constant.getList("1^2;010;2026-12-01;2026-12-31^3"));
	}

	@Test
	public void moneyFormatToWonGroupsThousands() {
		assertEquals("1,234,500", Constant.moneyFormatToWon("1234500"));
		assertEquals("0", Constant.moneyFormatToWon(0));
		assertEquals("253,000", Constant.moneyFormatToWon(253000));
	}

	@Test
	public void compareDateIsTrueWhenTheEndIsNotBeforeTheStart() throws ParseException {
		assertTrue(Constant.compareDate("2026-12-17", "2026-12-17"));
		assertTrue(Constant.compareDate("2026-12-31", "2027-01-01"));
		assertFalse(Constant.compareDate("2026-12-17", "2026-12-16"));
		// An empty date doesn't parse, and compareDate passes the ParseException on to its caller.
		assertThrows(ParseException.class, () -> Constant.compareDate("2026-12-17", ""));
	}

	@Test
	public void calDayTimeAddsMonthsDaysHoursAndSecondsAcrossMonthAndYearEnds() {
		// 30 days from December 17th crosses into January, and the -1 second turns 10:00:00 into
		// 09:59:59.
		assertEquals("2027-01-16 09:59:59", Constant.CalDayTime("2026-12-17 10:00:00", 0, 30, 0, -1));
		// One month after January 31st lands on February 28th, because Calendar clamps to the
		// month's last day.
		assertEquals("2027-02-28 09:59:59", Constant.CalDayTime("2027-01-31 10:00:00", 1, 0, 0, -1));
		// 3 hours past 23:00 on December 31st rolls over the day, month and year, ending at
		// 01:59:59.
		assertEquals("2027-01-01 01:59:59", Constant.CalDayTime("2026-12-31 23:00:00", 0, 0, 3, -1));
	}
}
