/*
 * Builds an AlertDialog from a DialogUtil.DialogParams object held in a field. It shows either a
 * supplied content view inside the dialog layout's content frame or a plain message. It maps the
 * first three ButtonInfo entries to the positive, negative and neutral buttons, or adds a single
 * OK button when the list is empty. Each button dismisses the fragment and then passes the clicked
 * ButtonInfo (null for the default OK) to the params' click listener. The params are set only
 * through newInstance, so onCreate must cope with an instance recreated without them.
 * onDestroyView keeps a retained dialog from being dismissed when its view is torn down.
 */
package com.telvatra.godough.core.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.util.DialogUtil;

import java.util.List;

@SuppressWarnings({"unused"})
public class StyledDialogFragment extends DialogFragment
{

    // Set only by newInstance and not saved in arguments, so a null here means the framework
    // recreated this fragment.
    private DialogUtil.DialogParams params;
    // Kept from onCreateDialog so onDestroyView can hide the live dialog.
    private AlertDialog dialog;
    
    // Defaults to non-cancelable, so a back press or an outside touch won't close the dialog; only
    // its buttons do.
    public static StyledDialogFragment newInstance(DialogUtil.DialogParams params) {
        return newInstance(params, false);
    }

    public static StyledDialogFragment newInstance(DialogUtil.DialogParams params, boolean cancelable) {
        StyledDialogFragment frag = new StyledDialogFragment();
        // Assigned straight to the field rather than put in a Bundle, so nothing restores it after
        // the fragment is recreated.
        frag.params = params;

        frag.setCancelable(cancelable);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps params and dialog across configuration changes. A fresh
        // instance, restored after the process was killed, has no params, so it shows nothing and
        // removes itself.
        this.setRetainInstance(true);
        if (params == null) {
            // With showsDialog off, onCreateDialog is not called, so its reads of params never run
            // on a null field.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A content view replaces the message entirely; getMessageText is read only when no
        // content view is given.
        if(params.getContentView() != null) {
            // Inflated against a throwaway RelativeLayout so the root's layout params resolve
            // without attaching it to anything; the builder takes the view through setView.
            LinearLayout layout = (LinearLayout)LayoutInflater.from(GoDoughApp.getApp()).inflate(R.layout.dialog, new RelativeLayout(getActivity()), false);
            ViewGroup viewHolder = (ViewGroup)layout.findViewById(R.id.content_frame);
            // This local shadows the params field, which is why the next line uses this.params.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The content view must not already have a parent, or addView throws
            // IllegalStateException.
            viewHolder.addView(this.params.getContentView(), params);
            builder.setView(layout);
        }
        else {
            builder.setMessage(params.getMessageText());
        }

        // The list is read directly, so it must not be null; entries past the third are ignored.
        final List<DialogUtil.ButtonInfo> buttons = params.getButtons();

        // The default OK button passes null to the listener, so listeners must accept a null
        // ButtonInfo.
        if(buttons.size() == 0) {//no buttons, just put OK at default positive index
            builder.setPositiveButton(GoDoughApp.getApp().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    StyledDialogFragment.this.dismiss();
                    if(StyledDialogFragment.this.params.getOnDialogButtonClick() != null) {
                        StyledDialogFragment.this.params.getOnDialogButtonClick().onDialogButtonClicked(null);
                    }
                }
            });
        }

        if(buttons.size() > 0) {
            // Index 0 becomes positive, 1 negative and 2 neutral; for example, [Yes, No] gives Yes
            // as positive and No as negative, with no neutral button.
            builder.setPositiveButton(buttons.get(0).getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Dismissal comes before the callback, so the listener runs with this dialog
                    // already dismissed.
                    StyledDialogFragment.this.dismiss();
                    if(StyledDialogFragment.this.params.getOnDialogButtonClick() != null) {
                        StyledDialogFragment.this.params.getOnDialogButtonClick().onDialogButtonClicked(buttons.get(0));
                    }
                }
            });
        }
        if(buttons.size() > 1) {
            builder.setNegativeButton(buttons.get(1).getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    StyledDialogFragment.this.dismiss();
                    if(StyledDialogFragment.this.params.getOnDialogButtonClick() != null) {
                        StyledDialogFragment.this.params.getOnDialogButtonClick().onDialogButtonClicked(buttons.get(1));
                    }
                }
            });
        }
        if(buttons.size() > 2) {
            builder.setNeutralButton(buttons.get(2).getText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    StyledDialogFragment.this.dismiss();
                    if(StyledDialogFragment.this.params.getOnDialogButtonClick() != null) {
                        StyledDialogFragment.this.params.getOnDialogButtonClick().onDialogButtonClicked(buttons.get(2));
                    }
                }
            });
        }

        dialog = builder.create();

        // With no title, the title feature is removed rather than left as an empty bar.
        if(params.getTitleText() == null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        else {
            dialog.setTitle(params.getTitleText());
        }

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Only for a retained instance: clearing the dismiss message stops the view teardown
        // during a configuration change from dismissing the dialog.
        if(getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        // dialog is set only in onCreateDialog, which a fragment restored without params skips.
        if(dialog != null && dialog.isShowing()) {
            // Hiding rather than dismissing keeps the dialog object, and the retained state it
            // belongs to, alive.
            dialog.hide();
        }
        super.onDestroyView();
    }

}
