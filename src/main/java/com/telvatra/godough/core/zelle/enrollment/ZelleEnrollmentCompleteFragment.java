/*
 * Shows the screen that confirms a finished Zelle enrollment. onAttach copies the host intent's
 * extras into fields, and onCreateView binds the views and calls updateUI. updateUI shows the
 * enrolled email or formatted phone number and, when the token response holds completed received
 * payments, lists them under the deposit account. After the first layout pass, a two-stage
 * animation grows a round cover and then slides it aside to uncover the checkmark. Each button,
 * and the cancel menu item, sets one of ZelleEnrollmentFragment's result codes on the host
 * activity and finishes it.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleAccount;
import com.telvatra.godough.core.zelle.model.ZelleActivity;
import com.telvatra.godough.core.zelle.model.ZelleOnetimePasswordSender;
import com.telvatra.godough.core.zelle.model.ZelleUserTokenResponse;
import com.telvatra.godough.core.zelle.util.FeatureSettings;
import com.telvatra.godough.core.zelle.util.TextDrawable;

import java.util.ArrayList;
import java.util.List;

public class ZelleEnrollmentCompleteFragment extends GoDoughFloatingActionButtonFragment {

  /**
   * Tag under which ZelleEnrollmentCompleteFragmentActivity adds this fragment and finds it again
   * after recreation.
   */
  public static String TAG = ZelleEnrollmentCompleteFragment.class.getSimpleName();

  private boolean editMode = false;
  /**
   * Set from the VERIFICATION extra. updateUI reads its type and key without a null check, so the
   * extra must be present before onCreateView runs.
   */
  ZelleOnetimePasswordSender zelleOnetimePasswordSender;
  private String selectAccountName = null;
  private List<ZelleAccount> accountList = new ArrayList<ZelleAccount>();
  ZelleUserTokenResponse zelleUserTokenResponse;
  ImageView checkMarkImage;
  ImageView revealImage;

  ZelleEnrollmentCompleteTransactionAdapter adapter;

  ListView pendingTransactionListView;
  TextView description;
  TextView noPending;
  RelativeLayout pendingSection;
  TextView depositAccount;

  TextView viewActivity;
  TextView addAnother;
  ActionButton continueBtn;

  @Override
  public ActionButton getContinueActionButton() {
    return continueBtn;
  }

  /**
   * Second animation stage, run as the end action of animateCheckmark's scale-up. The round cover
   * becomes a rectangle of the same color, and the checkmark is made visible beneath it. The cover
   * then slides right by the checkmark's width over one second, uncovering it from left to right.
   */
  Runnable revealCheckMark = new Runnable() {
    @Override
    public void run() {
      //show checkmark sized circle, reveal the iamge
      TextDrawable textDrawable = TextDrawable.builder().buildRect("", ContextCompat.getColor(getActivity(), R.color.fiColorPrimary));
      revealImage.setImageDrawable(textDrawable);
      checkMarkImage.setVisibility(View.VISIBLE);
      // The checkmark width is already in pixels, so a width of 48 slides the cover 48 px at any
      // density.
      revealImage.animate().setDuration(1000).translationX(checkMarkImage.getWidth()).start();
    }
  };

  /**
   * First animation stage: hides the checkmark, shrinks the cover to zero scale and grows it back
   * as a filled circle in the primary color over 500 ms. revealCheckMark starts only when that
   * finishes, so the two stages never overlap.
   */
  private void animateCheckmark() {
    checkMarkImage.setVisibility(View.GONE);
    revealImage.setScaleX(0);
    revealImage.setScaleY(0);
    revealImage.setVisibility(View.VISIBLE);
    TextDrawable textDrawable = TextDrawable.builder().buildRound("", ContextCompat.getColor(getActivity(), R.color.fiColorPrimary));
    revealImage.setImageDrawable(textDrawable);
    revealImage.animate().setDuration(500).scaleX(1).scaleY(1).withEndAction(revealCheckMark).start();
  }

  @Override
  protected ArrayList<String> getValidationString() {
    return new ArrayList<String>();
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);

    // Each extra is read only when present, so a missing key leaves the field at its default;
    // EDITMODE defaults to false.
    if (getActivity().getIntent().hasExtra("EDITMODE")) {
      this.editMode = getActivity().getIntent().getBooleanExtra("EDITMODE", false);
    }

    if (getActivity().getIntent().hasExtra(ZelleEnrollmentCompleteFragmentActivity.VERIFICATION)) {
      this.zelleOnetimePasswordSender = (ZelleOnetimePasswordSender) getActivity().getIntent().getSerializableExtra(ZelleEnrollmentCompleteFragmentActivity.VERIFICATION);
    }


    if (getActivity().getIntent().hasExtra("SELECTACOUNTNAME")) {
      this.selectAccountName = getActivity().getIntent().getStringExtra("SELECTACOUNTNAME");
    }

    if (getActivity().getIntent().hasExtra("USERTOKENRESPONSE")) {
      this.zelleUserTokenResponse = (ZelleUserTokenResponse) getActivity().getIntent().getSerializableExtra("USERTOKENRESPONSE");
    }

    getActivity().setTitle(R.string.zelle_send_money_with);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without this, onCreateOptionsMenu is not called and the cancel item never appears.
    setHasOptionsMenu(true);

    FeatureSettings.removeZelleUserProfile();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.zelle_actionbar_cancel, menu);
  }

  View v;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    v = inflater.inflate(R.layout.zelle_enrollment_complete, container, false);

    checkMarkImage = (ImageView) v.findViewById(R.id.checkmark_image);
    revealImage = (ImageView) v.findViewById(R.id.reveal_image);

    description = (TextView) v.findViewById(R.id.complete_description);

    noPending = (TextView) v.findViewById(R.id.no_pending_transactions);
    pendingSection = (RelativeLayout) v.findViewById(R.id.pending_transaction_section);
    depositAccount = (TextView) v.findViewById(R.id.deposited_account);

    viewActivity = (TextView) v.findViewById(R.id.btn_view_activity);
    addAnother = (TextView) v.findViewById(R.id.btn_add_another);

    pendingTransactionListView = (ListView) v.findViewById(R.id.pending_list);

    continueBtn = (ActionButton) v.findViewById(R.id.btn_continue);

    updateUI();

    // The checkmark width used by revealCheckMark is zero until layout, so the animation waits for
    // the first global layout. The listener removes itself first, so later layouts do not restart
    // it.
    ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
    if (viewTreeObserver.isAlive()) {
      viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          animateCheckmark();
        }
      });
    }
    return v;
  }

  /**
   * Converts dp to pixels with the system display density, truncating the result: 48 dp at density
   * 2.0 gives 96, and 15 dp at 1.33 gives 19.95, which becomes 19.
   */
  public static int dpToPx(int dp) {
    float density = Resources.getSystem().getDisplayMetrics().density;
    return (int) (dp * density);
  }

  private void setupPendingAdapter(ArrayList<ZelleActivity> zelleActivities) {
    adapter = new ZelleEnrollmentCompleteTransactionAdapter(getActivity(), zelleActivities, R.layout.zelle_enrollment_complete_deposits);
    pendingTransactionListView.setAdapter(adapter);
  }

  private void updateUI() {
    String payment;
    // Only a type equal to email, ignoring case, keeps the raw key. Any other type is treated as a
    // phone number and formatted for display.
    if (zelleOnetimePasswordSender.getType().equalsIgnoreCase("email")) {
      payment = zelleOnetimePasswordSender.getKey();
    } else {
      payment = PhoneNumberUtils.formatNumber(zelleOnetimePasswordSender.getKey());
    }

    description.setText(getString(R.string.zelle_enroll_complete_description, payment));

    ArrayList<ZelleActivity> deposits = new ArrayList<ZelleActivity>();
    // Keeps only deposits that are completed and whose payment type is received in any letter
    // case. A null response, null list or empty list leaves deposits empty.
    if (zelleUserTokenResponse != null && zelleUserTokenResponse.getDeposits() != null && zelleUserTokenResponse.getDeposits().size() > 0) {
      for (ZelleActivity act : zelleUserTokenResponse.getDeposits()) {
        if (act.isCompleted()) {
          if (act.getPaymentType().toLowerCase().equals("received")) {
            deposits.add(act);
          }
        }
      }
    }

    // The view-activity button gets its click listener only in this branch. With no deposits, the
    // else branch just hides the pending section, and noPending keeps its layout visibility.
    if (!deposits.isEmpty()) {
      noPending.setVisibility(View.GONE);
      pendingSection.setVisibility(View.VISIBLE);
      depositAccount.setText(selectAccountName);
      setupPendingAdapter(deposits);

      viewActivity.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          getActivity().setResult(ZelleEnrollmentFragment.RESULT_VIEW_ACTIVIY);
          getActivity().finish();
        }
      });
    } else {
      pendingSection.setVisibility(View.GONE);
    }

    // Add-another and continue are wired whether or not there are deposits. Each ends this
    // activity with a result code that ZelleEnrollmentFragment.onActivityResult switches on.
    addAnother.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().setResult(ZelleEnrollmentFragment.RESULT_ADD_ANOTHER);
        getActivity().finish();
      }
    });

    continueBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().setResult(ZelleEnrollmentFragment.RESULT_SEND_MONEY);
        getActivity().finish();
      }
    });

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);

    int itemId = item.getItemId();
    // Cancel ends with the same result code as the view-activity button.
    if (itemId == R.id.menu_cancel) {
      getActivity().setResult(ZelleEnrollmentFragment.RESULT_VIEW_ACTIVIY);
      getActivity().finish();
      return true;
    }

    // Other items report false so that other handlers can take them.
    return false;
  }

}
