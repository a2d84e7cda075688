/*
 * Drives the documents tab end to end under Robolectric against the replacement server that
 * Host.serve starts, and checks both the screens and the server's counters. Each test reaches a
 * screen through a private helper that opens it and then polls with Host.await until the rows it
 * reads are bound, because the app's requests answer on other threads. Counts are read from the
 * server with serverDoc before any click, then compared with the list rows and with a second
 * server read. A download counts as done only when finished sees a non-empty file and a finished
 * OkGo record for the same path.
 */
package com.milaria.veryevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milaria.veryevent.activity.DownLoadManagerActivity;
import com.milaria.veryevent.activity.ListActivity;
import com.milaria.veryevent.activity.PDFDocReaderActivity;
import com.milaria.veryevent.activity.WebDocReaderActivity;
import com.milaria.veryevent.fragment.GoodsDocFragment;
import com.milaria.veryevent.fragment.GoodsFragment;
import com.milaria.veryevent.fragment.MeetingFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The documents tab, the online reader, PDF downloads and the list of downloaded PDFs. */
@RunWith(RobolectricTestRunner.class)
public class DocsTest {

    @BeforeClass
    public static void serve() {
        // Must run before any activity is built so the app's server address is set; a later test
        // class gets the running server reset to its seed data instead.
        Host.serve();
    }

    @Before
    public void allowStorage() {
        // the user grants the storage permission the documents tab asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void browseReadShareDownloadAndOpenTheDownloadedPdf() throws IOException {
        // Read before any click, so each expected visit, share and download count is this server
        // value plus one.
        JsonObject before = serverDoc(1);
        RecyclerView list = docList(goodsTab());
        assertEquals("人工智能产业发展报告", text(list, 0, R.id.tv_title));
        assertEquals("来源：机器学习前沿研讨会", text(list, 0, R.id.tv_source));
        // Kept as a string so it compares directly with the row's tv_visit text.
        String visits = before.get("visit").getAsString();
        assertEquals(visits, text(list, 0, R.id.tv_visit));

        // read it online: the reader counts a visit, on the server and in the list
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Host.next fails unless the intent the app started names this activity, then builds the
        // activity from that intent.
        WebDocReaderActivity reader = Host.next(WebDocReaderActivity.class);
        String page = shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadedUrl();
        // The reader loads the server address plus /doc/1, the same id that serverDoc(1) looked
        // up.
        assertEquals(System.getProperty("veryevent.server") + "/doc/1", page);
        // Fetches the page outside the app to check that the server renders this document's title;
        // try-with-resources closes the response.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute()) {
            assertTrue(r.body().string().contains("<h2>人工智能产业发展报告</h2>"));
        }
        // For example, a visits value of "12" gives "13"; waiting on the list row shows that the
        // list itself refreshed, not just the server.
        String visited = String.valueOf(Integer.parseInt(visits) + 1);
        Host.await(() -> visited.equals(text(list, 0, R.id.tv_visit)));

        // share it: the share sheet opens and the share count goes up
        reader.findViewById(R.id.btn_img_right_2).performClick();
        // The share sheet shows as a dialog.
        assertNotNull(ShadowDialog.getLatestDialog());
        String shared = String.valueOf(before.get("share").getAsInt() + 1);
        Host.await(() -> shared.equals(text(list, 0, R.id.tv_share)));

