/*
 * Shows the floating dustbin overlay plus three centered dialog overlays that take the user
 * through a choice, a feedback form and a yes/no confirmation. setActionStatus is the entry point.
 * It toggles the dustbin's visibility or background, or it adds all three dialog windows to the
 * WindowManager and makes the choice dialog visible. The dialogs share one dialogLayoutParams
 * object, are added and removed together, and are switched between only by visibility. Most paths
 * that close a dialog call controller.attachAss(). The two confirm paths save a UserModeEnum
 * through RocketManager, and they and the keep button broadcast a settings action.
 */
package com.jallaren.rocket.skin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import app.button.ButtonRegistry;
import app.rocket.RocketManager;
import app.ui.util.DpUtil;
import app.ui.util.DrawableUtils;
import app.ui.util.LocalizedStrings;

import com.jallaren.rocket.data.enums.UserModeEnum;
import com.jallaren.rocket.skin.layout.ChoiceFeedBackLayout;
import com.jallaren.rocket.skin.layout.ChoiceLayout;
import com.jallaren.rocket.skin.layout.DustbinLayout;
import com.jallaren.rocket.skin.layout.YesOrNoLayout;

/**
 * Floating dustbin icon. It also owns three dialog-style overlay windows (choice, feedback,
 * yes/no) that share dialogLayoutParams and are shown one at a time.
 */
public class DustbinDeskIcon extends BaseDeskIcon implements ViewActionCallback {
    /**
     * Normal fill colors of the three choice buttons, in the order low-memory, remove and keep.
     */
    private static final int BUTTON_GRAY = Color.parseColor("#6E747E");
    private static final int BUTTON_RED = Color.parseColor("#F22121");
    private static final int BUTTON_GREEN = Color.parseColor("#3DBF52");

    /**
     * Each dark value is passed as the second and third drawable of the same button's
     * StateListDrawable.
     */
    private static final int BUTTON_GRAY_DARK = Color.parseColor("#4E525A");
    private static final int BUTTON_RED_DARK = Color.parseColor("#A01515");
    private static final int BUTTON_GREEN_DARK =  Color.parseColor("#2A8538");

    private DustbinLayout dustbinLayout;
    private ChoiceLayout choiceLayout;
    private ChoiceFeedBackLayout choiceFeedBackLayout;
    private YesOrNoLayout yesOrNoLayout;
    /**
     * One object is shared by all three dialog windows, so any change here alters the type,
     * dimming and placement of every dialog. It is built once in initLayouts.
     */
    private WindowManager.LayoutParams dialogLayoutParams;

    /**
     * The view must be a DustbinLayout, or the cast throws ClassCastException. LEFT|TOP gravity
     * makes layoutParams x and y offsets from the top-left corner. initLayouts runs here, so the
     * dialog fields are non-null before any show or setActionStatus call.
     */
    public DustbinDeskIcon(Context context, WindowManager windowManager, View view, DeskIconController.DeskIconStateHolder controller) {
        super(context, windowManager, view,controller);
        this.dustbinLayout = (DustbinLayout) view;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        initLayouts();
    }

    /**
     * Commands for setActionStatus. The first four act on the dustbin view itself and the last two
     * on the choice dialog.
     */
    enum ActionStatusEnum {
        HIDE,
        SHOW,
        ASS_IS_ABOVE,
        ASS_IS_NOT_ABOVE,
        SHOW_CHOICE_LAYOUT,
        HIDE_CHOICE_LAYOUT,
    }

