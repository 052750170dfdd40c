/*
 * Backs the file manager's list with one FileEntry per row and binds each row's icon, name and
 * size. Every change to the entries goes through this adapter and ends in notifyDataSetChanged.
 * Renames and deletes ask the FileEntry to change storage first, then return its success flag.
 * Deletion may be called off the main thread, so only its list change is posted to the activity's
 * UI thread.
 */
package adapters;

import android.app.Activity;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.filemanager.FileEntry;

import java.io.File;
import java.util.List;

import androidx.annotation.NonNull;

import app.support.ArrayListAdapter;

/**
 * The file manager's list: one row per entry of the folder shown.
 */
public class FileAdapter extends ArrayListAdapter<FileEntry> {
    /**
     * Posts list changes to the UI thread and gives the context for formatting file sizes.
     */
    private final Activity activity;

    public FileAdapter(Activity activity, List<FileEntry> entries) {
        super(R.layout.fm_file_item);
        this.activity = activity;
        setItems(entries);
    }

    public void updateEntries(List<FileEntry> newEntries) {
        setItems(newEntries);
    }

    public void add(FileEntry entry) {
        // Unlike deleteEntry's removal, this changes the list on the caller's thread.
        getItems().add(entry);
        notifyDataSetChanged();
    }

    public boolean renameFileEntry(FileEntry entry, String name) {
        // The new file stays in the entry's parent folder, so only the last path part changes; the
        // list is redrawn whether or not the rename worked.
        boolean success = entry.renameFile(new File(entry.getParent().getPath(), name));
        notifyDataSetChanged();
        return success;
    }

    public boolean renameDocumentEntry(FileEntry entry, String name) {
        boolean success = entry.renameDocument(name);
        notifyDataSetChanged();
        return success;
    }

    /**
     * Deletes the entry from storage; when it is gone and removeFromList is set, its row goes too.
     * May run off the main thread: the list is changed on it.
     */
    public boolean deleteEntry(final FileEntry entry, boolean removeFromList) {
        boolean success = entry.delete();
        if (success && removeFromList) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getItems().remove(entry);
                    notifyDataSetChanged();
                }
            });
        }
        return success;
    }

    @Override
    protected void bindView(@NonNull ViewHolder holder, int position) {
        FileEntry entry = getItem(position);
        boolean directory = entry.isDirectory();
        // Folders get the folder icon and an empty size text; files show their byte count in the
        // activity's locale format.
        holder.<ImageView>findView(R.id.icon)
                .setImageResource(directory ? R.drawable.fm_folder_icon : R.drawable.fm_file_icon);
        holder.<TextView>findView(R.id.name).setText(entry.getName());
        holder.<TextView>findView(R.id.size)
                .setText(directory ? "" : Formatter.formatFileSize(activity, entry.getSize()));
    }
}
