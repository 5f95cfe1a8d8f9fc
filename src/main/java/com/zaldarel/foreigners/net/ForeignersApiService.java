/*
 * Exposes the app's server endpoints as RxJava Observables through one enum-held singleton. The
 * constructor builds a ForeignersApi implementation from the Retrofit instance that RetrofitClient
 * provides. Each request method forwards its arguments to one ForeignersApi call, in most cases
 * along with the client tag and market read from ClientInfo at the moment the method runs. Most
 * methods then compose getTransformer so the work is subscribed on the io scheduler and results
 * arrive on the Android main thread; reportStudyPlan and userRecord return the Observable without
 * it. A few methods reshape input first, such as trimming a trailing comma or turning numbers into
 * strings, and some overloads fill in default arguments.
 */
package com.zaldarel.foreigners.net;

import com.zaldarel.foreigners.data.bean.RefundConfig;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.net.http.ClientInfo;
import com.zaldarel.foreigners.net.http.RetrofitClient;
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
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public enum ForeignersApiService {
    /**
     * The only constant. Java initializes it once, when the enum class is first used, so all
     * callers share one mForeignersApi.
     */
    INSTANCE;

    /**
     * Retrofit-generated implementation of ForeignersApi, assigned once in the constructor and
     * reached by every request method.
     */
    ForeignersApi mForeignersApi;

    ForeignersApiService() {
        // This runs during enum class initialization. If it throws, the enum fails to initialize
        // and later uses of INSTANCE fail as well.
        mForeignersApi = RetrofitClient.INSTANCE.getRetrofit().create(ForeignersApi.class);
    }

    /**
     * Sends only the uid; unlike most methods here it adds no ClientInfo values.
     */
    public Observable<RespData> loginTest(String uid) {
        return mForeignersApi.testLogin(uid).compose(getTransformer());
    }

    public Observable<RespData> bindDevice() {
        // Takes no caller input: the client tag, market, uuid and channel all come from
        // ClientInfo.
        return mForeignersApi.postDeviceInfo(ClientInfo.getClientTag(), ClientInfo.getMarket(), ClientInfo.getUuid(), ClientInfo.getChannel()).compose(getTransformer());
    }

    /**
     * Generic, so one method can adapt an Observable of any response type. subscribeOn(io) runs
     * the upstream subscription work on the io pool, observeOn moves onNext, onError and
     * onComplete to the main thread for UI updates, and unsubscribeOn(io) keeps disposal off the
     * main thread. A new transformer object is built on each call.
     */
    public <T> ObservableTransformer<T, T> getTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io());
            }
        };
    }

    public Observable<BindRespData> bindUser(Map<String, String> option) {
        // Sends the same four ClientInfo values as bindDevice, followed by the caller's option
        // map.
        return mForeignersApi.bindAccount(ClientInfo.getClientTag(), ClientInfo.getMarket(), ClientInfo.getUuid(), ClientInfo.getChannel(), option).compose(getTransformer());
    }

    public Observable<RespData> reportStudyInfo(String load, String date) {
        // date is a String here, while reviewList, practiceList and testRecord take a long date.
        return mForeignersApi.postStudy(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<RespData> reportGlossaryStudyInfo(String load) {
        return mForeignersApi.postGlossaryStudyRecord(ClientInfo.getClientTag(), ClientInfo.getMarket(), load).compose(getTransformer());

    }

    public Observable<RespData> reportStudyPlan(String load) {
        // Not composed with getTransformer, so the subscribing code must choose its own subscribe
        // and observe schedulers.
        return mForeignersApi.postStudyPlan(ClientInfo.getClientTag(), ClientInfo.getMarket(), load);
    }

    public Observable<RecordRespData> userRecord(String uid) {
        // Also returned without getTransformer. Here the uid goes ahead of the client tag and
        // market rather than after them.
        return mForeignersApi.getStudyHistory(uid, ClientInfo.getClientTag(), ClientInfo.getMarket());
    }

    public Observable<UserTable> userInfo() {
        return mForeignersApi.getUserInfo(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }


    public Observable<RespData> repostRestart(String uid, String date) {
        // uid comes first and date last, around the two ClientInfo values.
        return mForeignersApi.restartStudy(uid, ClientInfo.getClientTag(), ClientInfo.getMarket(), date).compose(getTransformer());
    }

    public Observable<WordRespData> learnList(String load, int type) {
        return mForeignersApi.getWordFeed(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, type).compose(getTransformer());
    }

    public Observable<WordRespData> reviewList(String load, long date) {
        return mForeignersApi.getWordReview(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<ContactImageRespData> contactImage() {
        // The only request here that sends neither caller arguments nor ClientInfo values.
        return mForeignersApi.getContactImage().compose(getTransformer());
    }

    public Observable<WordRespData> wordList(String load) {
        String topic = load;
        // load must be non-null because endsWith is called on it. Only one trailing comma is
        // removed: "12,34," becomes "12,34", "12,34,," becomes "12,34,", and a string with no
        // trailing comma is sent unchanged.
        if (topic.endsWith(",")) {
            topic = topic.substring(0, topic.length() - 1);
        }
        return mForeignersApi.getWordInfo(ClientInfo.getClientTag(), ClientInfo.getMarket(), topic).compose(getTransformer());
    }

    public Observable<TestRecordRespData> testRecord(long date) {
        return mForeignersApi.getStarRecord(ClientInfo.getClientTag(), ClientInfo.getMarket(), date).compose(getTransformer());
    }

    public Observable<WordRespData> searchWords(String type, String keyword) {
        return mForeignersApi.searchWords(ClientInfo.getClientTag(), ClientInfo.getMarket(), type, keyword).compose(getTransformer());
    }

    public Observable<AssistVideoRespData> getVideoList(String type, long date) {
        // The long date becomes its decimal string by concatenation, e.g. 1500 is sent as "1500".
        // It is also passed before type, the reverse of this method's own parameter order.
        return mForeignersApi.getAssistVideo(ClientInfo.getClientTag(), ClientInfo.getMarket(), date + "", type).compose(getTransformer());
    }

    public Observable<RespData> vocabAction(String load, String date) {
        return mForeignersApi.actOnGlossary(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<WordRespData> vocabList(long lastId) {
        // lastId is forwarded as a long, unconverted.
        return mForeignersApi.getGlossaryList(ClientInfo.getClientTag(), ClientInfo.getMarket(), lastId).compose(getTransformer());
    }

    public Observable<InviteFriendRespData> inviteFriendList() {
        return mForeignersApi.getInviteList(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> acceptInvite(String load) {
        return mForeignersApi.acceptInvite(ClientInfo.getClientTag(), ClientInfo.getMarket(), load).compose(getTransformer());
    }

    public Observable<RespData> reportShareWord(String load, String date) {
        return mForeignersApi.postShare(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<RespData> reportStudyComplete(String load) {
        // Delegates with a null date, so both overloads reach the same clockIn call.
        return reportStudyComplete(load, null);
    }

    public Observable<RespData> reportStudyComplete(String load, String date) {
        return mForeignersApi.clockIn(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<ExerciseWordRespData> practiceList(String load, long date) {
        // Same argument shape as practiceReadingList below; the two differ only in the endpoint
        // they call.
        return mForeignersApi.getPracticeWords(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<ExerciseWordRespData> practiceReadingList(String load, long date) {
        return mForeignersApi.getPronounceWords(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<RespData> studyNotice(String load, String date) {
        return mForeignersApi.actOnNotice(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<RespData> updateUser(String load) {
        return mForeignersApi.updatePushToken(ClientInfo.getClientTag(), ClientInfo.getMarket(), load).compose(getTransformer());
    }

    public Observable<RespData> getVip() {
        return mForeignersApi.receiveVip(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    //get dictionary category
    public Observable<DictionaryCategoryRespData> dictionaryCategory() {
        return mForeignersApi.getDictionaryCategories(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    //get dictionary list
    public Observable<DictionaryListRespData> dictionaryList(String cat) {
        // cat goes ahead of the client tag and market. All three are Strings, so a swapped order
        // would still compile; the order must follow the ForeignersApi signature.
        return mForeignersApi.getDictionaryList(cat, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    //get dictionary recommend
    public Observable<DictionaryRecommendRespData> dictionaryRecommend(String dictionary) {
        return mForeignersApi.recommendDictionary(dictionary, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    //report user's profession
    public Observable<RespData> reportProfession(String code) {
        return mForeignersApi.postProfession(code, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<WordRightNumRespData> wordRightNum(String topic, String from) {
        String ts = topic;
        // Applies the same single trailing-comma trim as wordList, e.g. "7," becomes "7". topic
        // must be non-null.
        if (ts.endsWith(",")) {
            ts = ts.substring(0, ts.length() - 1);
        }
        return mForeignersApi.getWordRightNum(ClientInfo.getClientTag(), ClientInfo.getMarket(), ts, from).compose(getTransformer());
    }

    public Observable<RespData> masterAction(String method, String wordId, String load) {
        // method and wordId sit between the market and load, in that order.
        return mForeignersApi.postLearnedAct(ClientInfo.getClientTag(), ClientInfo.getMarket(), method, wordId, load).compose(getTransformer());
    }

    public Observable<RespData> masterImport(String load) {
        return mForeignersApi.importMastered(ClientInfo.getClientTag(), ClientInfo.getMarket(), load).compose(getTransformer());
    }

    public Observable<MasterWordResp> masterList(String from) {
        return mForeignersApi.getMasteredList(ClientInfo.getClientTag(), ClientInfo.getMarket(), from).compose(getTransformer());
    }

    public Observable<MasterWordResp> learnedList(String from) {
        return mForeignersApi.getLearnedList(ClientInfo.getClientTag(), ClientInfo.getMarket(), from).compose(getTransformer());
    }
    public Observable<RespData> HWOrderVerify(String orderId){
        // orderId comes after the client tag and market, as in getHwSign below.
        return mForeignersApi.processHuaweiOrder(ClientInfo.getClientTag(), ClientInfo.getMarket(),orderId).compose(getTransformer());
    }
    public Observable<NextCourseResp> getNextCourse(String mastered){
        // mastered precedes the ClientInfo values, unlike most of the older methods above.
        return mForeignersApi.getNextCourse(mastered,ClientInfo.getClientTag(),ClientInfo.getMarket()).compose(getTransformer());
    }
    public Observable<RespData> reportPracticeStar(String load){
        return mForeignersApi.actPracticeStar(ClientInfo.getClientTag(),ClientInfo.getMarket(),load).compose(getTransformer());
    }
    public Observable<PracticeStarResp> getPracticeStarList(){
        return mForeignersApi.getPracticeStarList(ClientInfo.getClientTag(),ClientInfo.getMarket()).compose(getTransformer());
    }
    public Observable<WXOrderInfoResp> createWXOrder(String userId,String deviceId, String productId){
        // Passes no client tag. The first three arguments are fixed literals, followed by the
        // market, the caller's userId, deviceId and productId, and the literal "5".
        return mForeignersApi.createWxOrder("android","1.0","concept",ClientInfo.getMarket(), userId, deviceId, productId,"5").compose(getTransformer());
    }

    public Observable<AliOrderInfoResp> createAliOrder(String userId,String deviceId, String productId){
        // Same shape as createWXOrder, except that the last literal is "1" and a different
        // endpoint is called.
        return mForeignersApi.createAliOrder("android","1.0","concept",ClientInfo.getMarket(), userId, deviceId, productId,"1").compose(getTransformer());
    }
    public Observable<RespData> getHwSign(String orderId){
        return mForeignersApi.signHuawei(ClientInfo.getClientTag(),ClientInfo.getMarket(),orderId).compose(getTransformer());
    }

    public Observable<WordRespData> getEtymaList(String from, String type, String author) {
        // author is passed last, after from and type, in the same order as this method's
        // parameters.
        return mForeignersApi.searchEtyma(ClientInfo.getClientTag(), ClientInfo.getMarket(), from, type,author).compose(getTransformer());
    }
    public Observable<VipProductRespData> getVipProductList(){
        // This no-argument overload calls getVipProducts. The overload that takes a type calls a
        // different endpoint, getVipProductInfo.
        return mForeignersApi.getVipProducts(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }
    public Observable<VipProduct> getRecommendProduct(){
        // Emits a single VipProduct rather than a response wrapper such as VipProductRespData.
        return mForeignersApi.getRecommendedVipCourse(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RecommendCourseRespData> getRecommendCourse(){
        return mForeignersApi.getAllCourses(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<CourseChapterRespData> getCourseChapters(String courseId){
        return mForeignersApi.getCourseChapters(courseId,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<ChapterRespData> getChapterVideo(String chapterId){
        return mForeignersApi.getChapterVideo(chapterId,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<ChapterExerciseRespData> getChapterExercise(String cid){
        return mForeignersApi.getChapterExercises(cid,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> reportAchievement(String type,int mark){
        // mark is passed as an int. By contrast, reportDialogueScore and reportAssist turn their
        // ints into strings.
        return mForeignersApi.postAchievement(type,mark,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> updateDuration(long time){
        // The long time goes first, ahead of the ClientInfo values.
        return mForeignersApi.updateDuration(time,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> reportError(String load, String wordId) {
        // load precedes wordId; both are Strings, so their order must match ForeignersApi.
        return mForeignersApi.postErrorFlag(load, wordId, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<VipProductRespData> getVipProductList(String type) {
        return mForeignersApi.getVipProductInfo(type, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<HotCommentRespData> getHotCommentList() {
        // Delegates with an np of 0L.
        return getHotCommentList(0L);
    }

    public Observable<HotCommentRespData> getHotCommentList(long np) {
        return mForeignersApi.getHotComments(np, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<ProblemResp> getQuestions() {
        return mForeignersApi.getQuestions(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RefundConfig> getRefundConfig() {
        return mForeignersApi.getRefundConfig(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<UserNoticeResp> getNotice() {
        return mForeignersApi.getUserNotice(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<ChapterRespData> getChapterDialogue(String chapterId) {
        return mForeignersApi.getChapterDialogues(chapterId, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> reportDialogueScore(int score, int dialogueId) {
        // Both ints become strings by concatenation, e.g. a score of 85 and a dialogueId of 12 are
        // sent as "85" and "12". The score is passed before the dialogueId.
        return mForeignersApi.reportDialogueScore(score + "", dialogueId + "", ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> reportAssist(int quantity) {
        // quantity is stringified the same way, e.g. 3 is sent as "3".
        return mForeignersApi.reportAssist(quantity + "", ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<WordExplainResp> getWordVideoExplains(String wordIds) {
        return mForeignersApi.getWordExplain(wordIds, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> reportExplainClick(String wordId, String clickFlag) {
        return mForeignersApi.reportWordExplainClick(wordId, clickFlag, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<ReadingRespData> wordReadingList(String load, long date) {
        return mForeignersApi.getPronounceReadingWords(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<ReadingRespData> sentenceReadingList(String load, long date) {
        return mForeignersApi.getSentencePronounceList(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public Observable<NextCourseResp> getMyCourseList(long np) {
        // Calls getLearnedDictionary and emits NextCourseResp, the same response type as
        // getNextCourse.
        return mForeignersApi.getLearnedDictionary(np, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> removeCourse(String courseId) {
        return mForeignersApi.removeLearnedDictionary(courseId, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<OtherPayOrderInfoResp> createOtherPayOrder(String productId) {
        return mForeignersApi.createOtherPayOrder(productId, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<QRcodePayOrderInfoResp> createQRcodePayOrder(String productId) {
        // productId goes first here, but QRcodeOrderStatus below puts its orderId after the
        // ClientInfo values.
        return mForeignersApi.createQRcodeOrder(productId, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> QRcodeOrderStatus(String orderId) {
        // orderId is placed last, after the client tag and market.
        return mForeignersApi.getOrderStatus(ClientInfo.getClientTag(), ClientInfo.getMarket(), orderId).compose(getTransformer());
    }

    public Observable<DictionarySearchRespData> dictionarySearch(String keyWord) {
        return mForeignersApi.searchDictionary(ClientInfo.getClientTag(), ClientInfo.getMarket(), keyWord).compose(getTransformer());
    }

    public Observable<DictionaryUnitListRespData> dictionaryUnitSummaryList(String courseId) {
        return mForeignersApi.getDictionaryUnits(courseId, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<DictionaryUnitWordListRespData> dictionaryUnitWordLearnList(String unitIds) {
        // Shares one endpoint with dictionaryUnitWordPronounceList; only the leading literal
        // "learn" versus "pronounce" differs.
        return mForeignersApi.getDictionaryUnitWords("learn", unitIds, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<DictionaryUnitWordListRespData> dictionaryUnitWordPronounceList(String unitIds) {
        return mForeignersApi.getDictionaryUnitWords("pronounce", unitIds, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<WordDetailRespData> getWordDetail(String wordId) {
        // Delegates with a null bookId, so both overloads reach the same getWordDetail endpoint.
        return getWordDetail(null, wordId);
    }

    public Observable<WordDetailRespData> getWordDetail(String bookId, String wordId) {
        return mForeignersApi.getWordDetail(bookId, wordId, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public Observable<RespData> reportLog(String content) {
        // content is passed ahead of the client tag and market.
        return mForeignersApi.reportLog(content, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }
}
