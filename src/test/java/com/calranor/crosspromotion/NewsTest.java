/*
 * Tests the urgent-news and web-news features of the crosspromotion package against a local
 * NewsServer that serves a per-test copy of stubs/news, with an OnyxActivity built under
 * Robolectric as the context. Urgent news is created, pointed at the server and started, then the
 * test joins its download thread before checking the saved files, preferences and whether
 * showUrgentNewsDialog starts UrgentNewsActivity. The web-news test walks WebNews through the
 * low-memory check, its timer, the page load and the JavaScript version callback. The tests reach
 * private fields by reflection.
 */
package com.calranor.crosspromotion;

import static com.calranor.OnyxEngine.AppTestRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calranor.OnyxEngine.AppTestRunner;
import com.calranor.OnyxEngine.OnyxActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.NewsServer;

@RunWith(AppTestRunner.class)
public class NewsTest {

    /**
     * Each test gets a fresh folder, so the edit made to urgentNews.json in urgentNewsLaunchRule
     * never reaches stubs/news or another test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File news;
    private NewsServer server;
    private Activity game;

    @Before
    public void startServer() throws Exception {
        news = temp.newFolder();
        for (File file : new File("stubs/news").listFiles()) {
            Files.copy(file.toPath(), new File(news, file.getName()).toPath());
        }
        // Port 0 lets the system choose a free port; server.url reads the real port back.
        server = new NewsServer(news, 0);
        // Dialog launches are read from this activity's shadow, so it must be the context handed
        // to UrgentNews and WebNews.
        game = Robolectric.buildActivity(OnyxActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void urgentNewsIsDownloadedAndShown() throws Exception {
        UrgentNews urgentNews = downloadUrgentNews();
        // Downloads land under external storage in Android/data/<package>: the JSON and both
        // images, with adsID 7 of the served JSON recorded in the preferences.
        File saved = new File(Environment.getExternalStorageDirectory(), "Android/data/" + game.getPackageName());
        assertTrue(new File(saved, "urgentNews.json").isFile());
        assertTrue(new File(saved, "icon.png").isFile());
        assertTrue(new File(saved, "dialog.png").isFile());
        assertEquals("7", preferences().getString("UrgentNews_adsID", ""));

        // The launch rule checked in urgentNewsLaunchRule starts nothing on the first call after a
        // download and starts UrgentNewsActivity on the second, so two calls are needed.
        urgentNews.showUrgentNewsDialog();
        urgentNews.showUrgentNewsDialog();
        Intent shown = shadowOf(game).getNextStartedActivity();
        UrgentNewsActivity activity = Robolectric.buildActivity(UrgentNewsActivity.class, shown).setup().get();
        FrameLayout frame = activity.mFrameLayout;
        // Child 0 is the image, child 1 opens the news and child 2 closes it. The image is scaled
        // to nine tenths of the screen width, so a 480-pixel screen gives 480 - 48 = 432.
        assertEquals(3, frame.getChildCount());
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(screenWidth - screenWidth / 10,
                ((BitmapDrawable) ((ImageView) frame.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        // Child 1 hands webNews.html to a browser through ACTION_VIEW and finishes the activity.
        frame.getChildAt(1).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url("webNews.html"), browser.getDataString());
        assertTrue(activity.isFinishing());

        // A new activity is built from the same intent, because the first one has already
        // finished.
        activity = Robolectric.buildActivity(UrgentNewsActivity.class, shown).setup().get();
        activity.mFrameLayout.getChildAt(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urgentNewsLaunchRule() throws Exception {
        // After a new ad is downloaded the pattern is no, yes, no: it is shown once, on the second
        // call.
        UrgentNews urgentNews = downloadUrgentNews();
        assertFalse(shows(urgentNews));
        assertTrue(shows(urgentNews));
        assertFalse(shows(urgentNews));

        // Downloading the same adsID 7 again never shows it again.
        urgentNews = downloadUrgentNews();
        assertFalse(shows(urgentNews));
        assertFalse(shows(urgentNews));

        File json = new File(news, "urgentNews.json");
        // Changing adsID from 7 to 8 in the served file makes it a new ad: the preference follows
        // it and the no-then-yes pattern starts over.
        Files.writeString(json.toPath(), Files.readString(json.toPath()).replace("\"adsID\": 7", "\"adsID\": 8"));
        urgentNews = downloadUrgentNews();
        assertEquals("8", preferences().getString("UrgentNews_adsID", ""));
        assertFalse(shows(urgentNews));
        assertTrue(shows(urgentNews));

        // With the server down, the download fails but adsID 8 and UrgentNews_isSuccess are kept,
        // and nothing is shown.
        server.stop();
        urgentNews = downloadUrgentNews();
        assertEquals("8", preferences().getString("UrgentNews_adsID", ""));
        assertTrue(preferences().getBoolean("UrgentNews_isSuccess", false));
        assertFalse(shows(urgentNews));
    }

    @Test
    public void webNewsLoadsThePageAndFlagsNewVersions() throws Exception {
        ActivityManager activityManager = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        // Reporting low memory makes startComponent create no WebView at all.
        ActivityManager.MemoryInfo lowMemory = new ActivityManager.MemoryInfo();
        lowMemory.lowMemory = true;
        shadowOf(activityManager).setMemoryInfo(lowMemory);
        WebNews.createInstance(game, game.getPackageName());
        WebNews webNews = WebNews.getInstance();
        webNews.startComponent();
        assertNull(field(webNews, "mWebView"));

        // A default MemoryInfo has lowMemory false, so the next start goes ahead.
        shadowOf(activityManager).setMemoryInfo(new ActivityManager.MemoryInfo());
        String url = server.url("webNews.html");
        webNews.setURL(url);
        webNews.setMinimumUpdateIntervalSeconds(3600);
        // Threads named Timer-* before and after the first start give the timer it created.
        // first.iterator().next() throws if that start created no timer thread.
        Set<Thread> timers = timerThreads();
        webNews.startComponent();
        Set<Thread> first = timerThreads();
        first.removeAll(timers);
        webNews.startComponent();
        // Waits until the first start's timer thread has ended before the page is checked.
        await(() -> !first.iterator().next().isAlive());
        WebView page = (WebView) field(webNews, "mWebView");
        await(() -> url.equals(shadowOf(page).getLastLoadedUrl()));
        // Before the page has finished loading, the dialog starts nothing.
        webNews.showWebNewsDialog();
        assertNull(shadowOf(game).getNextStartedActivity());

        // Robolectric runs no page events or JavaScript, so the test calls the client's callbacks
        // itself. onPageFinished then loads a javascript: URL that reads the element with ID
        // "version" into MY_JS.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        webNews.showWebNewsDialog();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("MY_JS.receiveVersionFromJs(document.getElementById('version')"));
        WebNews script = (WebNews) shadowOf(page).getJavascriptInterface("MY_JS");
        // The version is taken from the served page by regex and passed to the registered
        // interface, as the page's script would do.
        Matcher version = Pattern.compile("id=\"version\">([^<]*)<")
                .matcher(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(version.find());
        script.receiveVersionFromJs(version.group(1));
        assertTrue(webNews.hasNewWebNews());

        // Showing the dialog passes the URL as the "URL" extra and clears the new-news flag.
        // WebNewsActivity loads that URL into the WebView that is the first child of its content.
        webNews.showWebNewsDialog();
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(url, shown.getStringExtra("URL"));
        assertFalse(webNews.hasNewWebNews());
        WebNewsActivity activity = Robolectric.buildActivity(WebNewsActivity.class, shown).setup().get();
        WebView shownPage = (WebView) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(shownPage).getLastLoadedUrl());

        // Measured against the version already received, "3" does not count as new and "4` does.
        script.receiveVersionFromJs("3");
        assertFalse(webNews.hasNewWebNews());
        script.receiveVersionFromJs("4");
        assertTrue(webNews.hasNewWebNews());

        int sdk = Build.VERSION.SDK_INT;
        // On JELLY_BEAN no MY_JS interface is added. SDK_INT is restored in finally so that later
        // tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
        try {
            WebNews.createInstance(game, game.getPackageName());
            WebNews.getInstance().startComponent();
            assertNull(shadowOf((WebView) field(WebNews.getInstance(), "mWebView")).getJavascriptInterface("MY_JS"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Collects the live threads whose names start with "Timer-", the default name of
     * java.util.Timer threads.
     */
    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /**
     * Creates a new UrgentNews each time, so every call behaves like a fresh start of the app, and
     * returns only after the download thread has ended.
     */
    private UrgentNews downloadUrgentNews() throws Exception {
        UrgentNews.createInstance(game, game.getPackageName());
        final UrgentNews urgentNews = UrgentNews.getInstance();
        urgentNews.setURL(server.url("urgentNews.json"));
        urgentNews.setMinimumUpdateIntervalSeconds(3600);
        urgentNews.startComponent();
        // mDThread can still be null right after startComponent returns, so the test waits until
        // it is set and then joins it.
        await(() -> field(urgentNews, "mDThread") != null);
        ((Thread) field(urgentNews, "mDThread")).join();
        return urgentNews;
    }

    /**
     * Reads and uses up the next started intent, so each call sees only what its own
     * showUrgentNewsDialog started. It is true only for UrgentNewsActivity.
     */
    private boolean shows(UrgentNews urgentNews) {
        urgentNews.showUrgentNewsDialog();
        Intent started = shadowOf(game).getNextStartedActivity();
        return started != null && UrgentNewsActivity.class.getName().equals(started.getComponent().getClassName());
    }

    private SharedPreferences preferences() {
        return game.getSharedPreferences("UrgentNewsPrefFile", Context.MODE_PRIVATE);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so fields declared in a superclass
     * are not found.
     */
    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
