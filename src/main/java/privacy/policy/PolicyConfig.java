/*
 * Parses a JSON config string into plain fields: parse reads the top-level data object and copies
 * keys from each known section, such as Privacy, Agreements and Udesk, into a new PolicyConfig.
 * Sections or keys that are absent leave the field defaults of empty strings and zeros, and parse
 * never returns null.
 */
package privacy.policy;

import org.json.JSONObject;

public class PolicyConfig {
    /**
     * These defaults remain whenever the matching section or key is missing, because each section
     * is read only when optJSONObject finds it.
     */
    public String umengAppKey = "";
    public String appsFlyerDevKey = "";
    public String rangersAppId = "";
    public String rangersAppName = "";
    public String taurusAppId = "";
    public String weChatAppId = "";
    public String privacyPolicyUrl = "";
    public long privacyUpdateTime = 0;
    public long agreementUpdateTime = 0;
    public String agreementListUrl = "";
    public String userAgreementUrl = "";
    public String udeskDomain = "";
    public String udeskAppKey = "";
    public String udeskAppId = "";
    /**
     * These have no initializer, so they start at 0 like the other numeric fields.
     */
    public int day1Type;
    public int day1Num;

    public static PolicyConfig parse(String compileConfig) {
        PolicyConfig policyConfig = new PolicyConfig();
        try {
            // Every section sits under "data"; without that object parse returns the config with
            // all defaults.
            JSONObject parseObj = (new JSONObject(compileConfig)).optJSONObject("data");
            if (parseObj == null) return policyConfig;

            JSONObject umeng = parseObj.optJSONObject("Umeng");
            if (umeng != null) {
                policyConfig.umengAppKey = umeng.optString("AppKey");
            }

            JSONObject appsFlyer = parseObj.optJSONObject("AppsFlyer");
            if (appsFlyer != null) {
                policyConfig.appsFlyerDevKey = appsFlyer.optString("DevKey");
            }

            JSONObject rangersAppLog = parseObj.optJSONObject("RangersAppLog");
            if (rangersAppLog != null) {
                policyConfig.rangersAppId = rangersAppLog.optString("AppId");
                policyConfig.rangersAppName = rangersAppLog.optString("AppName");
            }

            JSONObject tornerel = parseObj.optJSONObject("TorneRel");
            if (tornerel != null) {
                policyConfig.taurusAppId = tornerel.optString("AppId");
            }

            JSONObject weChat = parseObj.optJSONObject("WeChat");
            if (weChat != null) {
                policyConfig.weChatAppId = weChat.optString("AppId");
            }

            JSONObject privacy = parseObj.optJSONObject("Privacy");
            if (privacy != null) {
                policyConfig.privacyPolicyUrl = privacy.optString("PrivacyPolicy");
                // Example: {"data":{"Privacy":{"UpdateTime":5}}} gives privacyUpdateTime 5 and
                // privacyPolicyUrl "", since optString returns "" for a missing key; a missing
                // UpdateTime gives 0, which checkUpdate treats as no update.
                policyConfig.privacyUpdateTime = privacy.optLong("UpdateTime");
            }

            JSONObject udesk = parseObj.optJSONObject("Udesk");
            if (udesk != null) {
                policyConfig.udeskDomain = udesk.optString("Domain");
                policyConfig.udeskAppKey = udesk.optString("AppKey");
                policyConfig.udeskAppId = udesk.optString("AppId");
            }

            JSONObject day1Retention = parseObj.optJSONObject("Day1Retention");
            if (day1Retention != null) {
                // With or without the explicit 0 fallback, optInt gives 0 for a missing key, so a
                // Day1Retention section without Type or Num leaves both at 0.
                policyConfig.day1Type = day1Retention.optInt("Type", 0);
                policyConfig.day1Num = day1Retention.optInt("Num");
            }

            JSONObject agreements = parseObj.optJSONObject("Agreements");
            if (agreements != null) {
                policyConfig.agreementUpdateTime = agreements.optLong("UpdateTime");
                policyConfig.agreementListUrl = agreements.optString("agreement_list_url");
                agreements.optString("agreement_y_url");
                agreements.optString("anti_cheat_url");
                policyConfig.userAgreementUrl = agreements.optString("user_agreement_url");
                agreements.optString("user_logout_url");
                agreements.optString("withdraw_agreement_url");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return policyConfig;
    }
}
