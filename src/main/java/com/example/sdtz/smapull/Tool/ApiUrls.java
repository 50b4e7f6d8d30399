/*
 * Holds, as static strings, every endpoint the app requests. These are a weather query, activity
 * and interface endpoints built by joining paths onto two base hosts, and many mobile-site
 * endpoints that carry their app id, key, device token and client version in the query. Strings
 * whose last query parameter ends in '=' (such as id, keywords, mobile, tel or search_text) are
 * meant to have a value appended by the caller. Fields built from a base string are joined once,
 * in declaration order, when the class is first initialized.
 */
package com.example.sdtz.smapull.Tool;

/**
 * Has no instance members; every field is a public static String that is not final, so any class
 * can read or reassign it. A reassignment is seen only by later readers of that one field. Fields
 * built by concatenation, such as those joined onto activityBaseUrl or interfaceBaseUrl, copied
 * their value when the class was initialized and keep it. A base field must stay declared above
 * the fields that use it: static initializers run top to bottom, and a base read before its own
 * initializer is still null, which concatenation turns into text starting with "null".
 */
public class ApiUrls {
    //天气预报
    public static String weatherApiUrl = "http://www.tianqiapi.com/api/?version=v1&cityid=101120601&appid=YOUR_WEATHER_APP_ID&appsecret=YOUR_WEATHER_APP_SECRET";

    //活动接口
    public static String activityBaseUrl = "http://activity.citynews.example";

    //新闻Api
    public static String newsUrl = activityBaseUrl + "/index.php/Home/App/news";
    //公益
    public static String welfareUrl = activityBaseUrl + "/index.php/Home/App/gongyi";
    //活动所在地区
    public static String areaListUrl = activityBaseUrl + "/index.php/Home/App/getAreaList";
    //报名
    public static String signUpUrl = activityBaseUrl + "/index.php/Home/App/baoming";
    //内页详情，后接id
    public static String contentUrl = activityBaseUrl + "/index.php/Home/App/content?id=";

    //应用接口
    public static String interfaceBaseUrl = "http://api.citynews.example";
    //建立连接
    public static String webTestUrl = interfaceBaseUrl + "/index.php/App/getWebTest";
    //获取数据
    public static String mainUrl = interfaceBaseUrl + "/index.php/App/getMain";
    //获取外链信息
    public static String outlinkUrl = interfaceBaseUrl + "/index.php/App/getOutlink";
    //请求本地版本
    public static String localVersionUrl = interfaceBaseUrl + "/index.php/App/getBendi";
    //应用下载
    public static String appDownloadUrl = interfaceBaseUrl + "/index.php/App/appDown";
    //启动
    public static String startUrl = interfaceBaseUrl + "/index.php/App/start";
    //获取新视频
    public static String newVideoUrl = interfaceBaseUrl + "/index.php/App/getNewVideo";



    /**
     * Ends with a slash, so the page names appended to it start without one; for example, adding
     * "item.php?..." gives the app directory followed directly by item.php. Removing this slash,
     * or adding one to the page names, would break every field built from it. Many later fields
     * write the same host and directory out in full rather than using this field, so changing it
     * does not move those.
     */
    public static String mobileBaseUrl = "http://m.citynews.example/app/";
    //首页新闻Url
    public static String homeNewsUrl = mobileBaseUrl + "sy_news.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&count=50&column_id=276";


    /**
     * Also ends with a slash, so any path joined to it must not start with one.
     */
    public static String testBaseUrl = "http://test.citymedia.example/";
    //awf下的推荐
    public static String recommendUrl = "http://m.citynews.example/awf/recommend.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";
    //栏目信息
    public static String listUrl = "http://m.citynews.example/awf/list.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";
    //新闻按weight降序排序
    public static String newsListSortedUrl = "http://m.citynews.example/nwf/news_list.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&count=20&sort_field=weight&sort_type=DESC";

    //未排序的新闻
    public static String newsListUrl = "http://m.citynews.example/nwf/news_list.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";

    //积分记录
    public static String creditLogUrl = mobileBaseUrl + "m_credit_log.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=352&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&count=20";
    //栏目下文章
    public static String columnNewsUrl = mobileBaseUrl + "sy_news.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&column_name=%E6%96%B0%E6%BD%8D%E5%9D%8A";
    //空白页
    public static String blankUrl = "";
    //会员会员签到个数
    public static String memberSignUrl = mobileBaseUrl + "m_membersign.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=372&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";
    //频道下JSON数据
    public static String channelUrl = "http://m.citynews.example/app/channel.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&count=20&offset=0";
    //节目指南列表
    public static String programUrl = "http://m.citynews.example/app/program.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=4.4.4&phone_models=LON-AL00";
    //节目指南详情： url拼接
    public static String itemUrl = mobileBaseUrl + "item.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_3&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=4.4.4&phone_models=LON-AL00&id=";
    //关联内容
    public static String relatedContentUrl = mobileBaseUrl + "related_content.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=5.1&phone_models=lephoneT708&bundle_id=news&keywords=&count=3";
    //关联内容keywords参数
    public static String relatedContentKeywordsUrl = mobileBaseUrl + "related_content.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=5.1&phone_models=lephoneT708&bundle_id=news&keywords=";
    //最新新闻
    public static String latestNewsUrl = mobileBaseUrl + "sy_news.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&count=20";
    //爆料展示数据
    public static String contributeShowUrl = "http://m.citynews.example/app/contribute_show.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";
    //爆料详情
    public static String contributeDetailUrl = "http://m.citynews.example/app/contribute_detail.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";
    //爆料
    public static String contributeUrl = "http://m.citynews.example/app/contribute.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=5.1&phone_models=lephoneT708";
    //提交（修改）基本资料
    public static String updateBaseInfoUrl = "http://m.citynews.example/app/m_update_baseinfo.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=5.1&phone_models=lephoneT708";
    //更新头像
    public static String updateAvatarUrl = "http://m.citynews.example/app/m_update_avatar.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";
    //会员登录
    public static String loginUrl = "https://m.citynews.example/app/m_login.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";
    //获取栏目
    public static String columnUrl = "http://m.citynews.example/app/column.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";
    //vod接口
    public static String vodUrl = "http://m.citynews.example/app/vod.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=5.1&phone_models=lephoneT708&count=20";
    //会员基本信息
    public static String memberUrl = "http://m.citynews.example/app/m_member.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=367&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";
    //评论
    public static String createCommentUrl = mobileBaseUrl + "comment_create.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";
    //注册
    public static String registerUrl = "https://m.citynews.example/app/m_register.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&client_id_ios=YOUR_IOS_CLIENT_ID";

