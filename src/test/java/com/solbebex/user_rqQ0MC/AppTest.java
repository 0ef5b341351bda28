package com.solbebex.user_rqQ0MC;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

// The content server of the tests, with their own data, and a fresh app state for each test.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String TIMELINE = "[" + post("p1") + "," + post("p2") + "," + post("p3") + "]";
    protected final Map<String, String> files = new HashMap<>();
    private HttpServer server;

    static String post(String id) {
        return "{\"id\":\"" + id + "\",\"title\":\"Title " + id + "\",\"text\":\"Text " + id
                + "\",\"audio\":{\"id\":\"a" + id + "\",\"url\":\"http://localhost:8765/" + id + ".mp3\"}}";
    }

    @Before
    public void setUp() throws Exception {
        for (String name : new String[] {"service.MediaPlayerController", "audio.PlayListController", "service.PushService"}) {
            java.lang.reflect.Field field = Class.forName("com.solbebex.user_rqQ0MC." + name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        for (String id : new String[] {"p1", "p2", "p3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8765/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        files.put("timeline.json", TIMELINE);
        startServer();
    }

    protected void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath().substring(1));
            byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    // runs the main looper until the condition holds, while the loaders' threads work
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
