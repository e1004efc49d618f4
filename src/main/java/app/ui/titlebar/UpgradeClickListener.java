/*
 * Click handler for an upgrade entry in the title bar's menu. It closes the menu popup and clears
 * the reference to it, so later code sees no open menu. When the entry carries an action, it turns
 * on the progress indicator of the view that the action's activity presenter belongs to.
 */
package app.ui.titlebar;

import android.view.View;

import app.license.activity.view.LicenseUpgradeView;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity.LicenseUpgradeAction;

public class UpgradeClickListener implements View.OnClickListener {

    public final TitleBar titleBar;
    public final TitleBar.TitleButtonInfo options;
    public final int index;

    public UpgradeClickListener(TitleBar titleBar, TitleBar.TitleButtonInfo info, int index) {
        this.titleBar = titleBar;
        this.options = info;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (titleBar.menuPopup != null) {
            titleBar.menuPopup.dismiss();
            titleBar.menuPopup = null;
        }
        // The action must be a LicenseUpgradeAction whose activity's presenter is a
        // LicenseUpgradeView; any other types throw ClassCastException.
        if (options.action != null) {
            ((LicenseUpgradeView) ((LicenseUpgradeAction) options.action).activity.getPresenter()).setProgressVisible(true);
        }
    }
}
