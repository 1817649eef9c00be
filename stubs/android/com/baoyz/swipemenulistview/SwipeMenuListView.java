// Stand-in for the SwipeMenuListView library's list: swiping or long-pressing a row shows its menu buttons over the row's end.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The menu is a popup strip laid over the end of the row, one button per item of the menu the
 * creator fills. A tap on a button goes to the item click listener, and the menu closes unless
 * the listener returns true. A touch anywhere else closes it too.
 */
public class SwipeMenuListView extends ListView {

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private Interpolator closeInterpolator;

    private PopupWindow openMenu;
    private int openPosition = INVALID_POSITION;

    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemLongClickListener((parent, view, position, id) -> {
            startSwipe(position);
            endSwipe(position);
            return true;
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /**
     * Used to slide the buttons out when the menu closes after a button tap.
     */
    public void setCloseInterpolator(Interpolator closeInterpolator) {
        this.closeInterpolator = closeInterpolator;
    }

    /**
     * Does nothing when the row is not on screen, the creator adds no item, or the menu of this
     * row is already open. Any other open menu closes first.
     */
    public void smoothOpenMenu(final int position) {
        if (openMenu != null && openPosition == position) {
            return;
        }
        if (openMenu != null) {
            openMenu.dismiss();
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || menuCreator == null) {
            return;
        }
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        List<SwipeMenuItem> items = menu.getMenuItems();
        if (items.isEmpty()) {
            return;
        }

        LinearLayout strip = new LinearLayout(getContext());
        strip.setOrientation(LinearLayout.HORIZONTAL);
        int stripWidth = 0;
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(getContext());
            if (item.getBackground() != 0) {
                button.setBackgroundResource(item.getBackground());
            }
            if (item.getIcon() != 0) {
                button.setImageResource(item.getIcon());
            }
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(v -> onMenuButtonClick(position, menu, index));
            strip.addView(button, new LinearLayout.LayoutParams(item.getWidth(), row.getHeight()));
            stripWidth += item.getWidth();
        }

        final PopupWindow popup = new PopupWindow(strip, stripWidth, row.getHeight());
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            if (openMenu == popup) {
                openMenu = null;
                openPosition = INVALID_POSITION;
            }
        });
        openMenu = popup;
        openPosition = position;
        // END puts the strip at the row's right edge, or its left edge in a right-to-left layout.
        popup.showAsDropDown(row, 0, -row.getHeight(), Gravity.END);
    }

    private void onMenuButtonClick(int position, SwipeMenu menu, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(position, menu, index);
        if (!keepOpen) {
            closeMenu();
        }
    }

    private void closeMenu() {
        final PopupWindow popup = openMenu;
        if (popup == null) {
            return;
        }
        if (closeInterpolator == null) {
            popup.dismiss();
            return;
        }
        View strip = popup.getContentView();
        int towardsEnd = isRightToLeft() ? -strip.getWidth() : strip.getWidth();
        strip.animate()
                .translationX(towardsEnd)
                .setInterpolator(closeInterpolator)
                .withEndAction(popup::dismiss);
    }

    private boolean isRightToLeft() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void startSwipe(int position) {
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(position);
        }
        smoothOpenMenu(position);
    }

    private void endSwipe(int position) {
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeEnd(position);
        }
    }

    /**
     * A drag towards the row's start, further than the touch slop and mostly sideways, is a
     * swipe: the list gets a cancel instead of the rest of the gesture, so it is taken neither as
     * a tap nor as a scroll.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float towardsStart = isRightToLeft() ? ev.getX() - downX : downX - ev.getX();
                if (!swiping && touchPosition != INVALID_POSITION && towardsStart > touchSlop
                        && Math.abs(ev.getY() - downY) < towardsStart) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    startSwipe(touchPosition);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    endSwipe(touchPosition);
                    return true;
                }
                break;
            default:
                break;
        }
        return swiping || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openMenu != null) {
            openMenu.dismiss();
        }
        super.onDetachedFromWindow();
    }

    public interface OnMenuItemClickListener {

        /**
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {

        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
