/*
 * Runs the memo screens end to end on WorkScreens helpers. The list opens through the 备忘录 tile,
 * new memos come from the floating button, and each save or delete finishes the editor, after
 * which the list reloads. The first test writes two memos, edits one by dropping and adding
 * pictures, and deletes the other, checking list order and the memos table. The second test seeds
 * sixteen memos through the API to check paging, a failed load-more and the refusal of empty
 * content.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.widget.ImageView;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.ui.oa.memo.memoinfo.MemoInfoActivity;
import cn.galleno.oa.ui.oa.memo.memolist.MemoListActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The memo jobs: the list, writing, editing and deleting. */
public class MemoTest extends WorkScreens {

    private static List<String> contents(MemoListActivity list) {
        // Memo texts in list order, read from each row's content view.
        return texts(root(list), R.id.textview_content);
    }

    private static MemoInfoActivity newMemo(MemoListActivity list) {
        // Opens the editor for a new memo from the list's floating button.
        find(root(list), FloatingActionButton.class).performClick();
        return launch(nextStarted(list));
    }

    /** Adds a picture through the add tile: 本机文件, then the file handed back. */
    private static void addPicture(MemoInfoActivity info, String name) throws Exception {
        List<ImageView> tiles = findAll(info.findViewById(R.id.refreshrecyclerview_attachmentlist), ImageView.class);
        // The add tile is the last image view in the attachment list, and chooser item 2 is the
        // local-file entry.
        tiles.get(tiles.size() - 1).performClick();
        chooseItem(2);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 RGB PNG is built in memory and handed back as the picked file.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        pickFile(info, Environment.DIRECTORY_DOCUMENTS, name, png.toByteArray());
    }

    private static void save(MemoInfoActivity info) {
        // Menu item 0 saves; the editor finishes only once the save is done.
        info.onOptionsItemSelected(new RoboMenuItem(0));
        waitUntil(info::isFinishing);
    }

    @Test
    public void writesEditsAndDeletesMemos() throws Exception {
        MemoListActivity list = openApp(login(TEACHER, TEACHER_PASSWORD), "备忘录");
        MemoInfoActivity info = newMemo(list);
        type(info, R.id.edittext_content, "买粉笔");
        addPicture(info, "IMG-1700000000.png");
        addPicture(info, "IMG-1700000001.png");
        save(info);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Each save reloads the list; two reloads at once would both append their page.
        waitUntil(() -> contents(list).equals(Collections.singletonList("买粉笔")));
        info = newMemo(list);
        type(info, R.id.edittext_content, "开家长会");
        save(info);
        waitUntil(() -> contents(list).equals(Arrays.asList("开家长会", "买粉笔")));
        // Table row 0 is the first memo written, though the list shows it last.
        JsonObject first = stored("memos", 0);
        assertEquals("image", first.getAsJsonArray("attachment").get(0).getAsJsonObject().get("file_type").getAsString());
        // The second picture's id is kept to check that it survives the edit.
        int kept = first.getAsJsonArray("attachment").get(1).getAsJsonObject().get("id").getAsInt();

        // edit: drop the first picture, keep the second, add a third
        tap(root(list), "买粉笔");
        MemoInfoActivity edit = launch(nextStarted(list));
        assertEquals("买粉笔", text(edit, R.id.edittext_content));
        type(edit, R.id.edittext_content, "买粉笔和黑板擦");
        // the first image view is the pull-to-refresh circle
        findAll(edit.findViewById(R.id.refreshrecyclerview_attachmentlist), ImageView.class).get(1).performLongClick();
        // Item 0 of the long-press menu removes that picture.
        chooseItem(0);
        addPicture(edit, "IMG-1700000002.png");
        save(edit);
        waitUntil(() -> contents(list).equals(Arrays.asList("开家长会", "买粉笔和黑板擦")));
        JsonArray attachments = stored("memos", 0).getAsJsonArray("attachment");
        assertEquals(2, attachments.size());
        // The kept picture must come first, ahead of the newly added one.
        assertEquals(kept, attachments.get(0).getAsJsonObject().get("id").getAsInt());

        tap(root(list), "开家长会");
        MemoInfoActivity delete = launch(nextStarted(list));
        // Menu item 1 asks to delete; the confirmation dialog must be accepted.
        delete.onOptionsItemSelected(new RoboMenuItem(1));
        confirm();
        waitUntil(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> contents(list).equals(Collections.singletonList("买粉笔和黑板擦")));
        assertEquals(1, server.store().table("memos").size());
    }

    @Test
    public void pagesAndRefusesEmptyMemo() throws Exception {
        login(TEACHER, TEACHER_PASSWORD);
        for (int i = 1; i <= 16; i++)
            Api.getMemoApi().postMemo(RequestBody.create(null, "备忘" + i), Collections.emptyMap()).blockingAwait();
        MemoListActivity list = openApp(login(TEACHER, TEACHER_PASSWORD), "备忘录");
        // The first page holds 15 rows, newest first, so 备忘16 leads and 备忘1 is left for the next
        // page.
        waitUntil(() -> contents(list).size() == 15);
        assertEquals("备忘16", contents(list).get(0));
        // A load-more that fails (a row the app can't read) is asked for again by the next one.
        JsonObject oldest = server.store().table("memos").get(0);
        JsonElement created = oldest.get("create_time");
        // A non-numeric create_time on the oldest row makes that page fail and show a toast; the
        // saved value is restored before retrying.
        oldest.addProperty("create_time", "x");
        int toasts = ShadowToast.shownToastCount();
        loadMore(find(root(list), RefreshRecyclerView.class));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        oldest.add("create_time", created);
        loadMore(find(root(list), RefreshRecyclerView.class));
        // All sixteen rows show once the retried page arrives, with nothing appended twice.
        waitUntil(() -> contents(list).size() == 16);

        // an empty memo is refused and the screen stays
        MemoInfoActivity info = newMemo(list);
        info.onOptionsItemSelected(new RoboMenuItem(0));
        toast("备忘内容不能为空");
        assertFalse(info.isFinishing());
        // Still sixteen rows: nothing was posted for the empty memo.
        assertEquals(16, server.store().table("memos").size());
    }
}
