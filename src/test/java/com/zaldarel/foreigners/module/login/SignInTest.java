package com.zaldarel.foreigners.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.database.UserDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The Mine tab of a new device offers sign-in; with QQ, the account binds on the server and the
     * user it answers is saved with the account's name and the server's avatar. (The sign-in then
     * loads the book's words, whose zip ZipUtils.unzip cannot open, so the screen ends in its
     * failure toast before MainActivity.)
     */
    @Test
    public void signingInWithQqSavesTheAccountsUser() throws Exception {
        Activity main = AppTestSupport.home();
        main.findViewById(R.id.mineTag).performClick();
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.tv_user_name) != null);
        TextView name = main.findViewById(R.id.tv_user_name);
        assertEquals("点击登录", name.getText().toString());

        name.performClick();
        Intent login = AppTestSupport.nextStarted(main);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.findViewById(R.id.tv_login_qq).performClick();

        PlatformDb qq = ShareSDK.getPlatform(QQ.NAME).getDb();
        UserTable[] saved = new UserTable[1];
        assertTrue(AppTestSupport.idleUntil(() -> (saved[0] = UserDao.loadUser()) != null
                && qq.getUserName().equals(saved[0].name)));
        assertTrue(saved[0].header, saved[0].header.startsWith(System.getProperty("foreigners.baseUrl")));
    }
}
