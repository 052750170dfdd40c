package com.jallaren.mobileguard.data;

import android.view.View;

/**
 * One card on the clean result page: title, description, icon, an optional action with its click
 * listener, the title colour and the action image (resource ids), and where and what it is.
 */
public class ResultCard {
    private final String title;
    private final String description;
    private final int iconRes;
    private final String actionText;
    private final int titleColor;
    private final int imageRes;
    private final boolean action;
    private final View.OnClickListener clickListener;
    private boolean highlighted = true;
    private String label;
    private int cardType;
    private int position;
    private String packageName;

    public ResultCard(String title, String description, int iconRes, String actionText, int titleColor,
                      int imageRes, boolean action, View.OnClickListener clickListener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.actionText = actionText;
        this.titleColor = titleColor;
        this.imageRes = imageRes;
        this.action = action;
        this.clickListener = clickListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getActionText() {
        return actionText;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean hasAction() {
        return action;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
