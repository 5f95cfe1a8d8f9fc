package com.zaldarel.foreigners.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    private final List<Map<String, String>> answers = new ArrayList<>();

    private final ThirdPartyLogin.LoginCallback callback = new ThirdPartyLogin.LoginCallback() {
        @Override
        public void onSuccess(Map<String, String> result) {
            answers.add(result);
        }

        @Override
        public void onFailure() {
            fail("sign-in failed");
        }

        @Override
        public void onCancel() {
            fail("sign-in cancelled");
        }
    };

    @Test
    public void signInAnswersWithTheBindParamsOfThisDevicesAccount() {
        ThirdPartyLogin.login(SharePlatforms.QQ_PLATFORM, callback);
        ThirdPartyLogin.login(SharePlatforms.QQ_PLATFORM, callback);
        ThirdPartyLogin.login(SharePlatforms.WECHAT_PLATFORM, callback);

        // The platform tells no gender and no avatar: sex stays 0 and the empty header is dropped.
        Map<String, String> qq = answers.get(0);
        assertEquals(new HashSet<>(Arrays.asList("qq_uid", "nickname", "access_token", "sex")),
                qq.keySet());
        assertEquals("0", qq.get("sex"));
        // Signing in again, after the stored account is removed, answers with the same account.
        assertEquals(qq, answers.get(1));
        // Any platform other than QQ is keyed as weixin_uid, with its own account.
        Map<String, String> wechat = answers.get(2);
        assertEquals(new HashSet<>(Arrays.asList("weixin_uid", "nickname", "access_token", "sex")),
                wechat.keySet());
        assertNotEquals(qq.get("qq_uid"), wechat.get("weixin_uid"));
    }
}
