/*
 * Holds a two-tier team listing. The first_member and second_member lists both use the same Info
 * record, giving a member's codes, identity and bank details, image paths, status and amount, all
 * kept as text.
 */
package pro.box.com.boxfanpro.info;

import java.util.List;

public class TeamInfo {
    /**
     * first_member : [{"status":"1","bank_card_no":"611111","ibox_code":"K231CA047","up_code":"","create_time":"1512573737","is_realname":"是","bank_card_img":"","hold_idcard_img":"","id":"18","amount":"0","idcard_no":"430111","idcard_front_img":""}]
     * second_member : [{"status":"1","bank_card_no":"611111","ibox_code":"K231CA050","up_code":"K231CA047","create_time":"1512652329","is_realname":"是","bank_card_img":"","hold_idcard_img":"","id":"19","amount":"0","idcard_no":"430111","idcard_front_img":""}]
     */

    public List<Info> first_member;
    /**
     * In the sample, this second-tier member's up_code, K231CA047, equals the ibox_code of the
     * first-tier member, whose own up_code is empty. That shared code links an entry to its upper
     * member.
     */
    public List<Info> second_member;

    public class Info {
        /**
         * status : 1
         * bank_card_no : 611111
         * ibox_code : K231CA047
         * up_code :
         * create_time : 1512573737
         * is_realname : 是
         * bank_card_img :
         * hold_idcard_img :
         * id : 18
         * amount : 0
         * idcard_no : 430111
         * idcard_front_img :
         */

        public String code;
        public String status;
        public String bank_card_no;
        public String ibox_code;
        public String username;
        public String up_code;
        public String create_time;
        public String phone;
        /**
         * Held as text, such as 是 in the sample, rather than as a boolean.
         */
        public String is_realname;
        public String bank_card_img;
        public String hold_idcard_img;
        public String uid;
        public String amount;
        public String idcard_no;
        public String idcard_front_img;
    }
}
