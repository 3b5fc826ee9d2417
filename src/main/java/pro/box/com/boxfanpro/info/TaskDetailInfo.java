package pro.box.com.boxfanpro.info;

public class TaskDetailInfo {

    /**
     * data : {"updateDate":"更新时间","userName":"用户名称","taskName":"用户名称","officeName":"部门名称","taskAmount":"任务金额","checkPerson":"审查用户id","id":"任务id","issuer":"发布人id","remarks":"备注","finishTime":"完成时间","finishCheckPerson":"已完成审查用户id","taskStatus":"任务状态","taskDetail":"任务详情","createDate":"创建时间","finishCheckTime":"完成审查时间","finishFlag":"完成标识","taskCondition":"完成条件","checkTime":"审查时间","delFlag":"删除标记","uid":"用户id"}
     * code : 0
     * message :
     */

    public Info data;
    public String code;
    /**
     * May be empty when the request succeeds.
     */
    public String message;

    public class Info {
        /**
         * updateDate : 更新时间
         * userName : 用户名称
         * taskName : 用户名称
         * officeName : 部门名称
         * taskAmount : 任务金额
         * checkPerson : 审查用户id
         * id : 任务id
         * issuer : 发布人id
         * remarks : 备注
         * finishTime : 完成时间
         * finishCheckPerson : 已完成审查用户id
         * taskStatus : 任务状态
         * taskDetail : 任务详情
         * createDate : 创建时间
         * finishCheckTime : 完成审查时间
         * finishFlag : 完成标识
         * taskCondition : 完成条件
         * checkTime : 审查时间
         * delFlag : 删除标记
         * uid : 用户id
         */

        public String updateDate;
        public String userName;
        /**
         * The comment text matches userName, but this is a separate key and field.
         */
        public String taskName;
        public String officeName;
        public String taskAmount;
        public String checkPerson;
        public String id;
        public String issuer;
        public String remarks;
        public String finishTime;
        public String finishCheckPerson;
        /**
         * Status and finish flag are raw strings; their codes are not fixed here.
         */
        public String taskStatus;
        public String taskDetail;
        public String createDate;
        public String finishCheckTime;
        public String finishFlag;
        public String taskCondition;
        public String checkTime;
        /**
         * Delete marker kept as sent; filtering is up to the caller.
         */
        public String delFlag;
        public String uid;
    }
}
