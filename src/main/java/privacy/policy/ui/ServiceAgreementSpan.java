/*
 * Link span for the service agreement, attached only when the dialog shows that agreement. A tap
 * starts WebActivity from the dialog's context with the int extra "tag" set to 3.
 */
package privacy.policy.ui;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.draralia.privacy.policy.WebActivity;

public class ServiceAgreementSpan extends LinkSpan {

    public final BaseDialog dialog;

    public ServiceAgreementSpan(BaseDialog dialog, int color) {
        super(color);
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(dialog.getContext(), WebActivity.class);
        intent.putExtra("tag", 3);
        dialog.getContext().startActivity(intent);
    }
}
