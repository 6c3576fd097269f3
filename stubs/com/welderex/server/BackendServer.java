// Replacement of the app's backend server, which cannot be had: a small HTTP server on this
// machine's loopback for the API calls the app makes. It reads the app's payload encoding (Base64
// JSON, gzipped when the app says so), keeps what it is sent, counts and numbers orders. Billing
// stays unpaid: orders are never paid, grants never held and receipts never verified, unless a
// test marks them through markPaid. Start it with new BackendServer().start() (the README's start
// command does) and point the app at it with the setting welderex.server = baseUrl().
package com.welderex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BackendServer {
    private final HttpServer server;
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Map<String, Integer> unreadReplies = new HashMap<>();
    private final List<JSONObject> userInfos = new ArrayList<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<JSONObject> receipts = new ArrayList<>();
    private final Map<String, String> openIds = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final AtomicInteger orderSeq = new AtomicInteger();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app as its setting welderex.server. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<JSONObject> userInfos() {
        return new ArrayList<>(userInfos);
    }

    public synchronized List<JSONObject> receipts() {
        return new ArrayList<>(receipts);
    }

    public synchronized JSONObject order(String orderNo) {
        return orders.get(orderNo);
    }

    /** A staff reply to the feedback of client cid, unread until the client reads it. */
    public synchronized void addReply(String cid) {
        unreadReplies.merge(cid, 1, Integer::sum);
    }

    /** For tests only: the user uid has paid for grant. */
    public synchronized void markPaid(String uid, String grant) {
        paid.add(uid + "/" + grant);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String text;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getQuery();
            String action = query != null && query.startsWith("action=") ? query.substring(7) : "";
            text = answer(path, action, readPayload(exchange))
                    .put("servertime", String.valueOf(System.currentTimeMillis() / 1000)).toString();
        } catch (JSONException | IllegalArgumentException e) {
            text = "{\"state\":0,\"msg\":\"bad request\"}";
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(body);
            }
            body = out.toByteArray();
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject readPayload(HttpExchange exchange) throws IOException, JSONException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] data;
        try (InputStream body = in) {
            data = body.readAllBytes();
        }
        return new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
    }

    private synchronized JSONObject answer(String path, String action, JSONObject data) throws JSONException {
        String cid = data.optString("cid");
        String uid = data.optString("uid");
        switch (path + "?" + action) {
            case "feedback.php?submit":
                if (data.optString("content").trim().isEmpty()) {
                    return refuse("反馈内容为空");
                }
                feedbacks.add(data);
                return ok();
            case "feedback.php?getstatus":
                return ok().put("count", unreadReplies.getOrDefault(cid, 0));
            case "ui_collection.php?submit":
                if (data.optJSONObject("info") == null || data.getJSONObject("info").optString("role").isEmpty()) {
                    return refuse("未选择身份");
                }
                userInfos.add(data);
                return ok();
            case "order.php?create":
                return createOrder("O", data);
            case "mallorder.php?create":
                return createOrder("M", data);
            case "order.php?getstatus":
                JSONObject order = orders.get(data.optString("orderNo"));
                return order == null ? refuse("订单不存在")
                        : ok().put("orderNo", order.getString("orderNo")).put("paid", isPaid(order));
            case "verify.php?getstatus":
                JSONObject held = new JSONObject();
                JSONArray grants = data.optJSONArray("grants");
                for (int i = 0; grants != null && i < grants.length(); i++) {
                    held.put(grants.getString(i), paid.contains(uid + "/" + grants.getString(i)));
                }
                return ok().put("grants", held);
            case "receipt_huawei_notify.php?submit":
                receipts.add(data);
                return refuse("receipt not verified");
            case "user.php?updatelistId":
                openIds.put(uid, data.optString("oaid"));
                return ok();
            default:
                return refuse("unknown api " + path + "?" + action);
        }
    }

    private boolean isPaid(JSONObject order) {
        return paid.contains(order.optString("uid") + "/" + order.optString("grant"));
    }

    /**
     * Numbers a new order (mall orders with an M in front) and gives the pay data of its channel.
     */
    private JSONObject createOrder(String prefix, JSONObject data) throws JSONException {
        String ctype = data.optString("ctype");
        String orderNo = prefix + System.currentTimeMillis() + orderSeq.incrementAndGet();
        String grant = data.has("grant") ? data.getString("grant")
                : data.has("grants") ? data.getJSONArray("grants").getString(0) : data.optString("goods_id");
        int quantity = Math.max(1, data.optInt("quantity", 1));
        String amount = String.format(java.util.Locale.US, "%.2f", quantity * 9.9);
        JSONObject order = new JSONObject().put("orderNo", orderNo).put("uid", data.optString("uid"))
                .put("grant", grant).put("ctype", ctype).put("amount", amount);
        orders.put(orderNo, order);
        String content;
        switch (ctype) {
            case "wxpay":
                // The appid, partnerid and prepayid are made up here from fixed strings and the
                // order number; WeChat Pay issues the prepayid for each order itself, so the
                // WeChat app could not open a payment with this content.
                content = new JSONObject().put("appid", "wx_app").put("partnerid", "partner").put("prepayid", "prepay_" + orderNo)
                        .put("packagevalue", "Sign=WXPay").put("noncestr", Integer.toHexString(orderNo.hashCode()))
                        .put("timestamp", System.currentTimeMillis() / 1000).put("sign", sign(orderNo + amount)).toString();
                break;
            case "huaweipay": case "huawei_agreement": case "honorpay": case "honor_agreement":
                content = new JSONObject().put("productId", grant).put("developerPayload", orderNo)
                        .put("priceType", ctype.endsWith("_agreement") ? 2 : 1).toString();
                break;
            case "vivoalipay": case "vivowxpay":
                content = new JSONObject().put("orderAmount", amount).put("appId", "vivo_app").put("cpOrderNumber", orderNo)
                        .put("productName", grant).put("productDesc", grant).put("extuid", data.optString("uid"))
                        .put("notifyUrl", baseUrl() + "receipt_huawei_notify.php?action=submit")
                        .put("vivoSignature", sign(orderNo + amount)).toString();
                break;
            default:
                content = "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=" + grant + "&sign=" + sign(orderNo + amount);
        }
        order.put("content", content);
        return ok().put("orderNo", orderNo).put("ctype", ctype).put("content", content);
    }

    /**
     * Signs with the hex of String.hashCode of its text (the order number followed by the amount,
     * as the callers pass it), not with a merchant key as the WeChat Pay and Alipay cashiers
     * check, so such a cashier would not accept these signatures.
     */
    private static String sign(String text) {
        return Integer.toHexString(text.hashCode());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("state", 1).put("msg", "");
    }

    private static JSONObject refuse(String msg) throws JSONException {
        return new JSONObject().put("state", 0).put("msg", msg);
    }
}
