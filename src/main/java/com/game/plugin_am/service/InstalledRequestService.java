/*
 * Records installs through a started service. Each start intent names a package, a signed key and
 * a version; the key and version are stored on that package's download task before a type 8
 * protocol request is sent with this service as the callback. When the type 8 reply succeeds, the
 * count it carries is added to the activate count held by the download task manager and the sum is
 * written back. Binding is not supported, and protocol errors are only logged.
 */
package com.game.plugin_am.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.game.plugin_am.download.DownloadTaskManager;
import com.game.plugin_am.manager.DownloadManagerHolder;
import com.game.plugin_am.util.LogUtil;
import com.game.plugin_am.protocol.ProtocolCallback;
import com.game.plugin_am.protocol.ProtocolHandler;
import com.game.plugin_am.protocol.message.ProtocolMessage;
import com.game.plugin_am.protocol.data.DownloadTaskInfo;

public class InstalledRequestService extends Service implements ProtocolCallback {
	
	public Context context;
	public ProtocolHandler protocolRequest = null;
	DownloadTaskInfo taskInfo = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
		LogUtil.log("InstalledRequestService", "onCreate");
		
	}

	@Override
	public void onProtocolSuccess(Object result) {
		if (result!=null && result instanceof ProtocolMessage) {
			ProtocolMessage message = (ProtocolMessage) result;
			LogUtil
					.log("InstalledRequestService", "in onProtocalSuccess "
							+ message.getType());
			switch (message.getType()) {
			case 8:
			
				// The count arrives as a string and may be null or empty.
				String lastConnDate = message.getResponse().getCount();
				DownloadTaskManager manager  = DownloadManagerHolder.getInstance(context);
				
				if (manager!=null) {
					// add the reported count to the stored one; a malformed value leaves it at 0
					int activateAdd = manager.getActivateCount();
					int lastActivate = 0;
					// Example: a stored count of 5 and a reply of "3" store "8", while a null or
					// empty reply stores "5" unchanged.
					if (lastConnDate!=null && !lastConnDate.equals("")) {
						
						try {
							lastActivate = lastActivate+Integer.parseInt(lastConnDate);
							lastActivate+=activateAdd;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}else {
						lastActivate+=activateAdd;
					}
					
					manager.setActivateCount(""+lastActivate);

					
				}

		

				break;
				
			default:
				break;
			} // end switch

		}// end if
	}
	
	@Override
	public void onProtocolError(Object result) {
		if (result!=null && result instanceof ProtocolMessage) {
			ProtocolMessage message = (ProtocolMessage)result;
			LogUtil.log("InstalledRequestService", "in onProtocalError "
					+ message.getType());
			// No message type gets its own error handling, so every type falls to the default
			// branch.
			switch (message.getType()) {
			default:
				break;
			}
		}

	
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log("InstalledRequestService", "onDestory");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.log("InstalledRequestService", "onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
		LogUtil.log("InstalledRequestService", "onStartCommand");
		// Android passes a null intent when it restarts the service without redelivering one, so
		// no request is sent then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String packageName = intent.getStringExtra("app_pkgname");
		
		DownloadTaskManager manager = DownloadManagerHolder.getInstance(context);
		if (manager!=null) {
			// Each start overwrites taskInfo, so only the most recent task is kept.
			taskInfo = manager.getTaskInfo(packageName);
			
			String skey = intent.getStringExtra("app_skey");
			String version = intent.getStringExtra("app_version");
			taskInfo.setmVersion(version);
			taskInfo.setmSignedKey(skey);
			
			
			
			
			// A new handler replaces the previous one on each start, and its replies come back
			// through onProtocolSuccess or onProtocolError.
			protocolRequest = new ProtocolHandler(context,this);
			protocolRequest.sendRequest(8, taskInfo);
		}
		
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.log("InstalledRequestService", "onUnbind");
		return super.onUnbind(intent);
	}

	

}
