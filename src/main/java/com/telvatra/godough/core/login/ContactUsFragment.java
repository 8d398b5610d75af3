/*
 * Builds the contact screen from app settings. The phone, email, address and website rows each
 * appear only when their value is present; each opens the matching intent on tap and is hidden
 * otherwise. Social icons then show for each network that has a URL. The callout row appears only
 * when at least one URL is set and the enableSocialMediaCallouts resource is true, and that same
 * flag also gates the website row.
 */
package com.telvatra.godough.core.login;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.GoDoughFragment;
import com.telvatra.godough.core.model.GoDoughContactUrl;
import com.telvatra.godough.core.model.GoDoughContactUrlList;
import com.telvatra.godough.core.util.IntentUtil;

import java.util.HashMap;
import java.util.Map.Entry;

public class ContactUsFragment extends GoDoughFragment {

	public static final String TAG = "ContactUsFragment";

	RelativeLayout baseLayout;

	TextView tvContactMessage;

	/**
	 * Maps each social API name to its icon view id. It is refilled on every view creation, but
	 * put replaces existing keys, so it stays at these five entries.
	 */
	HashMap<String, Integer> socialIds = new HashMap<String, Integer>();

	private void setupSocialCallouts() {

		socialIds.put(GoDoughContactUrl.FACEBOOK_API_NAME, R.id.facebook_icon);
		socialIds.put(GoDoughContactUrl.INSTAGRAM_API_NAME, R.id.instagram_icon);
		socialIds.put(GoDoughContactUrl.LINKEDIN_API_NAME, R.id.linkedin_icon);
		socialIds.put(GoDoughContactUrl.TWITTER_API_NAME, R.id.twitter_icon);
		socialIds.put(GoDoughContactUrl.YOUTUBE_API_NAME, R.id.youtube_icon);

		final GoDoughContactUrlList urls = new GoDoughContactUrlList(GoDoughApp.getSettings().getContactUrls());

		boolean isAnySocialUrlSet = false;
		// Each icon is hidden unless the settings list a URL for its name. The URL is read once,
		// so the click opens the value current when the view was created.
		for (Entry<String, Integer> socialName : socialIds.entrySet()) {
			final View socialIcon = baseLayout.findViewById(socialIds.get(socialName.getKey()));
			socialIcon.setVisibility(urls.contains(socialName.getKey()) ? View.VISIBLE : View.GONE);

			if (urls.contains(socialName.getKey())) {
				isAnySocialUrlSet = true;
				final String socialUrl = urls.get(socialName.getKey()).getUrl();
				socialIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentUtil.browse(getActivity(), socialUrl);
					}
				});
			}
		}

		// For example, with the flag true, no URLs gives GONE and one URL gives VISIBLE; with the
		// flag false, the row is always GONE.
		View socialCallouts = baseLayout.findViewById(R.id.social_callouts);
		boolean socialCalloutsEnabled = getResources().getBoolean(R.bool.enableSocialMediaCallouts);
		if (socialCalloutsEnabled) {
			socialCallouts.setVisibility(isAnySocialUrlSet ? View.VISIBLE : View.GONE);
		} else {
			socialCallouts.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps this fragment across configuration changes; the views are
		// rebuilt in onCreateView each time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseLayout = (RelativeLayout) inflater.inflate(R.layout.contact_us_fragment, container, false);

		tvContactMessage = (TextView) baseLayout.findViewById(R.id.contact_message);
		String contactMessage = GoDoughApp.getSettings().getContactMessage();
		// The settings message wins; the forgot-password string is the fallback only when it is
		// null.
		tvContactMessage.setText(contactMessage != null ? contactMessage : getString(R.string.forgot_password_contact_message));

		// Posting waits for layout, because the line count is only known after it. A one-line
		// message is centred, and longer ones keep the layout gravity.
		tvContactMessage.post(new Runnable() {
			@Override
			public void run() {
				if (tvContactMessage.getLineCount() == 1) {
					tvContactMessage.setGravity(Gravity.CENTER_HORIZONTAL);
				}

			}
		});
		final View phoneSection = baseLayout.findViewById(R.id.contact_phone_number_section);
		final TextView phone = (TextView) baseLayout.findViewById(R.id.contact_phone_number);
		final String phoneNumber = GoDoughApp.getSettings().getContactPhoneNumber();

		if (phoneNumber != null) {

			// The formatting watcher is attached only to digit-only numbers; a number already
			// written with separators is shown as stored.
			if (TextUtils.isDigitsOnly(phoneNumber)) {
				phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
			}
			phone.setText(phoneNumber);
			phoneSection.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.callNumber(getActivity(), phoneNumber);

				}
			});
		} else {
			// With no phone number, the whole section is hidden and gets no click listener; the
			// email and address rows below do the same.
			phoneSection.setVisibility(View.GONE);
		}

		final View emailSection = baseLayout.findViewById(R.id.contact_email_section);
		final TextView email = (TextView) baseLayout.findViewById(R.id.contact_email);
		final String emailAddress = GoDoughApp.getSettings().getContactEmailAddress();

		if (emailAddress != null) {
			email.setText(emailAddress);
			emailSection.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.email(getActivity(), emailAddress);

				}
			});
		} else {
			emailSection.setVisibility(View.GONE);
		}

		final View addressSection = baseLayout.findViewById(R.id.contact_address_section);
		final TextView address = (TextView) baseLayout.findViewById(R.id.contact_address);
		final String addressString = GoDoughApp.getSettings().getContactAddress();

		if (addressString != null) {
			address.setText(addressString);
			addressSection.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.navigate(getActivity(), addressString);
				}
			});
		} else {
			addressSection.setVisibility(View.GONE);
		}

		final View webSection = baseLayout.findViewById(R.id.contact_web_section);
		final TextView webContact = (TextView) baseLayout.findViewById(R.id.contact_web);
		final GoDoughContactUrlList urls = new GoDoughContactUrlList(GoDoughApp.getSettings().getContactUrls());

		// The website row needs both a website URL and the social callouts flag to be true.
		if (urls.contains(GoDoughContactUrl.WEBSITE_API_NAME)
				&& getResources().getBoolean(R.bool.enableSocialMediaCallouts)) {
			final String webURL = urls.get(GoDoughContactUrl.WEBSITE_API_NAME).getUrl();

			webContact.setText(webURL.replaceFirst("https://", "").replaceFirst("http://", ""));

			webSection.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtil.browse(getActivity(), webURL);
				}
			});

		} else {
			webSection.setVisibility(View.GONE);
		}

		// Runs last, and needs baseLayout already inflated because it looks up icons inside it.
		setupSocialCallouts();

		return baseLayout;
	}
}
