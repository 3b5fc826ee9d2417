/*
 * Holds one trade summary: name, item and date as text, the amount as a double, and int count and
 * next-page fields.
 */
package pro.box.com.boxfanpro.info;

public class TeamMoneyInfo {

    /**
     * showName : 1
     * commodityName : 2
     * num : 11
     * canGoNextPage : 11
     * tradeDate : 3
     * tradeAmount : 1
     */

    public String showName;
    public String commodityName;
    public int num;
    public int canGoNextPage;
    public String tradeDate;
    public double tradeAmount;
}
