/*
 * Holds a list of service contacts. Each pairs a service name with its phone number, both as text.
 */
package pro.box.com.boxfanpro.info;

import java.util.List;

public class PhoneInfo {

    /**
     * data : [{"service_name":"服务名称","service_phone":"服务电话"}]
     */

    public List<Data> data;

    public class Data {
        /**
         * service_name : 服务名称
         * service_phone : 服务电话
         */

        public String service_name;
        public String service_phone;
    }
}
