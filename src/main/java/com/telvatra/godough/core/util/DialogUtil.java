package com.telvatra.godough.core.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.fragments.dialogs.StyledDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The DialogUtil class is used to create dialogs which are then used in other classes.
 *
 */
public class DialogUtil {

    /**
     * Serializable because DialogParams, which holds a list of these, is Serializable.
     */
    public static class ButtonInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String buttonText;
        private int buttonId;

        public ButtonInfo(int buttonId, String buttonText) {
            this.buttonId = buttonId;
            this.buttonText = buttonText;
        }

        public int getId() {
            return buttonId;
        }

        public String getText() {
            return buttonText;
        }
    }

    /**
     * These interfaces extend Serializable so a DialogParams holding them can be serialized. An
     * implementation that captures non-serializable state throws NotSerializableException when the
     * params are serialized.
     */
    public static interface OnDialogButtonClicked extends Serializable {
        public void onDialogButtonClicked(ButtonInfo buttonInfo);
    }

    public static interface ViewCreator extends Serializable {
        public View createView();
    }

    public static enum ButtonOrientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * NO_HEADER uses -1 in place of both resource ids. Check for it before using either id as a
     * drawable.
     */
    public static enum DialogType {
        INFO(R.drawable.dialog_header_info, R.drawable.message_icon_general), ERROR(R.drawable.dialog_header_error,
                R.drawable.message_icon_error), SUCCESS(R.drawable.dialog_header_success,
                R.drawable.message_icon_confirm), NO_HEADER(-1, -1);

        private int headerBackgroundResourceId;
        private int headerIconResourceId;

        private DialogType(int headerBackgroundResourceId, int headerIconResourceId) {
            this.headerBackgroundResourceId = headerBackgroundResourceId;
            this.headerIconResourceId = headerIconResourceId;
        }

        public int getHeaderBackgroundResourceId() {
            return headerBackgroundResourceId;
        }

        public int getHeaderIconResourceId() {
            return headerIconResourceId;
        }
    }

    private static final int UNNEEDED = 0;

    private DialogUtil() {
        // prevent instantiation
    }

    public static DialogFragment createDialogFragment(DialogParams dialogParams) {
        DialogFragment newFragment;

        newFragment = StyledDialogFragment.newInstance(dialogParams);

        return newFragment;
    }

    /**
     * Method to extract the message of the lowest-level Throwable cause.
     * @param throwable
     * @return The message of the most-root level cause to the Throwable passed in
     */
    public static String getRootCause(Throwable throwable) {
        // Follows the cause chain to the deepest throwable and returns its message, which may be
        // null. A null throwable throws NullPointerException.
        if (throwable.getCause() != null) {
            return getRootCause(throwable.getCause());
        }

        return throwable.getMessage();
    }

    public static void updateDialogMessage(Dialog customBuilder, String message, Context context) {
        // The dialog must contain a TextView with id message_text; otherwise setText throws
        // NullPointerException.
        TextView msgText = (TextView) customBuilder.findViewById(R.id.message_text);
        msgText.setText(message);
    }

    public static class DialogParams implements Serializable {

        private static final long serialVersionUID = 1L;
        private String messageText;
        private String titleText;
        private ButtonOrientation btnOrientation;
        private ViewCreator viewCreator;
        /**
         * No constructor sets this. It stays null unless setOnDialogButtonClick is called.
         */
        private OnDialogButtonClicked onButtonClick;
        /**
         * Starts as an empty list. Constructors that take a list replace it with the caller's
         * list, which may be null.
         */
        private List<ButtonInfo> buttons = new ArrayList<ButtonInfo>();

        /**
         * Param contructor with btnOrientation, message, buttons.
         *
         * @param message - message for the dialog.
         * @param buttons - buttons to be shown.
         */
        public DialogParams(String message, List<ButtonInfo> buttons) {
            // This form sets no title.
            this.messageText = message;
            this.btnOrientation = ButtonOrientation.HORIZONTAL;
            this.buttons = buttons;
        }

        /**
         * Only the message is set. Title and orientation stay null, and the button list stays
         * empty.
         */
        public DialogParams(String message) {
            this.messageText = message;
        }

        /**
         * Param contructor with title and message, using the default OK button text.
         *
         * @param title - title for the dialog.
         * @param message - message for the dialog.
         */
        public DialogParams(String title, String message) {
            // Reads the OK text from app resources, so the app must already be initialized.
            this(title, message, GoDoughApp.getApp().getString(R.string.btn_ok));
        }

        /**
         * Param contructor with title, message, and buttonText.
         *
         * @param title - title for the dialog.
         * @param message - message for the dialog.
         * @param buttonText - buttons' text.
         */
        public DialogParams(String title, String message, String buttonText) {
            this.titleText = title;
            this.messageText = message;
            // The single-button forms default to VERTICAL, while the list forms default to
            // HORIZONTAL.
            this.btnOrientation = ButtonOrientation.VERTICAL;
            this.buttons.add(new ButtonInfo(AlertDialog.BUTTON_POSITIVE, buttonText));
        }

        /**
         * Param contructor with title, message, buttons.
         *
         * @param title - title for the dialog.
         * @param message - message for the dialog.
         * @param buttons - buttons to be shown.
         */
        public DialogParams(String title, String message, List<ButtonInfo> buttons) {
            // Passing a literal null as message is ambiguous with the ViewCreator overload and
            // will not compile without a cast.
            this(title, message, buttons, ButtonOrientation.HORIZONTAL);
        }

        /**
         * Param contructor with btnOrientation, title, message, and buttons.
         *
         * @param title - title for the dialog.
         * @param message - message for the dialog.
         * @param buttons - buttons to be shown.
         * @param btnOrientation - buttons' orientation.
         */
        public DialogParams(String title, String message, List<ButtonInfo> buttons, ButtonOrientation btnOrientation) {
            this.titleText = title;
            this.messageText = message;
            this.btnOrientation = btnOrientation;
            this.buttons = buttons;
        }

        /**
         * Param contructor with viewCreator.
         *
         * @param viewCreator - view to be shown.
         */
        public DialogParams(ViewCreator viewCreator) {
            // Title, message and orientation stay null, and the button list stays empty.
            this.viewCreator = viewCreator;
        }

        /**
         * Param contructor with title, viewCreator, and buttons.
         *
         * @param title - title for the dialog.
         * @param viewCreator - view to be shown.
         * @param buttons - buttons to be shown.
         */
        public DialogParams(String title, ViewCreator viewCreator, List<ButtonInfo> buttons) {
            this(title, viewCreator, buttons, ButtonOrientation.HORIZONTAL);
        }

        /**
         * Param contructor with title, viewCreator, buttons, and btnOrientation.
         *
         * @param title - title for the dialog.
         * @param viewCreator - view to be shown.
         * @param buttons - buttons to be shown.
         * @param btnOrientation - buttons' orientation.
         */
        public DialogParams(String title, ViewCreator viewCreator, List<ButtonInfo> buttons,
            ButtonOrientation btnOrientation) {
            this.titleText = title;
            this.viewCreator = viewCreator;
            this.btnOrientation = btnOrientation;
            this.buttons = buttons;
        }

        public ButtonOrientation getBtnOrientation() {
            return btnOrientation;
        }

        /**
         * Accessor for buttons field.
         *
         * @return buttons list.
         */
        public List<ButtonInfo> getButtons() {
            return buttons;
        }

        /**
         * Creates the view from listener.
         *
         * @return view.
         */
        public View getContentView() {
            // Calls createView on every call, so each call may build a new view. Returns null when
            // no creator was given.
            return viewCreator == null ? null : viewCreator.createView();
        }

        public String getMessageText() {
            return messageText;
        }

        /**
         * Accessor for onButtonClick field.
         *
         * @return onButtonClick.
         */
        public OnDialogButtonClicked getOnDialogButtonClick() {
            return onButtonClick;
        }

        /**
         * Accessor for titleText field.
         *
         * @return titleText.
         */
        public String getTitleText() {
            return titleText;
        }

        public void setMessageText(String messageText) {
            this.messageText = messageText;
        }

        /**
         * Mutator for onButtonClick field.
         *
         * @param onButtonClick
         */
        public void setOnDialogButtonClick(OnDialogButtonClicked onButtonClick) {
            this.onButtonClick = onButtonClick;
        }
    }
}
