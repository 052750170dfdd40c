package com.jallaren.mobileguard.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import adapters.FileAdapter;
import app.settings.AppSettings;
import com.jallaren.aotkiller.R;
import com.jallaren.mobileguard.permission.overlay.SDCardTipActivity;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.widget.CustomDialog;
import com.jallaren.mobileguard.util.AndroidVersion;
import com.jallaren.mobileguard.util.DocumentFileStore;
import com.jallaren.mobileguard.util.PopupHelper;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileManager extends BaseActivity {

    /**
     * Static, so it outlives this activity. When set before onCreate on Android 10, that folder
     * opens directly.
     */
    private static DocumentFile treeRoot;

    /**
     * Static. It starts as the external storage root and is replaced by the tree URI path once a
     * document tree is opened.
     */
    private static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    FileEntry currentDir = new FileEntry(rootPath);

    /**
     * The entry last copied or cut. isCut decides whether a paste also deletes the source.
     */
    FileEntry clipboard = null;

    boolean isCut = false;

    String statusMessage;

    TextView emptyText = null;
    Boolean lastResult;

    LinearLayout emptyLayout = null;

    private RelativeLayout loadingLayout;
    private ListView listView;
    LinearLayout upLayout = null;
    private View backButton;
    private View createFolderButton;
    TextView pathText = null;
    FileEntry targetFile;
    private FileAdapter fileAdapter;
    private ExecutorService executor;
    /**
     * Set by the paste thread while a copy or move is running. A second paste is refused
     * meanwhile.
     */
    private boolean busy;

    // 1129: entries of a loaded document folder, 1130: only the entry count
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(@NonNull Message message) {
            // The loading indicator is hidden before either message type is handled.
            loadingLayout.setVisibility(View.GONE);
            switch (message.what) {
                case 1129:
                    ArrayList<FileEntry> files = (ArrayList<FileEntry>) message.obj;
                    updateEmptyState(files.size());
                    // The adapter is created on the first document-folder load. Later loads
                    // replace its entries in place.
                    if (fileAdapter == null) {
                        fileAdapter = new FileAdapter(FileManager.this, files);
                        listView.setAdapter(fileAdapter);
                    } else {
                        fileAdapter.updateEntries(files);
                    }
                    break;
                case 1130:
                    // A 1130 message carries the boxed entry count, not a list.
                    int fileCount = (int) message.obj;
                    updateEmptyState(fileCount);
                    break;
            }
            return false;
        }
    });

    FileEntry selectedFile;

    private void clearClipboard() {
        this.clipboard = null;
    }

    /**
     * Stores the entry in selectedFile for deleteSelected to use.
     */
    private CustomDialog buildDeleteDialog(final FileEntry entry) {
        this.selectedFile = entry;
        return new CustomDialog.DialogBuilder(this).setTitle(R.string.fm_delete)
                .setMessage(String.format(getString(R.string.fm_delete_this_file), entry.getDisplayPath()))
                .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected();
                    }
                }).setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }

    /**
     * Returns true only when the folder was created and added to the visible list. With
     * changeDirectory false the folder may still be created, but false is returned, so no success
     * toast appears.
     */
    private boolean addFolderEntry(final FileEntry parent, String name, final boolean changeDirectory) {
        final FileEntry newDir = parent.createSubdirectory(name);
        if (newDir == null || !changeDirectory)
            return false;
        getFileAdapter().add(newDir);
        // The count is taken from a fresh directory listing, not from the adapter.
        updateEmptyState(currentDir.listSorted().size());
        return true;
    }

    private boolean addFileEntry(final FileEntry parent, final String name, final boolean changeDirectory) {
        final FileEntry newDirFile = parent.createDocumentSubdirectory(name);
        if (newDirFile != null && changeDirectory) {
            getFileAdapter().add(newDirFile);
            // Passing false only refreshes the empty state from a fresh count. The adapter keeps
            // the entry just added instead of being rebuilt.
            loadDocumentFolder(currentDir.documentFile, false);
            return true;
        }
        return false;
    }

    private CustomDialog buildCreateFolderDialog(final FileEntry target, final boolean changeDirectory) {
        View tempView = LayoutInflater.from(this).inflate(R.layout.fm_edittext_dialog_layout, null);
        TextView promptText = (TextView) tempView.findViewById(R.id.edittext_dialog_prompt_text);
        promptText.setText(R.string.fm_name_the_new_folder_message);
        promptText.setVisibility(View.VISIBLE);
        final EditText newNameText = (EditText) tempView.findViewById(R.id.dialog_edit_text);
        newNameText.setInputType(InputType.TYPE_CLASS_TEXT);
        return new CustomDialog.DialogBuilder(this)
                .setTitle(R.string.fm_new_folder).setView(tempView).setPositiveButton(
                        R.string.common_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                final String name = newNameText.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    showToast(getString(R.string.fm_file_name_must_not_be_empty));
                                    return;
                                }
                                // From Android 10 the name is checked and created through the
                                // target's DocumentFile. Older versions use plain File paths.
                                if(AndroidVersion.isAndroid10()) {
                                    // An existing child with the same name blocks creation.
                                    final DocumentFile file = target.documentFile.findFile(name);
                                    if (file != null) {
                                        showToast(getString(R.string.fm_file_name_already_exists));
                                        return;
                                    } else { //真正创建文件夹
                                        if (addFileEntry(target, name, changeDirectory)) {
                                            showToast(String.format(getString(R.string.fm_folder_create_success_message), name));
                                        }
                                    }
                                } else {
                                    File file = new File(target.getPath() + "/" + name);
                                    if (file.exists()) {
                                        showToast(getString(R.string.fm_file_name_already_exists));
                                        return;
                                    }
                                    if (TextUtils.isEmpty(name)) {
                                        showToast(getString(R.string.fm_file_name_must_not_be_empty));
                                    } else if (addFolderEntry(target, name, changeDirectory)) {
                                        showToast(String.format(FileManager.this.getString(R.string.fm_folder_create_success_message), name));
                                    }
                                }

                            }
                        }).setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }

    private CustomDialog buildPasteConfirmDialog(final FileEntry destination) {
        return new CustomDialog.DialogBuilder(this).setTitle(R.string.fm_paste)
                .setMessage(String.format(FileManager.this.getString(R.string.fm_paste_confirm_message), clipboard.getDisplayPath(), destination.getDisplayPath()))
                .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Kept in a field because startCopyOrMove reads the destination from
                            // its worker thread.
                            targetFile = destination;
                            startCopyOrMove();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }

    private CustomDialog buildRenameDialog(final FileEntry entry) {
        View tempView = LayoutInflater.from(this).inflate(R.layout.fm_edittext_dialog_layout, null);
        TextView promptText = (TextView) tempView.findViewById(R.id.edittext_dialog_prompt_text);
        promptText.setText(R.string.fm_name_the_file_message);
        promptText.setVisibility(View.VISIBLE);
        final EditText newNameText = (EditText) tempView.findViewById(R.id.dialog_edit_text);
        newNameText.setText(entry.getName());
        newNameText.setInputType(InputType.TYPE_CLASS_TEXT);
        return new CustomDialog.DialogBuilder(this).setTitle(R.string.fm_rename)
                .setView(tempView).setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String input = newNameText.getText().toString().trim();
                        // Removes CR, LF, tab and slash. For example, "a/b\n" becomes "ab".
                        final String name = stripIllegalChars(input);
                        FileEntry parent = entry.getParent();
                        final boolean success;
                        if (AndroidVersion.isAndroid10()) {
                            final DocumentFile file = parent.documentFile.findFile(name);
                            if (file != null) {
                                showToast(getString(R.string.fm_file_name_already_exists));
                                return;
                            } else {
                                success = getFileAdapter().renameDocumentEntry(entry, name);
                            }
                        } else {
                            String parentPath = parent.getPath();
                            File file = new File(parentPath + "/" + name);
                            if (file.exists()) {
                                showToast(getString(R.string.fm_file_name_already_exists));
                                return;
                            } else {
                                success = getFileAdapter().renameFileEntry(entry, name);
                            }
                        }
                        if (success) {
                            showToast(String.format(FileManager.this.getString(R.string.fm_rename_success_message), name));
                        } else {
                            showToast(FileManager.this.getString(R.string.fm_rename_failed_message));
                        }
                    }
                }).setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }

    /**
     * Deletes off the main thread. The result and message are posted back through the handler,
     * because toasts are shown from there.
     */
    private void deleteSelected() {
        new Thread(new Runnable() {
            public void run() {
                // Reads selectedFile, which buildDeleteDialog set when the dialog was built.
                lastResult = getFileAdapter().deleteEntry(selectedFile, true);
                if (lastResult) {
                    statusMessage = String.format(getString(R.string.fm_delete_success_message), selectedFile.getDisplayPath());
                    postStatusMessage(statusMessage);
                } else {
                    statusMessage = String.format(getString(R.string.fm_delete_failed_message), selectedFile.getDisplayPath());
                    postStatusMessage(statusMessage);
                }
            }
        }).start();

    }

    /**
     * onDestroy shuts the executor down, so a later load builds a new pool of three threads.
     */
    private void loadDocumentFolder(DocumentFile folder, boolean loadChildEntries) {
        loadingLayout.setVisibility(View.VISIBLE);
        if (executor == null || executor.isShutdown())
            executor = Executors.newFixedThreadPool(3);
        executor.execute(new FolderLoader(folder, loadChildEntries));
    }

    private FileAdapter getFileAdapter() {
        return (FileAdapter) listView.getAdapter();
    }

    private FileEntry getClipboard() {
        return clipboard;
    }

    private class FolderLoader implements Runnable {
        private final DocumentFile folder;
        private boolean loadChildEntries;

        public FolderLoader(DocumentFile folder, boolean loadChildEntries) {
            this.folder = folder;
            this.loadChildEntries = loadChildEntries;
        }

        public void run() {
            FileEntry newDirEntry = new FileEntry(folder);
            // This runs on a pool thread, so currentDir changes off the main thread. With three
            // threads, loads can overlap, and the last one to finish decides currentDir.
            currentDir = newDirEntry;
            ArrayList<FileEntry> files = newDirEntry.listSorted();
            if (loadChildEntries) {
                Message message = Message.obtain();
                message.obj = files;
                message.what = 1129;
                handler.sendMessage(message);
            } else {
                Message message = Message.obtain();
                message.obj = files.size();
                message.what = 1130;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Keeps only the read and write grant bits of this activity's own launch intent, because
     * takePersistableUriPermission accepts no other flags. The root path then becomes the tree
     * URI's path, so isAtRoot compares document paths from here on.
     */
    private void openTreeUri(Uri uri) {
        int takeFlags = getIntent().getFlags();
        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getContentResolver().takePersistableUriPermission(uri, takeFlags);
        DocumentFile root = DocumentFile.fromTreeUri(this, uri);
        rootPath = root.getUri().getPath();
        loadDocumentFolder(root, true);
    }

    /**
     * Compares path strings. From Android 10, after a tree is opened, rootPath is the tree URI's
     * path.
     */
    private boolean isAtRoot() {
        return rootPath.equals(currentDir.getPath());
    }

    private static String stripIllegalChars(String name) {
        return name.replaceAll("[\r\n\t/]", "");
    }

    private void copyToClipboard(FileEntry entry) {
        this.clipboard = entry;
        this.isCut = false;
        showToast(String.format(getString(R.string.fm_copy_success_message), entry.getName()));
    }

    private void showCreateFolderDialog(FileEntry target, boolean changeDirectory) {
        buildCreateFolderDialog(target, changeDirectory).show();
    }

    private void cutToClipboard(FileEntry entry) {
        this.clipboard = entry;
        this.isCut = true;
        showToast(String.format(getString(R.string.fm_cut_success_message), entry.getName()));
    }

    private void showDeleteDialog(FileEntry clickedEntry) {
        buildDeleteDialog(clickedEntry).show();
    }

    private void pasteClipboard(FileEntry destination) {
        // Nothing to paste without a clipboard entry that has a path.
        if (clipboard == null || clipboard.getPath() == null)
            return;
        // Refuses to paste an entry onto itself or into any path containing its path. For example,
        // clipboard /sdcard/A with destination /sdcard/A/B is rejected.
        if (clipboard.getPath().equals(destination.getPath()) || destination.getPath().contains(clipboard.getPath())) {
            showToast(getResources().getString(R.string.fm_notice_cant_paste_to_self));
            return;
        }
        buildPasteConfirmDialog(destination).show();

    }

    private void showRenameDialog(FileEntry entry) {
        buildRenameDialog(entry).show();
    }

    private void shareFile(FileEntry entry) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.fm_share_dialog_title));
        shareIntent.putExtra(Intent.EXTRA_STREAM, entry.getUri());
        shareIntent.setType(entry.getMimeType().getTypeName());
        startActivityLogged(this, Intent.createChooser(shareIntent, getString(R.string.fm_share_dialog_title)));    }

    /**
     * With no saved tree URI, the folder picker is launched under request code 400 and the SD card
     * tip is shown on top of it. A saved URI that throws SecurityException when reopened falls
     * back to the same picker.
     */
    private void requestStorageAccess() {
        String uriTree = AppSettings.getUriTree();
        if(TextUtils.isEmpty(uriTree)) {
            startActivityForResultLogged(this, new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 400);
            startActivityLogged(this, new Intent(FileManager.this, SDCardTipActivity.class));
        } else {
            try {
                Uri uri = Uri.parse(uriTree);
                if (uri != null) {
                    openTreeUri(uri);
                }
            } catch (SecurityException e) {
                startActivityForResultLogged(this, new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 400);
                startActivityLogged(this, new Intent(FileManager.this, SDCardTipActivity.class));
            }
        }
    }

    /**
     * Lets worker threads show a toast by running it on the handler's thread.
     */
    private void postStatusMessage(final String message) {
        handler.post(new Runnable() {
            public void run() {
                showToast(message);
            }
        });

    }

    /**
     * From Android 10 the list loads asynchronously, while the path label updates at once.
     */
    private void openDirectory(FileEntry entry) {
        currentDir = entry;
        if(AndroidVersion.isAndroid10()) {
            loadDocumentFolder(entry.documentFile, true);
        } else {
            listView.setAdapter(buildAdapter(entry.getPath()));
            updateEmptyState(currentDir.listSorted().size());
        }
        pathText.setText(currentDir.getDisplayPath());
    }

    /**
     * A positive count shows the list. Zero shows the empty view, and the create-folder button is
     * hidden at the root.
     */
    private void updateEmptyState(int count) {
        if (count > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText = (TextView) findViewById(R.id.empty_text);
            if (isAtRoot()) {
                createFolderButton.setVisibility(View.GONE);
                emptyText.setText(R.string.fm_no_user_file_or_dir);
            } else {
                createFolderButton.setVisibility(View.VISIBLE);
                emptyText.setText(R.string.fm_no_file_or_dir);
            }
        }
    }

    private boolean launchedDirectly = false;

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public FileAdapter buildAdapter(String directory) {
        FileEntry dir = new FileEntry(directory);
        return new FileAdapter(this, dir.listSorted());
    }

    /**
     * Opens the file manager at the given folder; on Android 10 the folder is handed over as a
     * document.
     */
    public static void openDirectory(Context context, String path) {
        if (AndroidVersion.isAndroid10()) {
            DocumentFileStore.getInstance().setFolder(DocumentFile.fromFile(new File(path)));
        }
        Intent intent = new Intent(context, FileManager.class);
        intent.putExtra("/", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openFolder(FileEntry entry) {
        openDirectory(entry);
    }

    public void openFile(FileEntry entry) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Grants the receiving viewer read and write access to the entry's URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(entry.getUri(), entry.getMimeType().getTypeName());
        // Catches the case where no installed activity can open the entry's type.
        try {
            startActivityLogged(this, intent);
        } catch (Exception e) {
            showToast(getString(R.string.fm_cant_open_this_file));
        }
    }

    /**
     * The copy runs first. A cut source is deleted only after the copy returns without an
     * IOException, and the clipboard is cleared only on success, so a failed paste can be retried.
     * busy is reset on both paths.
     */
    public void startCopyOrMove() {
        if(busy) {
            showToast(getResources().getString(R.string.fm_notice_busy));
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                busy = true;
                try {
                    FileEntry.copyEntry(getClipboard(), targetFile);
                } catch (IOException e) {
                    statusMessage = getString(R.string.fm_paste_failed_ensure_write_permission);
                    postStatusMessage(statusMessage);
                    busy = false;
                    return;
                }
                if (isCut) {
                    getFileAdapter().deleteEntry(getClipboard(), true);
                }
                clearClipboard();
                statusMessage = getString(R.string.fm_operation_sucessfully);
                postStatusMessage(statusMessage);
                busy = false;

            }
        }).start();
    }

    /**
     * Writes the static tree root, which is shared by every instance of this activity.
     */
    public void setTreeRoot(DocumentFile treeRoot) {
        FileManager.treeRoot = treeRoot;
    }

    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 400 is the request code used when launching the folder picker. A cancelled pick, or one
        // with no data, leaves the empty view showing. The URI is saved only after openTreeUri
        // returns.
        if (requestCode == 400) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    openTreeUri(uri);
                    AppSettings.setUriTree(uri.toString());
                }
            } else {
                updateEmptyState(0);
                return;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_main);
        TextView title = (TextView) findViewById(R.id.fm_cm_title_back_text);
        title.setText(R.string.fm_activity_title);
        executor = Executors.newFixedThreadPool(3);

        listView = (ListView)findViewById(R.id.fm_lists_content);
        loadingLayout = (RelativeLayout) findViewById(R.id.fm_layout_loading);
        pathText = (TextView) findViewById(R.id.fm_path_text);
        emptyLayout = (LinearLayout) findViewById(R.id.fm_detail_empty_layout);
        createFolderButton = findViewById(R.id.btn_add_folder);
        upLayout = (LinearLayout) findViewById(R.id.fm_path_layout);
        backButton = findViewById(R.id.fm_cm_title_back_btn);
        // From Android 10 everything goes through DocumentFile. A tree root already set in the
        // static field is opened directly, and otherwise storage access is requested.
        if(AndroidVersion.isAndroid10()) {
            DocumentFileStore.getInstance().restoreTo(this);
            if(treeRoot == null) {
                requestStorageAccess();
            } else {
                // Marks this screen as opened at a given folder, so back leaves the activity
                // instead of walking up.
                launchedDirectly = true;
                currentDir = new FileEntry(treeRoot);
                openDirectory(currentDir);
            }
        } else {
            // The start directory comes from the intent extra keyed "/". Without it, the external
            // storage root is listed.
            String path = getIntent().getStringExtra("/");
            if (TextUtils.isEmpty(path)) {
                listView.setAdapter(buildAdapter(currentDir.getPath()));
                updateEmptyState(currentDir.listSorted().size());
            } else {
                launchedDirectly = true;
                currentDir = new FileEntry(path);
                openDirectory(currentDir);
            }
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final FileEntry entry =  (FileEntry) listView.getAdapter().getItem(position);

                String[] operations = getResources().getStringArray(R.array.fm_entry_operation_array_items);
                List<String> operationList = new ArrayList<String>();
                for (int i = 0; i < operations.length; i++) {
                    operationList.add(operations[i]);
                }
                // forget a copied or cut entry that no longer exists
                if(clipboard != null && !clipboard.exists()) {
                    clipboard = null;
                }
                // An entry already on the clipboard cannot be copied or cut again.
                if (entry.equals(clipboard)) {
                    operationList.remove(getString(R.string.copy));
                    operationList.remove(getString(R.string.fm_cut));
                }

                // Paste is hidden on the folder the clipboard entry already lives in.
                if(clipboard !=null && clipboard.getParent().getPath().equals(entry.getPath())) {
                    operationList.remove(getString(R.string.fm_paste));
                }

                // Paste is offered only on directories, and only while something is on the
                // clipboard.
                if (clipboard== null || !entry.isDirectory()) {
                    operationList.remove(getString(R.string.fm_paste));
                }
                // New folder applies only to directories, and share applies only to files.
                if (!entry.isDirectory()) {
                    operationList.remove(getString(R.string.fm_new_folder));
                } else {
                    operationList.remove(getString(R.string.fm_share_dialog_title));
                }
                String[] leftItems = new String[operationList.size()];
                for (int j = 0; j < operationList.size(); j++) {
                    leftItems[j] = operationList.get(j);
                }

                AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen operation is matched by its shown text. The labels in the
                        // operation array must equal these string resources.
                        String op = ((TextView) view).getText().toString();
                        if (!TextUtils.isEmpty(op)) {
                            if (op.equals(getString(R.string.fm_delete))) {
                                showDeleteDialog(entry);
                            } else if (op.equals(getString(R.string.fm_rename))) {
                                showRenameDialog(entry);
                            } else if (op.equals(getString(R.string.copy))) {
                                copyToClipboard(entry);
                            } else if (op.equals(getString(R.string.fm_cut))) {
                                cutToClipboard(entry);
                            } else if (op.equals(getString(R.string.fm_paste))) {
                                pasteClipboard(entry);
                            } else if (op.equals(getString(R.string.fm_new_folder))) {
                                showCreateFolderDialog(entry, false);
                            } else if (op.equals(getString(R.string.fm_share_dialog_title))) {
                                shareFile(entry);
                            }
                        }
                        PopupHelper.dismissPopup();
                    }
                };
                PopupHelper.showListDialog(FileManager.this, leftItems, itemClickListener, listView);
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileEntry entry = (FileEntry) listView.getAdapter().getItem(position);
                if (entry.isDirectory()) {
                    openFolder(entry);
                } else {
                    openFile(entry);
                }
            }
        });

        upLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!isAtRoot()) {
                    openDirectory(currentDir.getParent());
                }
            }
        });


        createFolderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showCreateFolderDialog(currentDir, true);
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        if(AndroidVersion.isAndroid10()) {
            DocumentFileStore.getInstance().clear();
        }
        // loadDocumentFolder recreates the pool if it is asked to load after shutdown.
        if(executor != null) executor.shutdown();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks up one level unless already at the root or opened at a given folder.
        if(keyCode == KeyEvent.KEYCODE_BACK && !isAtRoot()) {
            if(launchedDirectly) return super.onKeyDown(keyCode, event);
            else {
                openDirectory(currentDir.getParent());
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onResume() {
        super.onResume();
        // The listener is set on each resume. It walks up while below the root, and otherwise
        // finishes.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!isAtRoot() && !launchedDirectly) {
                    openDirectory(currentDir.getParent());
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Logs the call, then ignores a null intent.
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Logs the call, then ignores a null intent. The result comes back to onActivityResult with
     * the given request code.
     */
    public static void startActivityForResultLogged(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
