/*
 * Holds three int counters, for cards, members and integral, each 0 when unset.
 */
package pro.box.com.boxfanpro.info;

public class LevelInfo {
    public int card_cnt;
    public int member_cnt;
    public int integral_cnt;
}
