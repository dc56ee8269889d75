/*
 * Holds one seat occupancy record as strings; the adapter hides records whose phone number is
 * empty.
 */
package kr.co.calleno.studyroommanager;

public class SeatOccupyListItem {
    public String table_no;
    public String table_name;
    public String ticket_no;
    public String goods_name;
    public String goods_type;
    public String phone_no;
    public String expire_day;
    public String expire_time;
    public String enter_day;
    public String enter_time;

    public String customers_name;
}
