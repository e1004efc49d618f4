/*
 * A themed Dialog that also carries the flag for showing the service agreement link, which
 * PolicyDialog reads when it builds its text.
 */
package privacy.policy.ui;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class BaseDialog extends Dialog {

    public boolean showServiceAgreement = false;

    public BaseDialog(@NonNull Context context, int themeResId, boolean showServiceAgreement) {
        super(context, themeResId);
        this.showServiceAgreement = showServiceAgreement;
    }
}
