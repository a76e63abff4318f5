package com.welvimex.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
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

/** Payments with the Google channel, as the game calls them, against the stand-in order server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    private StandInServer server;
    private Host host;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<PaymentModel> payments = new CopyOnWriteArrayList<>();
    private final List<PaymentModel> verified = new CopyOnWriteArrayList<>();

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
            for (SubsOrder order : orders) results.add("subs " + order.getProductId() + " " + order.getOrderId());
        }

        public void onSubsOrdersFailed(String code, String msg, String message, String requestId) {
            results.add("subs failed " + code);
        }
    };

    /** The game starts in a new process: no channel, no init result given yet, a new order store. */
    private static void newProcess() throws Exception {
        for (Object[] field : new Object[][]{{WELVIMEX.class, "api"}, {AFtPaySDK.class, "isCallback"},
                {GooglePaySDK.class, "instance"}, {FTPDBUtil.class, "instance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? false : null);
        }
        PlayStore.purchaseFlow = (skuDetails, accountId) -> null;
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
        server = new StandInServer(new File("example/server"), null).start();
        host = new Host(new PrintStream(new ByteArrayOutputStream()), server);
        FTPHttpAgency.setHttpUrl(server.url());
        PlayStore.addProduct("gem_100", "inapp", "$0.99", 990000, "USD", "100 Gems");
        PlayStore.addProduct("vip_month", "subs", "$4.99", 4990000, "USD", "VIP month");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GooglePaySDK initGoogle() {
        WELVIMEX.init(host.activity, "google", "tankhero", "PLAY-KEY", "user-42", "token", "HTTP-KEY", false, listener, null);
        host.run(100);
        assertEquals("init 1 google pay init success", results.remove(0));
        return (GooglePaySDK) WELVIMEX.getSDKApi("google");
    }

    @Test
    public void initChecksItsArguments() {
        WELVIMEX.init(host.activity, "google", "", "PLAY-KEY", "user-42", "token", "HTTP-KEY", false, listener, null);
        WELVIMEX.init(host.activity, "google", "tankhero", "PLAY-KEY", "user-42", "", "HTTP-KEY", false, listener, null);
        host.run(100);
        assertEquals(List.of("init 0 appid不能为空", "init 0 SDKToken不能为空"), results);
        results.clear();
        initGoogle();
    }

    @Test
    public void aChannelWithoutItsBillingLibraryFailsToInit() {
        assertNull(WELVIMEX.getSDKApi("huawei"));
        WELVIMEX.init(host.activity, "amazon", "tankhero", "KEY", "user-42", "token", "HTTP-KEY", false, listener, null);
        assertEquals(List.of("init 0 初始化失败：amazon"), results);
    }

    @Test
    public void productsComeFromTheStore() {
        GooglePaySDK google = initGoogle();
        google.getProductItemsInfo(host.activity, "[\"gem_100\",\"vip_month\",\"unknown\"]", "[\"inapp\",\"subs\",\"inapp\"]");
        host.run(100);
        assertEquals(List.of("products 2"), results);
    }

    @Test
    public void anUnpaidPaymentIsCanceledAndReported() throws Exception {
        GooglePaySDK google = initGoogle();
        google.pay(host.activity, "gem_100", "inapp", 99, "shop");
        host.run(500);
        PaymentModel payment = payments.get(0);
        assertEquals("9", payment.getStatus());
        assertEquals(PaymentCode.PAY_CANCEL + "", payment.getErrorCode());
        assertEquals("shop", payment.getExt());
        JSONObject update = new JSONObject(server.requests("/pay/status").get(0).body).getJSONArray("list").getJSONObject(0);
        assertEquals("cancel", update.getString("status"));
        assertEquals(payment.getId(), update.getString("id"));
        // the server confirmed it, so the order is gone
        assertTrue(FTPDBUtil.getInstance().selectOrderByUserId("user-42").isEmpty());
        assertTrue(verified.isEmpty());
    }

    @Test
    public void paymentNeedsInitAndAUser() {
        AFtPaySDK google = initGoogle();
        WELVIMEX.USER_ID = "";
        google.pay(host.activity, "gem_100", "inapp", 99, "shop");
        host.run(100);
        assertEquals("2", payments.get(0).getStatus());
        assertEquals(PaymentCode.ERROR_USERID + "", payments.get(0).getErrorCode());
    }

    /** The store's payment sheet is set to paid here, in test code alone. */
    private void userPays() {
        PlayStore.purchaseFlow = (sku, accountId) -> new Purchase(new JSONObject().put("orderId", "GPA.1234")
                .put("productId", sku.getSku()).put("purchaseToken", "token-" + sku.getSku())
                .put("purchaseTime", 1797000000000L).put("obfuscatedAccountId", accountId).toString(), "signature");
    }

    @Test
    public void aPaidPaymentIsVerifiedAndFinished() throws Exception {
        GooglePaySDK google = initGoogle();
        userPays();
        google.pay(host.activity, "gem_100", "inapp", 99, "shop");
        host.run(500);
        assertEquals("1", payments.get(0).getStatus());
        assertEquals("GPA.1234", payments.get(0).getOrderID());
        PaymentModel order = verified.get(0);
        assertEquals("0", order.getStatus());
        assertEquals(PaymentCode.ORDER_VERIFY_SUCCESS + "", order.getErrorCode());
        assertEquals("gem_100", order.getProductID());
        assertEquals("token-gem_100", new JSONObject(server.requests("/pay/verify").get(0).body).getString("purchase_token"));

        google.finishProduct("gem_100", true);
        host.run(500);
        JSONObject update = new JSONObject(server.requests("/pay/status").get(0).body).getJSONArray("list").getJSONObject(0);
        assertEquals("finish", update.getString("status"));
        assertTrue(FTPDBUtil.getInstance().selectOrderByProductId("gem_100").isEmpty());
        // consumed: the store holds the purchase no more
        List<Purchase> owned = new CopyOnWriteArrayList<>();
        BillingClient.newBuilder(host.activity).build().queryPurchasesAsync("inapp", (result, list) -> owned.addAll(list));
        host.run(100);
        assertTrue(owned.isEmpty());
    }

    @Test
    public void aPurchaseTheServerRejectsIsReportedAsFalse() throws Exception {
        server.handle("/pay/verify", request -> "{\"code\":0,\"data\":{\"result\":-1,\"transaction_id\":\"GPA.1234\"}}");
        GooglePaySDK google = initGoogle();
        userPays();
        google.pay(host.activity, "gem_100", "inapp", 99, "shop");
        host.run(500);
        assertEquals("3", verified.get(0).getStatus());
        assertEquals(PaymentCode.PAYMENT_VERIFY_FALSE + "", verified.get(0).getErrorCode());
        assertTrue(FTPDBUtil.getInstance().selectOrderByProductId("gem_100").isEmpty());
    }

    @Test
    public void subscriptionsFromTheServerAndFromTheAccount() {
        GooglePaySDK google = initGoogle();
        google.getSubsOrders(host.activity);
        host.run(300);
        assertEquals(List.of("subs vip_month GPA.3300-0001"), results);
        assertEquals("{\"user_id\":\"user-42\",\"platform\":\"1\"}", server.requests("/pay/subs").get(0).body);
        results.clear();
        userPays();
        google.pay(host.activity, "vip_month", "subs", 499, "");
        host.run(500);
        google.getSubsOrdersInAccount(host.activity);
        host.run(100);
        assertEquals(List.of("subs vip_month GPA.1234"), results);
    }
}
