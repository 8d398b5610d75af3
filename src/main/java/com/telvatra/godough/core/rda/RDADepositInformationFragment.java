/*
 * Shows the deposit information screen: a limits section filled from the stored RDA verification
 * status, and a web view showing terms and conditions fetched through a loader. onCreateView
 * inflates the layout and fills the limits. It then either starts loading the terms or renders
 * terms already held in termsAndConditions. The loader callbacks store the fetched text and call
 * initUI to render it; errors close the loading dialog after general handling. updateInformation
 * is public so the hosting activity can refresh the limits after a new status arrives, which needs
 * the view to exist.
 */
package com.telvatra.godough.core.rda;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.rda.model.RDATermsAndConditions;
import com.telvatra.godough.core.rda.model.RDAVelocity;
import com.telvatra.godough.core.rda.registration.RDARegistrationFragmentActivity;
import com.telvatra.godough.core.rda.registration.RDATermsAndConditionsLoader;
import com.telvatra.godough.core.tasks.GoDoughLoaderCallback;
import com.telvatra.godough.core.util.DateUtils;
import com.telvatra.godough.core.util.FormatUtil;
import com.telvatra.godough.core.widgets.GoDoughWebView;
import com.telvatra.godough.error.GoDoughException;

public class RDADepositInformationFragment extends GoDoughFragment {

  public static final String TAG = RDADepositInformationFragment.class.getSimpleName();
  private GoDoughWebView information;
  private String termsAndConditions;

  /**
   * Wraps the given body in a minimal HTML page.
   */
  public String getHTMLOutput(String body) {
    StringBuilder sb = new StringBuilder();
    sb.append("<htmL><head>\n");
    sb.append(
        "<style>HTML, body {\n  margin: 0px;\n  padding: 0px;\n  border: 0px;\n}</style>"); //This allows the HTML to take the full width of the page
    sb.append("</head><body>\n");
    // A null body gives a page with an empty body; a non-null body is inserted as-is into a div
    // with id terms, so markup in the terms renders as HTML.
    if (body != null) {
      String bodyStr = String.format("<div id=\"terms\">%1$s</div>\n", body); //Set Body
      sb.append(bodyStr);
    }
    sb.append("</body></htmL>");
    return sb.toString();
  }

  /**
   * Renders only non-empty terms; for null or empty text the header and web view are left as laid
   * out. It uses termsHeader and information, so it must run after onCreateView has assigned them.
   */
  public void initUI() {
    if (termsAndConditions != null && termsAndConditions.length() > 0) {
      termsHeader.setVisibility(View.VISIBLE);
      // A null base URL with UTF-8 encoding loads the wrapped HTML string directly rather than
      // from a URL.
      information.loadDataWithBaseURL(null, getHTMLOutput(termsAndConditions), "text/html",
          "UTF-8", null);
      information.invalidate();

    }
  }

  /**
   * Shows the loading dialog, then starts the terms loader on the activity's loader manager; the
   * callbacks dismiss the dialog on success or error.
   */
  protected void loadData() {
    showLoadingDialog();
    TermsAndConditionsLoaderCallbacks callbacks =
        new TermsAndConditionsLoaderCallbacks(this, new AbstractActivity.SerializableRunnable() {
          private static final long serialVersionUID = 1L;

          @Override
          public void run() {
            new Handler().post(new Runnable() {
              @Override
              public void run() {
                loadData();
              }
            });
          }
        });
    // The request is made only while no terms are held; initLoader reuses an existing loader with
    // the same id rather than creating a new one.
    if (termsAndConditions == null)
      getActivity().getSupportLoaderManager()
          .initLoader(RDARegistrationFragmentActivity.RDA_T_C_LOADER, null, callbacks);

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Package-private root of the inflated layout, used by updateInformation for all its view
   * lookups.
   */
  View view;
  View termsHeader;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // view must be assigned before updateInformation runs, because that method finds its child
    // views through it.
    view = inflater.inflate(R.layout.rda_deposit_information_fragment, container, false);
    updateInformation();
    termsHeader = view.findViewById(R.id.info_terms_title);
    information = (GoDoughWebView) view.findViewById(R.id.deposit_information_webview);
    information.getSettings().setLoadWithOverviewMode(false);
    information.getSettings().setUseWideViewPort(false);
    // If the fragment instance already holds fetched terms while its view is rebuilt, they are
    // rendered directly instead of reloaded.
    if (termsAndConditions == null)
      loadData();
    else
      initUI();

    return view;
  }

