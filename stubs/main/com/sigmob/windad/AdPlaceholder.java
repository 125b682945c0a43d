// Stand-in for the Sigmob (windad) ad SDK's ad rendering: a plain placeholder ad, a word that can
// be clicked and a close (or skip) button, as a view or in a dialog over the activity.
package com.sigmob.windad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdPlaceholder {
    public static View view(Context context, String word, String closeText, Runnable onClick, Runnable onClose) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView ad = new TextView(context);
        ad.setText(word);
        ad.setTextSize(24);
        ad.setGravity(Gravity.CENTER);
        ad.setTag("ad");
        ad.setOnClickListener(v -> onClick.run());
        Button close = new Button(context);
        close.setText(closeText);
        close.setTag("close");
        close.setOnClickListener(v -> onClose.run());
        root.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(close);
        return root;
    }

    // Shows the dialog; its close button dismisses it, then runs onClose.
    public static Dialog dialog(Activity activity, String word, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(view(activity, word, "Close", onClick, () -> {
            dialog.dismiss();
            onClose.run();
        }));
        dialog.show();
        return dialog;
    }
}
