/*
 * Holds the server base addresses and the endpoint names the app calls. DOMAIN is read once from
 * the home.domain system property when the class loads, and ROOT_URL and FILE_HEAD are derived
 * from it. Setting the property after the class is loaded therefore changes nothing. API holds two
 * kinds of string: page paths that begin with a slash and method names that do not.
 */
package com.xh.home.util;

/**
 * http 接口地址
 */
public class HttpUrl {

	/** The system property home.domain points the app at another server, e.g. http://127.0.0.1:8080 */
	public static final String DOMAIN = System.getProperty("home.domain", "https://app.example");
	/**
	 * ROOT_URL ends in a slash, so appending a method name such as PARENT_LOGIN gives DOMAIN
	 * followed by "/jx/api/parentLogin", with a single separator.
	 */
	public static final String ROOT_URL = DOMAIN + "/jx/api/";
	/**
	 * Same value as DOMAIN. It has no trailing slash, so a page path that begins with a slash,
	 * such as REG_PROTOCOL, can be appended directly.
	 */
	public static final String FILE_HEAD = DOMAIN;

	/**
	 * Holds only constants; the nested class keeps no state and needs no instance.
	 */
	public static class API {
		/**
		 * These four paths begin with "/" and sit under "/upload/", not under the "/jx/api/"
		 * prefix that ROOT_URL adds.
		 */
		public static final String REG_PROTOCOL = "/upload/license/reg_license.html";
		public static final String PARENT_SHARE_PATH = "/upload/app_parent.html";
		public static final String PARENT_APK_PATH = "/upload/apk/app_parent.html";
		public static final String TASK_INSTRUCTIONS = "/upload/beansNotice/appParent.html";// 金豆说明

		/**
		 * From here on each value is a bare method name with no slash or query text, shaped to
		 * follow ROOT_URL.
		 */
		public static final String PARENT_LOGIN = "parentLogin"; //家长登录
		public static final String PARENT_REGIST = "regist"; //家长注册
		public static final String SEND_FRIEND_APPLY = "sendFriendApply"; //发送好友申请
		public static final String MANAGER_FRIEND_SHIP = "managerFriendShip"; //管理我的好友
		public static final String QUERY_MY_FRIEND_APPLY = "queryMyFriendApply"; //好友申请列表
		/**
		 * The field name and the value differ here (the value is "sendMessage"), so search by
		 * value as well as by name.
		 */
		public static final String SEND_CHAT_MESSAGE = "sendMessage"; //发送聊天消息
		public static final String QUERY_MY_CHAT_LIST = "queryMyChatList"; //聊天列表
		public static final String MODIFY_PASSWORD = "modifyPassword"; //修改密码
		public static final String FIND_ACCOUNT = "findAccount"; //查找账户信息
		public static final String ACCOUNT_THIRD_BIND = "accountThirdBind"; //账户第三方登录绑定
		public static final String GET_MOBILE_CHECK_CODE = "getMobileCheckCode"; //忘记密码获取验证码
		public static final String PARENT_FIND_PASSWORD = "parentFindPassword"; //家长找回密码
		public static final String GET_MOBILE_CHECK_CODE_FOR_REGIST = "getMobileCheckCodeForRegist"; //获取验证码（用于注册）
		public static final String UPDATE_CRASH_LOG = "updateCrashLog"; //上次报错信息
		public static final String QUERY_BABY_LIST="queryBabyList";//罐重宝贝列表
		public static final String QUERY_ATTE_RESULT_LIST="queryAtteResultList";//出勤情况
		/**
		 * Like every constant here, this value is compiled into callers as a literal, so renaming
		 * the value means rebuilding every class that uses it.
		 */
		public static final String CHECK_UPDATE=	"checkUpdate";// 版本更新
		public static final String UPDATE_PUSH_DEVICEID="updatePushDeviceId";// 更新pushdeviceId
		public static final String QUERY_MESSAGE_PIC_LIST="queryMessagePicList";// 成长时光列表
		public static final String CHECK_IN ="checkIn";//签到（每天签到，赠送金豆）
		public static final String CHECK_IN_RESULT="checkInResult";// 查询签到成功与否 
		public static final String REWARD="reward";//打赏
		public static final String QUERY_MESSAGE_LIST="queryMessageList";//罐重宝贝留言
		public static final String ADD_MESSAGE= "addMessage";//发表罐重宝贝留言
		public static final String CANCLE_UPS_MESSAGE= "cancleUpsMessage";//取消点赞
		public static final  String DELETE_MESSAGE= "deleteMessage";//删除留言
		public static final String GET_MESSAGE_BY_ID="getMessageById";//罐重宝贝留言
		public static final String UPS_MESSAGE= "upsMessage";//点赞
		public static final String REPLY_MESSAGE= "replyMessage";//回复留言
		public static final String HIDE_MESSAGE= "hideMessage";//隐藏留言（取消隐藏）
		public static final String DELETE_REPLY_MESSAGE= "deleteReplyMessage";//删除留言回复
		public static final String HIDE_REPLY_MESSAGE= "hideReplyMessage";//隐藏留言回复（取消隐藏）
		public static final String GET_ACCOUNT_INFO_BY_QCODE= "getAccountInfoByQCode";//扫秒二维码获取账户信息
		public static final String QUERY_MESSAGE_LIST_UPDOWN= "queryMessageListUpDown";//上拉下拉显示留言
		public static final String QUERY_REPLY_MESSAGE_LIST= "queryReplyMessageList";//上拉下拉获取留言的所有回复
		public static final String MOBILE_CONTACTS = "mobileContacts"; //手机通讯录
		public static final String QUERY_UPS_MESSAGE_LIST= "queryUpsMessageList";//查询点赞列表
		public static final String STUDENT_BIND = "studentBind"; // 罐重宝贝添加
		public static final String MOBILE_BIND = "mobileBind"; //罐重账户名添加
		public static final String THIRD_LOGIN = "thirdLogin"; //第三方登录
		public static final String THIRD_UNBIND = "thirdUnbind"; //第三方登录解绑
		public static final String STUDENT_UNBIND = "studentUnbind"; //罐重宝贝解绑
		public static final String MOBILE_UNBIND = "mobileUnbind"; //罐重手机号解绑
		public static final String GET_ACCOUNT_INFO = "getAccountInfo"; //获取账号信息
		public static final String GET_STUDENT_QCODE = "getStudentQCode"; //获取学生二维码
		public static final String UPDATE_ACCOUNT = "updateAccount"; //更新账号信息
		public static final String QUERY_CLASS_LIST = "queryClassList"; //班级列表
		public static final String UPDATE_ACCOUNT_HEAD = "updateAccountHead"; //跟新账号头像资料
		public static final String QUERY_GROUP_MEMBER_LIST = "queryGroupMemberList"; //查询群组成员
		public static final String QUERY_MY_FOLLOW_LIST = "queryMyFollowList"; //查询关注的用户列表
		public static final String GET_STUDENT_INFO_BY_QCODE = "getStudentInfoByQCode"; //根据二维码获取学生信息
		/**
		 * Values are case-sensitive strings; changing one alters the URL every caller builds from
		 * it.
		 */
		public static final String QUERY_ACCOUNT_GROUP_LIST = "queryAccountGroupList"; //查询账号群组列表（群聊使用）
	}

}
