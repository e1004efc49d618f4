package privacy.policy.hook;

/**
 * Holder of the privacy hooks; its class object is the lock that serializes their log output.
 */
public final class HarborUtil {
}
