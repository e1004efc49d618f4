/*
 * Link span for the privacy policy. A tap starts WebActivity from the dialog's context with the
 * int extra "tag" set to 1; the other two spans use 0 and 3.
 */
package privacy.policy.ui;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.draralia.privacy.policy.WebActivity;

public class PrivacyPolicySpan extends LinkSpan {

    public final BaseDialog dialog;

    public PrivacyPolicySpan(BaseDialog dialog, int color) {
        super(color);
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(dialog.getContext(), WebActivity.class);
        intent.putExtra("tag", 1);
        dialog.getContext().startActivity(intent);
    }
}
