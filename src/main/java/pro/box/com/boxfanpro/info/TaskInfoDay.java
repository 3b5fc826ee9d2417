package pro.box.com.boxfanpro.info;

import java.util.List;

public class TaskInfoDay {

    /**
     * data : [{"updateDate":"更新时间","updateBy":"更新日期","userName":"用户名称","taskName":"任务日期","taskAmount":"任务金额","checkPerson":"审查用户id","id":"任务id","remarks":"备注","finishTime":"完成时间","finishCheckPerson":"已完成审查用户id","taskStatus":"任务状态","taskDetail":"任务详情","createDate":"创建时间","finishCheckTime":"完成审查时间","createBy":"创建日期","finishFlag":"完成标识 ","taskCondition":"完成条件","checkTime":"审查时间","delFlag":"删除标记","uid":"用户id"}]
     */

    public List<Data> data;

    /**
     * Same fields as TaskInfo.Data minus selection state; kept separate so the JSON maps directly.
     */
    public class Data {
        /**
         * updateDate : 更新时间
         * updateBy : 更新日期
         * userName : 用户名称
         * taskName : 任务日期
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
        public String updateBy;
        public String userName;
        public String taskName;
        /**
         * Amount is a string; parse before totals.
         */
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
    }
}
