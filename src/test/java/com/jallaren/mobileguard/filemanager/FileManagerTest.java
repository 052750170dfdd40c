/*
 * Drives FileManager inside Robolectric's external storage directory, then checks both the files
 * on disk and the shown list. An operation is chosen by calling the list's long-press listener and
 * clicking the matching entry in the popup's list. A dialog is confirmed by optionally typing a
 * name and pressing its positive button. The list field holds the current activity's file list and
 * must be set before position or operate is called.
 */
package com.jallaren.mobileguard.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    private ListView list;

    /**
     * Searches the adapter by file name and fails the test with an AssertionError if the name is
     * not listed.
     */
    private int position(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FileEntry) list.getAdapter().getItem(i)).getName().equals(name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    /** Long-presses the entry and picks the operation from the popup list. */
    private void operate(String name, String operation) {
        int pos = position(name);
        // Calls the listener directly with no view, using the position as the item id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        ListView ops = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        ops.measure(0, 0);
        // A ListView creates its child views only during layout, so without this measure and
        // layout the popup would have no children to search.
        ops.layout(0, 0, 480, 800);
        for (int i = 0; i < ops.getChildCount(); i++) {
            if (((TextView) ops.getChildAt(i)).getText().toString().equals(operation)) {
                ops.performItemClick(ops.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(operation + " not offered");
    }

    /**
     * A null text skips the name field, as for the delete confirmation. The looper is drained
     * afterwards so the operation's UI updates run.
     */
    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            EditText name = dialog.findViewById(R.id.dialog_edit_text);
            name.setText(text);
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseRenameDeleteAndCreateAFolderOnTheStorage() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        assertTrue(new File(docs, "a.txt").createNewFile() && new File(docs, "b.txt").createNewFile());
        // Uses the entry point that starts FileManager for a directory path, and reads the started
        // intent from the application's shadow.
        FileManager.openDirectory(RuntimeEnvironment.getApplication(), docs.getPath());   // as junk clean's file link does
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FileManager fm = Robolectric.buildActivity(FileManager.class, intent).setup().get();
        list = fm.findViewById(R.id.fm_lists_content);
        assertEquals(2, list.getAdapter().getCount());

        operate("a.txt", "Rename");
        confirm("c.txt");
        assertTrue(new File(docs, "c.txt").exists());
        assertFalse(new File(docs, "a.txt").exists());

        operate("b.txt", "Delete");
        confirm(null);
        // The delete may finish off the main thread, so the test polls for up to about one second
        // (50 × 20 ms).
        for (int i = 0; i < 50 && new File(docs, "b.txt").exists(); i++) Thread.sleep(20);
        assertFalse(new File(docs, "b.txt").exists());

        fm.findViewById(R.id.btn_add_folder).performClick();
        confirm("Music");
        assertTrue(new File(docs, "Music").isDirectory());
        // After the rename, the delete and the new folder, the list holds c.txt and Music.
        assertEquals(2, list.getAdapter().getCount()); // c.txt and Music
    }

    @Test
    public void takenNamesAndPastingIntoItselfAreRefused() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        new File(docs, "Sub").mkdirs();
        assertTrue(new File(docs, "a.txt").createNewFile());
        // Starts FileManager directly, passing the directory path under the "/" extra key.
        FileManager fm = Robolectric.buildActivity(FileManager.class, new Intent(RuntimeEnvironment.getApplication(),
                FileManager.class).putExtra("/", docs.getPath())).setup().get();
        list = fm.findViewById(R.id.fm_lists_content);

        operate("a.txt", "Rename");
        // Renaming a file to the name of an existing folder is refused with a toast, and the file
        // keeps its name.
        confirm("Sub");
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(docs, "a.txt").isFile());

        fm.findViewById(R.id.btn_add_folder).performClick();
        // A new folder named after an existing file is refused the same way, and the file stays a
        // file.
        confirm("a.txt");
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(docs, "a.txt").isFile());

        operate("Sub", "Copy");
        // Pasting a copied folder into itself is refused with its own notice. Sub stays empty, and
        // the list still shows a.txt and Sub.
        operate("Sub", "Paste");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fm_notice_cant_paste_to_self),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(docs, "Sub").list().length);
        assertEquals(2, list.getAdapter().getCount());
    }
}
