/*
 * Holds stock counts: the total remaining, one remaining count for each of the hx, qh and hd
 * kinds, and a delivered count, plus a text code.
 */
package pro.box.com.boxfanpro.info;

import java.io.Serializable;

/**
 * 库存包个数信息
 */
public class KuInfo implements Serializable {

    /**
     * code : 0
     * hxResidueNum : 0
     * qhResidueNum : 0
     * residueNum : 0
     * hdResidueNum : 0
     * deliveryNum : 0
     */

    public String code;
    public int hxResidueNum;
    public int qhResidueNum;
    public int residueNum;
    public int hdResidueNum;
    public int deliveryNum;
}
