/*
 * Exercises OrderApi, PayApi and ApiHub against the test backend, with a fresh HomeActivity as
 * context. data() passes a CodeRec as the callback, waits for its first call, and returns what
 * follows "ok:"; any other answer fails the test with the answer as the message. The order test
 * runs a whole lifecycle on one backend, so each step depends on the ones before it. Two orders
 * are created, listed and looked up; one is paid and refunded, and the other is cancelled.
 */
package cn.zaldarix.app.api;

import static org.junit.Assert.*;

import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.facade.ApiHub;
import cn.zaldarix.app.net.NetHelperTest.CodeRec;
import cn.zaldarix.app.net.ResponseCallback;
import java.util.*;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private final OrderApi orders = new OrderApi();
    private final PayApi pay = new PayApi();
    private Backend backend;
    private HomeActivity home;

    @Before
    public void setUp() {
        // The handle lets tests read what the backend stored for an order.
        backend = TestBackend.start(20, false);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The data of a successful answer to the call. */
    private static String data(Consumer<ResponseCallback> call) {
        CodeRec rec = new CodeRec();
        call.accept(rec);
        String answer = rec.await();
        // Using the answer as the assertion message shows the failure text when a call does not
        // succeed.
        assertTrue(answer, answer.startsWith("ok:"));
        return answer.substring("ok:".length());
    }

    private static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> m = new HashMap<>();
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException;
        // fields("a", "1", "b") fails when it reaches "b".
        for (int i = 0; i < keysAndValues.length; i += 2) m.put(keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    @Test
    public void ordersAreCreatedFoundPaidRefundedAndCancelled() throws JSONException {
        JSONObject first = new JSONObject(data(c -> orders.createOrder(home, fields("carId", "CAR-1", "hours", "3"), c)));
        JSONObject second = new JSONObject(data(c -> orders.createOrder(home, fields("carId", "CAR-2"), c)));
        String id1 = first.getString("orderId"), id2 = second.getString("orderId");
        assertEquals("unpaid", first.getString("status"));
        // The backend keeps each field as the string that was sent.
        assertEquals("3", backend.order(id1).get("hours"));

        // Exactly two, because setUp restarted the backend empty.
        assertEquals(2, new JSONArray(data(c -> orders.listOrders(home, c))).length());
        JSONArray ofCar2 = new JSONArray(data(c -> orders.getCarOrders(home, "CAR-2", c)));
        // Only CAR-2's order comes back for that car.
        assertEquals(1, ofCar2.length());
        assertEquals(id2, ofCar2.getJSONObject(0).getString("orderId"));
        assertEquals("CAR-1", new JSONObject(data(c -> orders.queryOrder(home, id1, c))).getString("carId"));

        assertEquals("paid", new JSONObject(data(c -> pay.submitPay(home, fields("orderId", id1, "payType", "2"), c))).getString("status"));
        assertEquals("2", backend.order(id1).get("payType"));
        assertEquals("refunded", new JSONObject(data(c -> pay.refundPay(home, fields("orderId", id1), c))).getString("status"));
        JSONArray history = new JSONObject(data(c -> orders.getOrderDetail(home, id1, c))).getJSONArray("history");
        // The history ends in the refund, its third entry after creation and payment.
        assertEquals(3, history.length());
        assertEquals("refunded", history.getJSONObject(2).getString("status"));

        assertEquals("cancelled", new JSONObject(data(c -> orders.cancelOrder(home, id2, c))).getString("status"));
        // cancelOrder supplies cancelType 1 itself, since the test passes no type.
        assertEquals("1", backend.order(id2).get("cancelType"));

        CodeRec unknown = new CodeRec();
        orders.cancelOrder(home, "ORD9999", unknown);
        unknown.await();
        // An unknown id reaches onCodeFailure alone with the backend's code and message; comparing
        // the whole list proves no other callback ran.
        assertEquals(Arrays.asList("code:ec0004:no order ORD9999"), unknown.calls);
    }

    @Test
    public void payTypesComeThroughPayApiAndTheConfigThroughApiHub() throws JSONException {
        JSONArray types = new JSONArray(data(c -> pay.queryPayInfo(home, c)));
        assertEquals(3, types.length());
        assertEquals("alipay", types.getJSONObject(1).getString("name"));

        JSONObject config = new JSONObject(data(c -> new ApiHub().queryConfig(home, c)));
        // baseUrl equals UrlValues.BASE_URL, which TestBackend set from the first backend it
        // started.
        assertEquals(UrlValues.BASE_URL, config.getString("baseUrl"));
        // The 20 passed to TestBackend.start in setUp.
        assertEquals(20, config.getInt("newestVersionCode"));
        assertEquals(2, config.getJSONArray("combos").length());
    }
}
