package pro.box.com.boxfanpro;

import java.io.Serializable;

/*
 * The logged-in user as the login reply's data gives it, kept under "userKey" by Utils.
 * {"user":{"uid":"1001","username":"张伟","phone":"13800000001","amount":"5000.00",...},
 *  "team":"http://.../team?uid=1001","visiting_card":"http://.../card?uid=1001"}
 * */
public class UserInfo implements Serializable {
    public User user;
    /** The team invitation page. */
    public String team;
    /** The user's visiting-card page. */
    public String visiting_card;

    public static class User implements Serializable {
        public String uid;
        public String username;
        public String phone;
        public String amount;
        /** APPAplication.NO_REALNAME_CODE, APPLY_REALNAME_CODE or HAS_REALNAME_CODE. */
        public String is_realname;
        /** "1", "2" or "3". */
        public String level;
        /** "0" under review, "1" opened, "2" not applied. */
        public String hxStatus;
        /** "0" when no pay password is set. */
        public String isSet;
        /** "2" for the social insurance and part-time mode. */
        public String loginType;
        public String up_code;
        public String bank_card_no;
    }
}
