/*
 * Holds the server base address and the method names the app posts to. BASE_URL is read once, when
 * the class loads, from the system property jianai.baseUrl, with a built-in default when it is
 * unset. The agreement and privacy page URLs are built from it at the same time. The other
 * constants are bare method names that ApiRequest appends to BASE_URL because they do not start
 * with http: or https:.
 */
package com.belbetro.jianai.http;

/**
 * ApiRequest joins BASE_URL and a name with no separator, so a property value must end with "/":
 * with such a base, LOGIN_OUT gives base + "login_out". Setting the property after the class has
 * loaded changes nothing, since every field is static final. USER_AGREEMENT_URL and PRIVACY_URL
 * are already full addresses, so ApiRequest would use them unchanged. Names are sent exactly as
 * written, so the case and underscores in forms such as "AddBlack", "ReachList" and "login_out"
 * are what the server receives.
 */
public class ApiUrls {
    //API BASE_URL
    public static final String BASE_URL = System.getProperty("jianai.baseUrl", "https://api.app.example/");
    //用户协议URL
    public static final String USER_AGREEMENT_URL = BASE_URL+"user.html";
    //隐私政策URL
    public static final String PRIVACY_URL = BASE_URL+"privacy.html";
    // 上传图片
    public static final String UP_IMG = "upImg";
    // 上传多张图片
    public static final String UP_IMGS = "upImgs";
    // 上传音频
    public static final String UP_VOICE = "upVoice";
    // 公共资源接口
    public static final String RES_FIELD = "resField";
    // 微信登录接口
    public static final String WX_LOGIN = "wxLogin";
    // 手机登录接口
    public static final String PHONE_LOGIN = "phoneLogin";
    // 图形验证码
    public static final String IMG_CODE = "imgCode";
    // 短信验证码
    public static final String SMS_MSG = "smsMsg";
    // 修改短信验证码
    public static final String EDIT_SMS = "editSms";
    // 绑定账号
    public static final String BIND_ACCOUNT = "bangding";
    // 修改密码
    public static final String EDIT_PASSWORD = "editPassword";
    // 首页列表
    public static final String HOME_LIST = "homeList";
    // 添加收藏
    public static final String ADD_AIM = "addAim";
    // 是否已经收藏
    public static final String IS_AIM = "isAim";
    // 地址经纬度上传
    public static final String UP_LOCATION = "upLocation";
    // 是否可发送消息
    public static final String IS_MSG = "isMsg";
    // 开启消息
    public static final String OPEN_MSG = "openMsg";
    // 留言
    public static final String LEAVE_MESSAGE = "leaveMessage";
    // 发起聊天
    public static final String START_CHAT = "faqiliaotian";
    // 拉黑
    public static final String ADD_BLACK = "AddBlack";
    // 举报
    public static final String REPORT = "report";
    // 问题反馈
    public static final String OPINION = "opinion";
    // 动态列表
    public static final String REACH_LIST = "ReachList";
    // 点赞
    public static final String HEART = "heart";
    // 转地址为经纬度
    public static final String FIND_ADDRESS = "findAddress";
    // 动态详情
    public static final String REACH_DETAILS = "ReachDetails";
    // 添加评论
    public static final String ADD_COMMENT = "addComment";
    // 添加动态
    public static final String ADD_REACH = "addReach";
    // 添加兴趣
    public static final String ADD_INTEREST = "addInterest";
    // 动态推荐列表
    public static final String REACH_MSG_LIST = "reachMsgList";
    // 删除动态
    public static final String DEL_REACH = "delReach";
    // 资源编辑
    public static final String RES_EDIT = "resEdit";
    // 资源查看
    public static final String RES_VIEW = "resView";
    // 退出登录
    public static final String LOGIN_OUT = "login_out";
    // 注销用户
    public static final String LOG_OFF = "logOff";
    // 个人信息接口
    public static final String MY= "my";
    // 支付接口
    public static final String PAY= "pay";
    // 添加个人附加图片
    public static final String ADD_IMGS= "addImgs";
    // 删除个人附加图片
    public static final String DEL_IMGS= "delImgs";
    // 添加旅游城市
    public static final String ADD_TRAVER= "addTraver";
    // 删除旅游城市
    public static final String DEL_TRAVER= "delTraver";
    // 商品列表
    public static final String COMMODITY_LIST= "CommodityList";
    // 关注列表
    public static final String INTEREST_LIST= "interestList";
    // 访客列表
    public static final String VISITOR_LIST= "visitorList";
    // 添加留言说明
    public static final String ADD_USER_MSG= "addUserMsg";
    // 删除留言说明
    public static final String DEL_USER_MSG= "delUserMsg";
    // 消息通知开关
    public static final String NOTICE_SWITCH= "noticeSwitch";
    // 黑名单
    public static final String BLACK_LIST= "blackList";
    // 配置信息
    public static final String MATTERS= "matters";
    // 应用启动
    public static final String APP_START= "appStart";
}
