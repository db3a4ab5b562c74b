/*
 * Drives the feedback screen end to end under Robolectric. The hall is started and logged in
 * through HallHost, and the intent its feedback button starts is built into a real FanKuiActivity.
 * On that screen the dial button, the empty-content refusal and a successful submission are then
 * checked in order. ExchangeCache and ProgressHelper are reset before the test so that a login or
 * progress dialog left by an earlier test does not carry over.
 */
package com.cyberix.hall_new.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyberix.hall_new.hall.progress.ProgressHelper;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.host.HallHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FanKuiActivityTest {

    @Before
    public void setUp() {
        ExchangeCache.reset();
        ProgressHelper.release();
    }

    /** From the hall after login, dial customer service, empty content refused, feedback submitted. */
    @Test
    public void feedbackAndCustomerService() throws Exception {
        HallActivity hall = HallHost.startHall();
        HallHost.login(hall, "test001", "123456");
        hall.feedbackButton.performClick();
        // The shadow only records the started intent, so the feedback screen is built by hand from
        // it on the next line; this way whatever the hall put into the intent reaches the new
        // screen.
        Intent next = shadowOf(hall).getNextStartedActivity();
        assertEquals(FanKuiActivity.class.getName(), next.getComponent().getClassName());
        FanKuiActivity fankui = Robolectric.buildActivity(FanKuiActivity.class, next).setup().get();

        fankui.serviceButton.performClick();
        Intent dial = shadowOf(fankui).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // A value of only spaces is refused with the same message as an empty field, so the
        // content is judged after trimming.
        fankui.contentEdit.setText("   ");
        fankui.submitButton.performClick();
        // Gives queued main-thread work a short run so the refusal toast is posted before it is
        // read.
        HallHost.run(50);
        assertEquals("反馈内容不能为空,请输入反馈信息", ShadowToast.getTextOfLatestToast());

        fankui.contentEdit.setText("游戏很好玩");
        fankui.phoneEdit.setText("13800000000");
        fankui.submitButton.performClick();
        // Submission completes asynchronously, so the test polls up to 20000 ms for the success
        // toast and then separately waits for the screen to finish.
        assertTrue(HallHost.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertTrue(HallHost.runUntil(fankui::isFinishing, 5000));
    }
}
