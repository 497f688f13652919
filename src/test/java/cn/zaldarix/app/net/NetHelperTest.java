/*
 * Tests NetHelper's requests, session-cookie handling, sign-out codes, uploads and downloads
 * against the test backend. For refusal codes it uses a small NanoHTTPD server that answers with
 * the code named in the request path. Rec and CodeRec turn every callback into a string in one
 * list, so tests compare whole call sequences, and await idles the main looper until the first
 * call arrives. setUp empties the saved cookie and its time so each test begins without a session.
 * tearDown restores NetHelper.redirectToLogin and stops the code server if a test started it.
 */
package cn.zaldarix.app.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import base.common.util.PrefUtil;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.TestBackend;
import cn.zaldarix.app.UrlValues;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.wuhan.R;
import com.android.volley.VolleyError;
import fi.iki.elonen.NanoHTTPD;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.*;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.Backend;

/**
 * Robolectric's (legacy) graphics decode any body over 100 bytes as a bitmap and find no image type,
 * so the unknown picture's answer is kept short and uploads are not checked for their type.
 */
@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    /** Records each call as "ok:data", "fail:msg" or "error:ErrorClass". */
    public static class Rec implements ResponseCallback2 {
        /**
         * Calls are kept in arrival order, so asserting the whole list fails on any extra, missing
         * or reordered callback.
         */
        public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        public void onSuccess(String data) { calls.add("ok:" + data); }
        public void onFailure(String msg) { calls.add("fail:" + msg); }
        /**
         * Only the simple class name is kept, such as NoConnectionError or TimeoutError.
         */
        public void onError(VolleyError e) { calls.add("error:" + e.getClass().getSimpleName()); }

        /** Idles until the first call and returns it. */
        public String await() {
            assertTrue("no callback", TestBackend.idleUntil(() -> !calls.isEmpty()));
            // Returns only the first call; any later ones stay in calls for the test to read.
            return calls.get(0);
        }
    }

    /** Also records "code:code:msg". */
    public static class CodeRec extends Rec implements ResponseCallback {
        /**
         * An empty msg leaves a trailing colon, as in "code:ec00045:".
         */
        public void onCodeFailure(String code, String msg) { calls.add("code:" + code + ":" + msg); }
    }

    private Backend backend;
    private HomeActivity home;
    private NanoHTTPD codes;

    @Before
    public void setUp() {
        backend = TestBackend.start(20, false);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With an empty cookie and time, NetHelper has no saved session to reuse.
        PrefUtil.putString(home, "cookie", "");
        PrefUtil.putString(home, "cookie_time", "");
    }

    @After
    public void tearDown() {
        // One test sets the flag to false, so it is put back to true for the tests that follow.
        NetHelper.redirectToLogin = true;
        if (codes != null) codes.stop();
    }

    private <T extends Rec> T request(String url, Map<String, String> params, T rec) {
        // request returns before the answer arrives, and await idles until the first callback.
        NetHelper.request(home, url, params, rec);
        rec.await();
        return rec;
    }

    /** A URL on a server that refuses everything with the code named in its path. */
    private String codeUrl(String code) throws IOException {
        if (codes == null) {
            // Port 0 lets the system pick a free port; one server is created per test and reused
            // for every code.
            codes = new NanoHTTPD("127.0.0.1", 0) {
                // Gzip is off so the JSON goes out uncompressed with a fixed length.
                @Override
                protected boolean useGzipWhenAccepted(Response r) { return false; }

                @Override
                public Response serve(IHTTPSession s) {
                    try {
                        s.parseBody(new HashMap<String, String>());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    // The path minus its leading slash is the code, so "/ic0002" gives "ic0002".
                    String c = s.getUri().substring(1);
                    // Every answer has success false, the code from the path and the message "msg
                    // of" followed by that code.
                    return newFixedLengthResponse(Response.Status.OK, "application/json",
                            "{\"status\":{\"success\":false,\"code\":\"" + c + "\",\"msg\":\"msg of " + c + "\"},\"data\":null}");
                }
            };
            // The second argument makes the server thread a daemon thread.
            codes.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        }
        return "http://127.0.0.1:" + codes.getListeningPort() + "/" + code;
    }

    private void assertOpened(Class<?> screen, Intent intent) {
        assertNotNull("nothing opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private File file(String name, byte[] bytes) throws IOException {
        File f = new File(home.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // Fills all 256 pixels row by row with a colour that depends on the index; pixel 17 lands
        // at (1, 1).
        for (int i = 0; i < 256; i++) image.setRGB(i % 16, i / 16, i * 0x010305);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void requestWithoutSessionFetchesOneSavesItsCookieAndRetriesWithComCodeAndLang() {
        Map<String, String> params = new HashMap<>();
        params.put("from", "test");
        // Starting without a session, the backend must see exactly one session created, and its
        // cookie must be kept in memory and in preferences.
        String answer = request(ApiUrls.serverTime, params, new CodeRec()).calls.get(0);
        // The answer is the server time in yyyy-MM-dd HH:mm:ss form.
        assertTrue(answer, answer.matches("ok:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, backend.sessionIds().size());
        String cookie = "JSESSIONID=" + backend.sessionIds().iterator().next();
        assertEquals(cookie, JsonObjectPostRequest.sessionCookie);
        assertEquals(cookie, PrefUtil.getString(home, "cookie", ""));
        long saved = Long.parseLong(PrefUtil.getString(home, "cookie_time", ""));
        // The saved time is checked to be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - saved) < 60_000);
        Map<String, String> sent = backend.lastFields(ApiUrls.serverTime);
        assertEquals("test", sent.get("from"));
        // comCode and lang are sent alongside the caller's own parameters.
        assertEquals("wuhan", sent.get("comCode"));
        assertEquals("en", sent.get("lang"));
    }

    @Test
    public void savedCookieIsReusedWithinSevenDaysAndDroppedAfter() {
        request(ApiUrls.serverTime, null, new CodeRec());
        String first = JsonObjectPostRequest.sessionCookie;
        // One day is 86,400,000 ms, computed in long.
        long day = 24 * 3600 * 1000L;
        JsonObjectPostRequest.sessionCookie = null;
        // A saved time six days old is within seven days, so the saved cookie is reused.
        PrefUtil.putString(home, "cookie_time", "" + (System.currentTimeMillis() - 6 * day));
        assertTrue(request(ApiUrls.serverTime, null, new CodeRec()).calls.get(0).startsWith("ok:"));
        // Still one session, so no new one was fetched.
        assertEquals(1, backend.sessionIds().size());
        assertEquals(first, JsonObjectPostRequest.sessionCookie);
        // a successful answer renews the saved time
        assertTrue(System.currentTimeMillis() - Long.parseLong(PrefUtil.getString(home, "cookie_time", "")) < 60_000);

        JsonObjectPostRequest.sessionCookie = null;
        // A saved time eight days old is past seven days: the cookie is dropped, a second session
        // is fetched, and the new cookie is saved.
        PrefUtil.putString(home, "cookie_time", "" + (System.currentTimeMillis() - 8 * day));
        assertTrue(request(ApiUrls.serverTime, null, new CodeRec()).calls.get(0).startsWith("ok:"));
        assertEquals(2, backend.sessionIds().size());
        assertNotEquals(first, JsonObjectPostRequest.sessionCookie);
        assertEquals(JsonObjectPostRequest.sessionCookie, PrefUtil.getString(home, "cookie", ""));
    }

    @Test
    public void signOutCodesClearTheUserAndOpenLoginOrBeenLogout() throws IOException {
        // ic0002 passes its message on, clears the cookie in memory and in preferences, and opens
        // LoginActivity with back2homePage set.
        assertEquals("code:ic0002:msg of ic0002", request(codeUrl("ic0002"), null, new CodeRec()).calls.get(0));
        assertNull(JsonObjectPostRequest.sessionCookie);
        assertEquals("", PrefUtil.getString(home, "cookie", null));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertOpened(LoginActivity.class, login);
        assertTrue(login.getBooleanExtra("back2homePage", false));

        // ec00045 reports an empty message, keeps the cookie, and opens BeenLogoutActivity with
        // the server message as its msg extra.
        assertEquals("code:ec00045:", request(codeUrl("ec00045"), null, new CodeRec()).calls.get(0));
        assertNotNull(JsonObjectPostRequest.sessionCookie);
        Intent logout = shadowOf(home).getNextStartedActivity();
        assertOpened(BeenLogoutActivity.class, logout);
        assertEquals("msg of ec00045", logout.getStringExtra("msg"));

        // ec00044 clears the session and opens LoginActivity like ic0002, but reports an empty
        // message.
        assertEquals("code:ec00044:", request(codeUrl("ec00044"), null, new CodeRec()).calls.get(0));
        assertNull(JsonObjectPostRequest.sessionCookie);
        login = shadowOf(home).getNextStartedActivity();
        assertOpened(LoginActivity.class, login);
        assertTrue(login.getBooleanExtra("back2homePage", false));

        // With redirectToLogin false, ec00044 passes its message on, opens nothing, and leaves the
        // cookie set; afterwards NetHelper has set the flag back to true.
        NetHelper.redirectToLogin = false;
        assertEquals("code:ec00044:msg of ec00044", request(codeUrl("ec00044"), null, new CodeRec()).calls.get(0));
        assertNotNull(JsonObjectPostRequest.sessionCookie);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(NetHelper.redirectToLogin);
    }

    @Test
    public void aDataCallbackGetsTheWholeSuccessfulAnswer() {
        // A DataCallback receives the code and message of a successful answer as well as its data.
        class Whole extends Rec implements DataCallback {
            public void onResult(String code, String msg, String data) { calls.add(code + ":" + msg + ":" + data); }
        }
        String answer = request(ApiUrls.serverTime, null, new Whole()).calls.get(0);
        // The backend answers server time with code ic0001 and the message "server time".
        assertTrue(answer, answer.matches("ic0001:server time:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void otherCodesReachOnCodeFailureOrThePlainOnFailure() {
        // A CodeRec gets the code and message through onCodeFailure, while a plain Rec gets only
        // the message through onFailure; neither opens a screen.
        assertEquals(Arrays.asList("code:ec0001:missing field carId"),
                request(ApiUrls.CAR_ORDERS_URL, null, new CodeRec()).calls);
        assertEquals(Arrays.asList("fail:missing field carId"), request(ApiUrls.CAR_ORDERS_URL, null, new Rec()).calls);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void noNetworkGivesMinusOneAndAnUnreachableServerGivesMinusFourThenOnError() throws IOException {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        // With no active network the failure arrives at once, before any request, so no await is
        // needed and the backend creates no session.
        shadowOf(cm).setActiveNetworkInfo(null);
        CodeRec offline = new CodeRec();
        NetHelper.request(home, ApiUrls.serverTime, null, offline);
        assertEquals(Arrays.asList("code:-1:" + home.getString(R.string.check_net)), offline.calls);
        assertTrue(backend.sessionIds().isEmpty());
        shadowOf(cm).setActiveNetworkInfo(active);

        int port;
        // Binding and then closing the socket yields a port with nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        CodeRec unreachable = new CodeRec();
        NetHelper.request(home, "http://127.0.0.1:" + port + "/app/sys/serverTime", null, unreachable);
        // Two callbacks are expected, onCodeFailure with -4 first and then onError.
        assertTrue(TestBackend.idleUntil(() -> unreachable.calls.size() >= 2));
        assertEquals(Arrays.asList("code:-4:" + home.getString(R.string.no_connect_error), "error:NoConnectionError"),
                unreachable.calls);
    }

    @Test
    public void uploadsSendTheirFilesAndOnlyUploadFilesAndParamsItsFields() throws Exception {
        byte[] png = png();
        Map<String, Object> params = new HashMap<>();
        params.put("portrait", file("face.png", png));
        // A File value and each element of a File[] value are sent as file parts under their key;
        // string values go as ordinary fields.
        params.put("docs", new File[] {file("a.txt", "alpha".getBytes()), file("b.txt", "beta".getBytes())});
        params.put("note", "hello world");
        CodeRec rec = new CodeRec();
        NetHelper.uploadFilesAndParams(home, UrlValues.URL_PIC_UPLOAD, params, rec);
        assertTrue(rec.await().startsWith("ok:"));
        List<Backend.KeptFile> kept = backend.keptFiles();
        assertEquals(3, kept.size());
        assertEquals("portrait face.png", kept.get(0).field + " " + kept.get(0).fileName);
        assertArrayEquals(png, kept.get(0).bytes);
        assertEquals("docs a.txt alpha", kept.get(1).field + " " + kept.get(1).fileName + " " + new String(kept.get(1).bytes));
        assertEquals("docs b.txt beta", kept.get(2).field + " " + kept.get(2).fileName + " " + new String(kept.get(2).bytes));
        Map<String, String> sent = backend.lastFields(UrlValues.URL_PIC_UPLOAD);
        assertEquals("hello world", sent.get("note"));
        assertEquals("wuhan", sent.get("comCode"));
        assertEquals("en", sent.get("lang"));

        params = new HashMap<>();
        params.put("card", file("c.txt", "gamma".getBytes()));
        params.put("note", "dropped");
        rec = new CodeRec();
        // uploadFiles sends only the file parts: "note" is dropped, and no fields arrive at all,
        // not even comCode or lang.
        NetHelper.uploadFiles(home, UrlValues.URL_PIC_UPLOAD, params, rec);
        assertTrue(rec.await().startsWith("ok:"));
        assertEquals(4, backend.keptFiles().size());
        assertEquals("card c.txt gamma", backend.keptFiles().get(3).field + " " + backend.keptFiles().get(3).fileName
                + " " + new String(backend.keptFiles().get(3).bytes));
        assertEquals(Collections.emptyMap(), backend.lastFields(UrlValues.URL_PIC_UPLOAD));
    }

    @Test
    public void downloadSavesAPicturePassesAJsonAnswerToOnFailureAndReportsATimeout() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("portrait", file("face.png", png()));
        CodeRec upload = new CodeRec();
        NetHelper.uploadFiles(home, UrlValues.URL_PIC_UPLOAD, params, upload);
        upload.await();
        // The backend's name for the uploaded file is used to fetch it back.
        String name = backend.keptFiles().get(0).name;

        CodeRec picture = new CodeRec();
        // The save path is relative, and the success data is the absolute path of the saved file.
        NetHelper.download(home, UrlValues.BASE_URL + "/pic/" + name, null, "shots/face.png", picture);
        String path = picture.await().substring("ok:".length());
        assertTrue(path, path.startsWith("/") && path.endsWith("shots/face.png"));
        assertTrue(new File(path).length() > 0);

        CodeRec unknown = new CodeRec();
        NetHelper.download(home, UrlValues.BASE_URL + "/pic/pic404.png", null, "none.png", unknown);
        unknown.await();
        // An unknown picture gets a JSON answer, which reaches onFailure with the backend's
        // message.
        assertEquals(Arrays.asList("fail:no picture named pic404.png"), unknown.calls);

        // a server whose queue is full never answers the connect, which times out after 30 s
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket first = new Socket("127.0.0.1", full.getLocalPort());
             Socket second = new Socket("127.0.0.1", full.getLocalPort())) {
            CodeRec late = new CodeRec();
            NetHelper.download(home, "http://127.0.0.1:" + full.getLocalPort() + "/pic/x.png", null, "x.png", late);
            // Up to five rounds of idleUntil, about 10 s each, cover the 30 s connect timeout.
            for (int i = 0; i < 5 && late.calls.size() < 2; i++) TestBackend.idleUntil(() -> late.calls.size() >= 2);
            // Here onError with TimeoutError comes before onFailure with the timeout text, the
            // reverse of the order for an unreachable server.
            assertEquals(Arrays.asList("error:TimeoutError", "fail:" + home.getString(R.string.time_out_error)), late.calls);
        }
    }
}
