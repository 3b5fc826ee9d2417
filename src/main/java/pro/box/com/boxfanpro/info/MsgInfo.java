package pro.box.com.boxfanpro.info;

import java.util.List;

public class MsgInfo {

    /**
     * sys_msg : [{"uid":"UID","title":"标题","is_read":"状态","create_time":"创建时间","type":"类型","id":"id","content":"内容","create_date":"创建日期"}]
     * team_msg : [{"uid":"UID","title":"标题","is_read":"状态","create_time":"创建时间","type":"类型","id":"id","content":"内容","create_date":"创建日期"}]
     */

    public List<Info> sys_msg;
    public List<Info> team_msg;

    public class Info {
        /**
         * uid : UID
         * title : 标题
         * is_read : 状态
         * create_time : 创建时间
         * type : 类型
         * id : id
         * content : 内容
         * create_date : 创建日期
         */

        public String uid;
        public String title;
        /**
         * Read state as a string; its values are not fixed here.
         */
        public String is_read;
        public String create_time;
        public String type;
        public String id;
        public String content;
        public String create_date;
    }
}
