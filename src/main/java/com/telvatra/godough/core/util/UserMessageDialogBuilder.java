/*
 * Shows a password-change reminder dialog when the user settings flag the password expiration
 * prompt. The constructor reads the settings and the prompt once. processUserMessage checks the
 * prompt flag and the message type, clears the flag and shows the dialog. The positive button
 * passes the caller's intent action to the callback, which starts it.
 */
package com.telvatra.godough.core.util;

import android.content.DialogInterface;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.PasswordExpirationPrompt;
import com.telvatra.godough.core.model.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class UserMessageDialogBuilder {
    AbstractActivity act;
    PasswordExpirationPrompt userMessage;
    String intentAction;
    UserSettings userSettings;
    private final UserMessageCallback userMessageCallback;

    /**
     * Lets the owning screen start the password change flow; the builder only passes along the
     * action string it was given.
     */
    public interface UserMessageCallback {
        void startIntent(String intentAction);
    }

    public UserMessageDialogBuilder(AbstractActivity act, UserMessageCallback userMessageCallback) {
        this.act = act;
        userSettings = GoDoughApp.getUserSettings();
        // May be null, in which case processUserMessage does nothing.
        userMessage = userSettings.getPasswordExpirationPrompt();
        this.userMessageCallback = userMessageCallback;
    }

    private void showPasswordChangeReminder(final String intentAction) {

        List<DialogUtil.ButtonInfo> buttonInfoList = new ArrayList<>();
        buttonInfoList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_POSITIVE, act.getString(R.string.change_password_now)));
        buttonInfoList.add(new DialogUtil.ButtonInfo(DialogInterface.BUTTON_NEGATIVE, act.getString(R.string.ignore)));

        DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(act.getString(R.string.warning),
                userMessage.getPromptMessage(),
                buttonInfoList);

        dialogParams.setOnDialogButtonClick(new DialogUtil.OnDialogButtonClicked() {
            @Override
            public void onDialogButtonClicked(DialogUtil.ButtonInfo buttonInfo) {
                // Ignore only closes the dialog; no other button IDs are handled.
                switch (buttonInfo.getId()) {
                    case DialogInterface.BUTTON_POSITIVE:
                        userMessageCallback.startIntent(intentAction);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        });

        if (act != null) {
            act.showDialog(dialogParams);
        }
    }

    public void processUserMessage(String intentAction) {
        if (act != null && (userMessage != null && userMessage.isShowPrompt())) {
            // valueOf throws IllegalArgumentException for a type string that matches no constant,
            // and NullPointerException for null.
            switch (UserSettings.UserMessageTypes.valueOf(userSettings.getUserMessageType())) {
                case PASSWORDCHANGEREMINDER:
                    // The flag is cleared before showing, so a later call on the same prompt
                    // object does not show the reminder again.
                    userMessage.setShowPrompt(false);
                    showPasswordChangeReminder(intentAction);
                    break;
                default:
                    break;
            }
        }
    }
}
