/*
 * Keeps an in-memory list of battery-saving profiles mirrored in BatteryModeStore, and applies a
 * chosen profile by writing system settings for brightness, screen timeout, auto-sync and haptic
 * feedback and by switching Wi-Fi, Bluetooth and mobile data. The constructor seeds or migrates
 * the store, loads the list, marks the selected profile and registers the instance for
 * connectivity, Bluetooth-state and locale broadcasts, so unregister must be called to release it.
 * The selection is kept only as an id in private shared preferences, and getSelectedItem resolves
 * it against the list. addItem and updateItem refuse a name already used by another profile,
 * ignoring case, and addItem, updateItem and removeItem change the list only after the store call
 * succeeds. The pendingItem, mCmHandled and mBmHandled fields let a queued profile be applied once
 * a connectivity or Bluetooth broadcast arrives.
 */
package com.jallaren.mobileguard.batterymode;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.app.widget.SettingsAppWidgetProvider;
import com.jallaren.mobileguard.notification.NotificationService;
import com.jallaren.mobileguard.util.AppUtils;

import app.prefs.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class BatteryModeController extends BroadcastReceiver {

/**
 * Looks up by id, not position; the list entry is dropped only when the store reports a deletion,
 * so a failed delete leaves both unchanged, and an unknown id returns false without opening the
 * store.
 */
public synchronized boolean removeItem(int id){
        for (int i = 0; i < this.items.size(); i++) {
            BatteryModeItem item = this.items.get(i);
            if (item.getId() == id) {
                BatteryModeStore batteryModeStore = new BatteryModeStore(mContext, true);
                boolean deleted = batteryModeStore.deleteById(id);
                if (deleted) {
                    this.items.remove(i);
                }
                batteryModeStore.close();
            
                return deleted;
    }
}
        return false;
}

/**
 * First scans for another profile with a different id but the same name ignoring case, and returns
 * false at once if one exists; only a clean scan leads to the store write. Example: renaming
 * profile 5 to "night" fails if profile 3 is "Night", but profile 5 keeping its own name passes
 * because equal ids are skipped.
 */
public synchronized boolean updateItem(BatteryModeItem batteryModeItem) {
        boolean updated;
        Iterator iter_items = this.items.iterator();
        
        while (true) {
            if (!iter_items.hasNext()) {
            	
            	BatteryModeStore batteryModeStore = new BatteryModeStore(this.mContext, true);
     		updated = batteryModeStore.update(batteryModeItem);
              
     		batteryModeStore.close();
     		
               
                // The in-memory copy is refreshed through BatteryModeItem.update only after the
                // store accepted the change; if no entry has that id the list stays as it was even
                // though true is returned.
                if (updated) {
                Iterator iter = this.items.iterator();
                    while (true) {
                        if (!iter.hasNext()) {
                            break;
                        }
                        BatteryModeItem existingItem = (BatteryModeItem) iter.next();
                        if (existingItem.getId() == batteryModeItem.getId()) {
                            existingItem.update(batteryModeItem);
                            break;
                        }
                    }
                }
                break;
            }
            BatteryModeItem existingItem = (BatteryModeItem) iter_items.next();
        
            if (existingItem.getName().equalsIgnoreCase(batteryModeItem.getName()) && existingItem.getId() != batteryModeItem.getId()) {
            	updated = false;
            	break;
            }
        }
       
     	  return updated;
    }
    
	public interface ModeChangeListener {
        void onModeApplied();
    }
	
	
	/**
	 * Live profile list guarded by the synchronized mutators; getItems hands out this same
	 * reference, so changes made through it bypass the store.
	 */
	private ArrayList<BatteryModeItem> items = new ArrayList();
	 
	/**
	 * Profile waiting for the next connectivity or Bluetooth broadcast or handler message 0; each
	 * consumer clears it before applying, so it runs once.
	 */
	BatteryModeItem pendingItem=null;
	/**
	 * Profile whose Wi-Fi, Bluetooth and mobile-data states are applied by any handler message
	 * other than 0, after which it is cleared.
	 */
	BatteryModeItem deferredItem=null;
	
	private ModeChangeListener listener;
	WifiManager wm;
	Context mContext;
	/**
	 * Set by applyConnections and cleared by every connectivity broadcast and by handler message
	 * 0; while set, a Bluetooth broadcast leaves pendingItem alone.
	 */
	boolean mCmHandled=false;
	
	/**
	 * Cleared by every Bluetooth broadcast and by handler message 0; while set, a connectivity
	 * broadcast leaves pendingItem alone.
	 */
	boolean mBmHandled=false;
	/**
	 * Latches true once the newer mobile-data calls throw, after which setGprsEnabled takes the
	 * legacy path for the rest of this instance's life.
	 */
	boolean mGprsFailed=false;
	/**
	 * Set by applyItemAndNotify on Froyo and older; handler message 0 reads it to re-apply the
	 * selected profile once and then clears it.
	 */
	boolean restoreOnConnect=false;
	
	   /** Controller constructor.*/
	 public BatteryModeController(Context context)
	{
		 // new Handler() with no Looper binds to the constructing thread's Looper, so the
		 // constructor must run on a thread that has one. Message 0 clears both handled flags
		 // before deciding what to apply; any other message applies only the deferred profile's
		 // connections.
		 new Handler(){
		
		 @Override
	     public void handleMessage(Message message) {
		     if(mContext != null)
		     {
		    		int mMsgType=message.what;
			   		
			      if(mMsgType == 0)
			    	   {
			           mCmHandled=false;
			           mBmHandled=false;
			                    	
			               BatteryModeItem pending =pendingItem;
			               if(pending != null)
			               {
			            	   BatteryModeController.this.pendingItem=null;
			                   applyItem(pending);
			               }
			               else
			               {
			            	  BatteryModeItem selected = getSelectedItem();
			                      // Re-apply the selected mode when mobile data is on although the mode keeps it off
			                      if(BatteryModeController.this.restoreOnConnect && 
			                  		  	selected != null && 
			                  		  	selected.isGprsOn()==false && 
			                  		  	isMobileDataOn()==true)
			                       {
			                    	   BatteryModeController.this.restoreOnConnect=false;
			                           applyItem(selected);
			                       }
			               }
			               }
			      else
			      {
			    	  BatteryModeItem deferred = deferredItem;
                   if(deferred != null)
                   {
                  	applyConnections(deferred);
                   	deferredItem=null;
                   }

			      }
			      
			      
			      }
			      }
			      };
	     this.mContext=context;
	     
	     this.wm=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	     BatteryModeItem defaultItem=null;
	     // On first run the store is wiped and seeded with its defaults plus a profile captured
	     // from the current device settings, and the flag is set so later starts skip this.
	     boolean flagDbInitialized=AppSettings.isBatteryModeDbInitialized(context);
	     BatteryModeStore store=new BatteryModeStore(mContext,true);
	     if(flagDbInitialized==false)
	     {
	    	store.clearTable();
	    	 store.insertDefaults();
	    	 defaultItem=createDefaultItem();
	    	 store.insert(defaultItem);
	    	  AppSettings.markBatteryModeDbInitialized(mContext);
	     }
	     else if(store.existsType(257))
	     {
	    	 // Later starts delete any type-257 profiles, and a stored selection of id 2 is reset
	    	 // to id 1.
	    	 store.deleteByType(257);
	    	 SharedPreferences sp=mContext.getSharedPreferences("com.jallaren.mobileguard.batterymode", Context.MODE_PRIVATE);
	    	 if(sp.getInt("selected_bm_id", 0)==2)
	    	 {
	    		 setSelectedId(1);
	    	 }
	     }
	     
	     store.loadAll(items);
	     // An empty store is reseeded the same way as on first run, but the initialized flag is
	     // left as it is.
	     if(items.size()==0)
	     {
	    	 store.clearTable();
	    	 store.insertDefaults();
	    	 defaultItem=createDefaultItem();
	    	 store.insert(defaultItem);
	     }
	     
	     store.loadAll(items);
	     store.close();
	     
	     // Must follow loading, because it renames entries of the in-memory list and writes them
	     // back.
	     updateDefaultNames();
	     // A new selection is stored only when a default profile was created during this run;
	     // otherwise the saved id stays.
	     if(defaultItem != null)
	     {
	    	 setSelectedId(defaultItem.getId());
	     
	     }
	     BatteryModeItem selectedItem = getSelectedItem();
	     if(selectedItem != null)
	     {
	    	 // Nothing is marked when the saved id matches no loaded profile.
	    	 selectedItem.isChecked=true;
	    }
	     
	     // These three actions are the only ones onReceive handles, and they keep arriving until
	     // unregister is called.
	     IntentFilter filter=new IntentFilter();
	     filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	     filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
	     filter.addAction("android.intent.action.LOCALE_CHANGED");
	     
	     this.mContext.registerReceiver(this,filter);
	     
	   
	}
	
	/**
	 * Wi-Fi and Bluetooth are switched only when their state differs from the profile, while
	 * mobile data is always passed to setGprsEnabled. mCmHandled is set before the data toggle, so
	 * a Bluetooth broadcast arriving before the next connectivity broadcast does not apply
	 * pendingItem.
	 */
	private void applyConnections(BatteryModeItem t)
	{
		
		if(isWifiOn()!= t.isWifiOn())
		{
			setWifiEnabled(t.isWifiOn());
		}
		if(isBluetoothOn()!= t.isBluetoothOn())
		{
			setBluetoothEnabled(t.isBluetoothOn());
		}
		mCmHandled=true;
		setGprsEnabled(t.isGprsOn());
	}
	
	
	 /**
	  * Clamps to 30–255 and maps linearly onto 0–100 with integer division: 255 gives 100, 30
	  * gives 0, 128 gives 98*100/225 = 43.
	  */
	 private int brightnessToPercent(int brightness)
    {
        int percent;
        if (brightness < 30){
            brightness = 30;
        }
        if (brightness > 255){
            brightness = 255;
        }
        percent = (brightness - 30) * 100 / 225;
        return percent;
    }
	 /** Screen brightness accessors.*/
   public void setScreenBrightness(int percent) {
       // The percentage is converted to the 30–255 scale before AppUtils writes it.
       AppUtils.setScreenBrightness(mContext, percentToBrightness(percent));
       
   
   }
   
   public void setScreenTimeout(int timeout){
       // timeout goes unchanged into SCREEN_OFF_TIMEOUT, whose unit is milliseconds.
       Settings.System.putInt(mContext.getContentResolver(), 
           Settings.System.SCREEN_OFF_TIMEOUT, timeout);
       }
    /** Currently selected profile id accessors.*/
   public void setSelectedId(int id){
       // Same private preferences file and key that getSelectedItem reads; apply() writes to disk
       // asynchronously, but reads from this process see the new value at once.
       SharedPreferences prefs = mContext.getSharedPreferences(
           "com.jallaren.mobileguard.batterymode", Context.MODE_PRIVATE);
       SharedPreferences.Editor ed = prefs.edit();
       ed.putInt("selected_bm_id", id);
       ed.apply();
       }
   
   /** Haptic feedback accessors.
    * @param on*/
  public void setHapticFeedback(boolean on) {
      // Writes 1 or 0, matching isHapticFeedbackOn, which counts only 1 as on.
      if (on) {
          Settings.System.putInt(mContext.getContentResolver(), 
              Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
      } else {
          Settings.System.putInt(mContext.getContentResolver(), 
          Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
      }
  }
  
  /** Wi-fi accessors.*/
 public void setWifiEnabled(boolean enabled){
	   
     // Calls WifiManager without checking the current state; applyItem and applyConnections
     // compare first.
     this.wm.setWifiEnabled(enabled);
   }
 
 public void setListener(ModeChangeListener modeChangeListener){
	   listener=modeChangeListener;
	    
   }
 
 /**
  * Pairs with the registration in the constructor; a second call throws IllegalArgumentException
  * because the receiver is no longer registered.
  */
 public void unregister()
 {
     this.mContext.unregisterReceiver(this);
 }
 
 
    /**
     * Rejects the new profile without touching the store when any existing profile has the same
     * name ignoring case; otherwise it is appended only if the store insert succeeds. Example:
     * with "Night" loaded, adding "night" returns false.
     */
    public synchronized boolean addItem(BatteryModeItem batteryModeItem)
    {
        Iterator iter = this.items.iterator();
       boolean added=false;
        while(true) {
        if(iter.hasNext()) {
        BatteryModeItem item =(BatteryModeItem)iter.next();
        if(item.getName().equalsIgnoreCase(batteryModeItem.getName())) {
            added =false;
            break;
        }
       
        } else {
            BatteryModeStore batteryModeStore = new BatteryModeStore(this.mContext, true);
            boolean inserted = batteryModeStore.insert(batteryModeItem);
            batteryModeStore.close();
        if(inserted) {
               this.items.add(batteryModeItem);
        }
        added = inserted;
        break;
        }
       }
        return added ;
       }
    
   /**
    * The airplane comparison is taken before any change, and while the device's airplane state
    * differs from the profile, Wi-Fi and Bluetooth are left untouched. Id 0, as given by
    * createDefaultItem, is never stored as the selection.
    */
   public void applyItem(final BatteryModeItem batteryModeItem){
	 
	 
	   final boolean airChanged_ = (isAirplaneModeOn() != batteryModeItem.isAirModeOn());
       int lightness = -1;
        SharedPreferences prefs = mContext.getSharedPreferences(
            "com.jallaren.mobileguard.batterymode", Context.MODE_PRIVATE);
            prefs.getInt("selected_bm_id", -1);
        if (batteryModeItem.getId() != 0) {
            setSelectedId(batteryModeItem.getId());
        }
        // The manual level is written before the brightness mode, so it is kept even when auto
        // brightness is switched on next.
        setScreenBrightness(batteryModeItem.getScreenLightness());

        setAutoBrightness(batteryModeItem.isAutoLightness());
        setScreenTimeout(batteryModeItem.getScreenTimeout());
        if (isWifiOn() != batteryModeItem.isWifiOn() && !airChanged_) {
            setWifiEnabled(batteryModeItem.isWifiOn());
        }
        if (isBluetoothOn() != batteryModeItem.isBluetoothOn() && !airChanged_) {
                setBluetoothEnabled(batteryModeItem.isBluetoothOn());
        }
        setGprsEnabled(batteryModeItem.isGprsOn());
        setAutoSync(batteryModeItem.isAutoSync());
        setHapticFeedback(batteryModeItem.isVibraFeedbackOn());
            final int pct = percentToBrightness(batteryModeItem.getScreenLightness());
            // LightnessChangeActivity gets the raw 30–255 level, or 125 under auto brightness; for
            // 50 percent that is 50*225/100+30 = 142.
            lightness = batteryModeItem.isAutoLightness() ? 125 : pct;
        LightnessChangeActivity.start(mContext, lightness);

        SettingsAppWidgetProvider.updateSmallWidget(mContext, true);
    }
	 
	 /** Single profile application.
	    * Applies the whole profile and notifies the listener.
	    * Wi-Fi and Bluetooth are switched only if the airplane mode state already matches the profile.
	    * @param batteryModeItem Reference to profile item.
	    */
	   
	    public void applyItemAndNotify(BatteryModeItem batteryModeItem){
	     
	     	
	     	
	    final boolean airChanged_ =(isAirplaneModeOn()!= batteryModeItem.isAirModeOn());

	        SharedPreferences prefs = mContext.getSharedPreferences(
	           "com.jallaren.mobileguard.batterymode", Context.MODE_PRIVATE);
	        prefs.getInt("selected_bm_id", -1);
	        if (batteryModeItem.getId() != 0) {
	        	setSelectedId(batteryModeItem.getId());
	        }
	        // Arms restoreOnConnect on Froyo and older when the profile turns Wi-Fi and data off
	        // while Wi-Fi is on and data is already off, so handler message 0 can re-apply the
	        // selected profile if mobile data later comes on.
	        if (!batteryModeItem.isWifiOn() && isWifiOn() &&
	                !batteryModeItem.isGprsOn() && !isMobileDataOn() &&
	                Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
	            restoreOnConnect = true;
	        }
	        setScreenBrightness(batteryModeItem.getScreenLightness());
	        setAutoBrightness(batteryModeItem.isAutoLightness());
	        setScreenTimeout(batteryModeItem.getScreenTimeout());
	        if (isWifiOn() != batteryModeItem.isWifiOn() && !airChanged_) {
	        	setWifiEnabled(batteryModeItem.isWifiOn());
	        }
	        if (isBluetoothOn() != batteryModeItem.isBluetoothOn() && !airChanged_) {
	            setBluetoothEnabled(batteryModeItem.isBluetoothOn());
	        }
	        setGprsEnabled(batteryModeItem.isGprsOn());
	        setAutoSync(batteryModeItem.isAutoSync());
	        setHapticFeedback(batteryModeItem.isVibraFeedbackOn());
	        
	        // Unlike applyItem, this variant starts no LightnessChangeActivity and calls the
	        // listener, when one is set, before refreshing the widget.
	        if(listener!=null)
	        	listener.onModeApplied();
	        SettingsAppWidgetProvider.updateSmallWidget(mContext, true);
	    }
	    
 /** Change localized default profiles names only if the language has been really changed.*/
    
 public void updateDefaultNames(){
       
     // The key joins language and country with an underscore, for example "en_US"; when no key is
     // stored yet nothing happens, so a missing key is never filled in here.
     Locale local = Locale.getDefault();
     String country = local.getCountry();
     String language = local.getLanguage();
     String newDbLan = language + "_" + country;


     String oldDbLan = AppSettings.getBatteryModeDbLan(mContext);
     BatteryModeStore batteryModeStore=null;
     if(oldDbLan!=null && !(oldDbLan.equals(newDbLan)))
     {
    	 String name=null;
    	 batteryModeStore=new BatteryModeStore(mContext,true);
    	 Iterator iter=this.items.iterator();
       while(iter.hasNext())
       {
           
           BatteryModeItem item=(BatteryModeItem)iter.next();
            // Only types 256 and 258 are renamed from string resources and saved; every other type
            // keeps its name.
            if(item.getType() == 256)
            {
            	name=this.mContext.getResources().getString(R.string.new_mode_name);
            	item.setName(name);
            	batteryModeStore.update(item);
            }
            else if(item.getType()==258)
            {
            	name=this.mContext.getResources().getString(R.string.factory_mode_name);
            	item.setName(name);
            	batteryModeStore.update(item);
            	
            }
       }
       
       batteryModeStore.close();
       // Saving the new key after renaming makes later calls under the same locale do nothing.
       AppSettings.setBatteryModeDbLan(mContext, newDbLan);
       
       BatteryModeItem selected=getSelectedItem();
       // NotificationService receives command 4 with the selected profile's possibly renamed name;
       // ContextCompat.startForegroundService picks the start call that suits the running release.
       if(selected!=null)
       {
    	   Intent cmdIntent=new Intent();
    	   cmdIntent.setClass(this.mContext, NotificationService.class);
    	   cmdIntent.putExtra("command_id", 4);
    	   cmdIntent.putExtra("mode_name", selected.getName());
    	   ContextCompat.startForegroundService(this.mContext, cmdIntent);
       }
    }
       
 }
 
   
   /** Converts screen brightness from percents to 30 - 255.
    * @param percent
    * @return Screen brightness from 30 to 255.*/

   public int percentToBrightness(int percent){ 
       // Clamped to 0–100 first, so -5 gives 30 and 150 gives 255. A round trip through
       // brightnessToPercent can lose a point: 50 becomes 142, which maps back to 11200/225 = 49.
       if (percent < 0){
           percent = 0;
       } else if (percent > 100){
               percent = 100;
       } 
       return (percent * 225 / 100) + 30;
   } 
 
   /**
    * Captures the device's current settings as a profile with id 0 and type 3, passing each on/off
    * state as 1 or 0 and converting the 30–255 brightness to a percentage.
    */
   BatteryModeItem createDefaultItem() {
       String name = mContext.getResources().getString(R.string.empty_mode_name);
       int settingsBrightness = getScreenBrightness();
       int autoLightness = isAutoBrightnessOn() ? 1 : 0;
       int settingsTimeout = getScreenTimeout();
       int wifi = isWifiOn() ? 1 : 0;
       int bluetooth = isBluetoothOn() ? 1 : 0;
       int gprs = isMobileDataOn() ? 1 : 0;
       int autoSync = isAutoSyncOn() ? 1 : 0;
       int vibrationFeedback = isHapticFeedbackOn() ? 1 : 0;
      
       int airMode = isAirplaneModeOn() ? 1 : 0;
       return new BatteryModeItem(0, 
           name, 
           3, 
           brightnessToPercent(settingsBrightness), 
           autoLightness, 
           settingsTimeout, 
           wifi,
           bluetooth, 
           gprs, 
           autoSync, 
           vibrationFeedback, 
           airMode);
   }
   
   
   /** @return All loaded modes. */
   public ArrayList<BatteryModeItem> getItems() {
       return this.items;
   }
 
        
   
   /**
    * Falls back to 125 when the setting is missing or reading it throws, then clamps to 30–255, so
    * a stored 10 reads as 30.
    */
   public int getScreenBrightness(){
       int settingsBrightness = 125;
       try{
           settingsBrightness = Settings.System.getInt(mContext.getContentResolver(), 
               Settings.System.SCREEN_BRIGHTNESS, 125);
       } catch(Exception e){}
       
       if(settingsBrightness < 30){
           settingsBrightness = 30;
       }
       if(settingsBrightness > 255){
           settingsBrightness = 255;
       }
       return settingsBrightness;
   }
   		
   	public int getScreenTimeout()
   	{
   		// Returns 15 when the setting is missing.
   		return Settings.System.getInt(mContext.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT,15);
   	}
        
        
        
   /**
    * A missing preference reads as 0, which matches only a profile with id 0; null is returned
    * when no loaded profile has the saved id.
    */
   public BatteryModeItem getSelectedItem(){
       BatteryModeItem selected = null;
       SharedPreferences prefs = mContext.getSharedPreferences(
           "com.jallaren.mobileguard.batterymode", Context.MODE_PRIVATE);
       int selectedId = prefs.getInt("selected_bm_id", 0);
       ArrayList<BatteryModeItem> items = getItems();
       for (int i = 0; i < items.size(); i++) {
           BatteryModeItem item = items.get(i);
           if (item.getId() == selectedId) {
               selected = item;
               break;
           }
       }
       return selected;
   }
   
   /**
    * A connectivity broadcast clears mCmHandled and applies pendingItem unless mBmHandled is set,
    * and a Bluetooth-state broadcast does the mirror image. pendingItem is cleared before
    * applyItem, so each queued profile is applied at most once.
    */
   @Override
   public void onReceive(Context context,Intent intent)
   {
	   String action=intent.getAction();
	   
	   if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){
           mCmHandled = false;
           if(!mBmHandled && !(pendingItem == null)){
               BatteryModeItem pending = pendingItem;
               pendingItem = null;
               applyItem(pending);
           }
       }
	   else if("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
           mBmHandled = false;
           if(!mCmHandled && !(pendingItem == null)) {
               BatteryModeItem pending = pendingItem;
               pendingItem = null;
               applyItem(pending);
           }
       }
	   else if("android.intent.action.LOCALE_CHANGED".equals(action))
	   {
		   // A locale change re-checks the default profile names against the stored locale key.
		   updateDefaultNames();
		   }
       }
   
   
   
   /** System settings accessors.*/
   public boolean isAirplaneModeOn() {
       // A missing setting reads as 1, so the device then counts as being in airplane mode.
       return (Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1) == 1);
   }

   /** Brightness accessors.*/
   public boolean isAutoBrightnessOn() {
       // A missing setting reads as 0, which counts as manual brightness.
       return (Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
       }
  
  /** Sync accessors.*/
  public boolean isAutoSyncOn(){
      return ContentResolver.getMasterSyncAutomatically();
  }
  
  /** Bluetooth accessors.*/
  public boolean isBluetoothOn(){
      // No adapter counts as off; STATE_TURNING_ON already counts as on.
      BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
      if (btAdapter == null) {
          return false;
      } else {
          int btState = btAdapter.getState();
          if (btState == BluetoothAdapter.STATE_ON ||
                  btState == BluetoothAdapter.STATE_TURNING_ON) {
              return true;
          }
      }
      return false;
    }
    
   
  /** GPRS accessors.*/
  public boolean isMobileDataOn() {
      // DATA_CONNECTING counts as on; a null TelephonyManager counts as off.
      TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
      if (tm != null) {
          int dataState = tm.getDataState();
          if (dataState == TelephonyManager.DATA_CONNECTED ||
          dataState == TelephonyManager.DATA_CONNECTING) {
              return true;
              }
          }
      return false;
         }
  
  
  /** Haptic feedback accessors.*/
  public boolean isHapticFeedbackOn(){
      // A missing setting reads as 1, so haptic feedback counts as on.
      return Settings.System.getInt(mContext.getContentResolver(), 
        Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) == 1;
           }
    

      /** Wi-fi accessors.*/
  public boolean isWifiOn(){
      return wm.isWifiEnabled();
      }
  
  public void setAutoBrightness(boolean on){
      if(on == true){
          Settings.System.putInt(mContext.getContentResolver(), 
              Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
      } else {
          Settings.System.putInt(mContext.getContentResolver(), 
          Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
      }
  }
  
  public void setAutoSync(boolean on){
      try {
          // Exceptions are printed and swallowed, so applying a profile continues with the
          // remaining settings.
          ContentResolver.setMasterSyncAutomatically(on);
      } catch (Exception e){
          e.printStackTrace();
      }
  }
  
  public void setBluetoothEnabled(boolean enable){
      AppUtils.setBluetoothEnabled(enable);
      }
   
  public void setGprsEnabled(boolean on){
    // Use the legacy toggle on old releases or once the newer call has failed
    if(mGprsFailed || Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
        AppUtils.setMobileDataLegacy(on);
        AppUtils.setMobileDataEnabled(mContext, on);
        return;
    }
    // A missing ConnectivityManager skips the change; the service is only checked for null.
    ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    if(connManager == null){
        return;
    }
  
                              // If either newer call throws, the legacy toggle is tried and
                              // mGprsFailed latches, so later calls go straight to the legacy
                              // branch above.
                              try {
                                      AppUtils.setMobileDataEnabled(mContext, on);
                                      AppUtils.setDataConnectionEnabled(mContext, on);
                              } catch(Exception e){
                                  AppUtils.setMobileDataLegacy(on);
                                  mGprsFailed = true;
                                 e.printStackTrace();
                        }
                   }
 }
