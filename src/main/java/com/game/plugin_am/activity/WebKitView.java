/*
 * Hosts a WebView that loads a page and exposes a JavaScript bridge named "download_ccapl",
 * through which the page asks for downloads, app launches, toasts and status updates. Bridge
 * methods do not do the work themselves; they post runnables to the activity's Handler, created on
 * the thread that builds the activity. Each time the activity resumes, every download task with
 * status "6" is reported back to the page through statusNotify. The static jsInterface and
 * appContext are filled in onCreate and read by other classes. Protocol callbacks set
 * protocolBusy, which decides whether Back walks web history or falls through to default handling.
 */
package com.game.plugin_am.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.game.web.ButtonClickListener;
import com.game.web.DownloadRunnable;
import com.game.web.LoadPageRunnable;
import com.game.web.ShowToastRunnable;
import com.game.web.StatusNotifyRunnable;
import com.game.web.WebChromeHandler;
import com.game.plugin_am.ResourceHelper;
import com.game.plugin_am.download.DownloadTaskManager;
import com.game.plugin_am.manager.DownloadManagerHolder;
import com.game.plugin_am.util.LogUtil;
import com.game.plugin_am.protocol.ProtocolCallback;
import com.game.plugin_am.protocol.ProtocolHandler;
import com.game.plugin_am.protocol.message.ProtocolMessage;
import com.game.plugin_am.protocol.data.DownloadTaskInfo;

import java.util.ArrayList;

public class WebKitView extends Activity implements DialogInterface.OnCancelListener, ProtocolCallback{

    /**
     * Created with the activity, so runnables posted by the bridge run on that thread rather than
     * on the thread that calls into the bridge from JavaScript.
     */
    Handler handler = new Handler();

    /**
     * Static, so it is shared by every instance; onCreate replaces it, and getJsInterface creates
     * one if it is still null.
     */
    public static DownloadJsInterface jsInterface = null;

    public WebView webView = null;
    public ImageButton returnButton = null;

    /**
     * Set to this activity in onCreate and used as the context for the web clients and the task
     * manager lookup.
     */
    public static Context appContext = null;

    public DownloadTaskInfo downloadTaskInfo;

    public ProtocolHandler protocolHandler = null;

    Dialog progressDialog = null;

