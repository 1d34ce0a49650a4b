/*
 * Opens the membership screen from the My tab and checks the product cards, how selection is
 * marked, the pay panel, an Alipay order left unpaid, a missing WeChat, the unpaid-order message
 * on return, and the rotating tip. trialOncePerUserForOneDay checks the trial is granted once and
 * lapses after a day; buyWithoutProductDoesNothing checks buying with no product loaded. Orders
 * and users are read back from Host.server.
 */
package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.library.R;
import com.zz.zero.model.UserInfo;
import com.zz.zero.wxapi.VipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** Job 16: membership prices, marquee, buying through the real pay SDKs (unpaid) and the trial. */
public class VipTest extends AppTest {
    /** Logs in, opens the My tab and its VIP entry, and waits for the server's products. */
    private static Activity openVip(String mobile) throws Exception {
        // After login the next started screen is the main screen.
        Host.login(mobile);
        Activity main = Host.next();
        main.findViewById(R.id.tv_my).performClick();
        Host.idle(0);
        main.findViewById(R.id.vipIcon).performClick();
        Activity vip = Host.next();
        assertTrue(vip instanceof VipActivity);
        // Waits for the four products and for at least one card to be laid out.
        Host.waitFor(() -> cards(vip).getAdapter().getItemCount() == 4 && cards(vip).getChildCount() > 0);
        return vip;
    }

    private static RecyclerView cards(Activity vip) {
        return vip.findViewById(com.common.R.id.recyclerView);
    }

    private static View card(Activity vip, int position) {
        // Scrolls first, because findViewHolderForAdapterPosition returns null for a position that
        // is not laid out.
        cards(vip).scrollToPosition(position);
        Host.idle(0);
        return cards(vip).findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean selected(Activity vip, int position) {
        // A card counts as selected when its title has this exact opaque colour.
        return ((TextView) card(vip, position).findViewById(R.id.title_label)).getCurrentTextColor() == 0xff675743;
    }

    @Test
    public void pricesMarqueeAlipayUnpaidWechatMissing() throws Exception {
        String me = "13700000016";
        Activity vip = openVip(me);
        String cards = Host.texts(cards(vip));
        for (String product : new String[]{"月度会员", "18.0", "季度会员", "45.0"}) {
            assertTrue(cards, cards.contains(product));
        }
        // The first card starts selected.
        assertTrue(selected(vip, 0));
        card(vip, 1).findViewById(R.id.bg_view).performClick();
        assertTrue(selected(vip, 1));
        assertFalse(selected(vip, 0));

        vip.findViewById(R.id.buy_btn).performClick();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.payView).getVisibility());
        // The pay panel shows card 1's price.
        assertEquals("45.0元", ((TextView) vip.findViewById(R.id.price_view)).getText().toString());
        // Alipay is the default way; the toast is Alipay's own reply for an unpaid payment.
        vip.findViewById(R.id.sure_btn).performClick();
        Host.waitFor(() -> memo(Host.toast()));
        assertTrue(Host.toast(), memo(Host.toast()));
        List<StubServer.Order> orders = Host.server.orders(me);
        // One order was made, left with status "0", and membership was not granted.
        assertEquals(1, orders.size());
        assertEquals("ALIPAY", orders.get(0).payWay);
        assertEquals("0", orders.get(0).orderStatus);
        assertFalse(UserInfo.getInstance().isVip());

        // Tips rotate every 5 s.
        TextView tip = vip.findViewById(R.id.buy_tip);
        // Each five-second idle advances one tip.
        Host.idle(5000);
        assertEquals("会员可设置地点提醒，亲友到达或离开时通知您", tip.getText().toString());
        Host.idle(5000);
        assertEquals("会员可查看亲友最近15天的行动轨迹", tip.getText().toString());

        vip.findViewById(R.id.buy_btn).performClick();
        vip.findViewById(R.id.wechat_layout).performClick();
        vip.findViewById(R.id.sure_btn).performClick();
        assertEquals("请安装微信", Host.toast());
        // Waits a moment of real time for any background work, then checks that no second order
        // appeared.
        Thread.sleep(300);
        Host.idle(0);
        assertEquals(1, Host.server.orders(me).size());

        // Back from elsewhere with WeChat chosen: the last order is queried and is unpaid.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(vip);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(vip);
        Host.waitFor(() -> ORDER_MSG.equals(Host.toast()));
        assertEquals(ORDER_MSG, Host.toast());
        assertEquals("0", Host.server.orders(me).get(0).orderStatus);
        assertFalse(UserInfo.getInstance().isVip());
    }

    @Test
    public void trialOncePerUserForOneDay() throws Exception {
        String me = "13700000017";
        Activity vip = openVip(me);
        // Card 3 is the trial.
        card(vip, 3).findViewById(R.id.bg_view).performClick();
        // The first pass grants the trial and the second is refused, yet both leave VIP type "4"
        // and a single order.
        for (int i = 0; i < 2; i++) {
            vip.findViewById(R.id.buy_btn).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("是否确认开通试用会员"));
            // The trial goes through a confirmation dialog instead of the pay panel.
            assertEquals(View.GONE, vip.findViewById(R.id.payView).getVisibility());
            confirm.findViewById(R.id.sure_btn).performClick();
            String expected = i == 0 ? "恭喜你使用vip会员一天资格" : "您已领取过试用会员，每位用户仅限一次";
            Host.waitFor(() -> expected.equals(Host.toast()) && UserInfo.getInstance().isVip());
            assertEquals(expected, Host.toast());
            assertEquals("4", UserInfo.getInstance().getVipType());
            assertEquals(1, Host.server.orders(me).size());
        }
        // Twenty-five hours is past the one-day trial, so the server reports type "0"; the clock
        // is put back in finally for later tests.
        Host.server.advance(Duration.ofHours(25));
        try {
            assertEquals("0", Host.server.user(me).vipType());
        } finally {
            Host.server.advance(Duration.ofHours(-25));
        }
    }

    @Test
    public void buyWithoutProductDoesNothing() throws Exception {
        // Starts the server without logging anyone in.
        Host.server();
        Activity vip = Host.start(new Intent(Host.app(), VipActivity.class));
        Host.waitFor(() -> "请先登录".equals(Host.toast()));
        Dialog before = ShadowDialog.getLatestDialog();
        vip.findViewById(R.id.buy_btn).performClick();
        Host.idle(0);
        assertEquals(View.GONE, vip.findViewById(R.id.payView).getVisibility());
        // Buying with no products opens neither the pay panel nor a new dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("请先登录", Host.toast());
    }

    private static final String ORDER_MSG = "订单异常，如若您已经支付扣费，请联系客服";

    /** Alipay's own memo for an unpaid payV2 here (BUILD-NOTES: 5000 repeated request, 4000 busy). */
    private static boolean memo(String toast) {
        // True for either of the two replies Alipay gives when payV2 is not paid here.
        return "重复请求".equals(toast) || "系统繁忙，请稍后再试".equals(toast);
    }
}
