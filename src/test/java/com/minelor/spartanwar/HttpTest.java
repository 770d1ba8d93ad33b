/*
 * Exercises ExtHttpConnection end to end against a com.sun HttpServer started on a free local port
 * before each test. Each test registers canned replies by path in replies. answer() serves them
 * and records the method, body and two request headers for each path in received. connection()
 * builds a GET request with a common callback and a timeout of 5 that points at that server.
 * result() clears EngineLog, starts the connection and waits for the named engine callback, whose
 * arguments the assertions inspect. The last tests drive the static openURL, sendMail and openFAQ
 * helpers, checking the intents the game starts or the lines logged under the chat SDK's tag.
 */
package com.minelor.spartanwar;

import static com.minelor.spartanwar.GameTestSupport.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.minelor.spartanwar.engine.EngineLog;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.network.ExtHttpConnection;
import com.minelor.spartanwar.utils.network.NetUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** ExtHttpConnection driven as the engine drives it, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Request modes for setRequestMode and response formats for setRequsetFormat, with the numbers
     * the connection uses for them.
     */
    private static final int NORMAL = 0, NOT_ENCRYPT = 1, DOWNLOAD = 2;
    private static final int JSON = 1, TEXT = 2, BINARY = 3;

    /**
     * Gives the download test an empty directory that is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private GameActivity game;
    /** path -> {status, content type, body, extra header name, its value} */
    private final Map<String, Object[]> replies = new ConcurrentHashMap<>();
    /**
     * Maps each path to its last request, recorded as method, body, X-Game and Cookie; a repeated
     * path overwrites the earlier entry.
     */
    private final Map<String, String> received = new ConcurrentHashMap<>();

    @Before
    public void startServerAndGame() throws IOException {
        // Port 0 lets the system pick a free port, which connection() reads back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        // A cached pool keeps the slow handler from holding up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        game = start().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The request is recorded before the reply is looked up. Paths starting with /slow are held
     * for 2.5 seconds first, and an interrupt during that wait ends the exchange without sending
     * anything.
     */
    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        received.put(path, exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8)
                + " X-Game=" + exchange.getRequestHeaders().getFirst("X-Game")
                + " Cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
        Object[] reply = replies.get(path);
        if (path.startsWith("/slow")) {
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (reply[1] != null) {
            exchange.getResponseHeaders().add("Content-Type", (String) reply[1]);
        }
        if (reply.length > 3) {
            exchange.getResponseHeaders().add((String) reply[3], (String) reply[4]);
        }
        byte[] body = (byte[]) reply[2];
        // In HttpServer, -1 means no body and 0 would mean chunked, so an empty body is sent with
        // -1 and any other body with its exact length.
        exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * Strings are stored as UTF-8 bytes and byte arrays as they are; the optional header name and
     * value pair is appended only when given.
     */
    private void reply(String path, int status, String type, Object body, String... header) {
        byte[] bytes = body instanceof String ? ((String) body).getBytes(UTF_8) : (byte[]) body;
        replies.put(path, header.length == 0 ? new Object[] {status, type, bytes}
                : new Object[] {status, type, bytes, header[0], header[1]});
    }

    private ExtHttpConnection connection(String path, int mode) {
        // The address has no scheme, only host, port and path.
        ExtHttpConnection connection = new ExtHttpConnection("127.0.0.1:" + server.getAddress().getPort() + path, path);
        connection.setRequestMethod("get");
        connection.setRequestMode(mode);
        connection.setHasCommonCallBack(true);
        connection.setTimeOut(5);
        return connection;
    }

    /** Starts the connection and waits for that callback. */
    private static Object[] result(ExtHttpConnection connection, String callback) throws InterruptedException {
        // EngineLog is cleared before the start so engine() cannot match a callback left by an
        // earlier request.
        EngineLog.clear();
        connection.start();
        return engine("ExtHttpConnection." + callback).args;
    }

    private static String text(Object bytes) {
        return new String((byte[]) bytes, UTF_8);
    }

    @Test
    public void jsonReachesTheEngine() throws Exception {
        // A JSON content type sends the status and the raw body bytes to the JSON callback.
        reply("/json", 200, "application/json; charset=utf-8", "{\"level\":3}");
        Object[] args = result(connection("/json", NOT_ENCRYPT), "jniCallLuaJsonCallback");
        assertEquals(200, args[0]);
        assertEquals("{\"level\":3}", text(args[1]));
    }

    @Test
    public void normalModeDecryptsWithTheDefaultKey() throws Exception {
        // The private default key is read by reflection so the reply can be encrypted with
        // AES/ECB/PKCS5Padding exactly as NORMAL mode expects to decrypt it.
        Field key = NetUtils.class.getDeclaredField("AES_DEFAULT_KEY");
        key.setAccessible(true);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(((String) key.get(null)).getBytes(UTF_8), "AES"));
        reply("/aes", 200, "application/json", cipher.doFinal("{\"gold\":10}".getBytes(UTF_8)));
        assertEquals("{\"gold\":10}", text(result(connection("/aes", NORMAL), "jniCallLuaJsonCallback")[1]));

        // A plaintext body in NORMAL mode fails decryption and goes to the error callback with
        // that message instead.
        reply("/plain", 200, "application/json", "{\"gold\":10}");
        assertEquals("Connection get null json, maybe AES Decryption Error",
                result(connection("/plain", NORMAL), "jniCallLuaErrorCallback")[1]);
    }

    @Test
    public void formatsFollowContentTypeUnlessSet() throws Exception {
        // text/plain and an unknown type both go to the text callback, while image/png and
        // octet-stream go to the binary callback.
        reply("/text", 200, "text/plain", "hello");
        assertEquals("hello", result(connection("/text", NOT_ENCRYPT), "jniCallLuaTextCallback")[1]);
        reply("/other", 200, "application/x-game", "raw");
        assertEquals("raw", result(connection("/other", NOT_ENCRYPT), "jniCallLuaTextCallback")[1]);
        for (String type : new String[] {"image/png", "application/octet-stream"}) {
            reply("/bin", 200, type, new byte[] {1, 2, 3});
            assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) result(connection("/bin", NOT_ENCRYPT), "jniCallLuaBinaryCallback")[1]);
        }
        reply("/set", 200, "application/json", "{\"x\":1}");
        // Setting the format explicitly overrides the content type, so a JSON reply comes back as
        // text.
        ExtHttpConnection asText = connection("/set", NOT_ENCRYPT);
        asText.setRequsetFormat(TEXT);
        assertEquals("{\"x\":1}", result(asText, "jniCallLuaTextCallback")[1]);

        // An empty JSON body fails with the same message as a failed decryption, even without
        // encryption, while an empty text body gives "" and an empty binary body gives zero bytes.
        reply("/empty", 200, "application/json", "");
        assertEquals("Connection get null json, maybe AES Decryption Error",
                result(connection("/empty", NOT_ENCRYPT), "jniCallLuaErrorCallback")[1]);
        ExtHttpConnection emptyText = connection("/empty", NOT_ENCRYPT);
        emptyText.setRequsetFormat(TEXT);
        assertEquals("", result(emptyText, "jniCallLuaTextCallback")[1]);
        ExtHttpConnection emptyBinary = connection("/empty", NOT_ENCRYPT);
        emptyBinary.setRequsetFormat(BINARY);
        assertEquals(0, ((byte[]) result(emptyBinary, "jniCallLuaBinaryCallback")[1]).length);
    }

    @Test
    public void gzipPostBodyAndHeaders() throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write("inflated".getBytes(UTF_8));
        }
        // The gzip-encoded reply must be inflated before the text callback sees it.
        reply("/post", 200, "text/plain", zipped.toByteArray(), "Content-Encoding", "gzip");
        ExtHttpConnection post = connection("/post", NOT_ENCRYPT);
        post.setRequestMethod("post");
        post.setHeaderValue("X-Game", "42");
        post.setRequestBody("name=ares&lv=9");
        assertEquals("inflated", result(post, "jniCallLuaTextCallback")[1]);
        // The method is recorded in uppercase, and no cookie is sent on this request.
        assertEquals("POST name=ares&lv=9 X-Game=42 Cookie=null", received.get("/post"));
    }

    @Test
    public void cookieGoesBackToTheSameHost() throws Exception {
        // The cookie set by /login must come back on /profile, which is on the same host and port.
        reply("/login", 200, "text/plain", "ok", "Set-Cookie", "sid=abc123; Path=/");
        result(connection("/login", NOT_ENCRYPT), "jniCallLuaTextCallback");
        reply("/profile", 200, "text/plain", "ok");
        result(connection("/profile", NOT_ENCRYPT), "jniCallLuaTextCallback");
        assertTrue(received.get("/profile"), received.get("/profile").endsWith("Cookie=sid=abc123"));
    }

    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        // Each byte is i mod 256, so a chunk written at the wrong offset would change the file's
        // content.
        byte[] data = new byte[50_000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        reply("/pack.zip", 200, "application/octet-stream", data);
        // The res/patch directories do not exist yet inside the empty temporary folder, so the
        // download has to create them.
        File target = new File(folder.getRoot(), "res/patch/pack.zip");
        ExtHttpConnection download = connection("/pack.zip", DOWNLOAD);
        download.setLocalPath(target.getPath());
        download.setHasProgressCallBack(true);
        Object[] args = result(download, "jniCallLuaDownloadCallback");
        assertEquals(200, args[0]);
        assertEquals(target.getPath(), args[1]);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        List<EngineLog.Call> progress = EngineLog.calls("ExtHttpConnection.jniCallLuaProgressCallback");
        // The last progress callback reports exactly 100.
        assertEquals(100f, (Float) progress.get(progress.size() - 1).args[0], 0f);
    }

    @Test
    public void failuresGiveTheErrorCallback() throws Exception {
        // A 404 and a 500 both reach the error callback, with the status as the first argument.
        reply("/missing", 404, "text/plain", "no");
        assertEquals(404, result(connection("/missing", NOT_ENCRYPT), "jniCallLuaErrorCallback")[0]);
        reply("/broken", 500, "text/plain", "no");
        assertEquals(500, result(connection("/broken", NOT_ENCRYPT), "jniCallLuaErrorCallback")[0]);

        reply("/slow", 200, "text/plain", "late");
        ExtHttpConnection slow = connection("/slow", NOT_ENCRYPT);
        // A timeout of 0.5 is well under the server's 2.5-second hold, so the request fails with
        // the timeout message.
        slow.setTimeOut(0.5);
        assertEquals("Connection Timout", result(slow, "jniCallLuaErrorCallback")[1]);
        // The wait lets the late reply arrive; afterwards there must still be exactly one error
        // callback and no text callback, so the late reply is dropped.
        Thread.sleep(2500);
        assertEquals(1, settledCount("ExtHttpConnection.jniCallLuaErrorCallback"));
        assertEquals(0, EngineLog.calls("ExtHttpConnection.jniCallLuaTextCallback").size());

        EngineLog.clear();
        // A URL with an unsupported scheme reports jniLuaLError from the constructor alone,
        // without start().
        new ExtHttpConnection("market://details?id=x", "bad");
        assertEquals(1, EngineLog.calls("ExtHttpConnection.jniLuaLError").size());
    }

    /**
     * Idles first so a startActivity posted to the main looper has run.
     */
    private Intent opened() {
        idle();
        return shadowOf(game).getNextStartedActivity();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void linksMailAndFaq() {
        ExtHttpConnection.openURL(" www.example.com/news ");
        Intent view = chosen(opened());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com/news", view.getDataString());
        // A market link is opened directly rather than through a chooser.
        ExtHttpConnection.openURL("market://details?id=com.minelor.spartanwar");
        assertEquals("market://details?id=com.minelor.spartanwar", opened().getDataString());

        // Mail goes out through a chooser with the address, subject and body as extras.
        CommonUtils.sendMail("help@example.com", "Bug", "Crash at login");
        Intent mail = chosen(shadowOf(game).getNextStartedActivity());
        assertArrayEquals(new String[] {"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Crash at login", mail.getStringExtra(Intent.EXTRA_TEXT));

        Locale locale = Locale.getDefault();
        // The default locale is changed only for the duration of openFAQ and restored afterwards
        // so later tests keep the original.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            ExtHttpConnection.openFAQ("ab-12_c", 5, 0.99, "ares", "1.2", "pay", "udid-1", "s7", "addr");
        } finally {
            Locale.setDefault(locale);
        }
        String chat = logs("ELvaChatServiceSdk");
        // The user id "ab-12_c" is logged as ab12c, with - and _ removed, while the full id still
        // appears in join_url_suffix; VIP level 5 gives the gl_1_7 tag.
        for (String expected : new String[] {"setSDKLanguage: zh_CN", "setUserName: ares", "setUserId: ab12c",
                "setServerId: s7", "elva-tags=[gl_1_7]", "join_url_suffix=ab-12_c"}) {
            assertTrue(chat, chat.contains(expected));
        }
    }

    /** The chat stand-in's log of one openFAQ: language, name, user id, server id, the FAQ call. */
    private static String[] faq(String uid, long vipLevel) {
        // The log is cleared so the split lines belong to this call alone, and indexes 0, 2 and 4
        // follow the order given in the comment above.
        ShadowLog.clear();
        ExtHttpConnection.openFAQ(uid, vipLevel, 0, "ares", "1.2", "pay", "udid-1", "s7", "addr");
        return logs("ELvaChatServiceSdk").split("\n");
    }

    @Test
    public void faqTagsAndUserIdRules() {
        // Levels 0 and below count as unpaid, 1–7 and 8–10 each form a band, and 11 falls in
        // gl_11_12.
        long[] levels = {0, -3, 1, 7, 8, 10, 11};
        String[] tags = {"gl_unpaid", "gl_unpaid", "gl_1_7", "gl_1_7", "gl_8_10", "gl_8_10", "gl_11_12"};
        for (int i = 0; i < levels.length; i++) {
            String[] chat = faq("p1", levels[i]);
            assertTrue(chat[4], chat[4].contains("elva-tags=[" + tags[i] + "]"));
        }
        // "-1" and null both give an empty user id.
        assertEquals("setUserId: ", faq("-1", 1)[2]);
        assertEquals("setUserId: ", faq(null, 1)[2]);
        // -, _ and ! are dropped from the user id while the parentheses are kept.
        assertEquals("setUserId: (x9)Z", faq("(x-9)_Z!", 1)[2]);
        // An English default locale gives plain en, whereas zh_CN keeps its country.
        assertEquals("setSDKLanguage: en", faq("p1", 1)[0]);
    }

    @Test
    public void marketLinkFallsBackToTheStoreWebPage() {
        // Only ACTION_CHOOSER resolves, and checkActivities(true) makes starting an unresolvable
        // intent fail, so the direct market link fails and openURL falls back to the store's web
        // page through a chooser.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        shadowOf(app()).checkActivities(true);
        ExtHttpConnection.openURL("market://details?id=com.minelor.spartanwar");
        assertEquals("http://play.google.com/store/apps/details?id=com.minelor.spartanwar", chosen(opened()).getDataString());
    }
}
