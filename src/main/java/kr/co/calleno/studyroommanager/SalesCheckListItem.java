/*
 * Plain holder for one sales summary row, with both fields kept as strings.
 */
package kr.co.calleno.studyroommanager;

public class SalesCheckListItem {
    public String mDate;
    public String mTotal;
}
