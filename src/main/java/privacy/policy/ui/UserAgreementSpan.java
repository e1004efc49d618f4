/*
 * Link span for the user agreement. A tap starts WebActivity from the dialog's context with the
 * int extra "tag" set to 0, which tells it apart from the other two links.
 */
package privacy.policy.ui;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.draralia.privacy.policy.WebActivity;

public class UserAgreementSpan extends LinkSpan {

    public final BaseDialog dialog;

    public UserAgreementSpan(BaseDialog dialog, int color) {
        super(color);
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(dialog.getContext(), WebActivity.class);
        intent.putExtra("tag", 0);
        dialog.getContext().startActivity(intent);
    }
}
