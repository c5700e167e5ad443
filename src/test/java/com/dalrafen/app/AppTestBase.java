/*
 * Base for the Robolectric tests. Before each test it starts a fresh stub server on a free
 * loopback port with the default seed, points Common_Strings.client_url at it and sets ANDROID_ID
 * to DEVICE; after each test it stops that server and any fixed-reply server. Retrofit callbacks
 * and fragment changes only run when the main looper is idled, so the helpers here idle it, and
 * waitFor polls a condition with a 10 s limit.
 */
package com.dalrafen.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrafen.app.Activity.HomeActivity;
import com.dalrafen.app.utils.Common_Strings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubserver.AdvisoryServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part for the tests: the stubs/ server on loopback with the seed advisories, the device's
 * ANDROID_ID, Common_Strings.client_url pointed at the server, and waiting for replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {

    /**
     * Also the device's ANDROID_ID, so the server's per-device records are looked up with it.
     */
    protected static final String DEVICE = "device-under-test";
    protected AdvisoryServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, so the url must be read back from the server.
        server = AdvisoryServer.start(0, AdvisoryServer.DEFAULT_SEED);
        // client_url is a static field, so each test overwrites it here and serverReplies may
        // overwrite it again.
        Common_Strings.client_url = server.url();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void stopServer() {
        server.stop();
        // Stopped with no delay; null when the test never called serverReplies.
        if (replyServer != null) {
            replyServer.stop(0);
        }
    }

    /**
     * The fixed-reply server: created by serverReplies, replaced on each further call, and null
     * until the first.
     */
    private HttpServer replyServer;
    /** serverReplies' answers wait until this is counted down. */
    protected CountDownLatch held = new CountDownLatch(0);

    /** Points the app at a server that answers every call with this status and body instead. */
    protected void serverReplies(int status, String body) throws Exception {
        // Only one fixed-reply server runs at a time; the old one stops at once.
        if (replyServer != null) {
            replyServer.stop(0);
        }
        // Bound to loopback on a free port; a backlog of 0 takes the system default.
        replyServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        replyServer.createContext("/", exchange -> {
            try {
                // held is read as each request arrives, so a test may replace the latch after
                // calling this method.
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpExchange, -1 means no body and 0 means a chunked body of unknown length, so
            // an empty body must map to -1.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        replyServer.start();
        // The trailing slash keeps this a valid Retrofit base url.
        Common_Strings.client_url = "http://127.0.0.1:" + replyServer.getAddress().getPort() + "/";
    }

    /** Finds a view once the pending screen changes have run. */
    protected static <T extends View> T view(HomeActivity home, int id) {
        // Idling first runs pending fragment transactions, without which the new screen's views
        // could not be found.
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(id);
    }

    /** The toolbar's navigation arrow. */
    protected static View toolbarArrow(ViewGroup toolbar) {
        // Returns the first ImageButton child and fails the test if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation arrow");
    }

    protected static Fragment screen(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frg_container);
    }

    protected HomeActivity startApp() {
        // setup() runs create, start, postCreate, resume and visible, so the first screen is shown
        // when this returns.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    protected void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Common_utill.isNetworkAvailable return false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, where Retrofit delivers replies, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds from now, polling about every 5 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Replies come from Retrofit as tasks posted to the main looper; idling runs them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs anything the callback that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the reply has closed the latest (progress) dialog. */
    protected static void waitForReply() {
        // Looks at the latest dialog, so the progress dialog must be the newest one shown; with no
        // dialog at all this throws a NullPointerException.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits until the server has answered this many calls in all. */
    protected void waitForCalls(int count) {
        // Uses >= so that extra calls still end the wait.
        waitFor(() -> server.calls.size() >= count);
    }

    /** The texts of the visible TextViews below view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its children's texts too.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped, so positions in the result shift past blank views.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
