/*
 * Static helpers over the option map kept in GoDoughApp's user settings: reading one boolean
 * option, reloading the whole map from MobileApiPrefs, and writing a single key and then
 * reloading.
 */
package com.telvatra.godough.core.prefmenu.useroptions;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.prefmenu.MobileApiPrefs;
import com.telvatra.godough.core.prefmenu.model.UserProfile;

import java.util.HashMap;

public class UserOptionsUtils
{
    public static boolean getBooleanOption(String key, boolean defaultValue)
    {
        String value = GoDoughApp.getUserSettings().getUserOptions().get(key);
        
        if (value != null)
        {
            // Boolean.valueOf is true only for "true" in any letter case, so a stored "yes" gives
            // false, not the default.
            return Boolean.valueOf(value);
        }
        
        return defaultValue;
    }
    
    public static void getUserProfile()
    {
        MobileApiPrefs prefsImpl = new MobileApiPrefs();
        GoDoughApp.getUserSettings().setUserOptions(prefsImpl.getUserOptions());
    }
    
    /**
     * Updates the setting and also updates the user settings object.
     */
    public static boolean updateProfileSettings(String key, String value)
    {
        MobileApiPrefs prefsImpl = new MobileApiPrefs();
        UserProfile userProfile = new UserProfile();
        userProfile.setItems(new HashMap<String, String>());
        userProfile.getItems().put(key, value);
        
        // A null result counts as success; any returned status means failure, and the cached map
        // is then not reloaded.
        if (prefsImpl.setUserOption(userProfile) == null)
        {
            UserOptionsUtils.getUserProfile();
            return true;
        }
        return false;
    }
    
}
