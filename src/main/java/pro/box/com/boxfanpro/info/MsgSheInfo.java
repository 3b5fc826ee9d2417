package pro.box.com.boxfanpro.info;

import java.util.List;

public class MsgSheInfo {

    /**
     * data : [{"isRead":"0，1","title":"标题","createDate":"创建时间","content":"内容"}]
     */

    public List<Data> data;

    public class Data {
        /**
         * isRead : 0，1
         * title : 标题
         * createDate : 创建时间
         * content : 内容
         */

        public String isRead;
        public String title;
        public String createDate;
        public String content;
    }
}
