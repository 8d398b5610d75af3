/*
 * Submits a user profile of option values to the server from a background task, then reloads the
 * cached option map so the app's user settings match what was stored. The constructor hands
 * AbstractSubmitTask a status object plus the callback, and performInBackground fills the
 * inherited mResult and returns it.
 */
package com.telvatra.godough.core.prefmenu.useroptions;

import com.telvatra.godough.core.model.AbstractApiRequestStatus;
import com.telvatra.godough.core.model.ApiRequestStatus;
import com.telvatra.godough.core.prefmenu.MobileApiPrefs;
import com.telvatra.godough.core.prefmenu.model.UserProfile;
import com.telvatra.godough.core.tasks.AbstractSubmitTask;
import com.telvatra.godough.core.tasks.Callback;

public class UpdateUserOptionTask extends AbstractSubmitTask<AbstractApiRequestStatus>
{
    
    private UserProfile userOption;
    
    public UpdateUserOptionTask(Callback<AbstractApiRequestStatus> callback, UserProfile userOptionRequest)
    {
        // AbstractApiRequestStatus is abstract, so an anonymous subclass that only delegates to
        // super is needed to get an instance.
        super(new AbstractApiRequestStatus()
        {
            
            @Override
            public ApiRequestStatus getAPIRequestStatus()
            {
                return super.getAPIRequestStatus();
            }
            
            @Override
            public void setAPIRequestStatus(ApiRequestStatus aPIRequestStatus)
            {
                super.setAPIRequestStatus(aPIRequestStatus);
            }
        }, callback);
        userOption = userOptionRequest;
    }
    
    @Override
    protected AbstractApiRequestStatus performInBackground(Void... params)
    {
        mResult = new MobileApiPrefs().setUserOption(userOption);
        // Re-fetch the cached options so screens show the stored value.
        UserOptionsUtils.getUserProfile();
        return mResult;
    }
}
