package com.zaldarel.foreigners.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zaldarel.foreigners.AppTestSupport.answer;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.net.http.OKHttpFactory;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.CipherUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * The app's calls through ForeignersApiService and RetrofitClient, answered by the server
 * stand-in on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class ForeignersApiServiceTest {

    @BeforeClass
    public static void useServerStandIn() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    @Test
    public void searchAnswersTheMatchingWordsWithSentencesTheAppDecrypts() throws Exception {
        WordRespData resp = (WordRespData) answer(ForeignersApiService.INSTANCE.searchWords("un", "1"));
        List<String> names = new ArrayList<>();
        for (WordTable word : resp.list) {
            names.add(word.name);
        }
        assertEquals(1, resp.code);
        assertEquals("[unhappy, unkind]", names.toString());
        WordTable apple = ((WordRespData) answer(ForeignersApiService.INSTANCE.searchWords("苹果", "2"))).list.get(0);
        assertEquals("apple", apple.name);
        assertEquals("I eat an apple every day.", CipherUtil.decrypt("YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY",
                apple.newMoreSentences.get(0).body));
    }

    @Test
    public void boundDeviceGetsItsUserWithTheChosenBookAndUserDaoSavesIt() throws Exception {
        OKHttpFactory.INSTANCE.clearCookie();
        assertEquals(1, ((RespData) answer(ForeignersApiService.INSTANCE.bindDevice())).code);
        assertEquals(1, ((RespData) answer(ForeignersApiService.INSTANCE.reportStudyPlan("2"))).code);
        UserTable user = (UserTable) answer(ForeignersApiService.INSTANCE.userInfo());
        assertNotNull(user.uid);
        assertEquals("2", user.last_course.course_id);
        assertEquals(24, user.last_course.total_words);

        UserDao.saveUser(user);
        UserTable saved = null;
        for (int i = 0; i < 500 && saved == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            saved = UserDao.loadUser();
        }
        assertEquals(user.uid, saved.uid);
        assertEquals("2", saved.last_course.course_id);
    }

    @Test
    public void userInfoWithoutABindReachesTheErrorPath() throws Exception {
        OKHttpFactory.INSTANCE.clearCookie();
        Object answer = answer(ForeignersApiService.INSTANCE.userInfo());
        assertTrue(answer instanceof HttpException);
        assertEquals(401, ((HttpException) answer).code());
    }
}
