/*
 * Shows an adapter-backed list inside an AlertDialog, with an optional title, positive and
 * negative buttons, and a text view that replaces the list when it has no items. Callers configure
 * it through chained setters before it is shown. onCreateDialog builds the AlertDialog from those
 * values, onCreateView inflates the list layout, and onActivityCreated puts that layout into the
 * dialog. onStart then wires the listeners, toggles the empty text and sizes the list. Item taps
 * reach the caller's OnClickListener together with the dialog, the position and the adapter.
 */
package com.jaltato.client.palship;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class ListDialog<T> extends DialogFragment {
    private static String TAG = ListDialog.class.getSimpleName();

    /**
     * Each resource id stays -1 until its setter runs, and -1 means that part is skipped, so the
     * builder adds no title, button or empty text for it.
     */
    private int titleID = -1;
    private int positiveButtonTextID = -1;
    private int negativeButtonTextID = -1;
    private int nothingID = -1;
    private OnClickListener onClickListener;
    private View.OnClickListener clickListener;
    private boolean isCanceled = false;
    private ListView btListView;
    private TextView nothing;
    private ArrayAdapter<T> adapter;
    private View content;
    private boolean isAdjust = false;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Receives item taps with the dialog, the tapped position and the current adapter, so the
     * caller can read the tapped item without keeping its own reference to the adapter.
     */
    public interface OnClickListener {
        void onClick(DialogInterface dialog, int position, Adapter adapter);
    }

    public ListDialog<T> setCanceledOnTouchOutside(boolean isCanceled) {
        this.isCanceled = isCanceled;
        return this;
    }

    /**
     * Works before or after the view exists. Before it, the adapter is stored and attached in
     * onCreateView; after it, the adapter is attached at once. The empty text is not refreshed
     * here, so call checkShowList for that.
     */
    public ListDialog<T> setAdapter(ArrayAdapter<T> adapter) {
        this.adapter = adapter;
        if (btListView != null) {
            btListView.setAdapter(adapter);
        }
        return this;
    }

    public ListDialog<T> setItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Set directly on the positive button in onStart, which replaces AlertDialog's own click
     * handling. The dialog then stays open unless this listener dismisses it.
     */
    public ListDialog<T> setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public ListDialog<T> setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public ListDialog<T> setTitle(int titleID) {
        this.titleID = titleID;
        return this;
    }

    public ListDialog<T> setPositiveButtonText(int positiveButtonTextID) {
        this.positiveButtonTextID = positiveButtonTextID;
        return this;
    }

    public ListDialog<T> setNegativeButtonText(int negativeButtonTextID) {
        this.negativeButtonTextID = negativeButtonTextID;
        return this;
    }

    public ListDialog<T> setNothingText(int id) {
        this.nothingID = id;
        return this;
    }

    /**
     * True turns off setListHeight, so the list keeps the height its layout gives it.
     */
    public ListDialog<T> setAdjust(boolean adjust) {
        this.isAdjust = adjust;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both buttons get null listeners here; any positive-button action comes from
        // clickListener, which onStart attaches.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        if (titleID != -1) {
            builder.setTitle(titleID);
        }
        if (positiveButtonTextID != -1) {
            builder.setPositiveButton(positiveButtonTextID, null);
        }
        if (negativeButtonTextID != -1) {
            builder.setNegativeButton(negativeButtonTextID, null);
        }
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.layout_dialog_list, container, false);

        btListView = content.findViewById(R.id.lv_device);
        nothing = content.findViewById(R.id.tv_nothing);

        if (nothingID != -1) {
            nothing.setText(nothingID);
        }
        btListView.setAdapter(adapter);
        // Returning null leaves the fragment without a view of its own. The inflated content is
        // handed to the AlertDialog in onActivityCreated, once getDialog returns the dialog built
        // above.
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null && content != null) {
            dialog.setView(content);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setListHeight();
    }

    /**
     * Shows the empty text instead of the list when there is no adapter or it has zero items. Only
     * onStart calls this here, so a caller that changes the adapter's contents later must call it
     * again.
     */
    public void checkShowList() {
        if (adapter == null || adapter.getCount() == 0) {
            btListView.setVisibility(View.GONE);
            nothing.setVisibility(View.VISIBLE);
        } else {
            btListView.setVisibility(View.VISIBLE);
            nothing.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // super.onStart has shown the dialog by this point, so getButton can return the
            // positive button. It stays null when no positive text was set, hence the null check
            // below.
            dialog.setCanceledOnTouchOutside(isCanceled);
            checkShowList();
            setListHeight();
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            if (clickListener != null && button != null) {
                button.setOnClickListener(clickListener);
            }

            // A new listener replaces the old one on each onStart. It reads the onClickListener
            // and adapter fields at tap time, so later setter calls take effect.
            btListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (onClickListener != null) {
                        onClickListener.onClick(getDialog(), position, adapter);
                    }
                }
            });
        }
    }

    /**
     * Worked example: a display 1920 pixels tall gives (int) (1920 * 0.4) = 768 pixels of list
     * height, with the width matching the parent. It runs again on configuration change, so a
     * rotated screen gets a height from the new display size.
     */
    private void setListHeight() {
        if (!isAdjust) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Rect rect = new Rect();

            display.getRectSize(rect);

            // list takes 40% of the screen height
            int listHeight = (int) (rect.height() * 0.4);
            btListView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, listHeight));
        }
    }
}