  /**
   * Fills the limits section with four "used of limit" texts from the same lbl_limit_of format:
   * daily count, daily amount, period count and period amount, with amounts formatted as dollars.
   * For example, a daily count of 2 and a limit of 5 pass "2" and "5" to the format. If the
   * velocity is null or not valid, the whole section is hidden.
   */
  public void updateInformation() {
    RDAVelocity velocity =
        GoDoughApp.getUserSettings().getRdaVerificationStatusResponse().getVelocity();
    if (velocity != null && velocity.isVelocityValid()) {
      view.findViewById(R.id.limits_section).setVisibility(View.VISIBLE);
      String countValue = getString(R.string.lbl_limit_of,
          String.valueOf(velocity.getDailyCount()),
          String.valueOf(velocity.getDailyCountLimit()));
      TextView myofValue = (TextView) view.findViewById(R.id.daily_count);
      myofValue.setText(countValue);
      String countAmount = getString(R.string.lbl_limit_of,
          FormatUtil.formatToDollar(velocity.getDailyAmount()),
          FormatUtil.formatToDollar(velocity.getDailyAmountLimit()));
      TextView amountValue = (TextView) view.findViewById(R.id.daily_amount);
      amountValue.setText(countAmount);
      String count = getString(R.string.lbl_limit_of,
          String.valueOf(velocity.getPeriodCount()),
          String.valueOf(velocity.getPeriodCountLimit()));
      TextView monthlyCountXvalue = (TextView) view.findViewById(R.id.monthly_count);
      monthlyCountXvalue.setText(count);
      String amount = getString(R.string.lbl_limit_of,
          FormatUtil.formatToDollar(velocity.getPeriodAmount()),
          FormatUtil.formatToDollar(velocity.getPeriodAmountLimit()));
      TextView monthlyAmountXvalue = (TextView) view.findViewById(R.id.monthly_amount);
      monthlyAmountXvalue.setText(amount);
      TextView disclaimer = (TextView) view.findViewById(R.id.disclaimer);
      // The disclaimer is stamped with the current localized time on each refresh of the limits.
      String currentTime = DateUtils.getLocalizedCurrentTime();
      disclaimer.setText(getString(R.string.rda_disclaimer, currentTime));
    } else {
      View section = view.findViewById(R.id.limits_section);
      section.setVisibility(View.GONE);
    }
  }

  /**
   * A non-static inner class, so it can reach the fragment's terms field, loading dialog and
   * initUI directly.
   */
  private class TermsAndConditionsLoaderCallbacks
      extends GoDoughLoaderCallback<RDATermsAndConditions> {
    private static final long serialVersionUID = 1L;

    public TermsAndConditionsLoaderCallbacks(Fragment fragment,
                                             AbstractActivity.SerializableRunnable run) {
      super(fragment, run);
    }

    @Override
    public Loader<RDATermsAndConditions> onCreateLoader(int id, Bundle args) {
      return new RDATermsAndConditionsLoader(GoDoughApp.getApp(), false);
    }

    @Override
    public void onLoadComplete(Loader<RDATermsAndConditions> loader, RDATermsAndConditions data) {
      RDADepositInformationFragment.this.dismissLoadingDialog();
      // Terms are stored before initUI runs so that initUI finds them; a later onCreateView also
      // renders them without reloading.
      RDADepositInformationFragment.this.termsAndConditions = data.getRdaTermsAndConditions();
      RDADepositInformationFragment.this.initUI();
    }

    @Override
    public void onLoadError(Loader<RDATermsAndConditions> loader, GoDoughException exception) {
      // General error handling runs first; dismissing the dialog is left to onLoadErrorHandled.
      handleGeneralError(exception);
      onLoadErrorHandled(loader, exception);
    }

    @Override
    public void onLoadErrorHandled(Loader<RDATermsAndConditions> loader,
                                   GoDoughException exception) {
      RDADepositInformationFragment.this.dismissLoadingDialog();
    }
  }
}
