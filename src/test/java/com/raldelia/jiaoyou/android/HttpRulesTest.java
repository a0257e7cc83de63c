/*
 * Robolectric tests for how requests are built and signed, how replies are turned into results,
 * and how a list adapter pages. serve starts a local HttpServer on a free port, records the
 * decoded form fields of each request into sent, returns a fixed body, and points
 * AppConfig.BASE_URL at itself. send sets the callbacks on an ApiRequest, sends it, and waits
 * until onSuccess or onError fills in the result. stop runs after each test and is also called
 * between servers inside a test.
 */
package com.raldelia.jiaoyou.android;

import com.blankj.utilcode.util.SPUtils;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.http.HttpResponse;
import com.raldelia.jiaoyou.android.base.utils.HMACSHA1;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.util.MD5;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules every job rests on: what ApiRequest sends, how a reply becomes an HttpResponse, list paging. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
    /**
     * Target class for setDataClass: each list entry in the reply is parsed into one, with JSON
     * "name" filling the public field.
     */
    public static class Item {
        public String name;
    }

    /**
     * Replaced on each serve call, so only the newest server is stopped by stop.
     */
    private HttpServer server;
    /**
     * A TreeMap keeps keys sorted, and both the key-order assert and the rebuilt signature depend
     * on that. It is never cleared, so a later request only overwrites keys that have the same
     * name.
     */
    private final Map<String, String> sent = new TreeMap<>();

    /** A server on this machine that keeps the last form it got and answers with the given body. */
    private void serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for BASE_URL below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                // The limit of 2 keeps any '=' inside a value as part of the value.
                String[] kv = pair.split("=", 2);
                sent.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count: the four-character
            // login message is 12 bytes.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // BASE_URL is static, so every ApiRequest after this goes to the local server.
        AppConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Sends one request as the screens do; returns the HttpResponse on success, else the error text. */
    private Object send(ApiRequest request) {
        // A one-element array lets the anonymous callback store the result. It stays null until a
        // callback runs, which is what waitFor checks.
        Object[] result = new Object[1];
        request.setCallback(new ApiRequest.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
                result[0] = response;
            }

            @Override
            public void onError(String message) {
                result[0] = message;
            }
        });
        request.send();
        new AppRunner().waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void requestIsSignedOverItsSortedParams() throws Exception {
        serve("{\"code\":200,\"msg\":\"\"}");
        // The stored token, user_id and auth end up in the form; auth is checked below to arrive
        // unchanged.
        SPUtils.getInstance().put("token", "t1");
        SPUtils.getInstance().put("user_id", "7");
        SPUtils.getInstance().put("auth", "a1");
        // In seconds and taken before sending, so int_client must fall between this value and 5
        // seconds later.
        long before = System.currentTimeMillis() / 1000;
        // mod and extra stay in the URL query; the assert below shows that only the two added
        // params, plus the fields ApiRequest adds, reach the form.
        send(ApiRequest.create().setUri("/api.php?mod=user&extra=my_info").addParam("b", "2").addParam("a", "1"));

        assertEquals(Arrays.asList("a", "auth", "b", "int_client", "sign", "str_server", "token", "user_id"),
                new ArrayList<>(sent.keySet()));
        assertEquals("a1", sent.get("auth"));
        long time = Long.parseLong(sent.get("int_client"));
        assertTrue(time >= before && time <= before + 5);
        // str_server must be Base64 of HMACSHA1.HmacSHA1Encrypt applied to the int_client text
        // itself.
        assertEquals(Base64.getEncoder().encodeToString(HMACSHA1.HmacSHA1Encrypt(sent.get("int_client"))),
                sent.get("str_server"));
        // sign = md5(md5(k1=v1&k2=v2... in key order, without sign) + salt)
        StringBuilder signed = new StringBuilder();
        // Rebuilds the signed string in key order, for example "a=1&auth=a1&b=2&int_client=...",
        // without sign.
        for (Map.Entry<String, String> e : sent.entrySet()) {
            if (!e.getKey().equals("sign")) {
                signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        // The salt is appended to the inner hex digest, then the whole string is hashed again.
        assertEquals(MD5.md5(MD5.md5(signed.toString()) + "YOUR_SIGN_SALT"), sent.get("sign"));
    }

    @Test
    public void replyBecomesResponseOrError() throws Exception {
        // total arrives as a string and is read back in count as the same string.
        serve("{\"code\":200,\"msg\":\"ok\",\"data\":{\"list\":[{\"name\":\"x\"},{\"name\":\"y\"}],\"total\":\"2\"}}");
        HttpResponse ok = (HttpResponse) send(ApiRequest.create().setUri("/l").setDataClass(Item.class));
        assertEquals("y", ((Item) ok.dataList.get(1)).name);
        assertEquals("2", ok.count);
        // Stopped here so that the next serve binds a new server and moves BASE_URL to its port.
        stop();

        // A non-200 code goes to onError with the reply's msg text.
        serve("{\"code\":300,\"msg\":\"请先登录\"}");
        assertEquals("请先登录", send(ApiRequest.create().setUri("/l")));
        stop();

        // A body that is not JSON gives the fixed error text instead of msg.
        serve("<html>Bad gateway</html>");
        assertEquals("系统错误", send(ApiRequest.create().setUri("/l")));
    }

    @Test
    public void listPagesAppendAndRefreshStartsAgain() {
        // getView is never called here, so it just returns its input.
        ListAdapter2<String> adapter = new ListAdapter2<String>(AppRunner.app()) {
            @Override
            public android.view.View getView(int position, android.view.View view, android.view.ViewGroup parent) {
                return view;
            }
        };
        List<String> pages = new ArrayList<>();
        // The post-increment sends the current page and then advances it, so the pages sent are 0
        // and then 1.
        for (int i = 0; i < 2; i++) {       // two "load more": the screens send page++ and append the reply
            pages.add("" + adapter.page++);
            adapter.addData(Arrays.asList("p" + i + "a", "p" + i + "b"));
        }
        // A null page adds nothing; the list assert below shows it is unchanged.
        adapter.addData(null);
        assertEquals(Arrays.asList("0", "1"), pages);
        assertEquals(Arrays.asList("p0a", "p0b", "p1a", "p1b"), adapter.dataList);
        // Set to a non-zero value so that the test shows clear resets nowPage too.
        adapter.nowPage = 3;
        adapter.clear();                    // pull to refresh (BaseListActivity.reflash)
        assertEquals(0, adapter.getCount());
        // Both counters start at zero here, so this checks that clear reset page and nowPage.
        assertEquals(0, adapter.page + adapter.nowPage);
    }
}
