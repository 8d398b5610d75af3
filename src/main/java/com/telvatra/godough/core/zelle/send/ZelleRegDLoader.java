/*
 * Loader whose background step creates a MobileApiZelle client and returns its RegD result,
 * delivered through the AbstractGoDoughLoader base class.
 */
package com.telvatra.godough.core.zelle.send;

import android.content.Context;

import com.telvatra.godough.core.tasks.AbstractGoDoughLoader;
import com.telvatra.godough.core.zelle.common.MobileApiZelle;
import com.telvatra.godough.core.zelle.model.ZelleRegD;

public class ZelleRegDLoader extends AbstractGoDoughLoader<ZelleRegD>
{

    public ZelleRegDLoader(Context context)
    {
        super(context);
    }

    @Override
    protected ZelleRegD onBackgroundLoad()
    {
        MobileApiZelle zelleApi = new MobileApiZelle();
        return zelleApi.getRegD();
    }

}
