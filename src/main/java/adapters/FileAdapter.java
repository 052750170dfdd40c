package adapters;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.filemanager.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file manager's list: one row per entry of the folder shown.
 */
public class FileAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<FileEntry> entries;

    public FileAdapter(Activity activity, List<FileEntry> entries) {
        this.activity = activity;
        this.entries = new ArrayList<>(entries);
    }

    public void updateEntries(List<FileEntry> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
        notifyDataSetChanged();
    }

    public void add(FileEntry entry) {
        entries.add(entry);
        notifyDataSetChanged();
    }

    public boolean renameFileEntry(FileEntry entry, String name) {
        boolean success = entry.renameFile(new File(entry.getParent().getPath2(), name));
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
                    entries.remove(entry);
                    notifyDataSetChanged();
                }
            });
        }
        return success;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public FileEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.fm_file_item, parent, false);
        }
        FileEntry entry = entries.get(position);
        boolean directory = entry.isDirectory();
        ((ImageView) convertView.findViewById(R.id.icon))
                .setImageResource(directory ? R.drawable.fm_folder_icon : R.drawable.fm_file_icon);
        ((TextView) convertView.findViewById(R.id.name)).setText(entry.getName());
        ((TextView) convertView.findViewById(R.id.size))
                .setText(directory ? "" : Formatter.formatFileSize(activity, entry.getSize()));
        return convertView;
    }
}
