/*
 * Holds a single text value: the amount that may be withdrawn.
 */
package pro.box.com.boxfanpro.info;

public class MoneyInfo {
    public String may_withdrawals_amount;
}