    //爆料评论
    public static String contributeCommentsUrl = mobileBaseUrl + "comment.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=5.1&phone_models=lephoneT708&mod_uniqueid=contribute&count=20&app_uniqueid=contribute&offset=0";

    //新闻评论
    public static String newsCommentsUrl = mobileBaseUrl + "comment.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN_2&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=5.1&phone_models=lephoneT708&mod_uniqueid=news&count=20&app_uniqueid=news&offset=0";

    //发表评论【有授权】
    public static String createCommentWithTokenUrl = mobileBaseUrl + "comment_create.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&access_token=YOUR_ACCESS_TOKEN&device_token=YOUR_DEVICE_TOKEN_2&_member_id=372&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";

    //自己爆料展示
    public static String selfContributeShowUrl = "http://m.citynews.example/app/contribute_show_self.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&access_token=YOUR_OTHER_ACCESS_TOKEN&device_token=YOUR_DEVICE_TOKEN&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews";
    //关于我们
    public static String aboutUrl = "http://m.citynews.example/app/about.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&device_token=YOUR_DEVICE_TOKEN&_member_id=&version=1.4&app_version=1.4&app_version=1.4&package_name=com.example.android.citynews&system_version=5.1&phone_models=lephoneT708";

    //爆料数量
    public static String contributeCountUrl = "http://m.citynews.example/app/contribute_count.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";

    //爆料创建
    public static String webappCreateUrl = "http://m.citynews.example/awf/webapp_create.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY";

    //Webapi栏目(可接id进入指定新闻)
    public static String webappUrl = "http://m.citynews.example/awf/webapp.php?appid=YOUR_APP_ID&appkey=YOUR_APP_KEY&id=";

    //Webapi新闻(webapp.php&id=接口返回id延申)
    public static String sampleWebappUrl = "http://m.citynews.example/awf/webapp.php?appid=YOUR_OTHER_APP_ID&appkey=YOUR_OTHER_APP_KEY&id=335576";

    //发送注册短信验证码
    public static String mobileSendCodeUrl = "http://m.citynews.example/app/m_mobile_sendcode.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&device_token=YOUR_DEVICE_TOKEN_2&version=2.0.0&app_version=2.0.0&avos_device_token=YOUR_DEVICE_TOKEN_2&client_id_ios=YOUR_IOS_CLIENT_ID&device_token=YOUR_DEVICE_TOKEN_2&_member_id=&action=register&mobile=";

    //注册短信交互类
    public static String sendMessageCodeUrl = "http://sms.citymedia.example/sms/SendMessageCode";
    /**
     * Like sendMessageCodeUrl above, this has no query string, so it carries none of the app id,
     * key or device token that the mobile-host endpoints embed, and anything the request needs
     * must be supplied by the caller. Elsewhere in the class, endpoints that end in an open
     * parameter such as mobile=, tel=, search_text= or id= get their value by plain string
     * concatenation, which adds no encoding. Appended values therefore need the same
     * percent-encoding that the column name in columnNewsUrl already carries.
     */
    public static String checkCodeUrl = "http://sms.citymedia.example/sms/CheckCode";

    //发送验证码
    public static String sendCodeUrl = "http://m.citynews.example/app/m_sendcode.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&action=register&mobile=";
    //校验注册验证码
    public static String checkVerifyCodeUrl = "http://m.citynews.example/app/m_check_verifycode.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&device_token=YOUR_DEVICE_TOKEN_2&version=2.0.0&app_version=2.0.0&avos_device_token=YOUR_DEVICE_TOKEN_2&client_id_ios=YOUR_IOS_CLIENT_ID&action=register";
    //验证手机号是否绑定
    public static String checkMobileBindUrl = "http://m.citynews.example/app/m_check_mobile_bind.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&device_token=YOUR_DEVICE_TOKEN_2&version=2.0.0&app_version=2.0.0&avos_device_token=YOUR_DEVICE_TOKEN_2&client_id_ios=YOUR_IOS_CLIENT_ID&tel=";

    //提现
    public static String getMoneyUrl = "http://live.citymedia.example/Home/GetMoney";

    //获取票数
    public static String ticketNumUrl = "http://live.citymedia.example/Home/GetTicketNum";

    //申请现金
    public static String applyCashUrl = "http://live.citymedia.example/Home/ApplyCash";

    //绑定手机号
    public static String bindUrl = "http://m.citynews.example/app/m_bind.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&type=shouji";

    //搜索
    public static String searchListUrl = "http://m.citynews.example/app/search_list.php?appkey=YOUR_APP_KEY&appid=YOUR_APP_ID&count=20&search_text=";

    /*首页滚动轮播图*/
    public static String newsSlideUrl = "http://m.citynews.example/app/news_slide.php?site_id=1&column_id=46&appkey=YOUR_APP_KEY&appid=YOUR_APP_ID";

}
