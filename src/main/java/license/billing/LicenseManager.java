/*
 * Keeps the app's current licence as an encrypted JSON string in the "LicenseProfile" preferences
 * and reports changes to it. saveLicense serialises a License to JSON, encrypts it with a key
 * built from cipherSeed and stores it under LicenseInfo. loadLicense decrypts that string with the
 * same seed and rebuilds the object through parseLicense, so the two sides must agree on keys,
 * codes and date format. A change that saveLicense completes also records a downgrade code, posts
 * a LicenseChangeEvent on the default EventBus and sends a tracking event. isProOrTestDevice
 * combines a remote-config list of test IDs with the loaded licence to decide pro access.
 */
package license.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.core.ThinkLog;
import app.core.PreferenceStorage;
import app.remoteconfig.DefaultRemoteConfigController;
import app.sdk.common.security.CipherUtils;
import app.tracking.EasyTracker;
import app.files.DeviceUtils;
import app.files.HexUtils;
import app.files.StringUtils;
import license.LicenseConfig;
import e.s.d.b.model.FreeLicense;
import e.s.d.b.model.License;
import e.s.d.b.model.LicenseType;
import e.s.d.b.model.ProLifetimeLicense;
import e.s.d.b.model.ProSubsLicense;
import e.s.d.b.model.Source;
import e.s.d.b.model.Status;
import e.s.d.b.model.TimedLicense;
import e.s.d.b.model.TrialLicense;
import app.log.LogMessages;

import org.greenrobot.eventbus.EventBus;

