/*
 * Shows a fixed-size, centered promo dialog offering to install another app or dismiss.
 * Constructing it logs the index and stores state 2 through AppSettings before any show. show()
 * calls super.show() first and then setupWindow, which sets size, dim, layout and click listeners
 * on the dialog's window. Both buttons dismiss the dialog; the install button first opens the
 * store page for the package in booster_package_name.
 */
package app.promo;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jallaren.mobileguard.MobileGuardApplication;
import com.jallaren.mobileguard.R;
import com.jallaren.mobileguard.util.AppLog;
import com.jallaren.mobileguard.util.AppUtils;

import app.prefs.AppSettings;

/**
 * 弹窗促销点击Dialog
 */
public class PromoDialog extends AlertDialog implements View.OnClickListener {
    /**
     * The stored state is written on construction, so a dialog that is built but never shown still
     * records it.
     */
    public PromoDialog(Context context, int index) {
        super(context);
        AppLog.logVerbose("弹窗显示Self_AD:" + index);
        setCanceledOnTouchOutside(false);
        // 2 = FIRST_SHOW
        AppSettings.setWifiDoctorState(context, 2);
        AppLog.logVerbose("Self_AD状态设置为:FIRST_SHOW");

    }

    /**
     * Returns without any setup when the dialog has no window, leaving the default layout and no
     * click listeners.
     */
    private void setupWindow() throws WindowManager.BadTokenException {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.75f;
        // 309 by 441 dp, converted to pixels for the current screen density.
        lp.width = AppUtils.dpToPx(309.0f);
        lp.height = AppUtils.dpToPx(441.0f);
        window.setAttributes(lp);
        window.setContentView(R.layout.promo_dialog_layout);
        window.findViewById(R.id.promo_dialog_btn_cancel).setOnClickListener(this);
        window.findViewById(R.id.promo_btn_install).setOnClickListener(this);
    }

    @Override
    public void show() {
        // Any exception from showing or setting up the window is swallowed, so callers never see a
        // failed show.
        try {
            super.show();
            setupWindow();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        //各模块名称随便定义，最好能标识模块或页面位置
        String moduleName = "MainPopup_ad";
        switch (v.getId()) {
            case R.id.promo_dialog_btn_cancel:
                dismiss();
                break;
            case R.id.promo_btn_install:
                // URL-encoded referrer: decoded it reads
                // utm_source=Booster&utm_medium=MainPage&utm_campaign=MainPopup_ad.
                String params = "utm_source%3DBooster%26utm_medium%3DMainPage%26utm_campaign%3D" + moduleName;
                AppUtils.openAppStore(getContext(), booster_package_name, "&referrer=" + params);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the application instance, so it can be called without a Context or a dialog.
     */
    public static boolean isBoosterInstalled() {
        return AppUtils.isInstalled(MobileGuardApplication.getInstance(), booster_package_name);
    }

    private static String booster_package_name = "com.cxzh.wifi";

}
