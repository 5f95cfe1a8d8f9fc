/*
 * Declares the app's HTTP backend calls as a Retrofit service interface, so Retrofit can generate
 * the implementation at runtime from the annotations on each method. Most calls put the caller's
 * client and channel strings into the URL path. GET calls carry their other inputs as path
 * segments or query parameters, while POST calls marked @FormUrlEncoded send theirs as a form
 * body. Paged lists put the page number into the path as "{np}.json". Every method returns its
 * parsed response wrapped in the k type, so no request runs until the caller uses that returned
 * value.
 */
package com.zaldarel.foreigners.net;

import com.zaldarel.foreigners.data.bean.RefundConfig;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.net.resp.AliOrderInfoResp;
import com.zaldarel.foreigners.net.resp.AssistVideoRespData;
import com.zaldarel.foreigners.net.resp.BindRespData;
import com.zaldarel.foreigners.net.resp.ChapterExerciseRespData;
import com.zaldarel.foreigners.net.resp.ChapterRespData;
import com.zaldarel.foreigners.net.resp.ContactImageRespData;
import com.zaldarel.foreigners.net.resp.CourseChapterRespData;
import com.zaldarel.foreigners.net.resp.DictionaryCategoryRespData;
import com.zaldarel.foreigners.net.resp.DictionaryListRespData;
import com.zaldarel.foreigners.net.resp.DictionaryRecommendRespData;
import com.zaldarel.foreigners.net.resp.ExerciseWordRespData;
import com.zaldarel.foreigners.net.resp.HotCommentRespData;
import com.zaldarel.foreigners.net.resp.InviteFriendRespData;
import com.zaldarel.foreigners.net.resp.MasterWordResp;
import com.zaldarel.foreigners.net.resp.NextCourseResp;
import com.zaldarel.foreigners.net.resp.OtherPayOrderInfoResp;
import com.zaldarel.foreigners.net.resp.PackageUpdateResp;
import com.zaldarel.foreigners.net.resp.PracticeStarResp;
import com.zaldarel.foreigners.net.resp.ProblemResp;
import com.zaldarel.foreigners.net.resp.ReadingRespData;
import com.zaldarel.foreigners.net.resp.RecommendCourseRespData;
import com.zaldarel.foreigners.net.resp.RecordRespData;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.TestRecordRespData;
import com.zaldarel.foreigners.net.resp.UserNoticeResp;
import com.zaldarel.foreigners.net.resp.VipProductRespData;
import com.zaldarel.foreigners.net.resp.WXOrderInfoResp;
import com.zaldarel.foreigners.net.resp.WordExplainResp;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.net.resp.WordRightNumRespData;

