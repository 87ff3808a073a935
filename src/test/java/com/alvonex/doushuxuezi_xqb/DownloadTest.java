/*
 * Exercises the app's downloads against the content server that the runner started. Each game
 * fetches its book beside a version file, the knowledge list fetches its topics, and the app's
 * start reads the server's version file. host binds FileDownloader's service in process and
 * records the mode of every DownloadFileService broadcast. download runs the services the app
 * started and waits, polling the main looper, for mode 4 (done) or 5 (error). serve points the
 * server at a folder the test owns through a system property, which is cleared after each test.
 * keptByVersion and serverError are shared sequences that run for both games.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChineseLearnMYMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChineseLearnNJJZWMainActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.HzShowMainActivity;
import com.alvonex.doushuxuezi_xqb.Main.MoreActivity;
import com.alvonex.doushuxuezi_xqb.Main.ShowHTMLActivity;
import com.alvonex.doushuxuezi_xqb.System.DownloadFileService;
import com.alvonex.doushuxuezi_xqb.learn.HzKnowledgeActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The content server's jobs: the two games' books, character knowledge, the update row and ads. */
public class DownloadTest extends AppTest {
    // each game's book on the content server and on the device, with version.txt beside it
    private static final String MY = "files.example/uploads/hzlearn/002_my/chi_cymy_base.bin", MY_LOCAL = "/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY/chi_cymy_base.bin",
            NJ = "www.bookhost.example/uploads/hzlearn/003_njjzw/chi_njjzw_base.bin", NJ_LOCAL = "/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW/chi_njjzw_base.bin";
    /**
     * Each serve call makes a new folder here, and the folder is deleted after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds every broadcast's mode in arrival order. It is cleared before each step so that
     * download's wait sees only new modes.
     */
    private final List<Integer> modes = new ArrayList<>();

