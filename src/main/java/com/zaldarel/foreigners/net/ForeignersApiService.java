package com.zaldarel.foreigners.net;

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
import com.zaldarel.foreigners.net.resp.ExerciseWordRespData;
import com.zaldarel.foreigners.net.resp.InviteFriendRespData;
import com.zaldarel.foreigners.net.resp.MasterWordResp;
import com.zaldarel.foreigners.net.resp.NextCourseResp;
import com.zaldarel.foreigners.net.resp.PracticeStarResp;
import com.zaldarel.foreigners.net.resp.RecommendCourseRespData;
import com.zaldarel.foreigners.net.resp.RecordRespData;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.TestRecordRespData;
import com.zaldarel.foreigners.net.resp.VipProductRespData;
import com.zaldarel.foreigners.net.resp.WXOrderInfoResp;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.net.resp.WordRightNumRespData;

import io.reactivex.k;
import io.reactivex.p;
import io.reactivex.q;

import java.util.Map;

public enum ForeignersApiService {
    INSTANCE;

    ForeignersApi mForeignersApi;

    ForeignersApiService() {
        mForeignersApi = RetrofitClient.INSTANCE.getRetrofit().create(ForeignersApi.class);
    }

    public k<RespData> loginTest(String uid) {
        return mForeignersApi.testLogin(uid).compose(getTransformer());
    }

    public k<RespData> bindDevice() {
        return mForeignersApi.postDeviceInfo(ClientInfo.getClientTag(), ClientInfo.getMarket(), ClientInfo.getUuid(), ClientInfo.getChannel()).compose(getTransformer());
    }

    public <T> q<T, T> getTransformer() {
        return new q<T, T>() {
            @Override
            public p<T> a(k<T> upstream) {
                return upstream.subscribeOn(io.reactivex.f.a.b())
                        .observeOn(io.reactivex.android.b.a.a())
                        .unsubscribeOn(io.reactivex.f.a.b());
            }
        };
    }

    public k<BindRespData> bindUser(Map<String, String> option) {
        return mForeignersApi.bindAccount(ClientInfo.getClientTag(), ClientInfo.getMarket(), ClientInfo.getUuid(), ClientInfo.getChannel(), option).compose(getTransformer());
    }