    /**
     * Each dialog is first removed in its own try, so one that is not attached does not stop the
     * other removals. All three are then added again, because addView on a view that is already
     * attached throws. Only the choice dialog is made visible here; the other two keep whatever
     * visibility they last had.
     */
    private void showChoiceLayout(){
        try {
            windowManager.removeViewImmediate(choiceLayout);
        } catch (Exception e) {
        }
        try {
            windowManager.removeViewImmediate(choiceFeedBackLayout);
        } catch (Exception e) {
        }
        try {
            windowManager.removeViewImmediate(yesOrNoLayout);
        } catch (Exception e) {
        }
        // All three adds share one try. If the first add fails, the remaining adds and the
        // visibility change are skipped.
        try {
            windowManager.addView(choiceLayout, dialogLayoutParams);
            windowManager.addView(choiceFeedBackLayout, dialogLayoutParams);
            windowManager.addView(yesOrNoLayout, dialogLayoutParams);
            choiceLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears earlier input and restarts the layout's animation each time the feedback dialog
     * opens.
     */
    private void showFeedBackLayout(){
        choiceFeedBackLayout.setVisibility(View.VISIBLE);
        choiceFeedBackLayout.clearInput();
        choiceFeedBackLayout.startAnimation();
    }
    private void showYesOrNoLayout(){
        yesOrNoLayout.setVisibility(View.VISIBLE);
    }

    private void hideChoiceLayout(){
        choiceLayout.setVisibility(View.GONE);
    }
    /**
     * Stops the animation started by showFeedBackLayout so it does not keep running while the
     * dialog is gone.
     */
    private void hideFeedBackLayout(){
        choiceFeedBackLayout.setVisibility(View.GONE);
        choiceFeedBackLayout.stopAnimation();
    }
    private void hideYesOrNoLayout(){
        yesOrNoLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the three choice buttons, then the choice, feedback and yes/no layouts and the shared
     * window parameters. The low-memory button leads to the yes/no dialog. The remove button leads
     * to the feedback dialog. The keep button closes the choice dialog, calls attachAss and
     * broadcasts always_on. The layouts are only created here; show or showChoiceLayout adds them
     * to the WindowManager.
     */
    private void initLayouts() {
        ButtonRegistry buttonRegistry = new ButtonRegistry();

        // Both gradients of each button get a 6 dp corner radius converted through this context,
        // so normal and dark states have the same shape.
        GradientDrawable loseDrawableGray = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT,BUTTON_GRAY);
        GradientDrawable loseDrawableGrayDark = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT,BUTTON_GRAY_DARK);
        loseDrawableGray.setCornerRadius(DpUtil.dpToPx(context,6));
        loseDrawableGrayDark.setCornerRadius(DpUtil.dpToPx(context,6));
        StateListDrawable loseStateListDrawable = DrawableUtils.createStateListDrawable(context,loseDrawableGray,loseDrawableGrayDark, loseDrawableGrayDark, null);
        GradientDrawable onAuthDrawable = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT,BUTTON_RED);
        GradientDrawable onAuthDrawableDark = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT,BUTTON_RED_DARK);
        onAuthDrawable.setCornerRadius(DpUtil.dpToPx(context,6));
        onAuthDrawableDark.setCornerRadius(DpUtil.dpToPx(context,6));
        StateListDrawable onAuthStateListDrawable = DrawableUtils.createStateListDrawable(context,onAuthDrawable, onAuthDrawableDark, onAuthDrawableDark, null);
        GradientDrawable gainDrawable = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT,BUTTON_GREEN);
        GradientDrawable gainDrawableDark = DrawableUtils.createGradientDrawable(GradientDrawable.LINEAR_GRADIENT,BUTTON_GREEN_DARK);
        gainDrawable.setCornerRadius(DpUtil.dpToPx(context,6));
        gainDrawableDark.setCornerRadius(DpUtil.dpToPx(context,6));
        StateListDrawable gainStateListDrawable = DrawableUtils.createStateListDrawable(context,gainDrawable,gainDrawableDark, gainDrawableDark, null);

        Button loseAuthorizeButton = new Button(context);
        loseAuthorizeButton.setText(LocalizedStrings.getInstance().getString("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW"));
        loseAuthorizeButton.setTextColor(Color.WHITE);
        loseAuthorizeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        loseAuthorizeButton.setGravity(Gravity.CENTER);
        loseAuthorizeButton.setBackgroundDrawable(loseStateListDrawable);
        loseAuthorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChoiceLayout();
                showYesOrNoLayout();
            }
        });
        Button onAuthorizeButton = new Button(context);
        onAuthorizeButton.setText(LocalizedStrings.getInstance().getString("REMOVE_THE_ROBOT_FORVER"));
        onAuthorizeButton.setTextColor(Color.WHITE);
        onAuthorizeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        onAuthorizeButton.setGravity(Gravity.CENTER);
        onAuthorizeButton.setBackgroundDrawable(onAuthStateListDrawable);
        onAuthorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChoiceLayout();
                showFeedBackLayout();
            }
        });
        Button gainButton = new Button(context);
        gainButton.setText(LocalizedStrings.getInstance().getString("KEEP_THE_ROBOT"));
        gainButton.setTextColor(Color.WHITE);
        gainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        gainButton.setGravity(Gravity.CENTER);
        gainButton.setBackgroundDrawable(gainStateListDrawable);
        gainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChoiceLayout();
                controller.attachAss();
                Intent intentOpen = new Intent();
                intentOpen.setAction("com.jallaren.rocket.setting.always_on");
                context.sendBroadcast(intentOpen);
            }
        });

        // Buttons are registered in this order and handed to ChoiceLayout through the registry.
        buttonRegistry.addButton(loseAuthorizeButton);
        buttonRegistry.addButton(onAuthorizeButton);
        buttonRegistry.addButton(gainButton);

        // This listener closes the choice dialog and calls attachAss without sending any
        // broadcast. setClickPerformer sends the layout's actions to onViewAction.
        choiceLayout = new ChoiceLayout(context, LocalizedStrings.getInstance().getString("DO_YOU_WANT_TO_KILL_ME"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideChoiceLayout();
                controller.attachAss();
            }
        }, buttonRegistry);
        choiceLayout.setClickPerformer(this);

        dialogLayoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE cannot be used for overlays from Android 8.0 (API 26) on, so
        // TYPE_APPLICATION_OVERLAY is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            dialogLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            dialogLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
        // FLAG_DIM_BEHIND with dimAmount 0.7 darkens everything behind the dialog by 70%.
        dialogLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        dialogLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        dialogLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogLayoutParams.dimAmount = 0.7f;
        dialogLayoutParams.format = PixelFormat.TRANSPARENT;
        dialogLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
        dialogLayoutParams.gravity = Gravity.CENTER;
        dialogLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // The first listener saves DISABLE, disables RocketManager through the application context
        // and broadcasts close. The second listener hides the feedback dialog and calls attachAss.
        choiceFeedBackLayout = new ChoiceFeedBackLayout(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RocketManager rocketMan = RocketManager.getInstance(context.getApplicationContext());
                rocketMan.saveUserMode(UserModeEnum.DISABLE);
                rocketMan.disable();
                Intent intentOpen = new Intent();
                intentOpen.setAction("com.jallaren.rocket.setting.close");
                context.sendBroadcast(intentOpen);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFeedBackLayout();
                controller.attachAss();
            }
        },null);
        choiceFeedBackLayout.setClickPerformer(this);
        // The confirm listener saves LOW_MEMORY_SHOW, reapplies it, hides the choice and yes/no
        // dialogs and broadcasts by_memory. The cancel listener hides only the yes/no dialog and
        // calls attachAss.
        yesOrNoLayout = new YesOrNoLayout(context, LocalizedStrings.getInstance().getString("ARE_YOU_SURE"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RocketManager rocketManager = RocketManager.getInstance(context);
                rocketManager.saveUserMode(UserModeEnum.LOW_MEMORY_SHOW);
                rocketManager.reapplyUserMode();
                hideChoiceLayout();
                hideYesOrNoLayout();
                Intent intentOpen = new Intent();
                intentOpen.setAction("com.jallaren.rocket.setting.by_memory");
                context.sendBroadcast(intentOpen);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideYesOrNoLayout();
                controller.attachAss();
            }
        });
        yesOrNoLayout.setClickPerformer(this);
    }

    /**
     * Any of the three layouts can call this through setClickPerformer. It ignores its arguments,
     * hides every dialog and then calls attachAss.
     */
    @Override
    public void onViewAction(ViewGroup viewGroup, View view, String actionName, Object eventData) {
        hideChoiceLayout();
        hideFeedBackLayout();
        hideYesOrNoLayout();
        controller.attachAss();
    }

    /**
     * Removes the three dialogs after the base hide. All removals share one try, so if the choice
     * dialog is not attached, the exception skips the other two removals.
     */
    @Override
    public void hide() {
        super.hide();
        try {
            windowManager.removeView(choiceLayout);
            windowManager.removeView(choiceFeedBackLayout);
            windowManager.removeView(yesOrNoLayout);
        } catch (Exception e) {
        }
    }


    /**
     * Attaches the three dialogs and then hides them along with the dustbin, so the icon starts
     * idle. If a dialog is already attached, its addView throws and the shared try skips the
     * remaining adds, but the hide calls below still run.
     */
    @Override
    public void show() {
        super.show();
        try {
            windowManager.addView(choiceLayout, dialogLayoutParams);
            windowManager.addView(choiceFeedBackLayout, dialogLayoutParams);
            windowManager.addView(yesOrNoLayout, dialogLayoutParams);
        } catch (Exception e) {
        }
        hideChoiceLayout();
        hideFeedBackLayout();
        hideYesOrNoLayout();
        setActionStatus(ActionStatusEnum.HIDE);
    }

    /**
     * Uses the measured size, so this is 0 until the dustbin layout has been through a measure
     * pass.
     */
    public int getLayoutHeight() {
        return dustbinLayout.getMeasuredHeight();
    }

    public int getLayoutWidth() {
        return dustbinLayout.getMeasuredWidth();
    }

    /**
     * Only SHOW_CHOICE_LAYOUT touches the WindowManager. The other cases change the visibility or
     * background of views that are already in place.
     */
    public void setActionStatus(ActionStatusEnum actionStatus){
        switch (actionStatus){
            case HIDE:
                dustbinLayout.setVisibility(View.GONE);
                break;
            case SHOW:
                dustbinLayout.setVisibility(View.VISIBLE);
                break;
            case ASS_IS_ABOVE:
                dustbinLayout.applyBackground(true);
                break;
            case ASS_IS_NOT_ABOVE:
                dustbinLayout.applyBackground(false);
                break;
            case SHOW_CHOICE_LAYOUT:
                showChoiceLayout();
                break;
            case HIDE_CHOICE_LAYOUT:
                hideChoiceLayout();
                break;
        }
    }
}
