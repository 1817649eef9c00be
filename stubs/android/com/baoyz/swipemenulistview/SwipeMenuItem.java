// Stand-in for the SwipeMenuListView library's SwipeMenuItem: one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    private int background;
    private int icon;
    private int width;

    /**
     * The context is not needed: the list view builds the buttons with its own.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int drawableRes) {
        this.background = drawableRes;
    }

    public void setIcon(int drawableRes) {
        this.icon = drawableRes;
    }

    /**
     * In pixels.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    int getBackground() {
        return background;
    }

    int getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }
}
