/*
 * Runs the policy fetch on the loader's background path and returns the legal items for
 * LicensesFragment to display.
 */
package com.telvatra.godough.core.about;

import android.content.Context;

import com.telvatra.godough.core.about.model.AboutLegalItem;
import com.telvatra.godough.core.about.model.GoDoughPolicyList;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

import java.util.List;

public class PolicyLoader extends AbstractGoDoughLoader<List<AboutLegalItem>> {


    public PolicyLoader(Context ctx) {
        super(ctx);
    }

    @Override
    protected List<AboutLegalItem> onBackgroundLoad() {

        // A new API object is made per load, and the call returns only once the response is
        // parsed.
        GoDoughPolicyList response = new MobileApiAbout().getPolicies();
        return response.getLegalItems();
    }
}
