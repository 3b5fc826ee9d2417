/*
 * Holds a transfer form's setup: a code, type options that each pair display text with a type
 * code, and tip strings.
 */
package pro.box.com.boxfanpro.info;

import java.util.List;

public class TiInfo {

    /**
     * code : 0
     * type : [{"text":"转入点位","type":"1"},{"text":"转入任务","type":"2"}]
     * tips : ["请输入转账类型","请输入数额","请输入转账类型","请输入数额"]
     */

    public String code;
    public List<Type> type;
    public List<String> tips;

    public class Type {
        /**
         * text : 转入点位
         * type : 1
         */

        public String text;
        public String type;
    }
}
