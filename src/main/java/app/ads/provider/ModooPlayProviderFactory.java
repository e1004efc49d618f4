/*
 * Provider factory that registers itself with the base factory under the vendor name "ModooPlay".
 */
package app.ads.provider;

import app.core.ThinkLog;
import ads.core.BaseAdProviderFactory;

public class ModooPlayProviderFactory extends BaseAdProviderFactory {
    public static final ThinkLog logger = ThinkLog.forTag("ModooPlayAdProviderFactory");

    public ModooPlayProviderFactory() {
        super("ModooPlay");
    }
}
