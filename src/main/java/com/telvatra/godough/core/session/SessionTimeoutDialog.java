/*
 * Non-cancelable dialog that warns of an approaching session timeout and lets the user either
 * extend the session or log out. A Handler loop redraws a progress bar every 500 ms from the
 * absolute timeout in its arguments and switches to an expired state at 100 percent. Continue
 * sends a heartbeat off the main thread and finishes the host activity on success; Exit starts the
 * logout service. While resumed, a local receiver listens for the logout and session-timeout
 * actions, and a result already stored for either action is replayed, so the activity finishes
 * with LOGGING_OUT even if the broadcast arrived while paused.
 */
package com.telvatra.godough.core.session;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.logout.service.LogoutService;
import com.telvatra.godough.core.service.model.ServiceConfig;

import java.util.Iterator;

public class SessionTimeoutDialog extends DialogFragment {
    private static final String EXTRA_TIMEOUT = "EXTRA_TIMEOUT";
    private static final String EXTRA_HIDE_STATUS = "EXTRA_HIDE_STATUS";
    /**
     * One minute in milliseconds, held as a float so the percentage division keeps fractions; the
     * bar spans the last minute before the timeout.
     */
    private static final float INTERVAL_MINUTE = 1000 * 60f;
    private ProgressBar progress;
    private TextView msg;
    /**
     * Absolute expiry time in epoch milliseconds, compared with System.currentTimeMillis and
     * overwritten from the arguments in onCreateDialog.
     */
    private long timeout = 1000;
    private AlertDialog dialog;
    private Handler handler;
    /**
     * Set once either button is pressed so onResume does not restart the countdown.
     */
    private boolean actionTaken;
    /**
     * Switches the dialog to its expired state: the progress bar and Continue are hidden, and the
     * positive button is relabelled OK but keeps its logout click handler from onShow.
     */
    private Runnable updateUI = new Runnable() {

        @Override
        public void run() {
            progress.setVisibility(View.GONE);
            dialog.setTitle(R.string.stw_title_exp);
            msg.setText(R.string.stw_message_exp);
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
            dialog.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
            dialog.getButton(Dialog.BUTTON_POSITIVE).setText(android.R.string.ok);
        }
    };

    /**
     * Self-rescheduling countdown: it posts itself every UPDATE_PROGRESS_INTERVAL until the
     * percentage reaches 100, then posts updateUI once and stops.
     */
    private Runnable updateTask = new Runnable() {

        @Override
        public void run() {
            int percentage = getPercentage(timeout);
            progress.setIndeterminate(false);
            progress.setProgress(percentage);
            if (percentage >= 100) {
                handler.post(updateUI);
            } else {
                handler.postDelayed(updateTask, UPDATE_PROGRESS_INTERVAL);
            }
        }
    };
    private static final int UPDATE_PROGRESS_INTERVAL = 500;

    /**
     * Share of the final minute already elapsed. With 30000 ms left, 30000 / 60000 * 100 = 50,
     * giving 100 - 50 = 50. At 10000 ms past the timeout, the product -16.67 truncates to -16,
     * giving 116, which triggers the expired state. More than a minute left gives a negative
     * value.
     */
    public static int getPercentage(long timeout) {
        return 100 - (int) (((timeout - System.currentTimeMillis()) / INTERVAL_MINUTE) * 100f);
    }

    public static SessionTimeoutDialog newInstance(long timeout) {
        return newInstance(timeout, false);
    }