        // download it as a PDF into AppConfig's folder
        File pdf = new File(AppConfig.DEFAULT_SAVE_PDF_PATH, "人工智能产业发展报告.pdf");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download).performClick();
        assertEquals("正在下载中...", ShadowToast.getTextOfLatestToast());
        String downloaded = String.valueOf(before.get("download").getAsInt() + 1);
        // Both must hold: the row's counter has risen and the OkGo record for this exact file is
        // finished.
        Host.await(() -> downloaded.equals(text(list, 0, R.id.tv_download)) && finished(pdf));
        // A second server read confirms that each of the three counters rose by exactly one.
        JsonObject after = serverDoc(1);
        assertEquals(visited, after.get("visit").getAsString());
        assertEquals(shared, after.get("share").getAsString());
        assertEquals(downloaded, after.get("download").getAsString());

        // the list of downloaded PDFs shows it; a tap opens it in the PDF reader
        RecyclerView files = downloadList();
        // row compares tv_name exactly, so the download list is expected to show the name without
        // the .pdf suffix.
        int row = row(files, "人工智能产业发展报告");
        // row returns -1 when no bound row has that name.
        assertTrue(row >= 0);
        files.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rl_content).performClick();
        PDFDocReaderActivity pdfReader = Host.next(PDFDocReaderActivity.class);
        // A condition that is already true makes await skip its loop and only idle the main looper
        // once, so the reader's posted work runs before the checks.
        Host.await(() -> true);
        assertEquals(pdf.getPath(), pdfReader.getIntent().getStringExtra("filePath"));
        assertEquals("人工智能产业发展报告", ((TextView) pdfReader.findViewById(R.id.sheep_center_title)).getText().toString());
        // The failure toast is what the reader shows for a file it cannot open; its absence means
        // the download opened.
        assertFalse("打开文件失败!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchMeetingDocsRepeatedDownloadAndBrokenFiles() {
        MainActivity main = goodsTab();
        RecyclerView list = docList(main);

        // the search row: an empty keyword is refused, a keyword lists the matching documents
        View goods = goodsPage(main);
        // Clicking the input row makes the edit box visible.
        goods.findViewById(R.id.rl_input).performClick();
        EditText box = (EditText) goods.findViewById(R.id.content);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Searching with an empty box only shows a toast; no list screen is started.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入文档关键字", ShadowToast.getTextOfLatestToast());
        box.setText("报告");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each keyword search starts a new ListActivity; Host.next takes the started intent from
        // the queue, so each search's screen is checked on its own.
        RecyclerView found = listOf(Host.next(ListActivity.class));
        // Waits on the second row because the results load asynchronously.
        Host.await(() -> "生物医药投融资报告".equals(text(found, 1, R.id.tv_title)));
        assertEquals("人工智能产业发展报告", text(found, 0, R.id.tv_title));
        box.setText("没有这个文档");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView none = listOf(Host.next(ListActivity.class));
        // A search with no match shows a single row that carries the error text view.
        Host.await(() -> "暂无搜到该文档".equals(text(none, 0, R.id.tv_error_layout)));

        // the source meeting row lists that meeting's documents
        RecyclerView docs = meetingDocs(list);
        // The second row's source meeting has exactly four documents, the fourth of which is
        // checked here.
        assertEquals("大数据平台建设白皮书", text(docs, 3, R.id.tv_title));
        assertEquals(4, docs.getAdapter().getItemCount());

        // a document downloaded once is not downloaded again
        File pdf = new File(AppConfig.DEFAULT_SAVE_PDF_PATH, "机器学习工程实践.pdf");
        docs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_download).performClick();
        Host.await(() -> finished(pdf));
        // Opens a new list screen, so the row is rebuilt after the first download has finished.
        RecyclerView again = meetingDocs(list);
        again.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_download).performClick();
        // The app refuses the second download with a toast.
        assertEquals("该文档已经下载过了", ShadowToast.getTextOfLatestToast());

        // a damaged PDF does not open; deleting a download removes the file
        write(pdf, "not a pdf");
        RecyclerView files = downloadList();
        // The row is looked up by name before each click rather than kept as a position.
        files.findViewHolderForAdapterPosition(row(files, "机器学习工程实践")).itemView.findViewById(R.id.rl_content).performClick();
        Host.next(PDFDocReaderActivity.class);
        Host.await(() -> "打开文件失败!".equals(ShadowToast.getTextOfLatestToast()));
        files.findViewHolderForAdapterPosition(row(files, "机器学习工程实践")).itemView.findViewById(R.id.tv_del).performClick();
        // Waits until no bound row has the name; only then is the file checked to be gone from
        // disk.
        Host.await(() -> row(files, "机器学习工程实践") < 0);
        assertFalse(pdf.exists());
    }

    // ---- the app's screens ------------------------------------------------------------------

    /** Opens the main screen and, once it shows the home tab, the documents tab. */
    private static MainActivity goodsTab() {
        // setup takes the activity through create, start and resume; the home tab,
        // MeetingFragment, must show before the tab switch is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await(() -> shown(main, MeetingFragment.class));
        main.findViewById(R.id.ll_goods).performClick();
        Host.await(() -> shown(main, GoodsFragment.class));
        return main;
    }

    /** The documents of the first tag, once its page shows them. */
    private static RecyclerView docList(FragmentActivity main) {
        // A one-element array lets the lambda keep the page it found.
        GoodsDocFragment[] page = new GoodsDocFragment[1];
        // Waits for a visible page whose view has been created.
        Host.await(() -> (page[0] = firstPage(main)) != null && page[0].getView() != null);
        RecyclerView list = (RecyclerView) page[0].getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        // text returns null until position 0 is bound, so this waits for the first document.
        Host.await(() -> text(list, 0, R.id.tv_title) != null);
        return list;
    }

    /**
     * Returns the view of the first GoodsFragment among the activity's top-level fragments,
     * failing the test if there is none.
     */
    private static View goodsPage(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsFragment) return f.getView();
        }
        throw new AssertionError("no documents tab");
    }

    /**
     * Looks inside GoodsFragment's child fragments for the GoodsDocFragment whose user-visible
     * hint is set; returns null until one is, so docList keeps polling.
     */
    private static GoodsDocFragment firstPage(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p instanceof GoodsDocFragment && p.getUserVisibleHint()) return (GoodsDocFragment) p;
                }
            }
        }
        return null;
    }

    /** The documents of the second row's source meeting, opened from that row. */
    private static RecyclerView meetingDocs(RecyclerView list) {
        // Clicks the meeting link inside row 1, the second document.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_meeting_doc).performClick();
        RecyclerView docs = listOf(Host.next(ListActivity.class));
        // Waits until position 3 is bound, that is, until at least four documents show.
        Host.await(() -> text(docs, 3, R.id.tv_title) != null);
        return docs;
    }

    /** The download manager, as the app opens it (no extras), with its rows laid out. */
    private static RecyclerView downloadList() {
        // Built with a bare intent, so the activity runs without extras.
        DownLoadManagerActivity downloads = Robolectric.buildActivity(DownLoadManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownLoadManagerActivity.class)).setup().get();
        RecyclerView files = (RecyclerView) downloads.findViewById(R.id.recyclerView);
        // Waits for the first row, so this times out unless at least one downloaded file is
        // listed.
        Host.await(() -> text(files, 0, R.id.tv_name) != null);
        return files;
    }

    /**
     * Waits for an adapter and a bound first row.
     */
    private static RecyclerView listOf(FragmentActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
        Host.await(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /**
     * Scans every adapter position; unbound positions give null text and never match, and -1 means
     * no match.
     */
    private static int row(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (name.equals(text(list, i, R.id.tv_name))) return i;
        }
        return -1;
    }

    /**
     * True only if a fragment of that type is among the activity's top-level fragments and is
     * visible.
     */
    private static boolean shown(FragmentActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return true;
        }
        return false;
    }

    /**
     * Returns null instead of throwing when the position is unbound or the row has no such view,
     * so await conditions can poll it safely.
     */
    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        TextView view = holder == null ? null : (TextView) holder.itemView.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    // ---- files and the server ---------------------------------------------------------------

    private static boolean finished(File pdf) {
        // File.length is 0 for a missing file, so a missing file never counts; the OkGo
        // DownloadManager records must also show a FINISH status for this exact path.
        return pdf.length() > 0 && com.lzy.okgo.db.DownloadManager.getInstance().getAll().stream()
                .anyMatch(p -> pdf.getPath().equals(p.filePath) && p.status == com.lzy.okgo.model.Progress.FINISH);
    }

    /**
     * Replaces the file's contents; an IOException fails the test as an AssertionError.
     */
    private static void write(File file, String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The document as the server lists it now. */
    private static JsonObject serverDoc(int id) {
        // An empty keyword on page 1 is used as the server's full document list, which is then
        // searched for the id.
        String url = System.getProperty("veryevent.server") + "/doc/search/?kw=&page=1";
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            JsonArray docs = new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonArray("docs");
            for (int i = 0; i < docs.size(); i++) {
                if (docs.get(i).getAsJsonObject().get("id").getAsInt() == id) return docs.get(i).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Reached when the id is not on that first page.
        throw new AssertionError("no document " + id);
    }
}