import java.security.Key;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseManager {
    public static final ThinkLog log = ThinkLog.forTag(ThinkLog.xorDecode(""));
    public static final String licenseKey = CipherUtils.decrypt(CipherUtils.defaultKey, "");

    @SuppressLint("StaticFieldLeak")
    public static LicenseManager instance;

    public Context context;
    public PreferenceStorage prefs;
    public String cipherSeed;

    /**
     * Only the first caller's context builds the instance; context arguments on later calls are
     * ignored.
     */
    public static LicenseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager(context);
                }
            }
        }
        return instance;
    }

    public LicenseManager(Context context) {
        this.context = context.getApplicationContext();

        prefs = new PreferenceStorage("LicenseProfile");
        // The seed joins this device's Android ID with licenseKey, so the stored string is tied to
        // this device's Android ID as well as to the key.
        this.cipherSeed = StringUtils.orEmpty(DeviceUtils.getAndroidId(this.context)) + licenseKey;
    }

    /**
     * Builds a lifetime pro licence with the given source and status and no other fields set.
     */
    public static ProLifetimeLicense createLicense(Source licenseSourceType, Status licenseStatus) {
        ProLifetimeLicense license = new ProLifetimeLicense();
        license.source = licenseSourceType;
        license.status = licenseStatus;
        return license;
    }

    /**
     * Default shape of a Play subscription licence; BillingApiClient.querySubscription fills in
     * times, token and sku afterwards.
     */
    public static ProSubsLicense createPlayProIabLicense() {
        ProSubsLicense license = new ProSubsLicense();
        license.source = Source.PLAY_PRO_IAB;
        license.status = Status.OK;
        return license;
    }

    public static FreeLicense createNoneLicense() {
        FreeLicense license = new FreeLicense();
        license.source = Source.NONE;
        license.status = Status.OK;
        return license;
    }

    /**
     * Returns null when nothing is stored, when decryption yields null, or when the text is not
     * valid JSON for parseLicense. An unknown type or status code still escapes as
     * IllegalArgumentException.
     */
    public License loadLicense() {
        String licenseDefaultValue = prefs.getString(context, "LicenseInfo", null);
        if (licenseDefaultValue == null) {
            return null;
        }

        String licenseInfoStr = CipherUtils.decrypt(cipherSeed, licenseDefaultValue);
        if (licenseInfoStr == null) {
            return null;
        }

        License license = null;
        try {
            JSONObject jsonObject = new JSONObject(licenseInfoStr);
            license = parseLicense(jsonObject);
        } catch (JSONException e) {
            log.logThrowable(e);
        }
        return license;
    }

    /**
     * Codes written by saveLicense: 1, 2 and 5 for a lifetime licence from PLAY_PRO_KEY,
     * THINK_STORE and PLAY_PRO_IAB turning Free; 3 for ProSubs to Free; 4 for Trial to Free. Any
     * other change, or a missing side, records 0.
     */
    public void recordDowngrade(int value) {
        prefs.putInt(context, "LicenseDowngraded", value);
    }

    /**
     * Returns true on a configured test device or when the stored license is a pro type.
     * */
    public boolean isProOrTestDevice() {
        // First test test devices
        String[] testDeviceIds = DefaultRemoteConfigController.getInstance().getStringArray("com_TestProLicenseDeviceId", null);
        if (testDeviceIds != null) {
            for (String id : testDeviceIds) {
                if(id != null) {
                    // The compared ID is a random UUID made once per install and kept under
                    // test_device_id in LicenseConfig, not the Android ID. It is created only when
                    // the remote list has at least one non-null entry, and it must appear in that
                    // list for this device to count as a test device.
                    String androidId = LicenseConfig.licenseConfig.getString(context, "test_device_id", null);
                    if (TextUtils.isEmpty(androidId)) {
                        androidId = UUID.randomUUID().toString();
                        LicenseConfig.licenseConfig.putString(context, "test_device_id", androidId);
                    }

                    if (id.equals(androidId)) {
                        return true;
                    }
                }
            }
        }


        // Any pro licence type counts; a missing or unreadable stored licence, or one whose type
        // is not pro, gives false.
        License license = loadLicense();
        if(!(license==null)) {
            if (LicenseType.isPro(license.getType())) {
                return true;
            }
        }
        return false;
    }

    public void saveLicense(License license) {
        // The previously stored licence is needed both to skip a save that changes nothing and to
        // work out the downgrade and event below.
        License currentLicense = loadLicense();

        if (currentLicense == null && license == null) {
            return;
        }

        // Equality is decided by License.equals, so an equal licence causes no write, no downgrade
        // record, no event and no tracking.
        if (currentLicense != null && currentLicense.equals(license)) {
            return;
        }

        if (license == null) {
            // Saving null clears the stored licence but still records downgrade 0 and posts the
            // event with a null newLicense.
            prefs.putString(context, "LicenseInfo", null);
        } else {

            JSONObject jsonObject = new JSONObject();
            String sObject = null;
            try {
                // The type, source and status codes written here are the ones parseLicense
                // switches on when loading; changing either side alone breaks reading of stored
                // licences.
                jsonObject.put("type", license.getType().code);
                jsonObject.put("license_source_type", license.source.code);
                jsonObject.put("status", license.status.code);

                if (license instanceof TimedLicense) {
                    TimedLicense timedLicense = (TimedLicense) license;
                    jsonObject.put("license_period_month", timedLicense.quantity);
                    // Dates are written only when positive, as local-time text to the second.
                    // parseDate reads them back without milliseconds: for example, a purchaseTime
                    // of 1500 ms is read back as 1000.
                    if (timedLicense.purchaseTime > 0) {
                        jsonObject.put("begin_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(timedLicense.purchaseTime));
                    }
                    if (timedLicense.expiryTime > 0) {
                        jsonObject.put("end_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(timedLicense.expiryTime));
                    }

                    if (license instanceof ProSubsLicense) {
                        ProSubsLicense subsLicense = (ProSubsLicense) license;
                        jsonObject.put("purchase_token", subsLicense.token);
                        jsonObject.put("purchase_state_valid", subsLicense.autoRenewing);
                        jsonObject.put("subscription_product_id", subsLicense.sku);
                    }
                } else if (license instanceof FreeLicense) {
                    jsonObject.put("is_trial_license_created", ((FreeLicense) license).enabled);
                }

                sObject = jsonObject.toString();
            } catch (JSONException e) {
                // may never happen
            }

            if (sObject != null) {
                String encrypted = null;
                // The key comes from the same cipherSeed that loadLicense passes to
                // CipherUtils.decrypt; the DES ciphertext of the UTF-8 JSON is stored as hex.
                Key key = CipherUtils.createKey(cipherSeed);
                if (key != null) {
                    try {
                        Cipher cipher = Cipher.getInstance("DES");
                        cipher.init(Cipher.ENCRYPT_MODE, key);
                        encrypted = HexUtils.toHex(cipher.doFinal(sObject.getBytes("UTF8")));
                    } catch (Exception e) {
                        CipherUtils.log.errorWithException(e.getMessage(), e);
                    }
                }
                // If no key could be made or encryption failed, encrypted is still null and this
                // write clears the stored licence.
                prefs.putString(context, "LicenseInfo", encrypted);
            }


        }

        //log and track
        LicenseType licenseFrom = LicenseType.Free;

        // A downgrade is worked out only when both the old and the new licence exist; every other
        // case records 0.
        if (currentLicense != null && license != null) {
            log.info(LogMessages.startBuilder("notifyLicenseChanged, ")
                .append(currentLicense.getType()).append("(").append(currentLicense.source)
                .append(") -> ")
                .append(license.getType()).append("(").append(license.source).append(")")
                .toString());
            LicenseType fromLicenseType = currentLicense.getType();
            LicenseType toLicenseType = license.getType();
            // licenseFrom holds Free, so these branches detect a change to Free. For example, a
            // ProLifetime licence from THINK_STORE replaced by a Free one records 2.
            if (fromLicenseType == LicenseType.ProLifetime
                && toLicenseType == licenseFrom) {
                if (currentLicense.source == Source.PLAY_PRO_KEY) {
                    recordDowngrade(1);
                } else if (currentLicense.source == Source.THINK_STORE) {
                    recordDowngrade(2);
                } else if (currentLicense.source == Source.PLAY_PRO_IAB) {
                    recordDowngrade(5);
                } else {
                    // A lifetime licence from any other source, such as NONE, throws here after
                    // the new licence has already been stored, so no event or tracking follows.
                    throw new IllegalArgumentException(LogMessages.startBuilder(
                        "Unexpected licenseSourceType: ")
                        .append(currentLicense.source).toString());
                }
            } else if (fromLicenseType == LicenseType.ProSubs && toLicenseType == licenseFrom) {
                recordDowngrade(3);
            } else if (fromLicenseType == LicenseType.Trial && toLicenseType == licenseFrom) {
                recordDowngrade(4);
            } else {
                recordDowngrade(0);
            }
        } else {
            recordDowngrade(0);
        }


        // Subscribers get both sides of the change, either of which may be null. The tracking
        // value joins the old and new type with no separator, using "empty" for a missing side.
        EventBus.getDefault().post(new LicenseChangeEvent(currentLicense, license));
        EasyTracker.getInstance().trackEvent("license_change", EasyTracker.ParameterMaps.createSingleValueMap(
                (currentLicense != null ? currentLicense.getType() : "empty") + "" + (license != null ? license.getType() : "empty")));

    }

    public static long parseDate(String str) {
        // Null, empty and unparseable text all give 0, which saveLicense treats as no date and
        // does not write.
        if (str == null || TextUtils.isEmpty(str)) {
            return 0;
        }

        // Uses the same pattern, locale and default time zone as saveLicense's formatting, so a
        // saved date reads back to the same second.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return dateFormat.parse(str).getTime();
        } catch (ParseException e) {
            log.errorWithException("ParseException:", e);
            return 0;
        }
    }

    public final License parseLicense(JSONObject jsonObject) throws JSONException {

        LicenseType type;
        // Type codes -1 to 3 are accepted; any other value throws IllegalArgumentException, which
        // loadLicense does not catch.
        switch (jsonObject.getInt("type")) {
            case -1:
                type = LicenseType.Unknown;
                break;
            case 0:
                type = LicenseType.Free;
                break;
            case 1:
                type = LicenseType.ProLifetime;
                break;
            case 2:
                type = LicenseType.ProSubs;
                break;
            case 3:
                type = LicenseType.Trial;
                break;
            default:
                throw new IllegalArgumentException(LogMessages.concatInt(
                    "Unexpected LicenseType value, value: ", jsonObject.getInt("type")));
        }

        int sourceValue = jsonObject.getInt("license_source_type");
        int statusValue = jsonObject.getInt("status");

        Status status;
        // Only status codes 1 and 2 are accepted; any other also throws uncaught through
        // loadLicense.
        switch (statusValue) {
            case 1:
                status = Status.OK;
                break;
            case 2:
                status = Status.PENDING;
                break;
            default:
                throw new IllegalArgumentException(LogMessages.concatInt("Unexpected LicenseStatus value, value: ", statusValue));
        }

        // Unlike type and status, an unknown source code is not an error: it leaves the source as
        // NONE.
        Source source = Source.NONE;
        switch (sourceValue) {
            case 0:
                source = Source.NONE;
                break;
            case 1:
                source = Source.THINK_STORE;
                break;
            case 2:
                source = Source.PLAY_PRO_KEY;
                break;
            case 3:
                source = Source.PLAY_PRO_IAB;
                break;
        }

        License licenseInfo;
        if (type == LicenseType.ProLifetime) {
            licenseInfo = new ProLifetimeLicense();
            licenseInfo.source = source;
            licenseInfo.status = status;

        } else if (type == LicenseType.ProSubs || type == LicenseType.Trial) {
            // Subscription and trial entries need begin_date and end_date; a missing one throws
            // JSONException, which loadLicense turns into null. A missing period defaults to 0.
            String beginDateStr = jsonObject.getString("begin_date");
            String endDateStr = jsonObject.getString("end_date");
            int period = jsonObject.optInt("license_period_month", 0);

            TimedLicense timedLicense;
            if (type == LicenseType.ProSubs) {
                ProSubsLicense licenseSubs = new ProSubsLicense();
                licenseSubs.source = source;
                licenseSubs.status = status;
                // Subscription entries also need purchase_token, purchase_state_valid and
                // subscription_product_id.
                licenseSubs.token = jsonObject.getString("purchase_token");
                licenseSubs.autoRenewing = jsonObject.getBoolean("purchase_state_valid");
                licenseSubs.sku = jsonObject.getString("subscription_product_id");

                timedLicense = licenseSubs;
            } else {
                TrialLicense licenseTrial = new TrialLicense();
                licenseTrial.source = source;
                licenseTrial.status = status;

                timedLicense = licenseTrial;
            }

            timedLicense.purchaseTime = parseDate(beginDateStr);
            timedLicense.expiryTime = parseDate(endDateStr);
            timedLicense.quantity = period;
            licenseInfo = timedLicense;
        } else if (type == LicenseType.Free) {
            FreeLicense freeLicense = new FreeLicense();
            freeLicense.source = source;
            freeLicense.status = status;
            // A Free entry without is_trial_license_created gets enabled set to false.
            freeLicense.enabled = jsonObject.has("is_trial_license_created") ? jsonObject.getBoolean("is_trial_license_created") : false;
            licenseInfo = freeLicense;
        } else {
            // Only type Unknown (-1) reaches here, so such an entry loads as a null licence.
            licenseInfo = null;
        }

        return licenseInfo;
    }


    /**
     * Event posted by saveLicense on the default EventBus; either field is null when there was no
     * licence before or none after.
     */
    public static class LicenseChangeEvent {
        public License oldLicense;
        public License newLicense;

        public LicenseChangeEvent(License oldLicense, License newLicense) {
            this.oldLicense = oldLicense;
            this.newLicense = newLicense;
        }
    }
}
