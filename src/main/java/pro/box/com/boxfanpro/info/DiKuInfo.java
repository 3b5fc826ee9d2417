/*
 * Holds per-kind counts of active, not active and cashback items for the hx, hd and qh prefixes,
 * plus a status code.
 */
package pro.box.com.boxfanpro.info;

import java.io.Serializable;

public class DiKuInfo implements Serializable {


    /**
     * hdActiveCount : 8
     * qhCashbackCount : 7
     * code : 0
     * hdNotActiveCount : 5
     * qhActiveCount : 4
     * hxCashbackCount : 3
     * hxActiveCount : 2
     * qhNotActiveCount : 6
     * hdCashbackCount : 1
     * hxNotActiveCount : 9
     */

    public int hdActiveCount;
    public int qhCashbackCount;
    /**
     * Only the code is text. Every count is an int, so a count that is never set reads as 0.
     */
    public String code;
    public int hdNotActiveCount;
    public int qhActiveCount;
    public int hxCashbackCount;
    public int hxActiveCount;
    public int qhNotActiveCount;
    public int hdCashbackCount;
    public int hxNotActiveCount;
}
