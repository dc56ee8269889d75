/*
 * Plain holder for one sale detail row, with the amount kept as a string.
 */
package kr.co.calleno.studyroommanager;

public class SalesCheckDetailListItem {
    public String mPhoneNo;
    public String mGoodsName;
    public String mSalesValue;
}
