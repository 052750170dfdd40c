package com.jallaren.mobileguard.module.detect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.support.TintedDrawable;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.util.AppUtils;
import com.jallaren.mobileguard.util.NetworkUtils;
import com.jallaren.mobileguard.util.TaskExecutor;

import java.util.ArrayList;

import logging.AppLogger;

/**
 * Shows the scan items in a three-row window that scrolls up one row per step. Each 2 s step shows
 * the current row's result and starts the next one. After the last step the found ids go to
 * DetectActivity.
 */
public class DetectTextView extends FrameLayout {

  private static final int[] FULL_ITEM_IDS = {
      R.string.detect_item_dns,
      R.string.detect_item_internet,
      R.string.detect_item_jammer,
      R.string.detect_item_local,
      R.string.detect_item_spoof,
      R.string.detect_item_video
  };
  private static final int[] BASIC_ITEM_IDS = {
      R.string.detect_item_internet,
      R.string.detect_item_jammer,
      R.string.detect_item_local,
      R.string.detect_item_video
  };
  private static final int ITEM_HEIGHT = AppUtils.dpToPx(36.0F);

  private final ProgressRunnable checkRunnable = new ProgressRunnable();
  private int[] itemIds = BASIC_ITEM_IDS;
  private ScanItemContainer itemContainer;

