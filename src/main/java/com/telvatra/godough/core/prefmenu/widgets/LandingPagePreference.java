/*
 * Preference row for the custom landing page whose title and description come from the user menu
 * in GoDoughApp's user settings rather than from XML. The summary is rebuilt each time the row is
 * attached to a PreferenceManager, from a persisted string holding the index of a
 * GoDoughMenuItem.Type.
 */
package com.telvatra.godough.core.prefmenu.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.telvatra.godough.core.GoDoughApp;
import com.telvatra.godough.core.R;
import com.telvatra.godough.core.model.GoDoughMenuItem;

public class LandingPagePreference extends Preference
{
    
    private CharSequence[] menuTitles;
    private CharSequence[] menuValues;
    
    public LandingPagePreference(Context context)
    {
        
        super(context, null, android.R.attr.preferenceStyle);
        // Only this constructor sets the key from resources; the others take it from the XML
        // attributes.
        this.setKey(getContext().getString(R.string.preferences_custom_landing_page_key));
    }
    
    public LandingPagePreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public LandingPagePreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public LandingPagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    private void setupSummary()
    {
        // Null when nothing has been saved, which leaves the summary as the description alone.
        String value = getPersistedString(null);
        String summary;
        if (value != null)
        {
            // The value is parsed as an index into Type.values(), so "2" selects the third
            // constant; text that is not a number, or is out of range, throws.
            String menuTitle = GoDoughMenuItem.getMenuLabel(GoDoughMenuItem.Type.values()[Integer.valueOf(value)]);
            summary = getContext().getString(R.string.preferences_current_page, menuTitle);
            summary += "\n" + GoDoughApp.getUserSettings().getUserMenu().getPreferences().getCustomLaunchPage().getDescription();
        }
        else
        {
            summary = GoDoughApp.getUserSettings().getUserMenu().getPreferences().getCustomLaunchPage().getDescription();
        }
        
        setSummary(summary);
    }
    
    @Override
    public CharSequence getTitle()
    {
        // Overridden so the server-provided text always replaces any title set on the preference.
        return GoDoughApp.getUserSettings().getUserMenu().getPreferences().getCustomLaunchPage().getText();
    }
    
    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager)
    {
        super.onAttachedToHierarchy(preferenceManager);
        setupSummary();
    }
    
    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager, long id)
    {
        super.onAttachedToHierarchy(preferenceManager, id);
        setupSummary();
    }
    
}