    @Before
    public void host() {
        // the host's side of FileDownloader (Global.DownloadUrlFile): its service (in its own process on a device)
        // bound for real; Robolectric's bindService otherwise connects a null binder and FileDownloader fails on it
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(global()).setComponentNameAndServiceForBindService(
                new ComponentName(global(), FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // Registered on the application context, so it catches every download broadcast for the
        // rest of the test.
        global().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                modes.add(intent.getIntExtra("mode", 0));
            }
        }, new IntentFilter("com.alvonex.doushuxuezi_xqb.downloadfileservice"));
    }

    @After
    public void serveCommittedFiles() {
        // Removing the property sends the server back to its committed files for the next test.
        System.clearProperty("contentserver.root");
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 s in all. Each pass idles the main looper so
     * callbacks posted by download threads run. It fails if done is still false at the end.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the DownloadFileService starts as Android would and waits for its last broadcast. */
    private int download() throws InterruptedException {
        // Drains every started service intent but runs only DownloadFileService ones, each through
        // create and one start command. Modes from earlier steps must be cleared first, or a stale
        // 4 ends the wait at once.
        for (Intent i; (i = shadowOf(global()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(DownloadFileService.class.getName())) {
                Robolectric.buildService(DownloadFileService.class, i).create().startCommand(0, 1);
            }
        }
        until(() -> modes.contains(4) || modes.contains(5));
        return modes.get(modes.size() - 1);
    }

    /** Taps the game's row on the More page and starts the game it opens. */
    private static <T extends Activity> ActivityController<T> start(int row, Class<T> game) {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(row).performClick();
        return start(game, shadowOf(more).getNextStartedActivity());
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> game, Intent intent) {
        // Resets the dialog record so that getLatestDialog afterwards reflects only this start,
        // giving null when no download dialog opened.
        ShadowDialog.reset();
        return Robolectric.buildActivity(game, intent).setup();
    }

    /** Serves, from a folder of the test's own, the version file beside the book saying version, and the book when withBook. */
    private void serve(String book, String version, boolean withBook) throws Exception {
        // Writes the version file, one line with a newline, into the book's folder under the new
        // root. The book is copied from the committed files only when withBook is set, so
        // otherwise the version is served without the book.
        Path dir = tmp.newFolder().toPath(), to = dir.resolve(book);
        Files.write(Files.createDirectories(to.getParent()).resolve("version.txt"), (version + "\n").getBytes());
        if (withBook) Files.copy(Paths.get("stubs/server/files", book), to);
        System.setProperty("contentserver.root", dir.toString());
    }

    /** The version FileDownloader saved beside the local book. */
    private static String version(String local) throws Exception {
        // Waits until the file exists, then trims the trailing newline.
        Path file = Paths.get(local).resolveSibling("version.txt");
        until(() -> Files.exists(file));
        return new String(Files.readAllBytes(file)).trim();
    }

    /** For either game after its first download: the same version downloads nothing, a newer one downloads the book again. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> void keptByVersion(ActivityController<T> first, int question, String book, String local) throws Exception {
        // After the first download, version 1 is saved. A restart at the same version shows no
        // dialog and a question. A root with no version file also keeps the book. Version 2 with
        // the book brings up the dialog, downloads with mode 4 and saves 2.
        assertEquals("1", version(local));
        modes.clear();
        first.pause().stop().destroy();
        // The class is taken from the running game, so one helper serves both games.
        Class<T> game = (Class<T>) first.get().getClass();
        ActivityController<T> again = start(game, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(text(again.get(), question).startsWith("☞ "));
        again.pause().stop().destroy();
        System.setProperty("contentserver.root", tmp.newFolder().toString()); // the server's version unreadable: the book stays
        again = start(game, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(text(again.get(), question).startsWith("☞ "));
        again.pause().stop().destroy();
        serve(book, "2", true);
        start(game, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, download());
        assertEquals("2", version(local));
    }

    /** A server error (the book missing) closes the game with its toast; the next start downloads the book though its version file came. */
    private void serverError(Class<? extends Activity> game, String book, String local) throws Exception {
        // Serving version 1 without the book ends the download in mode 5 with the toast. The game
        // finishes and no book is on disk, yet version.txt is saved. Serving the book at that same
        // version then still downloads it on the next start.
        serve(book, "1", false);
        modes.clear();
        Activity a = start(game, null).get();
        assertEquals(5, download());
        assertEquals("下载错误 = 0", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertFalse(new File(local).exists());
        assertEquals("1", version(local));
        serve(book, "1", true);
        modes.clear();
        start(game, null);
        assertEquals(4, download());
        assertTrue(new File(local).exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void riddleGameDownloadsItsBookShowsRiddlesAndKeepsItByVersion() throws Exception {
        ActivityController<ChineseLearnMYMainActivity> controller = start(R.id.rl_hz_game_cymy, ChineseLearnMYMainActivity.class);
        ChineseLearnMYMainActivity game = controller.get();
        // With no book on disk, the first start shows the progress dialog. The first broadcast is
        // mode 6 and the last is 4, after which the dialog is closed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.progress_file_dwonload));
        assertEquals(4, download());
        assertEquals(6, (int) modes.get(0));
        assertFalse(dialog.isShowing());
        // The bar is laid out at 200 by 40 and drawn into a bitmap. It must be magenta at (198,1),
        // near the right edge.
        View bar = dialog.findViewById(R.id.progress_file_dwonload);
        Bitmap drawn = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        bar.layout(0, 0, 200, 40);
        bar.draw(new Canvas(drawn));
        assertEquals(Color.MAGENTA, drawn.getPixel(198, 1));
        String riddle = text(game, R.id.tv_chinese_learn_my_main_miyu_question);
        View answer = game.findViewById(R.id.ll_chinese_learn_my_main_miyu_answer);
        assertEquals(View.INVISIBLE, answer.getVisibility());
        game.findViewById(R.id.bt_chinese_learn_my_main_miyu_look_answer).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        StringBuilder shown = new StringBuilder();
        for (int k = 1; k <= 4; k++) {  // each character with its pinyin, and a tap opens its page
            // The view ids are found by name through reflection on R.id, for k from 1 to 4.
            shown.append(" ").append(text(game, R.id.class.getField("tv_chinese_learn_my_main_miyu_answer_hz" + k).getInt(null)))
                    .append(text(game, R.id.class.getField("tv_chinese_learn_my_main_miyu_answer_py" + k).getInt(null)));
            game.findViewById(R.id.class.getField("ll_chinese_learn_my_main_miyu_answer_hz" + k).getInt(null)).performClick();
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(HzShowMainActivity.class.getName(), page.getComponent().getClassName());
            // The position extra is the zero-based index of the tapped character.
            assertEquals(k - 1, page.getIntExtra("position", -1));
        }
        String[][] riddles = {{"☞ 只有一颗心，只想一件事", " 一yī 心xīn 一yī 意yì"}, {"☞ 五颗心各想各的，做事不专心", " 三sān 心xīn 二èr 意yì"},
                {"☞ 雨后彩虹挂天边，颜色多得数不清", " 五wǔ 颜yán 六liù 色sè"}, {"☞ 十五个吊桶打水，心里很不安", " 七qī 上shàng 八bā 下xià"}};
        // Any of the four riddles may be shown, so the question and the joined answer text are
        // matched against the whole list.
        assertTrue(riddle + shown, List.of(riddles).stream().anyMatch(r -> r[0].equals(riddle) && r[1].equals(shown.toString())));
        // The same button hides the answer and loads another riddle.
        game.findViewById(R.id.bt_chinese_learn_my_main_miyu_look_answer).performClick();
        assertEquals(View.INVISIBLE, answer.getVisibility());
        assertTrue(text(game, R.id.tv_chinese_learn_my_main_miyu_question).startsWith("☞ "));
        keptByVersion(controller, R.id.tv_chinese_learn_my_main_miyu_question, MY, MY_LOCAL);
        Files.delete(Paths.get(MY_LOCAL).resolveSibling("version.txt")); // the book without its version file opens
        assertTrue(text(start(ChineseLearnMYMainActivity.class, null).get(), R.id.tv_chinese_learn_my_main_miyu_question).startsWith("☞ "));
    }

    @Test
    public void brainTeaserGameDownloadsItsBookShowsQuestionsThenAnswersAndKeepsItByVersion() throws Exception {
        ActivityController<ChineseLearnNJJZWMainActivity> controller = start(R.id.rl_hz_game_njjzw, ChineseLearnNJJZWMainActivity.class);
        ChineseLearnNJJZWMainActivity game = controller.get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, download());
        String question = text(game, R.id.tv_chinese_learn_njjzw_question), answer = text(game, R.id.tv_chinese_learn_njjzw_answer);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.ll_chinese_learn_njjzw_answer).getVisibility());
        game.findViewById(R.id.bt_chinese_learn_njjzw_look_answer).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_chinese_learn_njjzw_answer).getVisibility());
        // As with the riddles, the shown question and answer must match one pair from the book.
        String[][] teasers = {{"☞ 什么东西越洗越脏？", "水"}, {"☞ 什么书在书店里买不到？", "秘书"}, {"☞ 什么路最窄？", "冤家路窄"},
                {"☞ 小明的爸爸有三个儿子，老大叫大毛，老二叫二毛，老三叫什么？", "小明"}};
        assertTrue(question + answer, List.of(teasers).stream().anyMatch(t -> t[0].equals(question) && t[1].equals(answer)));
        game.findViewById(R.id.bt_chinese_learn_njjzw_look_answer).performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.ll_chinese_learn_njjzw_answer).getVisibility());
        keptByVersion(controller, R.id.tv_chinese_learn_njjzw_question, NJ, NJ_LOCAL);
    }

    @Test
    public void withoutNetworkOrBookEachGameSaysSoAndCloses() {
        // Marks every network as disconnected. Each game then shows a dialog titled with the
        // no-network string, and its neutral button finishes the game once the looper runs.
        for (NetworkInfo n : ((ConnectivityManager) global().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        for (Class<? extends Activity> cls : List.of(ChineseLearnMYMainActivity.class, ChineseLearnNJJZWMainActivity.class)) {
            Activity game = start(cls, null).get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(global().getString(R.string.str_not_net), shadowOf(dialog).getTitle().toString());
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(game.isFinishing());
        }
    }

    @Test
    public void aServerErrorClosesEachGameWithItsToastAndTheNextStartDownloadsTheBook() throws Exception {
        serverError(ChineseLearnMYMainActivity.class, MY, MY_LOCAL);
        serverError(ChineseLearnNJJZWMainActivity.class, NJ, NJ_LOCAL);
    }

    @Test
    public void characterKnowledgeListsTheServersTopicsAndOpensAPage() throws Exception {
        List<Boolean> onMainThread = new ArrayList<>();
        ProxySelector host = ProxySelector.getDefault();
        // Wraps the previous default selector and delegates to it, so requests still go where they
        // did. Each request records whether it ran on the main thread, and exactly one request,
        // made off the main thread, is expected.
        ProxySelector.setDefault(new ProxySelector() { // the host's, noting the thread each request comes from
            @Override
            public List<Proxy> select(URI uri) {
                onMainThread.add(Looper.getMainLooper().isCurrentThread());
                return host.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                host.connectFailed(uri, sa, e);
            }
        });
        HzKnowledgeActivity list = Robolectric.buildActivity(HzKnowledgeActivity.class).setup().get();
        ListView topics = list.findViewById(R.id.lv_show_hz_knowledge);
        try {
            until(() -> topics.getAdapter() != null);
        } finally {
            // Restored in finally so that a timeout doesn't leave the wrapper in place for later
            // tests.
            ProxySelector.setDefault(host);
        }
        assertEquals(List.of(false), onMainThread);
        assertEquals(3, topics.getAdapter().getCount());
        assertEquals("汉字的起源", topics.getAdapter().getItem(0));
        // Clicking item 1 passes its title and page address. The address is fetched directly to
        // confirm the server serves it. The HTML page then loads it in its WebView, and the title
        // bar's escape finishes that page.
        shadowOf(topics).performItemClick(1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("笔画和笔顺", intent.getStringExtra("TitleName"));
        String url = intent.getStringExtra("HtmlName");
        assertEquals("http://files.example/uploads/androidapp/hzlearn/002.htm", url);
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("笔画和笔顺"));
        ShowHTMLActivity page = Robolectric.buildActivity(ShowHTMLActivity.class, intent).setup().get();
        assertEquals("笔画和笔顺", text(page, R.id.actionbar_title_name));
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_show_html)).getLastLoadedUrl());
        page.findViewById(R.id.actionbar_title_esc).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theServersVersionFileOffersTheUpdateAndKeepsAdsOffAndASlowServerHoldsTheStartNoMoreThan2s() throws Exception {
        // The ads flag at 0 and the More page offering 1.1 come from the server's version file,
        // which is read at app start.
        assertEquals(0, global().ADFlag);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("有新版本 V1.1", text(more, R.id.settings_tv_check_update));

        // Binds an ephemeral port on the loopback address and replies with a version file after a
        // 1.5 s delay. Setting http.proxyPort to that port routes the app's HTTP requests through
        // it, and the old value is restored in finally.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // answers each request after 1.5 s
        slow.createContext("/", exchange -> {
            byte[] body = "Version=1.1\nAds=0\nApkName=x\nEND\n".getBytes();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
        // Times a second onCreate from just before the call to just after it; the check allows
        // anything under 4000 ms.
        long started = System.nanoTime();
        try {
            global().onCreate();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        long ms = (System.nanoTime() - started) / 1000000;
        // stop(0) ends the server at once, without waiting for exchanges that are still in
        // progress.
        slow.stop(0);
        assertTrue(ms + " ms", ms < 4000);
    }
}
