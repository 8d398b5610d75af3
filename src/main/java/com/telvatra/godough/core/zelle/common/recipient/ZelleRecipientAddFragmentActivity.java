/*
 * Hosts ZelleRecipientAddFragment and closes with RESULT_OK once the fragment reports a saved
 * recipient through onSelected. RECIPIENTEXTRA is the intent key the fragment reads for a
 * recipient to prefill.
 */
package com.telvatra.godough.core.zelle.common.recipient;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.telvatra.godough.core.AbstractActivity;
import com.telvatra.godough.core.zelle.R;
import com.telvatra.godough.core.zelle.model.ZelleRecipient;
import com.telvatra.godough.core.zelle.send.OnRecipientSelected;

public class ZelleRecipientAddFragmentActivity extends AbstractActivity implements OnRecipientSelected {
    public static String RECIPIENTEXTRA = "RECIPIENTEXTRA";
    public static int RECIPIENT_EDIT_REQUEST = 10;
    private ZelleRecipient zelleRecipient;

    private Fragment currentFragment;
    /**
     * Returns the fragment that onCreate found or added, for the AbstractActivity base.
     */
    @Override
    protected Fragment getTargetFragment() {
        return this.currentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowArrowOnToolbar(true);
        setContentView(R.layout.zelle_fragment_activity);
        // Looking the fragment up by TAG first reuses the instance the fragment manager restores
        // after recreation, so a second copy is not stacked on top.
        currentFragment = getSupportFragmentManager().findFragmentByTag(ZelleRecipientAddFragment.TAG);
        if (currentFragment == null) {
            currentFragment = new ZelleRecipientAddFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout, currentFragment, ZelleRecipientAddFragment.TAG).commit();
        }
    }

    @Override
    public void onSelected(ZelleRecipient zelleRecipient) {
        // Only the result code goes back to the caller; the recipient passed in is not put in the
        // result.
        setResult(RESULT_OK);
        finish();
    }

}
