package pro.box.com.boxfanpro.info;

import java.util.List;

public class MyTeamInfo {

    /**
     * first_member : [{"status":"每个状态","check_date":"认证时间","username":"用户名","create_time":"创建时间","uid":"用户ID"}]
     * third_member : 团队三方
     * fourth_member : 团队四方
     */

    public String third_member;
    public String fourth_member;
    public List<Info> first_member;

    public class Info {
        /**
         * status : 每个状态
         * check_date : 认证时间
         * username : 用户名
         * create_time : 创建时间
         * uid : 用户ID
         */

        public int status;
        /**
         * Times are parsed as double, which fits epoch seconds as numbers; format before display.
         */
        public double check_date;
        public String username;
        public double create_time;
        public int uid;
        /**
         * UI selection state only; not in the sample JSON.
         */
        public boolean isChecked;  //是否选中
    }
}
