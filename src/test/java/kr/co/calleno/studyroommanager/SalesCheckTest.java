/*
 * Tests the sales page: the year-month picker that sets the month to search, the month's per-day
 * list with its total, the message the server sends for an empty month, and the dialog listing one
 * day's sales. openSales must run first, because it stores the page view in sales, which yearMonth
 * and list read.
 */
package kr.co.calleno.studyroommanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.util.Calendar;

import kr.co.calleno.studyroommanager.dialog.SalesCheckDetailDialog;
import kr.co.calleno.studyroommanager.fragment.SalesCheckFragment;

import org.junit.Test;

public class SalesCheckTest extends StandInTest {

	private View sales;

	/**
	 * Opens the room, switches to the sales tab, and keeps that page's view for the helpers.
	 */
	private View openSales() {
		openRoom();
		tab(R.id.tv_sales_check);
		sales = page(SalesCheckFragment.class);
		return sales;
	}

	/**
	 * Opens the picker from the date label and sets both wheels. It does not confirm, so each
	 * caller chooses confirm or cancel.
	 */
	private AlertDialog yearMonth(int year, int month) {
		sales.findViewById(R.id.tv_search_date).performClick();
		AlertDialog picker = dialog(AlertDialog.class);
		((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(year);
		((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(month);
		return picker;
	}

	private ListView list() {
		return sales.findViewById(R.id.lv_sales_check_list);
	}

	@Test
	public void theYearMonthPickerSetsTheMonthAndCancelKeepsIt() {
		openSales();
		// The picker opens on the current month. Calendar counts months from 0, so 1 is added
		// before comparing with the month wheel.
		Calendar now = Calendar.getInstance();
		sales.findViewById(R.id.tv_search_date).performClick();
		AlertDialog shown = dialog(AlertDialog.class);
		assertEquals(now.get(Calendar.YEAR), ((NumberPicker) shown.findViewById(R.id.picker_year)).getValue());
		assertEquals(now.get(Calendar.MONTH) + 1, ((NumberPicker) shown.findViewById(R.id.picker_month)).getValue());
		click(shown, R.id.btn_cancel);

		// Confirming writes the picked month to the label as year-month with a zero-padded month,
		// so 2026 and 3 become "2026-03".
		click(yearMonth(2026, 3), R.id.btn_confirm);
		assertEquals("2026-03", text(sales, R.id.tv_search_date));

		// Cancel closes the picker and leaves the label at the month that was last confirmed.
		AlertDialog cancelled = yearMonth(2025, 11);
		click(cancelled, R.id.btn_cancel);
		assertFalse(cancelled.isShowing());
		assertEquals("2026-03", text(sales, R.id.tv_search_date));
	}

	@Test
	public void monthlySalesListEachDayWithTheTotalAndAnEmptyMonthShowsTheServersMessage() {
		openSales();
		click(yearMonth(2026, 12), R.id.btn_confirm);
		sales.findViewById(R.id.bt_sales_check_search).performClick();
		waitUntil(() -> list().getAdapter() != null);

		// December 2026 has two days of sales. The month total of 253,000 minus the 103,000 of the
		// second day leaves 150,000 for the first day.
		assertEquals(2, list().getAdapter().getCount());
		assertEquals("2026-12-01", text(row(list(), 0), R.id.tv_sales_date));
		assertEquals("103,000원", text(row(list(), 1), R.id.tv_total));
		assertEquals("253,000원", text(sales, R.id.tv_total_title1));
		assertEquals("2026년 12월", text(sales, R.id.tv_sales_date_title1));

		// For a month with no sales the page shows the server's message as a toast. It also clears
		// the old rows and resets the total to 0, so nothing from December stays on screen.
		click(yearMonth(2026, 11), R.id.btn_confirm);
		assertEquals("매출 내역이 없습니다.", toastAfter(() -> sales.findViewById(R.id.bt_sales_check_search).performClick()));
		assertEquals(0, list().getAdapter().getCount());
		assertEquals("0원", text(sales, R.id.tv_total_title1));
	}

	@Test
	public void aDaysDetailListsItsSales() {
		openSales();
		click(yearMonth(2026, 12), R.id.btn_confirm);
		sales.findViewById(R.id.bt_sales_check_search).performClick();
		waitUntil(() -> list().getAdapter() != null);
		// Row 1's detail lists two sales of 100,000 and 3,000, which add up to the 103,000 shown
		// for that day in the monthly list.
		row(list(), 1).findViewById(R.id.bt_detail_view).performClick();
		SalesCheckDetailDialog detail = dialog(SalesCheckDetailDialog.class);
		ListView lines = detail.findViewById(R.id.lv_sales_detail);
		// The dialog opens before its lines arrive from the server, so the test waits for the
		// adapter and for both lines.
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);

		assertEquals("010-3333-4444", text(row(lines, 0), R.id.tv_phone_no));
		assertEquals("50시간 정액권", text(row(lines, 0), R.id.tv_goods_name));
		assertEquals("100,000원", text(row(lines, 0), R.id.tv_sales));
		assertEquals("3,000원", text(row(lines, 1), R.id.tv_sales));
		click(detail, R.id.bt_close);
		assertFalse(detail.isShowing());
	}
}
