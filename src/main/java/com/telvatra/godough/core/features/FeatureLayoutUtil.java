/*
 * Swaps a container's content for an inflated status-message layout showing the given text. A
 * separate check reports the message as hidden when no view with the featureMessageView id exists
 * anywhere under the given layout.
 */
package com.telvatra.godough.core.features;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvatra.godough.core.R;

public class FeatureLayoutUtil {

    public static boolean isFeatureMessageHidden(ViewGroup layout) {
        return layout.findViewById(R.id.featureMessageView) == null;
    }

    public static void setupFeatureMessageView(ViewGroup container, String message) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // With a non-null root, inflate attaches the layout to that new LinearLayout and returns
        // it, which is why the result can be cast to LinearLayout.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.feature_status_message, new LinearLayout(container.getContext()));

        TextView textView = layout.findViewById(R.id.feature_status_message);
        textView.setText(message);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Old children are cleared so the message is the only content left in the container.
        container.removeAllViews();
        container.addView(layout, layoutParams);

        // Without fillViewport, a ScrollView does not stretch its child to the viewport height, so
        // the MATCH_PARENT message would not fill the screen.
        if (container instanceof ScrollView) {
            ((ScrollView) container).setFillViewport(true);
        }

        container.setVisibility(View.VISIBLE);
    }

}
