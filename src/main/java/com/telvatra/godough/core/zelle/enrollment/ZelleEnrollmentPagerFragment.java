/*
 * One onboarding page that shows a background drawable, a title and a subtitle, all given as
 * resource ids. newInstance packs those ids and the page index into the fragment arguments, and
 * onCreate reads them back. onCreateView inflates the page layout and tags its root with the page
 * index. onViewCreated then binds the background and the two strings to their views.
 */
package com.telvatra.godough.core.zelle.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.zelle.R;

public class ZelleEnrollmentPagerFragment extends Fragment {
    private static final String BACKGROUND_IMG = "backgroundImage";

    private static final String PAGE = "page";

    private static final String TITLE = "title";

    private static final String SUBTITLE = "subtitle";

    private int mBackgroundImage;

    private int mPage;

    private int mTitle;

    private int mSubTitle;

    /**
     * An empty public constructor lets the framework re-create the fragment after process death.
     * The values still come back because they are kept in the arguments Bundle rather than passed
     * to the constructor.
     */
    public ZelleEnrollmentPagerFragment() {

    }

    public static ZelleEnrollmentPagerFragment newInstance(int backgroundImage, int title, int subtitle, int page) {
        ZelleEnrollmentPagerFragment fragment = new ZelleEnrollmentPagerFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(BACKGROUND_IMG, backgroundImage);
        bundle.putInt(PAGE, page);
        bundle.putInt(TITLE, title);
        bundle.putInt(SUBTITLE, subtitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Background and page are required and throw when absent, so a page is never shown
        // silently with resource id 0 or index 0.
        if (getArguments().containsKey(BACKGROUND_IMG)) {
            mBackgroundImage = getArguments().getInt(BACKGROUND_IMG);
        } else {
            throw new RuntimeException("Fragment must contain a \"" + BACKGROUND_IMG + "\" argument!");
        }

        if (getArguments().containsKey(PAGE)) {
            mPage = getArguments().getInt(PAGE);
        } else {
            throw new RuntimeException("Fragment must contain a \"" + PAGE + "\" argument!");

        }
        // Title and subtitle have no presence check, so a missing key reads as Bundle.getInt's
        // default of 0.
        mTitle = getArguments().getInt(TITLE);
        mSubTitle = getArguments().getInt(SUBTITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView;
        // The root is inflated with attachToRoot false, so the container attaches it and not this
        // call.
        mView = getActivity().getLayoutInflater().inflate(R.layout.zelle_enrollment_pager_fragment,
                container, false);

        // The page index is boxed into the view's tag, so code that holds only the view can read
        // the index back with getTag.
        mView.setTag(Integer.valueOf(mPage));
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View rlBackgroundLayout = view.findViewById(R.id.enrollment_pager_layout);
        rlBackgroundLayout.setBackgroundResource(mBackgroundImage);
        final TextView dynamicTitle = (TextView) view.findViewById(R.id.zelle_enrollment_title);
        dynamicTitle.setText(mTitle);

        final TextView dynamicSubTitle = (TextView) view.findViewById(R.id.zelle_enrollment_sub_title);
        dynamicSubTitle.setText(mSubTitle);
    }
}
