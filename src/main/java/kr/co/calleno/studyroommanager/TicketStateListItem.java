/*
 * A plain record for one ticket row; every field is kept as display text.
 */
package kr.co.calleno.studyroommanager;

public class TicketStateListItem {
	public String phone_no;
	public String customers_name;
	public String goods_name;
	public String menu_code;
	public String expiration_date_start;
	public String expiration_date_end;
	public String remaining_time;
}
