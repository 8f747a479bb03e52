// Stand-in for the servers that the app names: the backend (api.backend.example), the messaging
// backend (api.cloud.example) and the game server. One HTTPS server on 127.0.0.1:443, reached through
// the hosts file that surefire's argLine names; the test JVM trusts the certificate it makes.
package backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;

public class Backend extends Dispatcher {
    public static final String HOST = "api.backend.example";
    public static final String LOGIN_URL = "/game/login.php";
    public static final String LOGOUT_URL = "/game/logout.php";
    private static Backend running;

    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, BlockingQueue<JSONObject>> received = new ConcurrentHashMap<>();
    public volatile boolean maintenance;
    /** How many of the next logins get no answer: the connection closes after the request. */
    public volatile int failNextLogins;

    /** Starts the stand-in once for this JVM and adds the accounts (username, password, ...). */
    public static synchronized Backend start(String... accounts) throws Exception {
        if (running == null) {
            HeldCertificate authority = new HeldCertificate.Builder().certificateAuthority(0).build();
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName(HOST)
                    .addSubjectAlternativeName("api.cloud.example")
                    .signedBy(authority)
                    .build();
            trust(authority);
            MockWebServer server = new MockWebServer();
            server.useHttps(new HandshakeCertificates.Builder()
                    .heldCertificate(certificate, authority.certificate())
                    .build().sslSocketFactory(), false);
            server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            running = new Backend();
            server.setDispatcher(running);
            server.start(InetAddress.getByName("127.0.0.1"), 443);
        }
        running.received.clear();
        running.maintenance = false;
        running.failNextLogins = 0;
        for (int i = 0; i < accounts.length; i += 2) {
            running.accounts.put(accounts[i], accounts[i + 1]);
        }
        return running;
    }

    private static void trust(HeldCertificate authority) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("backend", authority.certificate());
        File file = File.createTempFile("backend", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "backend".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** The next JSON posted to this path since the last start, waited for up to ten seconds. */
    public JSONObject next(String path) throws InterruptedException {
        return queue(path).poll(10, TimeUnit.SECONDS);
    }

    public static String gamePage(String username) {
        return "https://" + HOST + "/game/play.php?user=" + username;
    }

    private BlockingQueue<JSONObject> queue(String path) {
        return received.computeIfAbsent(path, p -> new LinkedBlockingQueue<>());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            JSONObject json = new JSONObject(request.getBody().readUtf8());
            queue(request.getPath()).add(json);
            switch (request.getPath()) {
                case "/external/api-login.php":
                    return new MockResponse().setBody(new JSONObject().put("serverAddress", HOST)
                            .put("serverPort", "443").put("loginUrl", LOGIN_URL)
                            .put("logoutUrl", LOGOUT_URL).toString());
                case "/external/mime_device.php":
                    return new MockResponse().setBody("success");
                case LOGIN_URL:
                    String username = json.getString("username");
                    if (failNextLogins > 0) {
                        failNextLogins--;
                        return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                    }
                    if (maintenance) {
                        return new MockResponse().setBody("3");
                    }
                    if (!json.getString("password").equals(accounts.get(username))) {
                        return new MockResponse().setBody("0");
                    }
                    return new MockResponse().setBody(gamePage(username));
            }
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setResponseCode(404);
    }
}
