package kr.co.calleno.studyroommanager;

/**
 * One locker. An empty phone_no marks a free locker; the dates are "yyyy-MM-dd".
 */
public class LockerListItem {
    public String locker_no;
    public String phone_no;
    public String start_date;
    public String end_date;
}