    /**
     * The timeout and the hide-status flag travel in the arguments Bundle so they survive the
     * fragment being recreated.
     */
    public static SessionTimeoutDialog newInstance(long timeout, boolean hideStatus) {
        SessionTimeoutDialog fragment = new SessionTimeoutDialog();
        Bundle args = new Bundle();
        args.putLong(EXTRA_TIMEOUT, timeout);
        args.putBoolean(EXTRA_HIDE_STATUS, hideStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user cannot dismiss the warning with Back or an outside touch and must pick a
        // button.
        setCancelable(false);
        // Created in onCreate on the main thread, so posted runnables run there and can touch the
        // views.
        handler = new Handler();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timeout = getArguments().getLong(EXTRA_TIMEOUT, Long.MIN_VALUE);
        View toastRoot = LayoutInflater.from(getActivity()).inflate(R.layout.session_timeout_warning_activity, new RelativeLayout(getActivity()), false);
        AlertDialog.Builder builder = null;
        // The hide-status flag selects the full-screen dialog style; otherwise the default style
        // is used.
        if (getArguments().getBoolean(EXTRA_HIDE_STATUS, false)) {
            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom_FullScreen);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setView(toastRoot);

        builder.setTitle(R.string.stw_title);
        progress = (ProgressBar) toastRoot.findViewById(R.id.progress_bar);
        msg = (TextView) toastRoot.findViewById(R.id.message);
        // Null listeners here, with the real ones set in onShow: listeners given to the builder
        // would dismiss the dialog on click, while listeners set on the buttons keep it open for
        // the progress states.
        builder.setNegativeButton(getString(R.string.stw_btn_continue), null);
        builder.setPositiveButton(getString(R.string.stw_btn_exit), null);
        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Exit shows an indeterminate spinner with the logout message,
                                // hides both buttons and stops the countdown before starting the
                                // logout service; the dialog stays until a logout broadcast
                                // finishes the activity.
                                progress.setIndeterminate(true);
                                progress.setVisibility(View.VISIBLE);
                                dialog.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                                dialog.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                                msg.setText(progress.getVisibility() == View.VISIBLE ? R.string.stw_message_logout
                                        : R.string.stw_message_gohome);
                                handler.removeCallbacks(updateTask);
                                actionTaken = true;
                                processLogout();
                            }
                        });

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Continue stops the countdown, shows an indeterminate spinner
                                // with the extend message and hides both buttons while the
                                // heartbeat runs.
                                handler.removeCallbacks(updateTask);
                                actionTaken = true;
                                progress.setIndeterminate(true);
                                msg.setText(R.string.stw_message_extend);
                                dialog.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                                dialog.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                                // The heartbeat runs off the main thread; any exception is
                                // reported as false.
                                new AsyncTask<Void, Void, Boolean>() {

                                    @Override
                                    protected Boolean doInBackground(Void... params) {
                                        try {
                                            return new MobileApiSession().keepAlive();
                                        } catch (Exception e) {
                                            return false;
                                        }
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean result) {
                                        super.onPostExecute(result);
                                        // getActivity() is null if the fragment was detached while
                                        // the request ran, and the result is then dropped.
                                        if (getActivity() != null) {
                                            // On success the activity finishes with the CONTINUE
                                            // result its onCreate set; on failure the dialog shows
                                            // the expired-error state, whose OK button logs out.
                                            if (result) {
                                                dismiss();
                                                getActivity().finish();
                                            } else {
                                                progress.setVisibility(View.GONE);
                                                msg.setText(R.string.stw_message_exp_error);
                                                dialog.setTitle(R.string.stw_title_exp);
                                                dialog.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                                                dialog.getButton(Dialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                                                dialog.getButton(Dialog.BUTTON_POSITIVE).setText(android.R.string.ok);
                                            }
                                        }
                                    }
                                }.execute();
                            }
                        });
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown and broadcasts while paused; onResume restarts the broadcasts, and
        // the countdown unless a button was already pressed.
        handler.removeCallbacks(updateTask);
        if (godoughReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(godoughReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!actionTaken) {
            handler.post(updateTask);
        }
        // Created once and reused across pause and resume so onPause unregisters the same instance
        // that was registered.
        if (godoughReceiver == null) {
            godoughReceiver = new GoDoughReceiver();
        }
        IntentFilter goDoughFilter = new IntentFilter();
        goDoughFilter.addAction(LogoutService.LOGOUT_ACTION);
        //Alarm has returned a session timeout
        goDoughFilter.addAction("com.telvatra.godough.action.SESSION_TIMEOUT");
        goDoughFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(godoughReceiver, goDoughFilter);
        // Replays at most one stored result, checking actions in the order they were added (logout
        // first); that replay finishes the activity through GoDoughReceiver, so the loop stops
        // there.
        for (Iterator<String> iterator = goDoughFilter.actionsIterator(); iterator.hasNext(); ) {
            Intent returnIntent = GoDoughApp.retrieveServiceTracker(iterator.next());
            if (returnIntent != null) {
                godoughReceiver.onReceive(getActivity(), returnIntent);
                break;
            }
        }
    }

    /**
     * Starts the logout service by the class name from ServiceConfig with LOGOUT_ACTION, the same
     * action this dialog's receiver listens for.
     */
    public void processLogout() {
        Intent logoutIntent = new Intent();
        logoutIntent.setClassName(GoDoughApp.getApp(), ServiceConfig.getServiceName(ServiceConfig.ServiceType.LOGOUT));
        logoutIntent.setAction(LogoutService.LOGOUT_ACTION);
        getActivity().startService(logoutIntent);
    }

    /**
     * Any matching broadcast, whatever its result, sets LOGGING_OUT with the received intent as
     * result data and finishes the host activity.
     */
    class GoDoughReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	getActivity().setResult(SessionTimeoutWarningActivity.LOGGING_OUT, intent);
            getActivity().finish();
        }
    }
    /**
     * Null until the first onResume.
     */
    private GoDoughReceiver godoughReceiver;
}
