/*
 * Drives the recommend screen after a hall login. The SMS button starts a view intent of the SMS
 * type whose body is the served announcement's message, or a fixed text once AnnouncementLoader is
 * cleared. The link button opens the homepage. ExchangeCache and ProgressHelper are reset first so
 * that no earlier login or progress dialog carries over.
 */
package com.cyberix.hall_new.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyberix.hall_new.announcement.AnnouncementLoader;
import com.cyberix.hall_new.hall.progress.ProgressHelper;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.host.HallHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuiGuangActivityTest {

    @Before
    public void setUp() {
        ExchangeCache.reset();
        ProgressHelper.release();
    }

    /** From the hall after login, SMS share with the announcement's message or the fixed text, and the homepage link. */
    @Test
    public void recommendBySmsAndLink() throws Exception {
        HallActivity hall = HallHost.startHall();
        HallHost.login(hall, "test001", "123456");
        hall.recommendButton.performClick();
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(TuiGuangActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the hall's own intent so it receives whatever the hall passed.
        TuiGuangActivity tuiguang = Robolectric.buildActivity(TuiGuangActivity.class, next).setup().get();

        tuiguang.smsButton.performClick();
        Intent sms = shadowOf(tuiguang).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // the m element of the served gonggao.xml
        assertEquals("我在玩游戏大厅(服务器)，麻将、斗地主、象棋都有，一起来玩吧！http://downloads.example/game_setup.apk",
                sms.getStringExtra("sms_body"));

        // With the loaded announcement cleared, the same button falls back to the fixed text,
        // which still ends with the same download link.
        AnnouncementLoader.clear();
        tuiguang.smsButton.performClick();
        String fixed = shadowOf(tuiguang).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(fixed, fixed.startsWith("全新的赖子游戏大厅正式上线了") && fixed.endsWith("http://downloads.example/game_setup.apk"));

        tuiguang.urlButton.performClick();
        Intent link = shadowOf(tuiguang).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://homepage.example/", link.getDataString());
    }
}