import io.reactivex.k;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    @GET("logintest/")
    k<RespData> loginTest(@Query("uid") String uid);

    @FormUrlEncoded
    @POST("user/binding/{client}/{channel}/end")
    k<BindRespData> bindAccount(@Path("client")String client,@Path("channel")String channel,@Field("uuid") String uuid, @Field("mac") String mac, @FieldMap Map<String, String> params);

    //上报设备信息
    @FormUrlEncoded
    @POST("user/device/post_info/{client}/{channel}/end")
    k<RespData> postDeviceInfo(@Path("client")String client,@Path("channel")String channel,@Field("uuid") String uuid, @Field("mac") String mac);

    /**
     * Unlike the other calls, the response body is parsed straight into UserTable rather than into
     * a Resp wrapper. The converter registered on the Retrofit instance must therefore be able to
     * map the server's user JSON onto that class's fields.
     */
    @GET("user/info/{client}/{channel}/end")
    k<UserTable> getUserInfo(@Path("client")String client,@Path("channel")String channel);

    /**
     * The path has no "/end" suffix, unlike the user info GET above, so a new call can't assume
     * that suffix is there. The push token is the only form field sent in the body.
     */
    @FormUrlEncoded
    @POST("user/info/update/{client}/{channel}")
    k<RespData> updatePushToken(@Path("client")String client,@Path("channel")String channel,@Field("push_token") String push_token);

    /**
     * The long np is written into the path as its decimal text, so np 3 with client "a" and
     * channel "b" requests "user/record/star/a/b/3.json". The other paged lists follow the same
     * "{np}.json" pattern, though getAssistBrowse and getAssistSeen take np as a String and pass
     * it unchanged into the path.
     */
    @GET("user/record/star/{client}/{channel}/{np}.json")
    k<TestRecordRespData> getStarredTestRecords(@Path("client")String client,@Path("channel")String channel,@Path("np") long np);

    //领取vip
    @GET("user/receive/vip/{client}/{channel}")
    k<RespData> receiveVip(@Path("client")String client,@Path("channel")String channel);

    //上报学习时长
    @FormUrlEncoded
    @POST("/user/duration/update/{client}/{channel}")
    k<RespData> updateDuration(@Field("seconds")long seconds,@Path("client")String client,@Path("channel")String channel);

    //获取联系方式
    @GET("contact/end")
    k<ContactImageRespData> getContactImage();

    //获取邀请好友列表
    @GET("/user/invite/new/list/{client}/{channel}/{np}.json")
    k<InviteFriendRespData> getInviteFriends(@Path("np")long np,@Path("client") String client, @Path("channel") String channel);

    //新用户接受邀请
    @FormUrlEncoded
    @POST("/user/invite/accept/{client}/{channel}/end")
    k<RespData> acceptInvite(@Path("client")String client,@Path("channel")String channel,@Field("invite_code")String invite_code);


    //获取当前userNotice
    @GET("/user/notice/info/{client}/{channel}/end")
    k<UserNoticeResp> getUserNotice(@Path("client")String client,@Path("channel")String channel);

    //更新当前userNotice
    @FormUrlEncoded
    @POST("/user/notice/update/{client}/{channel}/end")
    k<RespData> updateNotice(@Field("week_list_str")String week_list_str,@Field("clock_time")String clock_time,@Field("local_notice")int local_notice,@Field("wechat_notice")int wechat_notice,@Path("client")String client,@Path("channel")String channel);

    //上报通知操作
    @FormUrlEncoded
    @POST("user/notice/act/{client}/{channel}")
    k<ExerciseWordRespData> reportNoticeAct(@Path("client")String client,@Path("channel")String channel,@Field("notice_type")String notice_type,@Field("android_device_token")String android_device_token);

    //用户上报打卡
    @FormUrlEncoded
    @POST("/user/clock/in/{client}/{channel}/end")
    k<RespData> clockIn(@Field("platform")String platform,@Field("date_str")String date_str,@Path("client")String client,@Path("channel")String channel);

    //用户确认打卡
    @FormUrlEncoded
    @POST("/user/clock/confirm/{client}/{channel}/end")
    k<RespData> confirmClock(@Field("clock_date")String clock_date,@Path("client")String client,@Path("channel")String channel);


    //会员相关点击统计上报
    @FormUrlEncoded
    @POST("/user/stat/member/click/{client}/{channel}/end")
    k<RespData> reportMemberClick(@Field("click_flag")String click_flag,@Path("client")String client,@Path("channel")String channel);

    //获取用户的常见问题信息
    @GET("/user/questions/{client}/{channel}")
    k<ProblemResp> getQuestions(@Path("client")String client,@Path("channel")String channel);

    //创建其他平台支付订单
    @FormUrlEncoded
    @POST("/member/help/prepay/create/{client}/{channel}/end")
    k<OtherPayOrderInfoResp> createOtherPayOrder(@Field("product_id") String product_id,@Path("client")String client,@Path("channel")String channel);

    //获取新的vip套餐
    @GET("/member/new/product/info/{client}/{channel}/{type}/end")
    k<VipProductRespData> getVipProductInfo(@Path("type")String type, @Path("client") String client, @Path("channel") String channel);

    //vip的介绍样式
    @FormUrlEncoded
    @POST("/member/vip/style/config/{client}/{channel}/end")
    k<RespData> setVipStyle(@Field("vip_introduce_style") String type, @Path("client") String client, @Path("channel") String channel);

    //确认华为支付订单
    @FormUrlEncoded
    @POST("/member/huawei/confirm/order/{client}/{channel}/end")
    k<RespData> confirmHuaweiOrder(@Field("data_str")String data_str,@Field("sign_str")String sign_str,@Path("client")String client,@Path("channel")String channel);


    //创建微信支付订单
    @FormUrlEncoded
    @POST("/member/order/create")
    k<WXOrderInfoResp> createWxOrder(@Query("os") String os,@Query("ver") String ver,@Query("app") String app,@Query("market") String market,@Field("pay_user_id") String pay_user_id, @Field("to_user_id")String to_user_id, @Field("product_id")String product_id, @Field("channel") String channel);

    //创建支付宝支付订单
    @FormUrlEncoded
    @POST("/member/order/create")
    k<AliOrderInfoResp> createAliOrder(@Query("os") String os,@Query("ver") String ver,@Query("app") String app,@Query("market") String market,@Field("pay_user_id") String pay_user_id, @Field("to_user_id")String to_user_id, @Field("product_id")String product_id, @Field("channel") String channel);

    //获取可退款产品配置
    @GET("/member/product/refund/config/{client}/{channel}")
    k<RefundConfig> getRefundConfig(@Path("client")String client,@Path("channel")String channel);

    //获取学习记录
    @FormUrlEncoded
    @POST("user/study/history/{client}/{channel}")
    k<RecordRespData> getStudyHistory(@Field("tag_id")String tag_id,@Path("client")String client,@Path("channel")String channel);

    //获取生词本里的一组单词列表
    @GET("/user/glossary/list/{client}/{channel}/{np}.json")
    k<WordRespData> getGlossaryList(@Path("client")String client,@Path("channel")String channel,@Path("np")long np);

    //获取某个标签的回顾 词库
    @GET("word/review/{tagId}/{client}/{channel}/{np}.json")
    k<WordRespData> getWordReview(@Path("client")String client,@Path("channel")String channel,@Path("tagId")String tagId, @Path("np") long np);

    //获取某个标签的实战训练单词
    @GET("word/practice/{tagId}/{client}/{channel}/{np}.json")
    k<ExerciseWordRespData> getPracticeWords(@Path("client")String client, @Path("channel") String channel, @Path("tagId") String tagId, @Path("np") long np);

    //获取某个标签的发音练习的单词
    @GET("user/practice/pronounce/{tagId}/{client}/{channel}/{np}.json")
    k<ExerciseWordRespData> getPronounceWords(@Path("client")String client,@Path("channel")String channel,@Path("tagId")String tagId,@Path("np") long np);

    //上报学习记录
    @FormUrlEncoded
    @POST("user/word/post_study/{client}/{channel}/end")
    k<RespData> postStudy(@Path("client")String client,@Path("channel")String channel,@Field("study_flag")String study_flag,@Field("study_info")String study_info);

    //上报生词本单词的学习记录
    @FormUrlEncoded
    @POST("user/glossary/study/record/{client}/{channel}/end")
    k<RespData> reportGlossaryStudy(@Path("client")String client,@Path("channel")String channel,@Field("study_info")String study_info);

    //重新开始学习某个标签
    @FormUrlEncoded
    @POST("user/study/restart/{client}/{channel}")
    k<RespData> restartStudy(@Field("tag_id")String tag_id,@Path("client")String client,@Path("channel")String channel,@Field("restart_time")String restart_time);

    //重新开始学习某个标签（与restartStudy请求相同）
    @FormUrlEncoded
    @POST("user/study/restart/{client}/{channel}")
    k<RespData> restartStudyDuplicate(@Field("tag_id")String tag_id,@Path("client")String client,@Path("channel")String channel,@Field("restart_time")String restart_time);

    //获取辅助学习视频（浏览）
    @GET("user/assist/browse/{tagId}/{client}/{channel}/{np}.json")
    k<AssistVideoRespData> getAssistBrowse(@Path("client")String client,@Path("channel")String channel,@Path("np")String np,@Path("tagId")String tagId);

    //获取辅助学习视频（已看）
    @GET("user/assist/seen/{tagId}/{client}/{channel}/{np}.json")
    k<AssistVideoRespData> getAssistSeen(@Path("client")String client,@Path("channel")String channel,@Path("np")String np,@Path("tagId")String tagId);

    //上报辅助学习的结果
    @FormUrlEncoded
    @POST("/user/assist/seen/report/{client}/{channel}/end")
    k<RespData> reportAssistSeen(@Field("tag_id")String tag_id,@Field("word_id")String word_id,@Field("assist_flag")String assist_flag,@Field("ctime") String ctime,@Path("client")String client,@Path("channel")String channel);

    //上报生词
    @FormUrlEncoded
    @POST("/user/unfamiliar/word/{client}/{channel}")
    k<RespData> addUnfamiliarWord(@Field("word_id")String word_id,@Path("client")String client,@Path("channel")String channel);


    //上报学习单词的结果
    @FormUrlEncoded
    @POST("user/learned/act/{client}/{channel}")
    k<RespData> reportLearnedAct(@Path("client")String client,@Path("channel")String channel,@Field("tag_id")String tag_id,@Field("word_id")String word_id,@Field("act")String act);

    //上传句子发音流程中学习结果
    @FormUrlEncoded
    @POST("user/sentence/study/report/{client}/{channel}/end")
    k<RespData> reportSentenceStudy(@Path("client")String client,@Path("channel")String channel,@Field("tag_id")String tag_id,@Field("word_id")String word_id,@Field("sentence_id")String sentence_id,@Field("study_result")String study_result,@Field("ctime")String ctime);

    //上报课时的成绩
    @FormUrlEncoded
    @POST("/course/achievement/report/{client}/{channel}")
    k<RespData> reportAchievement(@Field("chapter_id")String chapter_id,@Field("score")int score,@Path("client")String client,@Path("channel")String channel);

    //上报辅助学习数量
    @FormUrlEncoded
    @POST("/user/assist/report/{client}/{channel}")
    k<RespData> reportAssist(@Field("quantity")String quantity,@Path("client")String client,@Path("channel")String channel);

    //上报互动对话的录音评分
    @FormUrlEncoded
    @POST("/course/dialogue/score/report/{client}/{channel}")
    k<RespData> reportDialogueScore(@Field("score")String score,@Field("dialogue_id")String dialogue_id,@Path("client")String client,@Path("channel")String channel);

    //获取某个课时的练习
    @GET("/course/exercise/list/{chapterId}/{client}/{channel}")
    k<ChapterExerciseRespData> getChapterExercises(@Path("chapterId")String chapterId, @Path("client") String client, @Path("channel") String channel);

    //获取某个课时的教学视频信息
    @GET("/course/chapter/video/{chapterId}/{client}/{channel}")
    k<ChapterRespData> getChapterVideo(@Path("chapterId")String chapterId, @Path("client") String client, @Path("channel") String channel);

    //获取某个科目下的所有课时信息
    @GET("/course/chapter/list/{courseId}/{client}/{channel}")
    k<CourseChapterRespData> getCourseChapters(@Path("courseId")String courseId, @Path("client") String client, @Path("channel") String channel);

    //获取所有课程列表
    @GET("/course/all/list/{client}/{channel}")
    k<RecommendCourseRespData> getAllCourses(@Path("client")String client, @Path("channel")String channel);

    //获取搜索结果
    @GET("word/search/{client}/{channel}/end")
    k<WordRespData> searchWords(@Path("client")String client,@Path("channel")String channel, @Query("key_words") String key_words, @Query("search_type")String search_type);

    //获取词库分类
    @GET("dictionary/category/{client}/{channel}")
    k<DictionaryCategoryRespData> getDictionaryCategories(@Path("client") String client, @Path("channel") String channel);

    //根据需求获取推荐的课程
    @FormUrlEncoded
    @POST("dictionary/recommend/new/{client}/{channel}")
    k<DictionaryRecommendRespData> recommendDictionary(@Field("profession") String profession, @Path("client") String client, @Path("channel") String channel);

    //根据分类获取课程列表
    @GET("dictionary/list/{categoryId}/{client}/{channel}")
    k<DictionaryListRespData> getDictionaryList(@Path("categoryId")String category_id, @Path("client") String client, @Path("channel") String channel);

    //获取下一个推荐的课程
    @GET("/dictionary/next/{tag_id}/{client}/{channel}")
    k<NextCourseResp> getNextDictionary(@Path("tag_id")String tag_id, @Path("client") String client, @Path("channel") String channel);

    //获取已经学习过的课程列表
    @GET("/dictionary/learned/list/{client}/{channel}/{np}.json")
    k<NextCourseResp> getLearnedDictionary(@Path("np")long np,@Path("client") String client, @Path("channel") String channel);

    //设置用户所选的课程
    @FormUrlEncoded
    @POST("user/word/study_plan/{client}/{channel}/end")
    k<RespData> setStudyPlan(@Path("client")String client, @Path("channel") String channel, @Field("plan_tag_id") String plan_tag_id);

    //搜索词根词缀
    @GET("/word/etyma/search/{client}/{channel}")
    k<WordRespData> searchEtyma(@Path("client")String client,@Path("channel")String channel, @Query("search_type")String search_type, @Query("key_word") String key_word, @Query("except_id") String except_id);

    //上报用户的职业
    @FormUrlEncoded
    @POST("/dictionary/user/profession/{client}/{channel}")
    k<RespData> updateProfession(@Field("profession")String profession, @Path("client") String client, @Path("channel") String channel);

    //获取一些单词的详细信息
    @FormUrlEncoded
    @POST("word/info/{client}/{channel}/0.json")
    k<WordRespData> getWordInfo(@Path("client") String client, @Path("channel") String channel, @Field("word_ids")String word_ids);

    //获取某些单词的学习情况
    @FormUrlEncoded
    @POST("user/study/word/info/{client}/{channel}")
    k<WordRightNumRespData> getStudyWordInfo(@Path("client")String client, @Path("channel") String channel,@Field("word_ids")String word_ids, @Field("tag_id") String tag_id);

    //获取热门评论列表
    @GET("/member/comment/list/{client}/{channel}/{np}.json")
    k<HotCommentRespData> getHotComments(@Path("np") long np,@Path("client") String client, @Path("channel") String channel);

    //对生词本中的单词进行操作
    @FormUrlEncoded
    @POST("/user/glossary/act/{client}/{channel}/end")
    k<RespData> actGlossary(@Path("client")String client, @Path("channel") String channel, @Field("act_type")String act_type, @Field("word_ids") String word_ids);

    //上报单词的错误标记
    @FormUrlEncoded
    @POST("/user/error/{client}/{channel}")
    k<RespData> reportError(@Field("word_id") String word_id,@Field("error_flag") String error_flag,@Path("client")String client, @Path("channel")String channel);

    //导入已掌握的单词
    @FormUrlEncoded
    @POST("user/mastered/import/{client}/{channel}")
    k<RespData> importMastered(@Path("client")String client, @Path("channel")String channel, @Field("tag_id")String tag_id);

    //获取已掌握的单词列表
    @FormUrlEncoded
    @POST("user/mastered/list/{client}/{channel}")
    k<MasterWordResp> getMasteredList(@Path("client")String client, @Path("channel")String channel, @Field("tag_id") String tag_id );



    //获取学过的单词表
    @GET("user/learned/list/{client}/{channel}")
    k<MasterWordResp> getLearnedList(@Path("client")String client, @Path("channel")String channel, @Query("tag_id") String tag_id);

    //获取之前实战训练的星级
    @GET("/user/practice/star/list/{client}/{channel}")
    k<PracticeStarResp> getPracticeStarList(@Path("client")String client, @Path("channel")String channel);

    //上报实战训练星级
    @FormUrlEncoded
    @POST("/user/practice/star/act/{client}/{channel}")
    k<RespData> actPracticeStar(@Path("client")String client, @Path("channel")String channel, @Field("star_date")String star_date);

    //获取句子发音列表
    @GET("user/sentence/pronounce/list/{tagId}/{client}/{channel}/{np}.json")
    k<ReadingRespData> getSentencePronounceList(@Path("client") String client, @Path("channel") String channel, @Path("tagId") String tagId, @Path("np") long np);

    //根据包名和渠道信息获取某个app的最新信息，用来检测更新
    @GET("/package/latest/apk/{client}/{channel}/end")
    k<PackageUpdateResp> getLatestPackage(@Path("client") String client, @Path("channel") String channel);

    //上报安装包更新情况
    @FormUrlEncoded
    @POST("/package/stat/updated/{client}/{channel}/end")
    k<RespData> reportPackageUpdated(@Field("updated_ver") String updated_ver,@Field("before_channel") String before_channel, @Path("client") String client, @Path("channel")String channel);


    //上报分享数据
    @FormUrlEncoded
    @POST("/user/share/post/{client}/{channel}/end")
    k<RespData> postShare(@Path("client")String client, @Path("channel")String channel, @Field("platform")String platform, @Field("word_id") String word_id);

    //上报首页内容的点击情况
    @FormUrlEncoded
    @POST("/user/stat/index/content/{client}/{channel}/end")
    k<RespData> reportIndexContent(@Field("content_txt")String content_txt,@Path("client")String client,@Path("channel")String channel);

    //上报单词搜索情况统计
    @FormUrlEncoded
    @POST("/user/stat/search/word/{client}/{channel}/end")
    k<RespData> reportSearchWord(@Field("search_content")String search_content,@Field("enter_word_id")String enter_word_id, @Path("client")String client, @Path("channel")String channel);

    //上报单词解析中的点击情况统计
    @FormUrlEncoded
    @POST("/user/word/explain/click/{client}/{channel}/end")
    k<RespData> reportWordExplainClick(@Field("word_id")String word_id, @Field("click_flag")String click_flag, @Path("client")String client, @Path("channel")String channel);

    //获取单词的解析信息
    @FormUrlEncoded
    @POST("/word/explain/detail/{client}/{channel}/end")
    k<WordExplainResp> getWordExplain(@Field("word_ids")String word_ids, @Path("client")String client, @Path("channel")String channel);

    //获取互动对话的信息
    @GET("/course/dialogue/list/{chapterId}/{client}/{channel}")
    k<ChapterRespData> getChapterDialogues(@Path("chapterId") String chapterId, @Path("client") String client, @Path("channel") String channel);
}
