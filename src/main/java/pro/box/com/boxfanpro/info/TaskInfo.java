package pro.box.com.boxfanpro.info;

import java.util.List;

public class TaskInfo {

    /**
     * data : {"taskList":[{"updateDate":"更新时间","updateBy":"更新日期","userName":"用户名称","taskName":"用户名称","taskAmount":"任务金额","checkPerson":"审查用户id","id":"任务id","remarks":"备注","finishTime":"完成时间","finishCheckPerson":"已完成审查用户id","taskStatus":"任务状态","taskDetail":"任务详情","createDate":"创建时间","finishCheckTime":"完成审查时间","createBy":"创建日期","finishFlag":"完成标识 ","taskCondition":"完成条件","checkTime":"审查时间","delFlag":"删除标记","uid":"用户id"}],"monthList":["月份"]}
     */

    public DataC data;

    /**
     * Wraps the task list with the months that have tasks.
     */
    public class DataC {
        public List<Data> taskList;
        /**
         * Month labels as plain strings in server order.
         */
        public List<String> monthList;
    }

    public class Data {
        /**
         * updateDate : 更新时间
         * updateBy : 更新日期
         * userName : 用户名称
         * taskName : 用户名称
         * taskAmount : 任务金额
         * checkPerson : 审查用户id
         * id : 任务id
         * remarks : 备注
         * finishTime : 完成时间
         * finishCheckPerson : 已完成审查用户id
         * taskStatus : 任务状态
         * taskDetail : 任务详情
         * createDate : 创建时间
         * finishCheckTime : 完成审查时间
         * createBy : 创建日期
         * finishFlag : 完成标识
         * taskCondition : 完成条件
         * checkTime : 审查时间
         * delFlag : 删除标记
         * uid : 用户id
         */

        public String updateDate;
        /**
         * updateBy and createBy are labelled as dates in the sample but hold whatever the server
         * sends.
         */
        public String updateBy;
        public String userName;
        public String taskName;
        public String taskAmount;
        public String checkPerson;
        public String id;
        public String remarks;
        public String finishTime;
        public String finishCheckPerson;
        public String taskStatus;
        public String taskDetail;
        public String createDate;
        public String finishCheckTime;
        public String createBy;
        public String finishFlag;
        public String taskCondition;
        public String checkTime;
        public String delFlag;
        public String uid;
        /**
         * Local selection state, not sent by the server.
         */
        public boolean isCheck;
    }
}
