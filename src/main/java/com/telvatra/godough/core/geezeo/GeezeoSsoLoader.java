/*
 * Runs in the background in two dependent steps: it fetches PfmSettings, posts the sign-on request
 * with them, and then attaches those same settings to the sign-on result.
 */
package com.telvatra.godough.core.geezeo;

import android.content.Context;

import com.telvatra.godough.core.geezeo.model.GeezeoSsoSettings;
import com.telvatra.godough.core.geezeo.model.PfmSettings;
import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;

public class GeezeoSsoLoader extends AbstractGoDoughLoader<GeezeoSsoSettings>
{

    public GeezeoSsoLoader(Context context)
    {
        super(context);
    }

    @Override
    protected GeezeoSsoSettings onBackgroundLoad()
    {
        MobileApiGeezeo geezeoApi = new MobileApiGeezeo();
        PfmSettings pfmSettings = geezeoApi.getGeezeoPfmSettings();
        GeezeoSsoSettings ssoSettings = geezeoApi.postGeezeoSso(pfmSettings);
        // A null sign-on result is returned as-is, with no settings attached.
        if(ssoSettings != null)
        {
            ssoSettings.setPfmSettings(pfmSettings);
        }
        return ssoSettings;
    }

}
