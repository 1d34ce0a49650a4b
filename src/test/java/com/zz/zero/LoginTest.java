package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zz.zero.model.UserInfo;
import com.zz.zero.module.page.mainpage.MainPageActivity;

import org.junit.Test;

/** Job 3: SMS login against the stub server. */
public class LoginTest extends AppTest {
    @Test
    public void smsLoginSavesUser() throws Exception {
        Host.login("13800000001");
        UserInfo user = UserInfo.getInstance();
        assertEquals(Host.server.user("13800000001").token, user.getToken());
        assertEquals("13800000001", user.getMobile());
        assertEquals("0", user.getVipType());
        assertTrue(Host.next() instanceof MainPageActivity);
    }
}
