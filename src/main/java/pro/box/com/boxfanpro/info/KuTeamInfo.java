package pro.box.com.boxfanpro.info;

import java.io.Serializable;
import java.util.List;

/**
 * 放包对象，团队对象
 */
public class KuTeamInfo implements Serializable {

    /**
     * data : [{"code":"code","username":"用户名","phone":"电话号","idcardNo":"身份证","bankCardNo":"银行卡","isRealname":"是否实名"}]
     * totalNum : 1
     */

    public int totalNum;
    public List<Data> data;

    public class Data implements Serializable {
        /**
         * code : code
         * username : 用户名
         * phone : 电话号
         * idcardNo : 身份证
         * bankCardNo : 银行卡
         * isRealname : 是否实名
         */

        public String uid;
        public String code;
        public String username;
        public String phone;
        public String idcardNo;
        public String bankCardNo;
        /**
         * "Is real-name verified" flag, kept as the server's text.
         */
        public String isRealname;
        public String upCode;
    }
}