    View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * Becomes true after a protocol success and false after an error; onKeyDown only routes Back
     * into web history while it is true.
     */
    boolean protocolBusy = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getResourceId(this, "layout", "ccapl_advert_list"));

        jsInterface = new DownloadJsInterface(this, this);

        /** init views */
        initViews();

        // Must be assigned before the web view client and chrome handler are built, since both
        // receive appContext.
        appContext = this;

        /** init web view */
        webView.setWebViewClient(new WebViewClientImpl(this, appContext, jsInterface));

        // The page reaches this object as window.download_ccapl; it is a separate instance from
        // the static jsInterface, though both point at this activity.
        webView.addJavascriptInterface(new DownloadJsInterface(this, this),"download_ccapl");

        /**
         * this can set web chrome relative
         */
        webView.setWebChromeClient(new WebChromeHandler(appContext));

    }

    @Override
    protected void onDestroy(){
        LogUtil.verbose("WebKitView", "onDestory");
    	super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with enablePlatformNotifications in onResume, so notifications are only on while
        // the activity is in the foreground.
        webView.disablePlatformNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.enablePlatformNotifications();

        LogUtil.debug("WebKitView", "onResume");

        if (LogUtil.isDownloadEnabled()) {
            ArrayList<DownloadTaskInfo> taskList = new ArrayList<DownloadTaskInfo>();

            // Uses the static appContext, which onCreate has already set by the time onResume
            // runs.
            DownloadTaskManager m = DownloadManagerHolder.getTaskManager(appContext);

            if ( m != null) {
                taskList.clear();
                taskList = m.getTaskList();

                for ( int i = 0 ; i < taskList.size() ; i++ ) {
                    /**
                     * see which one has been installed
                     * if yes then statusnotify installed to java web
                     */
                    if (taskList.get(i).getmStatus().equals("6")) {
                        // The page is told by item id, not package name, with the same "6" status
                        // the task holds.
                        getJsInterface().statusNotify(taskList.get(i).getmItemid(), "6");
                    }
                }
            } else {
                LogUtil.debug("WebKitView", "onResume else downinterface is null");
            }
        }
    }

    @Override
    public void onProtocolSuccess(Object data) {
        protocolBusy = true;

        if (data instanceof ProtocolMessage) {
            ProtocolMessage message = (ProtocolMessage)data;
            LogUtil.info("WebKitView", "in onProtocalSuccess " + message.getType());
            DownloadTaskInfo info = new DownloadTaskInfo();
            info.defaultValue();
            switch (message.getType()) {
                default :
                    break;
            }
        }
    }

    /**
     * error call back
     */
    @Override
    public void onProtocolError(Object data) {
        // Cleared before the null and type checks, so any error, even with null or unexpected
        // data, ends the busy state.
        protocolBusy = false;

        if (data == null)
            return;

        if (!(data instanceof ProtocolMessage)) {
            return;
        }

        ProtocolMessage message = (ProtocolMessage)data;
        Log.v("protocol", "failed" + message.getType());
        LogUtil.info("WebKitView", "in onProtocalError " + message.getType());
        switch (message.getType()) {
            default :
                break;
        }
    }

    /**
     * Cancelling the loading dialog drops the reference and closes the whole activity.
     */
    public void onCancel(DialogInterface arg0) {
        progressDialog = null;
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id){

        ProgressDialog dialog = null;
        // Only id 0 builds a dialog; any other id returns null.
        if (id == 0) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The loading text is looked up by resource name through ResourceHelper rather than by
            // a compiled R id.
            dialog.setMessage(getResources().getString(ResourceHelper.getResourceId(getApplicationContext(), "string", "ccapl_loading")));
            dialog.setIndeterminate(true);
            dialog.setOnCancelListener(this);
            progressDialog = dialog;
        }
        return dialog;
    }

    /**
     * Recreates the bridge if the static field is null, so callers always get an instance bound to
     * this activity.
     */
    public DownloadJsInterface getJsInterface() {
        if (jsInterface == null) {
            jsInterface = new DownloadJsInterface(this,this);
        }
        return jsInterface;
    }

    public void initViews() {

        setContentView(ResourceHelper.getResourceId(this, "layout", "ccapl_advert_list"));

        /**
         * 新建protocol handler
         */
        protocolHandler = new ProtocolHandler(this, this);
        // findViewById only works after setContentView above, so these lookups must stay after it.
        returnButton = (ImageButton)findViewById(ResourceHelper.getResourceId(this, "id", "ccapl_return"));
        webView = (WebView)findViewById(ResourceHelper.getResourceId(this, "id", "ccapl_webview"));
        returnButton.setOnClickListener(clickListener);
        webView.getSettings().setJavaScriptEnabled(true);
        // Posting defers the page load until the web view's queue runs it, after initViews and the
        // rest of onCreate have set the clients and bridge.
        webView.post(new LoadPageRunnable(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only on the first press (repeat count 0), while protocolBusy is set and
        // the web view has history; otherwise the default handling runs.
        if(protocolBusy && webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Judge the downloadtime is expire or not
     */
    private boolean isExpired(long _downloadTime){

        long now = System.currentTimeMillis();

        /** there are 1000*60*60*24 milliseconds in one day */
        if(now - _downloadTime > 86400000){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Judge the downloadtime is expire or not
     */
    public static boolean checkExpired(WebKitView v, long _downloadTime) {
        return v.isExpired(_downloadTime);
    }

    /**
     * this is the core of jsbridge
     * it can transmit messages between java and html
      */
     public static class DownloadJsInterface {
        public Context context;
        final WebKitView webKitView;

        public DownloadJsInterface(WebKitView w, Context c){
            webKitView = w;
            this.context = c;
        }

        /** returns the WebKitView this interface belongs to */
        public static WebKitView getWebKitView(DownloadJsInterface d) {
            return d.webKitView;
        }

        /**
         * The runnable takes name before url, so the argument order differs from this method's
         * signature.
         */
        public void  download(String url, String name, String md5){
            webKitView.handler.post(new DownloadRunnable(this, name, url, md5));
        }

        /**
         * launches the given package, notifies the page with status "0" if it can not be opened
         */
        public boolean luanchPkg(String packagename,String savePath){
            try{
                // The launch intent is looked up by savePath, used here as the package name;
                // packagename only serves as the id passed to statusNotify.
                Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(savePath);
                if(intent == null){

                    String notExitApk = webKitView.getString(ResourceHelper.getResourceId(context, "string", "ccapl_game_not_exit_apk"));
                    Toast.makeText(context, notExitApk,Toast.LENGTH_LONG).show();
                    /** webkit notice apk can not be opened */
                    webKitView.getJsInterface().statusNotify(packagename,"0");
                    return false;
                }
                else{
                    this.context.startActivity(intent);
                    return true;
                }
            }catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public int getDownloadStatus(String id){
            return 0;
        }
        public boolean pause(String id , String url) {
            return true;
        }

        public boolean installPkg(String id , String savePath, String noRootSecu){
            return false;
        }

        public void statusNotify(String id,String status){
            // Posted to the activity's handler, so the page is updated later on that thread, not
            // during this call.
            webKitView.handler.post(new StatusNotifyRunnable(this, id, status));
        }

        /**
         *
         * this can show some toast sent from html
         */
        public void showToast(String text){
            Log.v("javascript","toast " + text);
            // The text is logged immediately, but the toast itself is shown later by the posted
            // runnable.
            webKitView.handler.post(new ShowToastRunnable(this, text));
        }
    }
}