  public DetectTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Network type 1 adds the dns and spoof items.
    if (NetworkUtils.getNetworkType() == 1) {
      itemIds = FULL_ITEM_IDS;
    }
    itemContainer = new ScanItemContainer(context);
    // Starts two rows down, so the first item appears in the bottom row; each advance moves the
    // list up one row.
    itemContainer.setTranslationY(ITEM_HEIGHT << 1);
    addView(itemContainer);
  }

  private void checkProgress() {
    // Only one step is ever pending.
    removeCallbacks(checkRunnable);
    if (!itemContainer.isComplete()) {
      postDelayed(checkRunnable, 2000);
    } else {
      // The context must be a DetectActivity.
      AppLogger.log("扫描完成");
      ((DetectActivity) getContext()).showResult(itemContainer.getFoundIds());
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeCallbacks(checkRunnable);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Height is fixed at three rows; the parent's mode is kept.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ITEM_HEIGHT * 3,
        MeasureSpec.getMode(heightMeasureSpec)));
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The first step runs 500 ms after the view gets a size.
    postDelayed(checkRunnable, 500);
  }

  /**
   * Draws nothing while idle, spins the idle bitmap while scanning, then shows a static result
   * bitmap.
   */
  private static class ScanIconDrawable extends TintedDrawable {

    private final Bitmap idleBitmap =
        BitmapFactory.decodeResource(MobileGuardApplication.getInstance().getResources(), R.drawable.ic_scan_idle);
    private final Bitmap foundBitmap =
        BitmapFactory.decodeResource(MobileGuardApplication.getInstance().getResources(), R.drawable.ic_scan_found);
    private final Bitmap missingBitmap =
        BitmapFactory.decodeResource(MobileGuardApplication.getInstance().getResources(), R.drawable.ic_scan_missing);
    private ValueAnimator rotator;
    private int angle;
    private boolean idle = true;
    private boolean spinning;
    private boolean found;
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animator) {
        // Angle advances 20 degrees per animation frame rather than per unit of time, so spin
        // speed follows the frame rate.
        angle += 20;
        invalidateSelf();
      }
    };

    ScanIconDrawable(float size) {
      super(size, size);
    }

    private void startRotation() {
      stopRotation();
      // Values 0 to 1 repeated forever serve only as a frame tick; the value itself is never read.
      rotator = ValueAnimator.ofInt(0, 1);
      rotator.addUpdateListener(updateListener);
      rotator.setRepeatCount(ValueAnimator.INFINITE);
      rotator.start();
    }

    private void stopRotation() {
      if (rotator != null && rotator.isRunning()) {
        // Listeners are removed before cancel so a cancelled run fires no callbacks.
        rotator.removeAllUpdateListeners();
        rotator.removeAllListeners();
        rotator.cancel();
      }
      invalidateSelf();
    }

    @Override public void draw(@NonNull Canvas canvas) {
      if (idle) {
        return;
      }
      Rect bounds = getBounds();
      if (spinning) {
        canvas.save();
        canvas.rotate(angle, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(idleBitmap, null, getBounds(), null);
        canvas.restore();
      } else {
        canvas.drawBitmap(found ? missingBitmap : foundBitmap, null, getBounds(), null);
      }
    }

    void startSpinning() {
      idle = false;
      spinning = true;
      startRotation();
    }

    void stopSpinning(boolean found) {
      spinning = false;
      this.found = found;
      stopRotation();
    }
  }

  private class ScanItemContainer extends LinearLayout {

    private final LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        ITEM_HEIGHT);
    /**
     * -1 before the first step, and equal to itemIds.length once done. With 4 items, step 1 shows
     * row 0 scanning, steps 2 to 4 finish one row each and start the next, and step 5 finishes row
     * 3 and reaches 4.
     */
    private int progress = -1;
    private final ArrayList<Integer> foundIds;

    public ScanItemContainer(Context context) {
      super(context);
      setOrientation(VERTICAL);
      foundIds = new ArrayList<>();
      // Every check runs here, when the view is built. The rows only animate results already
      // known, except the asynchronous internet check.
      for (int itemId : itemIds) {
        ScanItemView itemView = new ScanItemView(context);
        itemView.setText(itemId);
        addView(itemView, itemLayoutParams);
        itemView.applyCheck(itemId, foundIds);
      }
      // Hidden until the first step makes it visible.
      setVisibility(INVISIBLE);
    }

    public ArrayList<Integer> getFoundIds() {
      return foundIds;
    }

    boolean isComplete() {
      return progress == itemIds.length;
    }

    void advance() {
      if (++progress >= 0 && progress < itemIds.length) {
        ((ScanItemView) getChildAt(progress)).showScanning();
        animate().translationYBy(-ITEM_HEIGHT).setDuration(500).start();
      }
    }

    void showCurrent() {
      if (progress >= 0 && progress < getChildCount()) {
        ((ScanItemView) getChildAt(progress)).showResult();
      }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Tall enough for every row, though the parent shows only three.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ITEM_HEIGHT * itemIds.length,
          MeasureSpec.getMode(heightMeasureSpec)));
    }
  }

  private final class ProgressRunnable implements Runnable {

    @Override public void run() {
      if (itemContainer.getVisibility() == INVISIBLE) {
        itemContainer.setVisibility(VISIBLE);
      }
      itemContainer.showCurrent();
      itemContainer.advance();
      checkProgress();
    }
  }

  /**
   * Rows rest at 0.4 alpha. A matched row holds full alpha while its fade back runs and turns
   * yellow.
   */
  private static class ScanItemView extends AppCompatTextView {

    private ValueAnimator alphaAnimator;
    private ScanIconDrawable iconDrawable = new ScanIconDrawable(12.0F);
    private final ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        setAlpha(matched ? 1 : value);
      }
    };
    private boolean matched;
    private boolean resultReceived;

    ScanItemView(Context context) {
      super(context);
      setTextColor(Color.WHITE);
      setTextSize(16);
      setGravity(Gravity.CENTER_VERTICAL);
      setAlpha(0.4f);
      setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
      setCompoundDrawablePadding(AppUtils.dpToPx(12.0F));
    }

    private void animateAlpha(boolean reverse, Animator.AnimatorListener listener) {
      resetState();
      // reverse runs from 1 back to 0.4.
      alphaAnimator = ValueAnimator.ofFloat(0.4f, 1);
      alphaAnimator.addUpdateListener(alphaUpdateListener);
      if (listener != null) {
        alphaAnimator.addListener(listener);
      }
      if (reverse) {
        alphaAnimator.reverse();
      } else {
        alphaAnimator.start();
      }
    }

    private void resetState() {
      // Listeners are removed before cancel so a cancelled scanning fade doesn't start the spinner
      // through its end callback.
      if (alphaAnimator != null && alphaAnimator.isRunning()) {
        alphaAnimator.removeAllUpdateListeners();
        alphaAnimator.removeAllListeners();
        alphaAnimator.cancel();
      }
      setTextColor(Color.WHITE);
      setAlpha(0.4f);
    }

    public void applyCheck(final int id, final ArrayList<Integer> foundIds) {
      switch (id) {
        case R.string.detect_item_internet:
          // The internet check is skipped when an earlier item was already found. The callback
          // adds the id itself, so this case returns before the shared add below.
          if (!foundIds.isEmpty()) {
            return;
          }
          NetworkUtils.checkInternetAsync(new TaskExecutor.TaskCallback.TaskCallbackAdapter<Boolean>() {
            @Override public void onResult(Boolean result, boolean timeout) {
              // A result that arrives after showResult is dropped, so the row keeps what it
              // already showed.
              if (resultReceived) {
                AppLogger.log("网络检测超时了,忽略结果");
                return;
              }
              matched = !result;
              if (matched) {
                foundIds.add(id);
              }
            }
          });
          return;
        case R.string.detect_item_local:
          matched = !DetectChecks.isLocalSafe();
          break;
        case R.string.detect_item_dns:
          matched = !DetectChecks.isWifiEncrypted();
          break;
        case R.string.detect_item_jammer:
          matched = !DetectChecks.isJammerSafe();
          break;
        case R.string.detect_item_video:
          matched = !DetectChecks.isVideoSafe();
          break;
        case R.string.detect_item_spoof:
          matched = !DetectChecks.isSpoofSafe();
          break;
      }
      if (matched) {
        foundIds.add(id);
      }
    }

    void showScanning() {
      animateAlpha(false, new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          iconDrawable.startSpinning();
        }
      });
    }

    void showResult() {
      // Set before anything else so a late internet result is ignored from here on.
      resultReceived = true;
      iconDrawable.stopSpinning(matched);
      animateAlpha(true, new AnimatorListenerAdapter() {
        @Override public void onAnimationStart(Animator animation) {
          // Set at animation start, after resetState has turned the text white again.
          setTextColor(matched ? 0xFFFCD94B : Color.WHITE);
        }
      });
    }
  }
}
