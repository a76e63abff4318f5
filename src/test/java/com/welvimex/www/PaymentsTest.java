/*
 * Drives the payments SDK through each store channel the way the game calls it, under Robolectric,
 * and checks both the listener callbacks and the requests the order server recorded. One shared
 * listener appends every callback to one of three lists, and next waits through Host.until for an
 * entry and removes the oldest, so assertions consume callbacks in arrival order. Before each
 * test, newProcess clears the SDK's static singletons by reflection and resets the stores' payment
 * behaviour. A fresh server and Host are then built, and the HTTP base URL is pointed at the
 * server, so no channel, callback flag or order database carries over between tests.
 */
package com.welvimex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.Appstore;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.IapStore;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.welvimex.www.callbacks.BtgPayListener;
import com.welvimex.www.db.FTPDBUtil;
import com.welvimex.www.googlepay.GooglePaySDK;
import com.welvimex.www.http.FTPHttpAgency;
import com.welvimex.www.logical.AFtPaySDK;
import com.welvimex.www.logical.PaymentCode;
import com.welvimex.www.logical.PaymentModel;
import com.welvimex.www.models.SubsOrder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Host;
import standin.StandInServer;

/** Payments with each channel, as the game calls them, against the stand-in order server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private StandInServer server;
    private Host host;
    /**
     * Holds text forms of the init, product and subscription callbacks; tests compare exact
     * strings, so changing a format here breaks their assertions.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<PaymentModel> payments = new CopyOnWriteArrayList<>();
    private final List<PaymentModel> verified = new CopyOnWriteArrayList<>();

    /**
     * The lists are CopyOnWriteArrayList so a callback can add from whatever thread delivers it
     * while next reads and removes on the test thread.
     */
    private final BtgPayListener listener = new BtgPayListener() {
        public void onInitResult(String code, String msg) {
            results.add("init " + code + " " + msg);
        }

        public void onPaymentResult(PaymentModel paymentModel) {
            payments.add(paymentModel);
        }

        public void onOrderVerifyResult(PaymentModel paymentModel) {
            verified.add(paymentModel);
        }

        public void onProductItemsSucceeded(JSONArray products) {
            results.add("products " + products.length());
        }

        public void onProductItemsFailed(String code, String msg) {
            results.add("products failed " + code);
        }

        public void onSubsOrdersSucceeded(List<SubsOrder> orders, String message, String requestId) {
            // Adds one entry per order, so a list of two subscriptions yields two entries and next
            // returns the first.
            for (SubsOrder order : orders) results.add("subs " + order.getProductId() + " " + order.getOrderId());
        }

        public void onSubsOrdersFailed(String code, String msg, String message, String requestId) {
            results.add("subs failed " + code);
        }
    };

    /** The game starts in a new process: no channel, no init result given yet, a new order store. */
    private static void newProcess() throws Exception {
        // Each pair names a class and one of its static fields; boolean fields go back to false
        // and all others to null, e.g. AFtPaySDK.isCallback becomes false.
        for (Object[] field : new Object[][]{{WELVIMEX.class, "api"}, {AFtPaySDK.class, "isCallback"},
                {GooglePaySDK.class, "instance"}, {FTPDBUtil.class, "instance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? false : null);
        }
        // A purchase flow that returns null means the user never pays, which the SDK reports as a
        // cancel with status "9".
        PlayStore.purchaseFlow = (skuDetails, accountId) -> null;
        IapStore.userPays = false;
        Appstore.userPays = false;
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
        server = new StandInServer(new File("example/server"), null).start();
        // Host output goes into a discarded byte stream, so its log lines stay out of the test
        // output.
        host = new Host(new PrintStream(new ByteArrayOutputStream()), server);
        FTPHttpAgency.setHttpUrl(server.url());
        // Prices are in micros, so 990000 is 0.99 USD; the id "unknown" used by tests is never
        // registered, so it is left out of product counts.
        PlayStore.addProduct("gem_100", "inapp", "$0.99", 990000, "USD", "100 Gems");
        PlayStore.addProduct("vip_month", "subs", "$4.99", 4990000, "USD", "VIP month");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first result (or payment, or verified order) that the listener hears. */
    private <T> T next(List<T> heard) {
        // until polls for at most 60 s and assertTrue fails the test if nothing arrived; remove(0)
        // consumes the entry so the following call sees the next callback.
        assertTrue(host.until(() -> !heard.isEmpty()));
        return heard.remove(0);
    }

    /** The channel's init, as WELVIMEX.init starts it. */
    private AFtPaySDK init(String platform) {
        // The third argument is the app id and the sixth the SDK token, both checked for
        // emptiness; success is reported as code 1 with the platform name in the message.
        WELVIMEX.init(host.activity, platform, "tankhero", "STORE-KEY", "user-42", "token", "HTTP-KEY", false, listener, null);
        assertEquals("init 1 " + platform + " pay init success", next(results));
        return WELVIMEX.getSDKApi(platform);
    }

    private GooglePaySDK initGoogle() {
        return (GooglePaySDK) init("google");
    }

    /** The order's status update that the order server got. */
    private JSONObject statusUpdate() throws Exception {
        assertTrue(host.until(() -> !server.requests("/pay/status").isEmpty()));
        // Always reads the first /pay/status request and the first entry of its "list" array, so
        // each test can check only one status update this way.
        return new JSONObject(server.requests("/pay/status").get(0).body).getJSONArray("list").getJSONObject(0);
    }

    @Test
    public void initChecksItsArguments() {
        WELVIMEX.init(host.activity, "google", "", "PLAY-KEY", "user-42", "token", "HTTP-KEY", false, listener, null);
        WELVIMEX.init(host.activity, "google", "tankhero", "PLAY-KEY", "user-42", "", "HTTP-KEY", false, listener, null);
        // Empty app id and empty token each fail with code 0; a correct init afterwards still
        // succeeds.
        assertEquals(List.of("init 0 appid不能为空", "init 0 SDKToken不能为空"), results);
        results.clear();
        initGoogle();
    }

    @Test
    public void anUnknownChannelFailsToInit() {
        // "samsung" has no channel: getSDKApi gives null and init answers code 0 with the platform
        // named in the message.
        assertNull(WELVIMEX.getSDKApi("samsung"));
        WELVIMEX.init(host.activity, "samsung", "tankhero", "KEY", "user-42", "token", "HTTP-KEY", false, listener, null);
        assertEquals(List.of("init 0 初始化失败：samsung"), results);
    }

    @Test
    public void productsComeFromTheStore() {
        GooglePaySDK google = initGoogle();
        // Ids and types are JSON arrays paired by position; of three ids only two are registered,
        // giving "products 2".
        google.getProductItemsInfo(host.activity, "[\"gem_100\",\"vip_month\",\"unknown\"]", "[\"inapp\",\"subs\",\"inapp\"]");
        assertEquals("products 2", next(results));
    }

    @Test
    public void anUnpaidPaymentIsCanceledAndReported() throws Exception {
        GooglePaySDK google = initGoogle();
        google.pay(host.activity, "gem_100", "inapp", 99, "shop");
        PaymentModel payment = next(payments);
        assertEquals("9", payment.getStatus());
        assertEquals(PaymentCode.PAY_CANCEL + "", payment.getErrorCode());
        // The ext string passed as the last pay argument comes back unchanged in the payment
        // result.
        assertEquals("shop", payment.getExt());
        JSONObject update = statusUpdate();
        assertEquals("cancel", update.getString("status"));
        assertEquals(payment.getId(), update.getString("id"));
        // the server confirmed it, so the order is gone
        assertTrue(host.until(() -> FTPDBUtil.getInstance().selectOrderByUserId("user-42").isEmpty()));
        assertTrue(verified.isEmpty());
    }

    @Test
    public void paymentNeedsInitAndAUser() {
        AFtPaySDK google = initGoogle();
        // Clearing the static USER_ID after a successful init makes pay fail with status "2" and
        // ERROR_USERID.
        WELVIMEX.USER_ID = "";
        google.pay(host.activity, "gem_100", "inapp", 99, "shop");
        PaymentModel payment = next(payments);
        assertEquals("2", payment.getStatus());
        assertEquals(PaymentCode.ERROR_USERID + "", payment.getErrorCode());
    }

    /** The store's payment sheet is set to paid here, in test code alone. */
    private void userPays() {
        // The purchase is built from the SKU: gem_100 gives token "token-gem_100", checked against
        // the verify request later, and the order id is always GPA.1234.
        PlayStore.purchaseFlow = (sku, accountId) -> new Purchase(new JSONObject().put("orderId", "GPA.1234")
                .put("productId", sku.getSku()).put("purchaseToken", "token-" + sku.getSku())
                .put("purchaseTime", 1797000000000L).put("obfuscatedAccountId", accountId).toString(), "signature");
    }

    @Test
    public void aPaidPaymentIsVerifiedAndFinished() throws Exception {
        GooglePaySDK google = initGoogle();
        userPays();
        google.pay(host.activity, "gem_100", "inapp", 99, "shop");
        PaymentModel payment = next(payments);
        // A paid purchase yields two callbacks: the payment result with status "1", then the
        // verify result with status "0".
        assertEquals("1", payment.getStatus());
        assertEquals("GPA.1234", payment.getOrderID());
        PaymentModel order = next(verified);
        assertEquals("0", order.getStatus());
        assertEquals(PaymentCode.ORDER_VERIFY_SUCCESS + "", order.getErrorCode());
        assertEquals("gem_100", order.getProductID());
        assertEquals("token-gem_100", new JSONObject(server.requests("/pay/verify").get(0).body).getString("purchase_token"));

        // Finishing as consumed posts a "finish" status, removes the local order and consumes the
        // purchase, so the store query below returns an empty list.
        google.finishProduct("gem_100", true);
        assertEquals("finish", statusUpdate().getString("status"));
        assertTrue(host.until(() -> FTPDBUtil.getInstance().selectOrderByProductId("gem_100").isEmpty()));
        // consumed: the store holds the purchase no more
        List<List<Purchase>> owned = new CopyOnWriteArrayList<>();
        BillingClient.newBuilder(host.activity).build().queryPurchasesAsync("inapp", (result, list) -> owned.add(list));
        assertTrue(next(owned).isEmpty());
    }

    @Test
    public void aPurchaseTheServerRejectsIsReportedAsFalse() throws Exception {
        // The verify handler is replaced to answer result -1; the SDK reports status "3" with
        // PAYMENT_VERIFY_FALSE and drops the local order.
        server.handle("/pay/verify", request -> "{\"code\":0,\"data\":{\"result\":-1,\"transaction_id\":\"GPA.1234\"}}");
        GooglePaySDK google = initGoogle();
        userPays();
        google.pay(host.activity, "gem_100", "inapp", 99, "shop");
        PaymentModel order = next(verified);
        assertEquals("3", order.getStatus());
        assertEquals(PaymentCode.PAYMENT_VERIFY_FALSE + "", order.getErrorCode());
        assertTrue(FTPDBUtil.getInstance().selectOrderByProductId("gem_100").isEmpty());
    }

    @Test
    public void subscriptionsFromTheServerAndFromTheAccount() {
        GooglePaySDK google = initGoogle();
        google.getSubsOrders(host.activity);
        assertEquals("subs vip_month GPA.3300-0001", next(results));
        // The subscription query sends the user id and platform "1" for this channel.
        assertEquals("{\"user_id\":\"user-42\",\"platform\":\"1\"}", server.requests("/pay/subs").get(0).body);
        userPays();
        google.pay(host.activity, "vip_month", "subs", 499, "");
        next(verified);
        // Unlike getSubsOrders, this reads the store account, so it reports the vip_month order
        // just paid, GPA.1234.
        google.getSubsOrdersInAccount(host.activity);
        assertEquals("subs vip_month GPA.1234", next(results));
    }

    /**
     * A store channel: init, its products, an unpaid payment (canceled, and the order server told), the order
     * server's subscriptions of the channel's platform.
     */
    private void storeChannel(String platform, String subscription) throws Exception {
        // Shared checks for the other store channels: only gem_100 is registered, so "products 1";
        // the payment result's channel equals the platform name.
        AFtPaySDK channel = init(platform);
        channel.getProductItemsInfo(host.activity, "[\"gem_100\",\"unknown\"]", "[\"inapp\",\"inapp\"]");
        assertEquals("products 1", next(results));
        channel.pay(host.activity, "gem_100", "inapp", 99, "shop");
        PaymentModel payment = next(payments);
        assertEquals("9", payment.getStatus());
        assertEquals(PaymentCode.PAY_CANCEL + "", payment.getErrorCode());
        assertEquals(platform, payment.getChannel());
        assertEquals("cancel", statusUpdate().getString("status"));
        channel.getSubsOrders(host.activity);
        assertEquals(subscription, next(results));
    }

    @Test
    public void theHuaweiChannel() throws Exception {
        // This store keeps its own product list; the Play products added in setUp do not count for
        // it.
        IapStore.addProduct("gem_100", IapClient.PriceType.IN_APP_CONSUMABLE, "$0.99", 990000, "USD", "100 Gems");
        storeChannel("huawei", "subs vip_month HW.3300-0002");
    }

    @Test
    public void theAmazonChannel() throws Exception {
        Appstore.addProduct("gem_100", "CONSUMABLE", "$0.99", "100 Gems");
        storeChannel("amazon", "subs vip_month AMZ.3300-0003");
    }

    /** A Huawei payment's result comes back through the game activity's result; the store is set to paid here alone. */
    @Test
    public void aPaidHuaweiPaymentIsVerifiedAndConsumed() throws Exception {
        IapStore.addProduct("gem_100", IapClient.PriceType.IN_APP_CONSUMABLE, "$0.99", 990000, "USD", "100 Gems");
        AFtPaySDK huawei = init("huawei");
        // The payment result comes back through the finished activity's result, which Host hands
        // to WELVIMEX.onActivityResult.
        IapStore.userPays = true;
        huawei.pay(host.activity, "gem_100", "inapp", 99, "shop");
        PaymentModel payment = next(payments);
        assertEquals("1", payment.getStatus());
        assertTrue(payment.getOrderID().startsWith("HW."));
        assertEquals("0", next(verified).getStatus());
        huawei.finishProduct("gem_100", true);
        assertEquals("finish", statusUpdate().getString("status"));
        List<List<String>> owned = new CopyOnWriteArrayList<>();
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        // After finishing, the owned consumable purchases list is empty, showing the purchase was
        // consumed.
        Iap.getIapClient(host.activity).obtainOwnedPurchases(req).addOnSuccessListener(result -> owned.add(result.getInAppPurchaseDataList()));
        assertTrue(next(owned).isEmpty());
    }
}
