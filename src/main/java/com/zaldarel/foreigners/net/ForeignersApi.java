/*
 * Declares the Retrofit service that the app uses to call its backend over HTTP. Each method maps
 * to one endpoint and returns an RxJava Observable, so an RxJava call adapter must be registered
 * on the Retrofit instance that builds it. Request values are sent as path segments, query
 * parameters or form fields. Only methods marked @FormUrlEncoded may use @Field or @FieldMap, and
 * those values form the request body. Most endpoints take the client and channel strings as path
 * segments. Paths that begin with "/" resolve from the host root, while paths without the slash
 * are appended to the base URL's own path.
 */
package com.zaldarel.foreigners.net;

import com.zaldarel.foreigners.data.bean.RefundConfig;
import com.zaldarel.foreigners.data.bean.VipProduct;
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
import com.zaldarel.foreigners.net.resp.DictionarySearchRespData;
import com.zaldarel.foreigners.net.resp.DictionaryUnitListRespData;
import com.zaldarel.foreigners.net.resp.DictionaryUnitWordListRespData;
import com.zaldarel.foreigners.net.resp.ExerciseWordRespData;
import com.zaldarel.foreigners.net.resp.HotCommentRespData;
import com.zaldarel.foreigners.net.resp.InviteFriendRespData;
import com.zaldarel.foreigners.net.resp.MasterWordResp;
import com.zaldarel.foreigners.net.resp.NextCourseResp;
import com.zaldarel.foreigners.net.resp.OtherPayOrderInfoResp;
import com.zaldarel.foreigners.net.resp.PracticeStarResp;
import com.zaldarel.foreigners.net.resp.ProblemResp;
import com.zaldarel.foreigners.net.resp.QRcodePayOrderInfoResp;
import com.zaldarel.foreigners.net.resp.ReadingRespData;
import com.zaldarel.foreigners.net.resp.RecommendCourseRespData;
import com.zaldarel.foreigners.net.resp.RecordRespData;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.TestRecordRespData;
import com.zaldarel.foreigners.net.resp.UserNoticeResp;
import com.zaldarel.foreigners.net.resp.VipProductRespData;
import com.zaldarel.foreigners.net.resp.WXOrderInfoResp;
import com.zaldarel.foreigners.net.resp.WordDetailRespData;
import com.zaldarel.foreigners.net.resp.WordExplainResp;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.net.resp.WordRightNumRespData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ForeignersApi {

    /**
     * 获取联系方式图片
     */
    @GET("contact/end")
    Observable<ContactImageRespData> getContactImage();

    /**
     * 绑定账号
     */
    @FormUrlEncoded
    @POST("user/binding/{client}/{channel}/end")
    Observable<BindRespData> bindAccount(@Path("client") String client,
                                @Path("channel") String channel,
                                @Field("uuid") String uuidStr,
                                @Field("mac") String macStr,
                                @FieldMap Map<String, String> thirdAccount
    );


    /**
     * 测试登录
     */
    @GET("logintest/")
    Observable<RespData> testLogin(@Query("uid") String uid);


    /**
     * 提交设备信息
     */
    @FormUrlEncoded
    @POST("user/device/post_info/{client}/{channel}/end")
    Observable<RespData> postDeviceInfo(@Path("client") String client,
                               @Path("channel") String channel,
                               @Field("uuid") String uuid,
                               @Field("mac") String mac
    );

    /**
     * 获取星标测试记录
     */
    @GET("user/record/star/{client}/{channel}/{np}.json")
    Observable<TestRecordRespData> getStarRecord(@Path("client") String client,
                                        @Path("channel") String channel,
                                        @Path("np") long np);

    /**
     * 通过词汇id返回指定单词的详细信息
     */
    @FormUrlEncoded
    @POST("word/info/{client}/{channel}/0.json")
    Observable<WordRespData> getWordInfo(@Path("client") String client, @Path("channel") String channel,
                                @Field("word_ids") String word_ids);


    /**
     * 通知操作
     */
    @FormUrlEncoded
    @POST("user/notice/act/{client}/{channel}")
    Observable<RespData> actOnNotice(@Path("client") String client,
                                        @Path("channel") String channel,
                                        @Field("notice_type") String notice_type,
                                        @Field("android_device_token") String android_device_token
    );

    /**
     * 提交学习计划
     */
    @FormUrlEncoded
    @POST("user/word/study_plan/{client}/{channel}/end")
    Observable<RespData> postStudyPlan(@Path("client") String client,
                              @Path("channel") String channel,
                              @Field("plan_tag_id") String plan_tag_id
    );

    /**
     * 提交今日学习记录
     */
    @FormUrlEncoded
    @POST("user/word/post_study/{client}/{channel}/end")
    Observable<RespData> postStudy(@Path("client") String client,
                          @Path("channel") String channel,
                          @Field("study_flag") String study_flag,
                          @Field("study_info") String study_info
    );

    /**
     * 提交用户使用时长
     */
    @FormUrlEncoded
    @POST("/user/duration/update/{client}/{channel}")
    Observable<RespData> updateDuration(@Field("seconds") long seconds,
                               @Path("client") String client,
                               @Path("channel") String channel);


    /**
     * 获取用户个人信息
     */
    @GET("user/info/{client}/{channel}/end")
    Observable<UserTable> getUserInfo(@Path("client") String client,
                             @Path("channel") String channel);

    /**
     * 更新推送token
     */
    @FormUrlEncoded
    @POST("user/info/update/{client}/{channel}")
    Observable<RespData> updatePushToken(@Path("client") String client,
                                @Path("channel") String channel,
                                @Field("push_token") String pushToken
    );


    /**
     * 获取用户邀请好友列表
     */
    @GET("/user/invite/list/{client}/{channel}/0.json")
    Observable<InviteFriendRespData> getInviteList(@Path("client") String client,
                                          @Path("channel") String channel);

    /**
     * 提交分享成功数据
     */
    @FormUrlEncoded
    @POST("/user/share/post/{client}/{channel}/end")
    Observable<RespData> postShare(@Path("client") String client,
                          @Path("channel") String channel,
                          @Field("platform") String shareType,
                          @Field("word_id") String wordId
    );

    /**
     * 提交今日打卡
     */
    @FormUrlEncoded
    @POST("/user/clock/in/{client}/{channel}/end")
    Observable<RespData> clockIn(@Path("client") String client,
                        @Path("channel") String channel,
                        @Field("platform") String shareType,
                        @Field("date_str") String dateStr
    );

    /**
     * 接受邀请（参数：邀请码）
     */
    @FormUrlEncoded
    @POST("/user/invite/accept/{client}/{channel}/end")
    Observable<RespData> acceptInvite(@Path("client") String client,
                             @Path("channel") String channel,
                             @Field("invite_code") String inviteCode
    );

    /**
     * 提交是否收藏
     */
    @FormUrlEncoded
    @POST("/user/practice/star/act/{client}/{channel}")
    Observable<RespData> actPracticeStar(@Path("client") String client,
                                @Path("channel") String channel,
                                @Field("star_date") String star_date
    );

    /**
     * 获取收藏日期
     */
    @GET("/user/practice/star/list/{client}/{channel}")
    Observable<PracticeStarResp> getPracticeStarList(@Path("client") String client,
                                            @Path("channel") String channel
    );

    /**
     * 获取课程点评
     */
    @GET("v2/word/assist/{tagId}/{client}/{channel}/{np}.json")
    Observable<AssistVideoRespData> getAssistVideo(@Path("client") String client,
                                          @Path("channel") String channel,
                                          @Path("np") String np,
                                          @Path("tagId") String tagId
    );

    /**
     * 设置邀请奖励领取
     */
    @GET("user/receive/vip/{client}/{channel}")
    Observable<RespData> receiveVip(@Path("client") String client,
                           @Path("channel") String channel
    );


    /**
     * 获取Huawei签名
     */
    @FormUrlEncoded
    @POST("/member/huawei/sign/{client}/{channel}")
    Observable<RespData> signHuawei(@Path("client") String client,
                           @Path("channel") String channel,
                           @Field("sign_str") String signStr
    );

    /**
     * 获取Huawei补单
     */
    @FormUrlEncoded
    @POST("member/order/huawei/process/{client}/{channel}")
    Observable<RespData> processHuaweiOrder(@Path("client") String client,
                                   @Path("channel") String channel,
                                   @Field("orderId") String orderId
    );

    /**
     * 获取已掌握单词列表
     */
    @FormUrlEncoded
    @POST("user/mastered/list/{client}/{channel}")
    Observable<MasterWordResp> getMasteredList(@Path("client") String client,
                                      @Path("channel") String channel,
                                      @Field("tag_id") String tagId
    );

    /**
     * 获取已学单词列表
     */
    @GET("user/learned/list/{client}/{channel}")
    Observable<MasterWordResp> getLearnedList(@Path("client") String client,
                                     @Path("channel") String channel,
                                     @Query("tag_id") String tagId
    );

    /**
     * 导入已掌握单词
     */
    @FormUrlEncoded
    @POST("user/mastered/import/{client}/{channel}")
    Observable<RespData> importMastered(@Path("client") String client,
                               @Path("channel") String channel,
                               @Field("tag_id") String tagId
    );

    /**
     * 词源搜索
     */
    @GET("/word/etyma/search/{client}/{channel}")
    Observable<WordRespData> searchEtyma(@Path("client") String client,
                                @Path("channel") String channel,
                                @Query("search_type") String searchType,
                                @Query("key_word") String keyWord,
                                @Query("except_id") String exceptId
    );

    /**
     * 搜索单词
     */
    @GET("word/search/{client}/{channel}/end")
    Observable<WordRespData> searchWords(@Path("client") String client,
                                @Path("channel") String channel,
                                @Query("key_words") String keyWords,
                                @Query("search_type") String searchType
    );


    /**
     * 获取课程下一课程
     */
    @GET("/dictionary/next/{tag_id}/{client}/{channel}")
    Observable<NextCourseResp> getNextCourse(@Path("tag_id") String tag_id,
                                    @Path("client") String client,
                                    @Path("channel") String channel
    );

    /**
     * 获取课程新学单词
     */
    @GET("word/feed/{tagId}/{client}/{channel}/{np}.json")
    Observable<WordRespData> getWordFeed(@Path("client") String client,
                                @Path("channel") String channel,
                                @Path("tagId") String tagId,
                                @Path("np") int np
    );

    /**
     * 获取课程复习单词
     */
    @GET("word/review/{tagId}/{client}/{channel}/{np}.json")
    Observable<WordRespData> getWordReview(@Path("client") String client,
                                   @Path("channel") String channel,
                                   @Path("tagId") String tagId,
                                   @Path("np") long np
    );

    /**
     * 获取学习历史
     */
    @POST("user/study/history/{client}/{channel}")
    @FormUrlEncoded
    Observable<RecordRespData> getStudyHistory(@Field("tag_id") String tagId,
                                      @Path("client") String client,
                                      @Path("channel") String channel
    );

    /**
     * 重置学习进度
     */
    @POST("user/study/restart/{client}/{channel}")
    @FormUrlEncoded
    Observable<RespData> restartStudy(@Field("tag_id") String tagId,
                             @Path("client") String client,
                             @Path("channel") String channel,
                             @Field("restart_time") String restartTime
    );

    /**
     * Fetches the full course list for this client and channel as RecommendCourseRespData. It has
     * no np page segment, unlike the paged ".json" endpoints. The leading slash makes the path
     * resolve from the host root.
     */
    @GET("/course/all/list/{client}/{channel}")
    Observable<RecommendCourseRespData> getAllCourses(@Path("client") String client,
                                             @Path("channel") String channel
    );

    /**
     * 获取推荐课程
     */
    @FormUrlEncoded
    @POST("dictionary/recommend/new/{client}/{channel}")
    Observable<DictionaryRecommendRespData> recommendDictionary(@Field("profession") String profession,
                                                       @Path("client") String client,
                                                       @Path("channel") String channel
    );

    /**
     * 提交用户职业
     */
    @FormUrlEncoded
    @POST("/dictionary/user/profession/{client}/{channel}")
    Observable<RespData> postProfession(@Field("profession") String profession,
                               @Path("client") String client,
                               @Path("channel") String channel
    );

    /**
     * 提交单词错误标记
     */
    @POST("/user/error/{client}/{channel}")
    @FormUrlEncoded
    Observable<RespData> postErrorFlag(@Field("word_id") String wordId,
                              @Field("error_flag") String errorFlag,
                              @Path("client") String client,
                              @Path("channel") String channel
    );

    /**
     * 获取课程目录列表
     */
    @GET("dictionary/category/{client}/{channel}")
    Observable<DictionaryCategoryRespData> getDictionaryCategories(@Path("client") String client,
                                                          @Path("channel") String channel
    );

    /**
     * 获取课程列表
     */
    @GET("dictionary/list/{categoryId}/{client}/{channel}")
    Observable<DictionaryListRespData> getDictionaryList(@Path("categoryId") String categoryId,
                                                @Path("client") String client,
                                                @Path("channel") String channel
    );

    /**
     * 提交生词本学习记录
     */
    @FormUrlEncoded
    @POST("user/glossary/study/record/{client}/{channel}/end")
    Observable<RespData> postGlossaryStudyRecord(@Path("client") String client,
                                        @Path("channel") String channel,
                                        @Field("study_info") String studyInfo
    );

    /**
     * 获取生词本列表
     */
    @GET("/user/glossary/list/{client}/{channel}/{np}.json")
    Observable<WordRespData> getGlossaryList(@Path("client") String client,
                                    @Path("channel") String channel,
                                    @Path("np") long np
    );

    /**
     * 生词本操作
     */
    @FormUrlEncoded
    @POST("/user/glossary/act/{client}/{channel}/end")
    Observable<RespData> actOnGlossary(@Path("client") String client,
                              @Path("channel") String channel,
                              @Field("act_type") String actType,
                              @Field("word_ids") String wordIds
    );

    /**
     * 提交已学单词操作
     */
    @FormUrlEncoded
    @POST("user/learned/act/{client}/{channel}")
    Observable<RespData> postLearnedAct(@Path("client") String client,
                               @Path("channel") String channel,
                               @Field("tag_id") String tagId,
                               @Field("word_id") String wordId,
                               @Field("act") String act
    );


    /**
     * 获取课程练习单词
     */
    @GET("word/practice/{tagId}/{client}/{channel}/{np}.json")
    Observable<ExerciseWordRespData> getPracticeWords(@Path("client") String client,
                                             @Path("channel") String channel,
                                             @Path("tagId") String tagId,
                                             @Path("np") long np
    );

    /**
     * 获取发音独立练习
     */
    @GET("user/practice/pronounce/{tagId}/{client}/{channel}/{np}.json")
    Observable<ExerciseWordRespData> getPronounceWords(@Path("client") String client,
                                              @Path("channel") String channel,
                                              @Path("tagId") String tagId,
                                              @Path("np") long np
    );

    /**
     * 获取课时列表
     */
    @GET("/course/chapter/list/{courseId}/{client}/{channel}")
    Observable<CourseChapterRespData> getCourseChapters(@Path("courseId") String courseId,
                                               @Path("client") String client,
                                               @Path("channel") String channel
    );

    /**
     * 获取课时视频对象
     */
    @GET("/course/chapter/video/{chapterId}/{client}/{channel}")
    Observable<ChapterRespData> getChapterVideo(@Path("chapterId") String chapterId,
                                       @Path("client") String client,
                                       @Path("channel") String channel
    );

    /**
     * 获取课时练习
     */
    @GET("/course/exercise/list/{chapterId}/{client}/{channel}")
    Observable<ChapterExerciseRespData> getChapterExercises(@Path("chapterId") String chapterId,
                                                   @Path("client") String client,
                                                   @Path("channel") String channel
    );

    /**
     * 提交课时学习成就报告
     */
    @FormUrlEncoded
    @POST("/course/achievement/report/{client}/{channel}")
    Observable<RespData> postAchievement(@Field("chapter_id") String chapterId,
                                      @Field("score") int score,
                                      @Path("client") String client,
                                      @Path("channel") String channel
    );

    /**
     * 获取会员产品列表
     */
    @GET("/member/product/list/{client}/{channel}")
    Observable<VipProductRespData> getVipProducts(@Path("client") String client,
                                         @Path("channel") String channel);

    /**
     * 获取会员推荐课程
     */
    @GET("/member/course/recommend/{client}/{channel}")
    Observable<VipProduct> getRecommendedVipCourse(@Path("client") String client,
                                          @Path("channel") String channel);

    /**
     * 单词正确次数接口
     */
    @FormUrlEncoded
    @POST("user/study/word/info/{client}/{channel}")
    Observable<WordRightNumRespData> getWordRightNum(@Path("client") String client,
                                            @Path("channel") String channel,
                                            @Field("word_ids") String word_ids,
                                            @Field("tag_id") String tag_id
    );

    /**
     * 创建支付宝订单
     */
    @POST("/member/order/create")
    @FormUrlEncoded
    Observable<AliOrderInfoResp> createAliOrder(@Query("os") String os,
                                       @Query("ver") String ver,
                                       @Query("app") String app,
                                       @Query("market") String market,
                                       @Field("pay_user_id") String payUserId,
                                       @Field("to_user_id") String toUserId,
                                       @Field("product_id") String productId,
                                       @Field("channel") String channel
    );

    /**
     * 创建微信支付订单
     */
    @POST("/member/order/create")
    @FormUrlEncoded
    Observable<WXOrderInfoResp> createWxOrder(@Query("os") String os,
                                     @Query("ver") String ver,
                                     @Query("app") String app,
                                     @Query("market") String market,
                                     @Field("pay_user_id") String payUserId,
                                     @Field("to_user_id") String toUserId,
                                     @Field("product_id") String productId,
                                     @Field("channel") String channel
    );

    /**
     * 获取当前提醒设置
     */
    @GET("/user/notice/info/{client}/{channel}/end")
    Observable<UserNoticeResp> getUserNotice(@Path("client") String client,
                                             @Path("channel") String channel);

    /**
     * 获取常见问题
     */
    @GET("/user/questions/{client}/{channel}")
    Observable<ProblemResp> getQuestions(@Path("client") String client,
                                         @Path("channel") String channel);

    /**
     * 创建找人代付订单
     */
    @FormUrlEncoded
    @POST("/member/help/prepay/create/{client}/{channel}/end")
    Observable<OtherPayOrderInfoResp> createOtherPayOrder(@Field("product_id") String productId,
                                                          @Path("client") String client,
                                                          @Path("channel") String channel);

    /**
     * 按类型获取会员套餐
     */
    @GET("/member/new/product/info/{client}/{channel}/{type}/end")
    Observable<VipProductRespData> getVipProductInfo(@Path("type") String type,
                                                     @Path("client") String client,
                                                     @Path("channel") String channel);

    /**
     * 获取可退款产品配置
     */
    @GET("/member/product/refund/config/{client}/{channel}")
    Observable<RefundConfig> getRefundConfig(@Path("client") String client,
                                             @Path("channel") String channel);

    /**
     * 上报辅助视频观看数量
     */
    @FormUrlEncoded
    @POST("/user/assist/report/{client}/{channel}")
    Observable<RespData> reportAssist(@Field("quantity") String quantity,
                                      @Path("client") String client,
                                      @Path("channel") String channel);

    /**
     * 上报互动对话的录音评分
     */
    @FormUrlEncoded
    @POST("/course/dialogue/score/report/{client}/{channel}")
    Observable<RespData> reportDialogueScore(@Field("score") String score,
                                             @Field("dialogue_id") String dialogueId,
                                             @Path("client") String client,
                                             @Path("channel") String channel);

    /**
     * 获取学过的课程列表
     */
    @GET("/dictionary/learned/list/{client}/{channel}/{np}.json")
    Observable<NextCourseResp> getLearnedDictionary(@Path("np") long np,
                                                    @Path("client") String client,
                                                    @Path("channel") String channel);

    /**
     * 获取热门评论列表
     */
    @GET("/member/comment/list/{client}/{channel}/{np}.json")
    Observable<HotCommentRespData> getHotComments(@Path("np") long np,
                                                  @Path("client") String client,
                                                  @Path("channel") String channel);

    /**
     * 发音练习的单词，按朗读页读取（与 getPronounceWords 同一路径）
     */
    @GET("user/practice/pronounce/{tagId}/{client}/{channel}/{np}.json")
    Observable<ReadingRespData> getPronounceReadingWords(@Path("client") String client,
                                                         @Path("channel") String channel,
                                                         @Path("tagId") String tagId,
                                                         @Path("np") long np);

    /**
     * 获取句子发音列表
     */
    @GET("user/sentence/pronounce/list/{tagId}/{client}/{channel}/{np}.json")
    Observable<ReadingRespData> getSentencePronounceList(@Path("client") String client,
                                                         @Path("channel") String channel,
                                                         @Path("tagId") String tagId,
                                                         @Path("np") long np);

    /**
     * 上报单词解析点击
     */
    @FormUrlEncoded
    @POST("/user/word/explain/click/{client}/{channel}/end")
    Observable<RespData> reportWordExplainClick(@Field("word_id") String wordId,
                                                @Field("click_flag") String clickFlag,
                                                @Path("client") String client,
                                                @Path("channel") String channel);

    /**
     * 获取单词解析
     */
    @FormUrlEncoded
    @POST("/word/explain/detail/{client}/{channel}/end")
    Observable<WordExplainResp> getWordExplain(@Field("word_ids") String wordIds,
                                               @Path("client") String client,
                                               @Path("channel") String channel);

    /**
     * 获取课时的互动对话
     */
    @GET("/course/dialogue/list/{chapterId}/{client}/{channel}")
    Observable<ChapterRespData> getChapterDialogues(@Path("chapterId") String chapterId,
                                                    @Path("client") String client,
                                                    @Path("channel") String channel);

    /**
     * 查询扫码支付订单状态
     */
    @GET("/member/order/status/{client}/{channel}")
    Observable<RespData> getOrderStatus(@Path("client") String client,
                                        @Path("channel") String channel,
                                        @Query("order_id") String orderId);

    /**
     * 创建扫码支付订单
     */
    @FormUrlEncoded
    @POST("/member/order/qrcode/create/{client}/{channel}")
    Observable<QRcodePayOrderInfoResp> createQRcodeOrder(@Field("product_id") String productId,
                                                         @Path("client") String client,
                                                         @Path("channel") String channel);

    /**
     * 搜索课程
     */
    @GET("/dictionary/search/{client}/{channel}")
    Observable<DictionarySearchRespData> searchDictionary(@Path("client") String client,
                                                          @Path("channel") String channel,
                                                          @Query("key_word") String keyWord);

    /**
     * 获取课程的单元列表
     */
    @GET("/dictionary/unit/list/{tag_id}/{client}/{channel}")
    Observable<DictionaryUnitListRespData> getDictionaryUnits(@Path("tag_id") String tagId,
                                                              @Path("client") String client,
                                                              @Path("channel") String channel);

    /**
     * 获取单元的单词（type: learn 学习, pronounce 发音）
     */
    @FormUrlEncoded
    @POST("/dictionary/unit/word/{type}/{client}/{channel}")
    Observable<DictionaryUnitWordListRespData> getDictionaryUnitWords(@Path("type") String type,
                                                                      @Field("unit_ids") String unitIds,
                                                                      @Path("client") String client,
                                                                      @Path("channel") String channel);

    /**
     * 获取单词详情
     */
    @FormUrlEncoded
    @POST("/word/detail/{client}/{channel}")
    Observable<WordDetailRespData> getWordDetail(@Field("tag_id") String tagId,
                                                 @Field("word_id") String wordId,
                                                 @Path("client") String client,
                                                 @Path("channel") String channel);

    /**
     * 上报错误日志
     */
    @FormUrlEncoded
    @POST("/user/log/report/{client}/{channel}")
    Observable<RespData> reportLog(@Field("log_content") String logContent,
                                   @Path("client") String client,
                                   @Path("channel") String channel);

    /**
     * 从学过的课程中移除
     */
    @FormUrlEncoded
    @POST("/dictionary/learned/remove/{client}/{channel}")
    Observable<RespData> removeLearnedDictionary(@Field("tag_id") String tagId,
                                                 @Path("client") String client,
                                                 @Path("channel") String channel);
}
