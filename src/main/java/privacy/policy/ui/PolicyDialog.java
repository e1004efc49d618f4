/*
 * Builds a full-screen consent dialog whose description names the app and links to the user
 * agreement, the privacy policy and, when showServiceAgreement is true, the service agreement. The
 * agree and disagree labels get listeners that read back the listener field to reach the
 * PrivacyPolicyManager. Each link is a span that opens WebActivity, and LinkMovementMethod on the
 * description is what routes taps to those spans.
 */
package privacy.policy.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draralia.privacy.policy.R;

import privacy.policy.PrivacyPolicyManager;

public class PolicyDialog extends BaseDialog {

    public TextView descriptionView;
    public TextView agreeView;
    public TextView disagreeView;
    public TextView titleView;
    public PrivacyPolicyManager listener;

    public PolicyDialog(@NonNull Context context, PrivacyPolicyManager callback, boolean showServiceAgreement) {
        // The flag has to reach BaseDialog through super, because the template choice below reads
        // showServiceAgreement.
        super(context, R.style.privacy_dialog, showServiceAgreement);
        this.listener = callback;
        View rootView = View.inflate(context, R.layout.default_privacy_dialog_layout, null);
        setContentView(rootView);

        descriptionView = (TextView) rootView.findViewById(R.id.description);
        disagreeView = (TextView) rootView.findViewById(R.id.disagree_tv);
        agreeView = (TextView) rootView.findViewById(R.id.agree_tv);
        titleView = (TextView) rootView.findViewById(R.id.title);

        titleView.setText("用户协议和隐私政策");
        disagreeView.setText("不同意");
        agreeView.setText("同意并继续");

        Window dialogWindow = getWindow();
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        // Sizing the window to MATCH_PARENT in both directions makes the dialog cover the whole
        // screen.
        dialogWindow.setLayout(width, height);

        disagreeView.setOnClickListener(new DisagreeClickListener(this));
        agreeView.setOnClickListener(new AgreeClickListener(this));
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView textView = descriptionView;
        int color = getContext().getResources().getColor(R.color.dark_blue);

        SpannableStringBuilder style = new SpannableStringBuilder();

        String detail1;
        if (showServiceAgreement) {
            detail1 = "欢迎使用%1$s！%1$s非常重视您的隐私和个人信息保护。在您使用%1$s前，请认真阅读《用户协议》、《隐私政策》及《服务协议》，您同意并接受全部条款后方可开始使用%1$s。";
        } else {
            detail1 = "欢迎使用%1$s！%1$s非常重视您的隐私和个人信息保护。在您使用%1$s前，请认真阅读《用户协议》及《隐私政策》，您同意并接受全部条款后方可开始使用%1$s。";
        }
        // Every placeholder is %1$s, so all four spots in the template receive the same
        // application name.
        String description = String.format(detail1, getApplicationName(getContext()));
        // Each bracketed title is six characters long (two title marks around four characters),
        // which is why every span below ends at its start plus 6.
        int userAgreement = description.indexOf("《用户协议》");
        int privacyPolicy = description.indexOf("《隐私政策》");
        // When the shorter template is used this is -1; that is why its span is only set under the
        // same flag, since setSpan rejects a negative start.
        int serviceAgreement = description.indexOf("《服务协议》");

        style.append(description);
        //clickable span
        UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this, color);
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this, color);
        ServiceAgreementSpan serviceAgreementSpan = new ServiceAgreementSpan(this, color);

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the clickable range.
        style.setSpan(userAgreementSpan, userAgreement, userAgreement + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacyPolicySpan, privacyPolicy, privacyPolicy + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (showServiceAgreement) {
            style.setSpan(serviceAgreementSpan, serviceAgreement, serviceAgreement + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(style);
    }

    @NonNull
    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label has no string resource, so the literal nonLocalizedLabel
        // is used; otherwise the localized string is loaded.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }
}