    public k<RespData> reportStudyInfo(String load, String date) {
        return mForeignersApi.postStudy(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public k<RespData> reportGlossaryStudyInfo(String load) {
        return mForeignersApi.postGlossaryStudyRecord(ClientInfo.getClientTag(), ClientInfo.getMarket(), load).compose(getTransformer());

    }

    public k<RespData> reportStudyPlan(String load) {
        return mForeignersApi.postStudyPlan(ClientInfo.getClientTag(), ClientInfo.getMarket(), load);
    }

    public k<RecordRespData> userRecord(String uid) {
        return mForeignersApi.getStudyHistory(uid, ClientInfo.getClientTag(), ClientInfo.getMarket());
    }

    public k<UserTable> userInfo() {
        return mForeignersApi.getUserInfo(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }


    public k<RespData> repostRestart(String uid, String date) {
        return mForeignersApi.restartStudy(uid, ClientInfo.getClientTag(), ClientInfo.getMarket(), date).compose(getTransformer());
    }

    public k<WordRespData> learnList(String load, int type) {
        return mForeignersApi.getWordFeed(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, type).compose(getTransformer());
    }

    public k<WordRespData> reviewList(String load, long date) {
        return mForeignersApi.getWordReview(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public k<ContactImageRespData> contactImage() {
        return mForeignersApi.getContactImage().compose(getTransformer());
    }

    public k<WordRespData> wordList(String load) {
        String topic = load;
        if (topic.endsWith(",")) {
            topic = topic.substring(0, topic.length() - 1);
        }
        return mForeignersApi.getWordInfo(ClientInfo.getClientTag(), ClientInfo.getMarket(), topic).compose(getTransformer());
    }

    public k<TestRecordRespData> testRecord(long date) {
        return mForeignersApi.getStarRecord(ClientInfo.getClientTag(), ClientInfo.getMarket(), date).compose(getTransformer());
    }

    public k<WordRespData> searchWords(String type, String keyword) {
        return mForeignersApi.searchWords(ClientInfo.getClientTag(), ClientInfo.getMarket(), type, keyword).compose(getTransformer());
    }

    public k<AssistVideoRespData> getVideoList(String type, long date) {
        return mForeignersApi.getAssistVideo(ClientInfo.getClientTag(), ClientInfo.getMarket(), date + "", type).compose(getTransformer());
    }

    public k<RespData> vocabAction(String load, String date) {
        return mForeignersApi.actOnGlossary(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public k<WordRespData> vocabList(long lastId) {
        return mForeignersApi.getGlossaryList(ClientInfo.getClientTag(), ClientInfo.getMarket(), lastId).compose(getTransformer());
    }

    public k<InviteFriendRespData> inviteFriendList() {
        return mForeignersApi.getInviteList(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public k<RespData> acceptInvite(String load) {
        return mForeignersApi.acceptInvite(ClientInfo.getClientTag(), ClientInfo.getMarket(), load).compose(getTransformer());
    }

    public k<RespData> reportShareWord(String load, String date) {
        return mForeignersApi.postShare(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public k<RespData> reportStudyComplete(String load) {
        return mForeignersApi.clockIn(ClientInfo.getClientTag(), ClientInfo.getMarket(), load).compose(getTransformer());
    }

    public k<ExerciseWordRespData> practiceList(String load, long date) {
        return mForeignersApi.getPracticeWords(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public k<ExerciseWordRespData> practiceReadingList(String load, long date) {
        return mForeignersApi.getPronounceWords(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public k<RespData> studyNotice(String load, String date) {
        return mForeignersApi.actOnNotice(ClientInfo.getClientTag(), ClientInfo.getMarket(), load, date).compose(getTransformer());
    }

    public k<RespData> updateUser(String load) {
        return mForeignersApi.updatePushToken(ClientInfo.getClientTag(), ClientInfo.getMarket(), load).compose(getTransformer());
    }

    public k<RespData> getVip() {
        return mForeignersApi.receiveVip(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    //get dictionary category
    public k<DictionaryCategoryRespData> dictionaryCategory() {
        return mForeignersApi.getDictionaryCategories(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    //get dictionary list
    public k<DictionaryListRespData> dictionaryList(String cat) {
        return mForeignersApi.getDictionaryList(cat, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    //get dictionary recommend
    public k<DictionaryRecommendRespData> dictionaryRecommend(String dictionary) {
        return mForeignersApi.recommendDictionary(dictionary, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    //report user's profession
    public k<RespData> reportProfession(String code) {
        return mForeignersApi.postProfession(code, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public k<WordRightNumRespData> wordRightNum(String topic, String from) {
        String ts = topic;
        if (ts.endsWith(",")) {
            ts = ts.substring(0, ts.length() - 1);
        }
        return mForeignersApi.getWordRightNum(ClientInfo.getClientTag(), ClientInfo.getMarket(), ts, from).compose(getTransformer());
    }

    public k<RespData> masterAction(String method, String wordId, String load) {
        return mForeignersApi.postLearnedAct(ClientInfo.getClientTag(), ClientInfo.getMarket(), method, wordId, load).compose(getTransformer());
    }

    public k<RespData> masterImport(String load) {
        return mForeignersApi.importMastered(ClientInfo.getClientTag(), ClientInfo.getMarket(), load).compose(getTransformer());
    }

    public k<MasterWordResp> masterList(String from) {
        return mForeignersApi.getMasteredList(ClientInfo.getClientTag(), ClientInfo.getMarket(), from).compose(getTransformer());
    }

    public k<MasterWordResp> learnedList(String from) {
        return mForeignersApi.getLearnedList(ClientInfo.getClientTag(), ClientInfo.getMarket(), from).compose(getTransformer());
    }
    public k<RespData> HWOrderVerify(String orderId){
        return mForeignersApi.processHuaweiOrder(ClientInfo.getClientTag(), ClientInfo.getMarket(),orderId).compose(getTransformer());
    }
    public k<NextCourseResp> getNextCourse(String mastered){
        return mForeignersApi.getNextCourse(mastered,ClientInfo.getClientTag(),ClientInfo.getMarket()).compose(getTransformer());
    }
    public k<RespData> reportPracticeStar(String load){
        return mForeignersApi.actPracticeStar(ClientInfo.getClientTag(),ClientInfo.getMarket(),load).compose(getTransformer());
    }
    public k<PracticeStarResp> getPracticeStarList(){
        return mForeignersApi.getPracticeStarList(ClientInfo.getClientTag(),ClientInfo.getMarket()).compose(getTransformer());
    }
    public k<WXOrderInfoResp> createWXOrder(String userId,String deviceId, String productId){
        return mForeignersApi.createWxOrder("android","1.0","concept",ClientInfo.getMarket(), userId, deviceId, productId,"5").compose(getTransformer());
    }

    public k<AliOrderInfoResp> createAliOrder(String userId,String deviceId, String productId){
        return mForeignersApi.createAliOrder("android","1.0","concept",ClientInfo.getMarket(), userId, deviceId, productId,"1").compose(getTransformer());
    }
    public k<RespData> getHwSign(String orderId){
        return mForeignersApi.signHuawei(ClientInfo.getClientTag(),ClientInfo.getMarket(),orderId).compose(getTransformer());
    }

    public k<WordRespData> getEtymaList(String from, String type, String author) {
        return mForeignersApi.searchEtyma(ClientInfo.getClientTag(), ClientInfo.getMarket(), from, type,author).compose(getTransformer());
    }
    public k<VipProductRespData> getVipProductList(){
        return mForeignersApi.getVipProducts(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }
    public k<VipProduct> getRecommendProduct(){
        return mForeignersApi.getRecommendedVipCourse(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public k<RecommendCourseRespData> getRecommendCourse(){
        return mForeignersApi.getAllCourses(ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public k<CourseChapterRespData> getCourseChapters(String courseId){
        return mForeignersApi.getCourseChapters(courseId,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public k<ChapterRespData> getChapterVideo(String chapterId){
        return mForeignersApi.getChapterVideo(chapterId,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public k<ChapterExerciseRespData> getChapterExercise(String cid){
        return mForeignersApi.getChapterExercises(cid,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public k<RespData> reportAchievement(String type,int mark){
        return mForeignersApi.postAchievement(type,mark,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public k<RespData> updateDuration(long time){
        return mForeignersApi.updateDuration(time,ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }

    public k<RespData> reportError(String load, String wordId) {
        return mForeignersApi.postErrorFlag(load, wordId, ClientInfo.getClientTag(), ClientInfo.getMarket()).compose(getTransformer());
    }
}
