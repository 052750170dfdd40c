/*
 * Shows the result screen after a memory clean, using the freed amount, the killed-app count and a
 * call mode carried in the launching intent. onCreate and onNewIntent run the same setup in the
 * same order: bindViews, then updateSummary, then startScanAnimation, then incrementPromptCount.
 * On each resume, call type 0 either binds the remote TaskScanService or fills the result card at
 * once; any other call type shows only the cleaned-memory summary. buildCardData chooses the
 * card's text, icon and colors from whether the antivirus package is installed and current, and
 * from the last scan time and status read from the service. The resulting resultType decides what
 * handleActionClick does. Several fields and methods are package-visible, and the runnables,
 * listeners and service connection are created holding a reference to this activity.
 */
package com.jallaren.mobileguard.taskmanager;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.jallaren.mobileguard.SelfPackageGuard;
import com.jallaren.mobileguard.ad.admob.BoostAdLoader;
import com.jallaren.mobileguard.ad.facebook.FacebookAdHelper;
import com.jallaren.mobileguard.analytics.AnalyticsTracker;
import com.jallaren.mobileguard.data.ResultCard;
import com.jallaren.mobileguard.settings.AppProtectionManager;
import com.jallaren.mobileguard.ui.BaseActivity;
import com.jallaren.mobileguard.ui.MainActivity;
import com.jallaren.mobileguard.ui.widget.widget.LockableScrollView;
import com.jallaren.mobileguard.ui.widget.widget.RoundProgressView;
import com.jallaren.mobileguard.ui.widget.SlidingUpPanelLayout;
import com.jallaren.mobileguard.util.AppInstallUtil;
import com.jallaren.mobileguard.util.LogUtil;
import com.jallaren.mobileguard.util.UiUtil;
import com.jallaren.remoteservice.TaskScanService;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CleanTaskResult extends BaseActivity implements View.OnClickListener {
   /**
    * The extra keys written here must match, spelling included, the keys read in onCreate,
    * bindViews, updateSummary and populateCard. updateSummary divides cleanMemorySize by 1024 and
    * compares the result with total memory in megabytes, so the value is treated as kilobytes.
    */
   public static Intent createIntent(
      Context context, double cleanMemorySize, int mode, int killAppSize,
      boolean isFacebookApp
   ) {
      Intent intent = new Intent();
      intent.setClass(context, CleanTaskResult.class);
      intent.putExtra("clean_momory_size", cleanMemorySize);
      intent.putExtra("kill_app_size", killAppSize);
      intent.putExtra("call_type", mode);
      intent.putExtra("is_facebook_app", isFacebookApp);
      return intent;
   }

   /**
    * While false, onKeyDown swallows the back key. onNewIntent resets it to false.
    */
   boolean finishOnBack = false;
   /**
    * Action of the intent that onResume uses to bind the remote scan service.
    */
   private String taskActionName = "android.intent.action.TASKAIDLService";
   private boolean serviceHasResult = false;
   /**
    * Both flags are refreshed in onResume before populateCard reaches buildCardData. Until then,
    * antivirusNeedsUpdate starts as true.
    */
   private boolean antivirusInstalled = false;
   private boolean antivirusNeedsUpdate = true;
   private boolean cardShown = false;
   /**
    * Set once buildCardData has built a card. While it is false, a clean scan within the last
    * three days yields resultType 3 and no card.
    */
   private boolean cardLoaded;
   /**
    * Set by buildCardData: 0 means not installed, 1 means an update is needed, 2 means installed
    * and current, and 3 means a recent clean scan with no card. handleActionClick switches on it.
    */
   private int resultType;
   /**
    * Status from getScanInfo()[1], time in milliseconds from getScanInfo()[0]. A status of 0
    * selects the normal message and colors; any other value selects the alternate message and
    * colors.
    */
   private int scanStatus;
   private long lastScanTime;
   TaskScanService taskService;
   private ServiceConnection serviceConnection = new TaskServiceConnection(this);
   private Runnable scanRunnable = new ScanRunnable(this);
   Runnable animRunnable = new AnimRunnable(this);
   Handler handler;
   ImageView scanIcon;
   ImageView progressIcon;
   AnimationDrawable scanAnimation;
   AnimationDrawable cleanAnimation;
   /**
    * 0 after bindViews, and 1 once loadAd has sent a request.
    */
   int adState;
   private boolean fromFacebookApp;
   private View homeButton;
   private View headerView;
   private View headerContainer;
   View progressLabelView;
   TextView progressLabel;
   TextView percentText;
   boolean facebookAdShown;
   Button doneButton;
   private RoundProgressView progressView;
   private AlphaAnimation fadeAnimation;
   private View cardActionView;
   private TextView cardActionText;
   private ImageView cardIcon;
   private TextView cardTitle;
   private TextView cardDescription;
   private ImageView actionIcon;
   private View actionIconContainer;
   private ImageView cardBadge;
   SlidingUpPanelLayout slidingPanel;
   LockableScrollView scrollView;
   View contentSpacer;
   private TextView cleanSizeText;
   private TextView subtitleText;
   private LinearLayout cleanSizeLayout;
   private ResultCard cleanCard;
   private LinearLayout topPanel;
   private View middlePanel;
   private View bottomPanel;
   private View lowerPanel;
   View animatedView;
   LinearLayout facebookAdContainer;
   private LinearLayout cardContainer;
   LinearLayout resultRow;
   LinearLayout buttonRow;
   LinearLayout extraRow;
   private double cleanPercent;
   /**
    * 0 binds the scan service and builds the card in onResume; any other value only shows the
    * cleaned summary and restyles the done button.
    */
   private int callType;
   double cleanedMb;
   private String resultMessage;
   /**
    * Recreated on each populateCard call, so it holds at most the single action icon from the
    * latest card.
    */
   private List<ImageView> actionIcons;
   private Context appContext;
   BoostAdLoader boostAdLoader;
   private View.OnClickListener actionClickListener = new ActionClickListener(this);
   private AdListener adListener = new BoostAdListener(this);

   private void setupPanelListener(SlidingUpPanelLayout layout) {
      layout.setPanelSlideListener(new ResultPanelSlideListener(this, layout));
   }

   /**
    * Width -1 is MATCH_PARENT; the other panels get height 0 so their weights share the leftover
    * space. Collapsed gives the top panel 160 dp and weights 1:4:10. Expanded, used once a card is
    * shown, gives it 100 dp and weights 0.1:1:8.
    */
   private void applyLayoutWeights(boolean collapsed) {
      if(collapsed) {
         topPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, UiUtil.dipToPx(this.appContext, 160.0F), 0.0F));
         this.middlePanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
         this.bottomPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 4.0F));
         this.lowerPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 10.0F));
      } else {
         topPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, UiUtil.dipToPx(this.appContext, 100.0F), 0.0F));
         this.middlePanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 0.1F));
         this.bottomPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1.0F));
         this.lowerPanel.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 8.0F));
      }
   }

   /**
    * Counts up only when the guard is enabled and the partner id matches, and stops at 4. A stored
    * count of 3 becomes 4, and after that it no longer changes.
    */
   private void incrementPromptCount() {
      if(SelfPackageGuard.isEnabled(this)) {
         if(AppInstallUtil.getPartnerId(this).equals("1979") && AppProtectionManager.getPromptCount(this) < 4) {
            AppProtectionManager.setPromptCount(this, AppProtectionManager.getPromptCount(this) + 1);
         }
      }

   }

   /**
    * Must run after setContentView because every lookup reads the current layout. It also creates
    * the Handler that startScanAnimation posts to.
    */
   private void bindViews() {
      this.handler = new Handler();
      this.headerView = this.findViewById(2131623995);
      this.headerContainer = this.findViewById(2131624087);
      this.progressLabelView = this.findViewById(2131624082);
      this.scanIcon = (ImageView)this.findViewById(2131624079);
      this.progressLabel = (TextView)this.findViewById(2131624083);
      this.percentText = (TextView)this.findViewById(2131624084);
      this.progressIcon = (ImageView)this.findViewById(2131624080);
      this.doneButton = (Button)this.findViewById(2131624088);
      this.animatedView = this.findViewById(2131624078);
      this.doneButton.setOnClickListener(this);
      ((TextView)this.findViewById(2131624000)).setText(2131296373);
      this.progressView = (RoundProgressView)this.findViewById(2131624081);
      this.progressView.setMax(100.0F);
      this.progressView.setProgress(0.0F);
      this.headerContainer.setBackgroundColor(this.getResources().getColor(2131492882));
      // Visibility codes: 8 is GONE, 4 is INVISIBLE and 0 is VISIBLE.
      this.progressLabel.setVisibility(8);
      this.progressLabelView.setVisibility(8);
      this.percentText.setVisibility(4);
      this.slidingPanel = (SlidingUpPanelLayout)this.findViewById(2131624076);
      // A zero panel height with dragging and touch disabled keeps the panel fixed. The scroll
      // view also starts locked, and showCleanedInfo unlocks it later.
      this.slidingPanel.setPanelHeight(0);
      this.slidingPanel.setState(SlidingUpPanelLayout.SlidingLayoutState.STATE_IMAGE_NORMAL);
      this.setupPanelListener(this.slidingPanel);
      this.scrollView = (LockableScrollView)this.findViewById(2131624086);
      this.scrollView.setScrollingEnabled(false);
      this.slidingPanel.setScrollableView(this.scrollView);
      this.slidingPanel.setEnableDragViewTouchEvents(false);
      this.slidingPanel.setSlidingEnabled(false);
      this.contentSpacer = this.findViewById(2131624085);
      this.cleanSizeText = (TextView)this.findViewById(2131624100);
      this.subtitleText = (TextView)this.findViewById(2131624101);
      this.cleanSizeLayout = (LinearLayout)this.findViewById(2131624099);
      this.cardActionView = this.findViewById(2131623972);
      this.cardActionText = (TextView)this.findViewById(2131623974);
      this.cardIcon = (ImageView)this.findViewById(2131623968);
      this.cardTitle = (TextView)this.findViewById(2131623967);
      this.cardDescription = (TextView)this.findViewById(2131623969);
      this.actionIcon = (ImageView)this.findViewById(2131623971);
      this.actionIconContainer = this.findViewById(2131623970);
      this.cardBadge = (ImageView)this.findViewById(2131623973);
      this.topPanel = (LinearLayout)this.findViewById(2131624089);
      this.middlePanel = this.findViewById(2131624090);
      this.bottomPanel = this.findViewById(2131624092);
      this.lowerPanel = this.findViewById(2131624091);
      this.facebookAdContainer = (LinearLayout)this.findViewById(2131624094);
      this.cardContainer = (LinearLayout)this.findViewById(2131624095);
      this.resultRow = (LinearLayout)this.findViewById(2131624093);
      this.buttonRow = (LinearLayout)this.findViewById(2131624097);
      this.extraRow = (LinearLayout)this.findViewById(2131624098);
      this.fromFacebookApp = this.getIntent().getBooleanExtra("is_facebook_app", false);
      this.adState = 0;
      // Starts with the collapsed weights; populateCard switches to the expanded ones only when a
      // card is shown.
      this.applyLayoutWeights(true);
   }

   private void updateSummary() {
      // Example: an extra of 204800 gives 200 MB. With 2147483648 bytes of total memory, totalMb
      // is 2048, so cleanPercent is about 9.77, which passes the 5% test and prints as 9.
      this.cleanedMb = this.getIntent().getDoubleExtra("clean_momory_size", 0.0D) / 1024.0D;
      // The long division truncates to whole megabytes before the conversion to double. Below 1
      // MiB, totalMb is 0 and the next line yields Infinity, or NaN when nothing was cleaned.
      double totalMb = (double)(AppInstallUtil.totalMemory / 1048576L);
      this.cleanPercent = this.cleanedMb / totalMb * 100.0D;
      int killAppSize = this.getIntent().getIntExtra("kill_app_size", 0);
      if(this.cleanPercent > 5.0D) {
         // The percentage is truncated by the int cast, so 5.9% passes the test and displays as 5.
         this.resultMessage = this.getString(2131296402, new Object[]{Integer.valueOf(killAppSize), "" + (int)this.cleanPercent});
         this.percentText.setText(this.resultMessage);
      } else {
         this.percentText.setText(this.getString(2131296403));
      }

   }

   /**
    * Shows the cleaned info, then builds the card data and applies it to the card views. The views
    * are filled only when buildCardData returned a card, which it does not do for resultType 3.
    */
   @SuppressLint("InflateParams")
   final void populateCard() {
      this.showCleanedInfo();
      this.actionIcons = new ArrayList<>();
      ResultCard card = this.buildCardData();
      if(this.cleanPercent > 5.0D) {
         this.resultMessage = this.getString(2131296336, new Object[]{Integer.valueOf(this.getIntent().getIntExtra("kill_app_size", 0)), "" + (int)this.cleanPercent});
         this.subtitleText.setText(Html.fromHtml(this.resultMessage));
      } else {
         this.subtitleText.setText(this.getString(2131296403));
      }

      // Any non-zero amount shows the size row and stores the truncated megabytes. For example,
      // 0.6 MB shows "0", stores 0 and keeps the row visible.
      if(this.cleanedMb != 0.0D) {
         this.cleanSizeLayout.setVisibility(0);
         this.cleanSizeText.setText("" + (int)this.cleanedMb);
         AppProtectionManager.setLastCleanedSize(this.getApplicationContext(), (int)this.cleanedMb);
      } else {
         AppProtectionManager.setLastCleanedSize(this.getApplicationContext(), 0);
         this.cleanSizeLayout.setVisibility(8);
      }

      if(this.cleanCard != null && card != null) {
         this.cardShown = true;
         this.cardContainer.setVisibility(0);
         this.applyLayoutWeights(false);
         this.cardIcon.setImageResource(card.getIconRes());
         this.cardTitle.setText(card.getTitle());
         this.cardDescription.setText(Html.fromHtml(card.getDescription()));
         // A title color of 0 keeps the color set by the layout.
         if(card.getTitleColor() != 0) {
            this.cardTitle.setTextColor(this.getResources().getColor(card.getTitleColor()));
         }

         if(card.hasAction()) {
            this.cardActionView.setVisibility(0);
            this.cardActionText.setText(card.getActionText());
            this.cardActionView.setOnClickListener(card.getClickListener());
            // The badge is only ever made visible here, never hidden, so it stays visible across
            // later calls.
            if(card.isHighlighted()) {
               this.cardBadge.setVisibility(0);
            }
         } else {
            this.cardActionView.setVisibility(4);
         }

         if(card.getImageRes() != 0) {
            this.actionIcon.setOnClickListener(card.getClickListener());
            // The icon is revealed only if the panel is already expanded; its click handler and
            // background are set either way.
            if(this.slidingPanel.isExpanded()) {
               this.actionIconContainer.setVisibility(0);
               this.actionIcon.setVisibility(0);
               this.actionIcon.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            }

            this.actionIcon.setBackgroundResource(card.getImageRes());
            this.actionIcons.add(this.actionIcon);
         }
      }

   }

   /**
    * Installs a frame-animation drawable as the icon background and keeps a reference to it.
    * Nothing here starts the animation; scanRunnable is posted with a 200 ms delay.
    */
   private void startScanAnimation() {
      this.scanIcon.setVisibility(0);
      this.scanIcon.setBackgroundResource(2130968595);
      this.scanIcon.clearAnimation();
      this.scanAnimation = (AnimationDrawable)this.scanIcon.getBackground();
      if(this.fromFacebookApp) {
         // The result is stored so that animateOut skips loading the other ad when this one was
         // shown.
         this.facebookAdShown = FacebookAdHelper.showAd(this.facebookAdContainer, 1);
      }

      this.handler.postDelayed(this.scanRunnable, 200L);
   }

   /**
    * Unlocks scrolling and shows the header, then applies the same 5% rule as updateSummary, but
    * with a different string rendered as HTML.
    */
   private void showCleanedInfo() {
      this.scrollView.setScrollingEnabled(true);
      this.headerContainer.setVisibility(0);
      if(this.cleanPercent > 5.0D) {
         this.resultMessage = this.getString(2131296336, new Object[]{Integer.valueOf(this.getIntent().getIntExtra("kill_app_size", 0)), "" + (int)this.cleanPercent});
         this.subtitleText.setText(Html.fromHtml(this.resultMessage));
      } else {
         this.subtitleText.setText(this.getString(2131296403));
      }

      if(this.cleanedMb != 0.0D) {
         this.cleanSizeLayout.setVisibility(0);
         this.cleanSizeText.setText(String.valueOf((int)this.cleanedMb));
         AppProtectionManager.setLastCleanedSize(this.getApplicationContext(), (int)this.cleanedMb);
      } else {
         AppProtectionManager.setLastCleanedSize(this.getApplicationContext(), 0);
         this.cleanSizeLayout.setVisibility(8);
      }

   }

   /**
    * Requires a bound taskService. Any exception, whether from a null service, a remote failure or
    * a short array, is printed, and the fields keep their earlier values, which start at 0 and
    * false.
    */
   final void fetchScanResult() {
      try {
         long[] scanInfo = this.taskService.getScanInfo();
         this.lastScanTime = scanInfo[0];
         this.scanStatus = (int)scanInfo[1];
         this.serviceHasResult = this.taskService.hasScanResult();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Removing every pending callback stops posted runnables from touching views after destroy. The
    * handler is then nulled, and the animations are stopped and dropped. System.gc only requests a
    * collection.
    */
   private void releaseResources() {
      if(this.handler != null) {
         this.handler.removeCallbacksAndMessages(null);
         this.handler = null;
      }

      this.scanIcon.setAnimation(null);
      this.progressIcon.setAnimation(null);
      if(this.scanAnimation != null) {
         this.scanAnimation.stop();
         this.scanAnimation = null;
      }

      if(this.cleanAnimation != null) {
         this.cleanAnimation.stop();
         this.cleanAnimation = null;
      }

      if(this.fadeAnimation != null) {
         this.fadeAnimation.cancel();
         this.fadeAnimation = null;
      }

      System.gc();
   }

   // Builds the antivirus card from the install state and the last scan result.
   private ResultCard buildCardData() {
      // These defaults survive only where a branch below leaves them unchanged, such as the title
      // and icon in the type 1 and type 2 cases.
      String titleText = this.getString(2131296273);
      String messageText = this.getString(2131296279);
      String actionText = this.getString(2131296280);
      int iconRes = 2130837600;
      boolean actionEnabled = true;
      int primaryColor = 2131492876;
      int secondaryColor = 2131492887;
      if(this.antivirusInstalled) {
         if(this.antivirusNeedsUpdate) {
            this.resultType = 1;
            messageText = this.getString(2131296286);
            actionText = this.getString(2131296285);
            titleText = this.getString(2131296272);
            iconRes = 2130837598;
            primaryColor = 2131492876;
            secondaryColor = 2131492887;
         } else {
            this.resultType = 2;
            // A time of 0 means no scan has been recorded. A non-zero status with a stored result
            // gets the alternate message and colors; otherwise the message shows the day count.
            if(this.lastScanTime == 0L) {
               if(this.serviceHasResult && this.scanStatus != 0) {
                  messageText = this.getString(2131296281);
                  actionText = this.getString(2131296276);
                  actionEnabled = true;
                  primaryColor = 2131492898;
                  secondaryColor = 2131492876;
               } else {
                  messageText = String.format(this.getResources().getString(2131296278), new Object[]{Integer.valueOf(AppInstallUtil.getDaysCount(this.getApplicationContext()))});
                  actionText = this.getString(2131296280);
                  actionEnabled = true;
                  primaryColor = 2131492876;
                  secondaryColor = 2131492887;
               }
            } else if(System.currentTimeMillis() - this.lastScanTime < 0L) {
               if(this.scanStatus == 0) {
                  if(this.serviceHasResult) {
                     messageText = String.format(this.getString(2131296274), new Object[]{this.formatDate(this.lastScanTime)});
                  } else {
                     messageText = String.format(this.getString(2131296284), new Object[]{this.formatDate(this.lastScanTime)});
                  }

                  actionEnabled = true;
                  primaryColor = 2131492876;
                  secondaryColor = 2131492887;
               } else {
                  messageText = this.getString(2131296281);
                  actionText = this.getString(2131296276);
                  actionEnabled = true;
                  primaryColor = 2131492898;
                  secondaryColor = 2131492876;
               }
            } else if(System.currentTimeMillis() - this.lastScanTime > 86400000L) {
               int days = (int)((System.currentTimeMillis() - this.lastScanTime) / 86400000L);
               if(this.scanStatus == 0) {
                  messageText = this.getString(2131296282, new Object[]{Integer.valueOf(days)});
                  actionText = this.getString(2131296280);
                  actionEnabled = true;
                  primaryColor = 2131492876;
                  secondaryColor = 2131492887;
               } else {
                  messageText = this.getString(2131296281);
                  actionText = this.getString(2131296276);
                  actionEnabled = true;
                  primaryColor = 2131492898;
                  secondaryColor = 2131492876;
               }
            } else if(System.currentTimeMillis() - this.lastScanTime < 300000L) {
               if(this.scanStatus == 0) {
                  if(this.serviceHasResult) {
                     messageText = this.getString(2131296275);
                  } else {
                     messageText = this.getString(2131296283);
                  }

                  actionEnabled = false;
                  primaryColor = 2131492876;
                  secondaryColor = 2131492887;
               } else {
                  messageText = this.getString(2131296281);
                  actionText = this.getString(2131296276);
                  actionEnabled = true;
                  primaryColor = 2131492898;
                  secondaryColor = 2131492876;
               }
            } else if(this.scanStatus == 0) {
               if(this.serviceHasResult) {
                  messageText = String.format(this.getString(2131296274), new Object[]{this.formatTime(this.lastScanTime)});
               } else {
                  messageText = String.format(this.getString(2131296284), new Object[]{this.formatTime(this.lastScanTime)});
               }

               actionEnabled = false;
               primaryColor = 2131492876;
               secondaryColor = 2131492887;
            } else {
               messageText = this.getString(2131296281);
               actionText = this.getString(2131296276);
               actionEnabled = true;
               primaryColor = 2131492898;
               secondaryColor = 2131492876;
            }

            // A clean status replaces the title and icon chosen above.
            if(this.scanStatus == 0) {
               iconRes = 2130837599;
               titleText = this.getString(2131296271);
            }

            // 259200000 ms is 72 hours. On the first build, a clean scan less than three days old
            // clears cleanCard and sets resultType 3, so null is returned. Because cardLoaded
            // stays false, every later call under the same conditions also returns null.
            if(System.currentTimeMillis() - this.lastScanTime > 0L && System.currentTimeMillis() - this.lastScanTime < 259200000L && this.scanStatus == 0 && !this.cardLoaded) {
               this.resultType = 3;
               this.cleanCard = null;
            }
         }
      } else {
         this.resultType = 0;
         messageText = String.format(this.getResources().getString(2131296279), new Object[]{Integer.valueOf(AppInstallUtil.getDaysCount(this.getApplicationContext()))});
         actionText = this.getString(2131296280);
         titleText = this.getString(2131296271);
         iconRes = 2130837599;
         actionEnabled = true;
         primaryColor = 2131492876;
         secondaryColor = 2131492887;
      }

      // Each call except type 3 builds a new card and marks cardLoaded. The card's type is 101 for
      // a non-zero status and 3 for a clean one.
      if(this.resultType != 3) {
         this.cardLoaded = true;
         this.cleanCard = new ResultCard(titleText, messageText, iconRes, actionText, primaryColor, secondaryColor, actionEnabled, this.actionClickListener);
         this.cleanCard.setLabel("ATF");
         // A clean scan under 72 hours old is explicitly marked as not highlighted.
         if(System.currentTimeMillis() - this.lastScanTime > 0L && System.currentTimeMillis() - this.lastScanTime < 259200000L && this.scanStatus == 0) {
            this.cleanCard.setHighlighted(false);
         }

         if(this.scanStatus != 0) {
            this.cleanCard.setCardType(101);
         } else {
            this.cleanCard.setCardType(3);
         }

         this.cleanCard.setPosition(1);
         this.cleanCard.setPackageName("com.zrgiu.antivirus");
      }

      return this.cleanCard;
   }

   /**
    * Type 0 inflates a popup whose button is handled in onClick and logs the click. Type 1 opens
    * the download page. Types 2 and 3 launch the scan activity of the antivirus package with
    * call_type 1.
    */
   @SuppressLint("InflateParams")
   final void handleActionClick() {
      switch(this.resultType) {
      case 0:
         // The null root is why InflateParams is suppressed; the view is handed straight to
         // UiUtil.showPopup.
         View view = ((LayoutInflater)this.getSystemService("layout_inflater")).inflate(2130903050, null);
         view.findViewById(2131623993).setOnClickListener(this);
         AnalyticsTracker.trackEvent(CleanTaskResult.class.getSimpleName(), "Ad Clicks", "Customized Ad Click", 0L, "ATF");
         UiUtil.showPopup(this, view, this.headerContainer);
         break;
      case 1:
         AppInstallUtil.openAntivirusDownload(this);
         break;
      default:
         try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.zrgiu.antivirus", "com.jallaren.antivirus.atf.AtfScanActivity");
            intent.setComponent(componentName);
            intent.putExtra("call_type", 1);
            this.startActivity(intent);
         } catch (Exception e) {
            // If the launch fails, for example because no matching activity exists, a short toast
            // (length 0) is shown instead of crashing.
            Toast.makeText(this.getApplicationContext(), 2131296332, 0).show();
         }
      }

   }

   /**
    * The AdMob request is made only when no Facebook ad was shown. The fade lasts 750 ms, and
    * setFillAfter keeps the faded views at alpha 0.
    */
   final void animateOut() {
      if(!this.facebookAdShown) {
         this.loadAd();
      }

      this.progressLabel.setVisibility(8);
      this.percentText.setVisibility(4);
      this.fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
      this.fadeAnimation.setDuration(750L);
      this.fadeAnimation.setFillAfter(true);
      this.progressView.setAnimation(this.fadeAnimation);
      this.progressLabelView.setAnimation(this.fadeAnimation);
      // The slide distance is the display height minus the header and the status bar. For example,
      // 1920 − 168 − 72 = 1680 px.
      int offset = this.getWindowManager().getDefaultDisplay().getHeight() - this.headerView.getHeight() - AppInstallUtil.getStatusBarHeight(this);
      // Animates from 0 to the offset over 600 ms after a 400 ms delay. Each frame's value reaches
      // SlideUpdateListener, and completion reaches SlideAnimatorListener.
      ObjectAnimator animator = ObjectAnimator.ofInt(this.animatedView, "xyz", new int[]{0, offset});
      animator.setStartDelay(400L);
      animator.addUpdateListener(new SlideUpdateListener(this));
      animator.addListener(new SlideAnimatorListener(this));
      animator.setDuration(600L);
      animator.start();
   }

   final void animateProgressBar() {
      // Runs 0 to 100 to match the setMax(100) in bindViews. ProgressAnimatorListener receives the
      // animation events.
      ObjectAnimator animator = ObjectAnimator.ofFloat(this.progressView, "progress", new float[]{0.0F, 100.0F});
      animator.addListener(new ProgressAnimatorListener(this));
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.setDuration(600L);
      animator.start();
   }

   /**
    * Field 7 is Calendar.DAY_OF_WEEK. buildCardData calls this only for scans under 24 hours old,
    * so a matching weekday means the same day and only HH:mm is shown; otherwise MM-dd HH:mm is
    * used.
    */
   public String formatTime(long timestamp) {
      Calendar time = Calendar.getInstance();
      time.setTimeInMillis(timestamp);
      Calendar now = Calendar.getInstance();
      SimpleDateFormat format;
      if(time.get(7) == now.get(7)) {
         format = new SimpleDateFormat("HH:mm");
      } else {
         format = new SimpleDateFormat("MM-dd HH:mm");
      }

      // java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it.
      return format.format(new Date(timestamp));
   }

   /**
    * Requests an ad only when AppInstallUtil allows ads and the SDK version is 9 or higher. The
    * listener is attached after loadAd is called.
    */
   public void loadAd() {
      if(AppInstallUtil.canShowAd(this.appContext) && AppInstallUtil.getSdkVersion() >= 9) {
         this.adState = 1;
         LogUtil.debug("boost page admob ad request");
         this.boostAdLoader = new BoostAdLoader(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
         this.boostAdLoader.loadAd();
         this.boostAdLoader.setAdListener(this.adListener);
      }

   }

   public String formatDate(long timestamp) {
      return (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(timestamp));
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case 2131623993:
            UiUtil.dismissPopup();
            AnalyticsTracker.trackEvent(CleanTaskResult.class.getSimpleName(), "Ad Pop-up Click", "InstallButton", 0L, "ATF");
            AppInstallUtil.openAntivirusDownload(this);
            break;
         case 2131623996:
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
            break;
         case 2131624088:
            this.startActivity(new Intent(this, MainActivity.class));
            this.finish();
      }

   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Feature 1 is FEATURE_NO_TITLE and format -3 is PixelFormat.TRANSLUCENT. The feature must
      // be requested before setContentView.
      this.requestWindowFeature(1);
      this.getWindow().setFormat(-3);
      this.appContext = this.getApplicationContext();
      this.setContentView(2130903056);
      // callType is read before the setup calls so that onResume and onDestroy see it.
      this.callType = this.getIntent().getIntExtra("call_type", 0);
      this.bindViews();
      this.updateSummary();
      this.startScanAnimation();
      this.incrementPromptCount();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      this.releaseResources();
      // Only call type 0 can bind in onResume. unbindService throws if nothing was bound, for
      // example when the antivirus package is absent or outdated, and that exception is printed.
      if(this.callType == 0) {
         try {
            this.unbindService(this.serviceConnection);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Key 4 is KEYCODE_BACK. Returning false without calling the superclass skips the Activity's
      // own back handling.
      if(keyCode == 4) {
         if(!this.finishOnBack) {
            return false;
         }

         this.startActivity(new Intent(this, MainActivity.class));
         this.finish();
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   protected void onNewIntent(Intent intent) {
      // setIntent must come first because bindViews, updateSummary and populateCard read the
      // extras through getIntent.
      this.setIntent(intent);
      this.callType = intent.getIntExtra("call_type", 0);
      this.finishOnBack = false;
      // Inflates the layout again and rebinds every view, so references from the previous layout
      // are replaced.
      this.setContentView(2130903056);
      this.bindViews();
      this.updateSummary();
      this.startScanAnimation();
      this.incrementPromptCount();
      super.onNewIntent(intent);
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Install and update state are read again on every resume, so returning from an install or
      // update changes the card.
      this.antivirusInstalled = AppInstallUtil.isPackageInstalled(this.getApplicationContext(), "com.zrgiu.antivirus");
      this.antivirusNeedsUpdate = AppInstallUtil.needsUpdate(this.getApplicationContext());
      if(this.callType == 0) {
         if(this.antivirusInstalled) {
            if(this.antivirusInstalled && !this.antivirusNeedsUpdate) {
               if(this.taskService == null) {
                  Intent intent = new Intent();
                  intent.setAction(this.taskActionName);
                  intent.putExtra("packagename", this.getPackageName());
                  // Flag 1 is BIND_AUTO_CREATE. populateCard is not called on this path.
                  this.bindService(intent, this.serviceConnection, 1);
               } else {
                  // When the service is already bound, the scan info is re-read before the card is
                  // rebuilt.
                  this.fetchScanResult();
                  this.populateCard();
               }
            } else {
               this.populateCard();
            }
         } else {
            this.populateCard();
         }
      } else {
         // Call types other than 0 show only the cleaned summary, with no card, and restyle the
         // done button.
         this.showCleanedInfo();
         this.doneButton.setTextColor(this.getResources().getColor(2131492870));
         this.doneButton.setBackgroundResource(2130837705);
      }

      // The home button is looked up and wired on each resume, so it also works after onNewIntent
      // replaces the layout.
      this.homeButton = this.findViewById(2131623996);
      this.homeButton.setOnClickListener(this);
      this.homeButton.setClickable(true);
   }
}
