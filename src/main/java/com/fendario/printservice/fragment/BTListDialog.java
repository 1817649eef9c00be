/*
 * Shows a list of Bluetooth devices inside a framework AlertDialog with Search and Cancel buttons,
 * and swaps in an empty-state text when the list has no items. The caller supplies the adapter and
 * listeners through setters. The inflated content is attached to the dialog after it is created.
 * In onStart the listeners are wired, the empty state is chosen and the list height is set to 40%
 * of the display height.
 */
package com.fendario.printservice.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendario.printservice.R;

public class BTListDialog extends DialogFragment {

    private static String TAG = "BTListDialog";
    private View content;

    private ListView btListView;
    private ArrayAdapter<String> btAdapter;
    private TextView nothing;

    private AdapterView.OnItemClickListener itemClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    private View.OnClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * May be called before the view exists, in which case the adapter is kept and applied in
     * onCreateView.
     */
    public void setAdapter(ArrayAdapter<String> mAdapter){
        this.btAdapter = mAdapter;
        if(btListView!=null){
            btListView.setAdapter(btAdapter);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(),getTheme());
        builder.setTitle(R.string.select_bluetooth_device)
                .setPositiveButton(R.string.search,null)
                .setNegativeButton(R.string.cancel,null);

        return builder.create();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is only inflated and kept in content. Returning null stops DialogFragment from
        // calling setContentView, which would replace the AlertDialog's own title and button
        // layout.
        content = inflater.inflate(R.layout.bt_list, container,false);
        btListView = content.findViewById(R.id.lv_device);
        nothing = content.findViewById(R.id.tv_nothing);

        btListView.setAdapter(btAdapter);

        // the content is attached to the AlertDialog in onActivityCreated
        return null;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AlertDialog dialog = (AlertDialog)getDialog();
        if (dialog != null && content !=null){
            // AlertDialog.setView only takes effect before the dialog is shown, which happens
            // later, in onStart.
            dialog.setView(content);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener!=null)
            dismissListener.onDismiss(dialog);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setListHeight();
    }

    public void checkShowList(){
        // Needs the views from onCreateView. A null adapter or zero items shows the empty text
        // instead of the list.
        if(btAdapter != null && btAdapter.getCount() != 0){
            btListView.setVisibility(View.VISIBLE);
            nothing.setVisibility(View.GONE);
        }else {
            btListView.setVisibility(View.GONE);
            nothing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // super.onStart has already shown the dialog, so getButton now returns the real Search
        // button.
        AlertDialog dialog = (AlertDialog)getDialog();
        if(dialog != null){
            dialog.setCanceledOnTouchOutside(false);
            checkShowList();

            setListHeight();



            // Setting the button's own click listener bypasses AlertDialog's handler, which
            // dismisses after each press, so Search can run repeatedly while the list stays open.
            Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

            if(clickListener != null)
                btn.setOnClickListener(clickListener);

            if(itemClickListener!=null)
                btListView.setOnItemClickListener(itemClickListener);

        }
    }

    private void setListHeight() {
        WindowManager wm = getActivity().getWindowManager();
        Display d = wm.getDefaultDisplay();
        Rect outSize = new Rect();
        d.getRectSize(outSize);
        // Example: a display 1920 pixels tall gives a 768-pixel list. This is recomputed on
        // configuration change because rotation changes the height.
        int height = (int)(outSize.height()*0.4);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,height);
        btListView.setLayoutParams(lp);
    }
}
