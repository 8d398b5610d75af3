package com.telvatra.godough.testing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvatra.godough.core.launch.SplashActivity;
import com.telvatra.godough.core.login.LoginFragmentActivity;
import com.telvatra.godough.core.login.R;
import com.telvatra.godough.core.util.LoadingDialogs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Paths;
import java.security.Security;
import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in bank server once per test JVM and lets tests wait on the app's background work. */
public final class StandIn {

    private static final int PORT = Integer.getInteger("stub.port", 18443);
    private static StubServer server;

    private StandIn() {
    }

    /**
     * Starts the stand-in on the port the app's BuildConfig url names, unless it already listens there,
     * and gives the host the device's AndroidKeyStore (once per Robolectric sandbox: its classes differ).
     */
    public static synchronized void start() {
        if (!(Security.getProvider(AndroidKeyStoreStandIn.NAME) instanceof AndroidKeyStoreStandIn)) {
            Security.removeProvider(AndroidKeyStoreStandIn.NAME);
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", PORT), 200);
            return;
        } catch (Exception notListening) {
            // not started yet in this JVM
        }
        try {
            server = new StubServer(PORT, Paths.get("stubs"));
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's state, for a test that switches a seed variation (and restores it after). */
    public static State state() {
        start();
        return server.state;
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits until the screen's loading dialog is gone: what it covered has loaded (or failed). */
    public static void awaitLoaded(FragmentActivity screen) {
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(LoadingDialogs.PROGRESS_DIALOG) == null);
    }

    /** Waits until a dialog showing this message is in front, and returns it. */
    public static AlertDialog awaitDialog(String message) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && texts(dialog.getWindow().getDecorView(), new StringBuilder()).indexOf(message) >= 0;
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Appends the text (or else the hint) of each visible text view under the view, one a line. */
    public static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Starts the app from its launcher intent and closes the pre-login notices ("remind me later", OK). */
    public static LoginFragmentActivity openLogin() {
        start();
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        LoginFragmentActivity login = (LoginFragmentActivity) startActivity(shadowOf(splash).getNextStartedActivity());
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                Button later = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
                boolean hasLater = later != null && later.getVisibility() == View.VISIBLE;
                (hasLater ? later : ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
            }
            return login.findViewById(R.id.etxtUserId) != null;
        });
        return login;
    }

    /** Signs in through the login form and returns the landing page the app opens. */
    public static Activity signIn(String userId, String password) {
        LoginFragmentActivity login = openLogin();
        ((EditText) login.findViewById(R.id.etxtUserId)).setText(userId);
        ((EditText) login.findViewById(R.id.etxtPwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return startActivity(awaitStarted(login));
    }

    /** Types the answers to the two questions of the MFA screen and presses Continue. */
    public static void answerMfa(Activity mfa, String first, String second) {
        ((EditText) mfa.findViewById(R.id.first_question_edit)).setText(first);
        ((EditText) mfa.findViewById(R.id.second_question_edit)).setText(second);
        mfa.findViewById(R.id.btn_continue).performClick();
    }

    /** Opens the MFA screen the activity was sent to, answers its question with the right answers and hands its result back. */
    public static void passStepUp(Activity activity, String question, String first, String second) {
        Intent request = awaitStarted(activity);
        Activity mfa = startActivity(request);
        waitFor(() -> texts(mfa.getWindow().getDecorView(), new StringBuilder()).indexOf(question) >= 0);
        answerMfa(mfa, first, second);
        waitFor(mfa::isFinishing);
        shadowOf(activity).receiveResult(request, shadowOf(mfa).getResultCode(), shadowOf(mfa).getResultIntent());
    }

    /** Waits until the activity asks to start another one, and returns that intent. */
    public static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the IntentService the app last started, as the system would (the host starts none by itself). */
    public static void runStartedService() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        try {
            Class<? extends IntentService> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(type, started[0]).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity startActivity(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
