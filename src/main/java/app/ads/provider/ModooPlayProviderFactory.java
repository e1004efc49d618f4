package app.ads.provider;

import com.app.core.AppLog;
import ads.core.BaseAdProviderFactory;

public class ModooPlayProviderFactory extends BaseAdProviderFactory {
    public static final AppLog logger = AppLog.forTag("ModooPlayAdProviderFactory");

    public ModooPlayProviderFactory() {
        super("ModooPlay");
    }
}
