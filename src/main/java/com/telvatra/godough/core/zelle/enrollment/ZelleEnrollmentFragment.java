/*
 * Runs the Zelle enrollment intro: a four-page pager with tab indicators describes the service,
 * and a start button opens the terms screen. For a user not yet enrolled, the first layout pass
 * fades in the logo and then checks the contacts permission. The start button fades in once that
 * permission is granted, and the activity finishes if it is refused. For an enrolled user whose
 * profile requests terms, the terms screen opens at once. Every result reaching onActivityResult
 * finishes the host activity, after the enrollment result codes have started the profile, activity
 * or send screen.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvatra.godough.core.GoDoughFloatingActionButtonFragment;
import com.telvatra.godough.core.widgets.ActionButton;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.activity.ZelleActivityTabFragmentActivity;
import com.telvatra.godough.core.zelle.common.profile.ZelleProfileFragmentActivity;
import com.telvatra.godough.core.zelle.send.ZelleSendFragmentActivity;
import com.telvatra.godough.core.zelle.util.FeatureSettings;

import java.util.ArrayList;

public class ZelleEnrollmentFragment extends GoDoughFloatingActionButtonFragment {

  public static final int CANCELENROLLRESULT = 1;

  /**
   * Result codes set by ZelleEnrollmentCompleteFragment and routed in onActivityResult under
   * ENROLLREQUEST.
   */
  public static final int RESULT_ADD_ANOTHER = 2;
  public static final int RESULT_VIEW_ACTIVIY = 3;
  public static final int RESULT_SEND_MONEY = 4;

  public static final String TAG = ZelleEnrollmentFragment.class.getSimpleName();

  private ViewPager enrollmentPager;

  /**
   * Request codes for the terms screen. Only ENROLLREQUEST results are routed; TERMSREQUEST
   * results go straight to finishing.
   */
  private static final int TERMSREQUEST = 1;
  private static final int ENROLLREQUEST = 0;

  /**
   * Request code for the batched request in permissionsCheck, matched again in
   * onRequestPermissionsResult.
   */
  private static final int REQUEST_ALL_ZELLE_PERMISSIONS = 304;

  private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
  private static final int REQUEST_CAMERA_PERMISSION = 301;

  private static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
  private static final int REQUEST_LOCATION_PERMISSION = 302;

  private static final String CONTACTS_PERMISSION = Manifest.permission.READ_CONTACTS;
  private static final int REQUEST_CONTACTS_PERMISSION = 303;


  /**
   * Activity class taken from the STARTONENROLLED extra and forwarded to the terms screen when an
   * enrolled profile requests terms.
   */
  private Class startOnEnrolled;
  private CheckBox agreeCheck;
  private TextView fiName;
  ActionButton getStartedBtn;
  View logo;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any other request code, or an unlisted result code, skips straight to the finish below.
    switch (requestCode) {
      case ENROLLREQUEST:
        Intent intent;
        switch (resultCode) {
          case RESULT_ADD_ANOTHER:
            //go to profile, to add
            intent = new Intent(getActivity(), ZelleProfileFragmentActivity.class);
            FeatureSettings.removeZelleUserProfile();
            startActivityForResult(intent, ENROLLREQUEST);

            break;
          case RESULT_VIEW_ACTIVIY:
            //go to zelle activity
            FeatureSettings.removeZelleUserProfile();
            intent = new Intent(getActivity(), ZelleActivityTabFragmentActivity.class);
            startActivity(intent);
            break;
          case RESULT_SEND_MONEY:
            //go to send transaction
            FeatureSettings.removeZelleUserProfile();
            intent = new Intent(getActivity(), ZelleSendFragmentActivity.class);
            startActivity(intent);
            break;
        }
    }

    getActivity().finish();
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);

    // Read in onAttach so that onCreateView, which may forward it, already sees it set.
    if (getActivity().getIntent().hasExtra("STARTONENROLLED")) {
      this.startOnEnrolled = (Class) getActivity().getIntent().getSerializableExtra("STARTONENROLLED");
    }

  }

  protected void onContinueClicked() {
    Intent intent = new Intent(getActivity(), ZelleEnrollmentTermsFragmentActivity.class);
    startActivityForResult(intent, ENROLLREQUEST);
  }

  @Override
  protected ArrayList<String> getValidationString() {
    ArrayList<String> validation = new ArrayList<String>();
    return validation;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The retained instance keeps permissionsNeeded and startOnEnrolled across activity recreation
    // while the view is rebuilt.
    setRetainInstance(true);
  }

  View v;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    v = inflater.inflate(R.layout.zelle_enrollment_fragment, container, false);

    logo = v.findViewById(R.id.zelle_logo);

    getStartedBtn = (ActionButton) v.findViewById(R.id.btn_start);
    getStartedBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onContinueClicked();
      }
    });

    enrollmentPager = (ViewPager) v.findViewById(R.id.enrollment_view_pager);
    TabLayout tabLayout = (TabLayout) v.findViewById(R.id.dots);

    fiName = (TextView) v.findViewById(R.id.zelle_fi_name);
    fiName.setText(R.string.app_name);

    tabLayout.setupWithViewPager(enrollmentPager, true);

    enrollmentPager.setAdapter(new EnrollmentPagerAdapter(getChildFragmentManager()));
    enrollmentPager.setPageTransformer(false, new EnrollmentPagerTransformer());

    // Enrolled users skip the logo and permission flow, so the start button is not faded in on
    // that path.
    if (!FeatureSettings.getZelleUserProfile().isEnrolled()) {
      // The logo waits for the first layout, and the listener removes itself so the logo is
      // revealed only once.
      ViewTreeObserver viewTreeObserver = v.getViewTreeObserver();
      if (viewTreeObserver.isAlive()) {
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            revealLogo();
          }
        });
      }
    } else {
      //verify terms
      if (FeatureSettings.getZelleUserProfile().isRequestTerms()) {
        Intent intent = new Intent(getActivity(), ZelleEnrollmentTermsFragmentActivity.class);
        intent.putExtra("STARTONENROLLED", startOnEnrolled);
        startActivityForResult(intent, TERMSREQUEST);
      }
    }

    return v;
  }

  /**
   * Fades the logo in after a 500 ms delay over one second. It starts the permission check
   * immediately, without waiting for the fade to end.
   */
  private void revealLogo() {
    logo.setVisibility(View.VISIBLE);
    logo.animate().setStartDelay(500).setDuration(1000).alpha(1).start();
    permissionsCheck();
  }

  ArrayList<String> permissionsNeeded = new ArrayList<>();

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Only the contacts permission is checked. If it is already granted, the start button fades in
   * at once; otherwise it is requested and onRequestPermissionsResult decides.
   */
  private void permissionsCheck() {
    // A view rebuilt while the request waits for its answer does not ask again.
    if (!permissionsNeeded.isEmpty()) {
      return;
    }
    int hasContactsPermission = ContextCompat.checkSelfPermission(this.getActivity(),
            Manifest.permission.READ_CONTACTS);
    if (hasContactsPermission != PackageManager.PERMISSION_GRANTED) {
      permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
    }

    if (permissionsNeeded.size() > 0) {
      requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_ALL_ZELLE_PERMISSIONS);
    } else {
      revealButton();
    }

  }

  /**
   * Fades the start button to full opacity after 500 ms, over one second.
   */
  private void revealButton() {
    getStartedBtn.animate().setStartDelay(500).setDuration(1000).alpha(1).start();
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Counts grants of location or contacts, the only two permissions that score, and the count
    // must equal the number requested. For example, contacts requested and granted gives 1 of 1,
    // so the button appears. If it is denied, or the result arrays come back empty, the count is 0
    // of 1, so a toast is shown and the activity finishes.
    int permissionsResult = 0;

    switch (requestCode) {
      case REQUEST_ALL_ZELLE_PERMISSIONS:
        if (permissions.length > 0 && grantResults.length > 0) {
          for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(LOCATION_PERMISSION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              permissionsResult++;
            } else if (permissions[i].equals(CONTACTS_PERMISSION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              permissionsResult++;
            }
          }
        }

        if (permissionsResult == permissionsNeeded.size()) {
          //success
          permissionsNeeded.clear();
          revealButton();
        } else {
          //failure
          Toast.makeText(getActivity(), getString(R.string.zelle_required_permission), Toast.LENGTH_LONG).show();
          getActivity().finish();
        }

        break;
    }
  }

  public class EnrollmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * getItem fills pages 0 to 3 only, so its null default is not reached while getCount returns
     * this value.
     */
    private static final int PAGES = 4;

    public EnrollmentPagerAdapter(FragmentManager fm) {
      super(fm);
    }


    @Override
    public int getCount() {
      return PAGES;
    }

    @Override
    public Fragment getItem(int i) {
      Fragment fragment;
      int image = 0;
      int title = 0;
      int sub = 0;

      switch (i) {
        case 0:
          image = R.drawable.zelle_one;
          title = R.string.zelle_one_title;
          sub = R.string.zelle_one_sub_title;
          break;
        case 1:
          image = R.drawable.zelle_two;
          title = R.string.zelle_two_title;
          sub = R.string.zelle_two_sub_title;
          break;
        case 2:
          image = R.drawable.zelle_three;
          title = R.string.zelle_three_title;
          sub = R.string.zelle_three_sub_title;
          break;
        case 3:
          image = R.drawable.zelle_four;
          title = R.string.zelle_four_title;
          sub = R.string.zelle_four_sub_title;
          break;
        default:
          return null;
      }
      fragment = ZelleEnrollmentPagerFragment.newInstance(image, title, sub, i);
      return fragment;
    }
  }

  /**
   * Fades a page's title, subtitle and header by its distance from the center while it is partly
   * on screen. At position 0.25 or -0.25 their alpha becomes 0.75. Pages at or beyond ±1, and the
   * page at exactly 0, are left unchanged.
   */
  public class EnrollmentPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
      // The page root must carry an Integer tag, because this cast unboxes it and fails on null or
      // on any other type.
      int pagePosition = (int) view.getTag();

      int pageWidth = view.getWidth();
      float pageWidthTimesPosition = pageWidth * position;
      float absPosition = Math.abs(position);

      if (position <= -1.0f || position >= 1.0f) {
        //out of view
      } else if (position == 0.0f) {
        //visible
      } else {
        View title = view.findViewById(R.id.zelle_enrollment_title);
        title.setAlpha(1.0f - absPosition);

        View subTitle = view.findViewById(R.id.zelle_enrollment_sub_title);
        subTitle.setAlpha(1 - absPosition);

        View header = view.findViewById(R.id.enrollment_pager_layout);
        header.setAlpha(1 - absPosition);
      }
    }
  }
}
