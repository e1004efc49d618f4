/*
 * Empty interface; PrivacyPolicyManager only stores an instance as its callback.
 */
package privacy.policy;

public interface PolicyCallback {
}
