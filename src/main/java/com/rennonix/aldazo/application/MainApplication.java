/*
 * Sets up process-wide state before any screen or service runs, mostly by writing static fields of
 * other classes. attachBaseContext installs multidex and then fills ThinkLog.tagMap with one
 * opaque tag string per class. onCreate configures ThinkLog's global tag, log folder and level,
 * and gives EasyTracker the application object. Only when running in the main process does it go
 * on to the privacy check and startup, the license manager, the theme callback, the permission
 * guide lists, the download manager, the sound pool and the vibrator. Classes that read those
 * statics depend on this ordering having completed first.
 */
package com.rennonix.aldazo.application;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import androidx.multidex.MultiDex;

import com.rennonix.aldazo.ads.MainRewardedVideoActivity;
import com.rennonix.aldazo.ads.RewardedVideoActivity;
import com.rennonix.aldazo.ads.RewardedVideoHelper;
import com.rennonix.aldazo.main.business.PopPageHelper;
import com.rennonix.aldazo.main.receiver.DeviceBootReceiver;
import com.rennonix.aldazo.main.receiver.FinishArtShowReceiver;
import com.rennonix.aldazo.main.service.MusicPlayService;
import com.rennonix.aldazo.main.ui.activity.AboutActivity;
import com.rennonix.aldazo.main.ui.activity.AcceptPolicyActivity;
import com.rennonix.aldazo.main.ui.activity.ChallengeDetailActivity;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.rennonix.aldazo.main.ui.activity.ExitingActivity;
import com.rennonix.aldazo.main.ui.activity.ExploreDetailsActivity;
import com.rennonix.aldazo.main.ui.activity.GreetingCardMakeActivity;
import com.rennonix.aldazo.main.ui.activity.HonorActivity;
import com.rennonix.aldazo.main.ui.activity.LandingActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.activity.NoviceGuideActivity;
import com.rennonix.aldazo.main.ui.activity.PersonalPreferenceActivity;
import com.rennonix.aldazo.main.ui.activity.PrivacyPolicyActivity;
import com.rennonix.aldazo.main.ui.activity.ProLicenseUpgradeActivity;
import com.rennonix.aldazo.main.ui.activity.SettingsActivity;
import com.rennonix.aldazo.main.ui.activity.StoreActivity;
import com.rennonix.aldazo.main.ui.activity.TestShowActivity;
import com.rennonix.aldazo.main.ui.adapter.ExploreContentAdapter;
import com.rennonix.aldazo.main.ui.adapter.FragmentAdapter;
import com.rennonix.aldazo.main.ui.adapter.GalleryContentAdapter;
import com.rennonix.aldazo.main.ui.adapter.MineContentAdapter;
import com.rennonix.aldazo.main.ui.dialog.BaseRewardedDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.ChallengePrefixPlotDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.ChallengeSuffixPlotDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.DailyCheckInDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.DailyRewardDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.DeleteDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.FacebookBonusDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.FinishArtShowDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.FinishDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.JigsawCompleteDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.RestartDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.UnfinishDialogFragment;
import com.rennonix.aldazo.main.ui.fragment.BaseFragment;
import com.rennonix.aldazo.main.ui.fragment.DailyFragment;
import com.rennonix.aldazo.main.ui.fragment.EventFragment;
import com.rennonix.aldazo.main.ui.fragment.ExploreFragment;
import com.rennonix.aldazo.main.ui.fragment.GalleryContentFragment;
import com.rennonix.aldazo.main.ui.fragment.GalleryFragment;
import com.rennonix.aldazo.main.ui.fragment.MineContentFragment;
import com.rennonix.aldazo.main.ui.fragment.MineFragment;
import com.rennonix.aldazo.main.ui.fragment.NoviceGuideFragment;
import com.rennonix.aldazo.main.ui.fragment.NoviceVideoFragment;
import com.rennonix.aldazo.main.ui.presenter.ChallengeDetailPresenter;
import com.rennonix.aldazo.main.ui.presenter.ChallengePresenter;
import com.rennonix.aldazo.main.ui.presenter.ColorFillPresenter;
import com.rennonix.aldazo.main.ui.presenter.DailyPresenter;
import com.rennonix.aldazo.main.ui.presenter.EventPresenter;
import com.rennonix.aldazo.main.ui.presenter.ExplorePresenter;
import com.rennonix.aldazo.main.ui.presenter.GalleryPresenter;
import com.rennonix.aldazo.main.ui.presenter.GreetingCardPresenter;
import com.rennonix.aldazo.main.ui.presenter.MainPresenter;
import com.rennonix.aldazo.main.ui.presenter.MinePresenter;
import com.rennonix.aldazo.main.ui.presenter.NoviceGuidePresenter;
import com.rennonix.aldazo.main.ui.presenter.StorePresenter;
import com.rennonix.aldazo.main.ui.view.zoom.ZoomImageView;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import daily.color.paint.R;

import app.main.AppInfo;
import app.main.AppLauncher;
import app.main.DialogUtils;
import app.main.PermissionGuard;
import app.main.PrefsStore;
import app.challenge.ChallengeManager;
import app.challenge.GreetingCardController;
import app.challenge.JigsawGroupManager;
import app.challenge.MusicRepository;
import app.challenge.ShareEntryHelper;
import app.challenge.ShareHelper;
import app.challenge.VipUnlockTracker;
import app.net.colorapi.ColorApiClient;
import app.drawinfo.PicDrawInfoDao;
import app.download.DownloadManager;
import app.download.DownloadTask;
import app.download.FileCallback;
import app.init.tasks.AppLifecycleCallback;
import app.share.DeleteTask;
import app.share.SaveImageTask;
import app.coloring.util.ColorFillJsonParser;
import app.coloring.util.CacheFiles;
import app.coloring.util.ColorFillUtil;
import app.coloring.util.FileDownloader;
import app.coloring.util.PictureCache;
import app.coloring.util.VibrateHelper;
import app.init.tasks.AdsRemoteConfigInitializer;
import app.init.tasks.AppStartupInitializer;
import app.init.tasks.LastSessionInitializer;
import app.files.DeviceUtils;
import app.files.LoggerInitializerF;
import app.files.FileUtils;
import app.files.LoggerInitializerG;
import app.files.StringUtils;
import app.core.BaseApplication;
import app.core.ThemeHelper;
import app.core.ErrorReporter;
import app.core.AppLog2;
import app.core.ThinkLog;
import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionManager;
import app.common.core.permission.PermissionState;
import e.s.a.t.request.GuideItem;
import e.s.a.t.request.TypedGuideItem;
import permission.vendor.MiuiPermissionUtil;
import permission.vendor.VivoPermissionUtil;
import app.permission.request.RuntimePermissionRequester;
import app.tracking.EasyTracker;
import license.billing.BillingCallback;
import license.billing.LicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

public class MainApplication extends BaseApplication {

    /**
     * Assigned in onCreate only after super.onCreate returns, so it is still null while
     * attachBaseContext runs and while BaseApplication's own onCreate runs; code reached from
     * those points cannot rely on it.
     */
    public static MainApplication instance;

    /**
     * An anonymous BillingCallback with an empty body, so it overrides nothing. onCreate copies
     * whatever this field holds into ThemeHelper.mainApp, so any replacement must be in place
     * before onCreate reaches that step; a null value makes onCreate throw.
     */
    public BillingCallback initParamsCallback = new BillingCallback() {};

    static {
        // Runs once when the class is loaded, which is before attachBaseContext; the same forTag
        // call is repeated in onCreate after ThinkLog has been configured.
        ThinkLog.forTag("MainApplication");
    }

    @Override
    public void attachBaseContext(Context context) {
        // The base Context must be attached first, because MultiDex.install on the next line uses
        // this object as a Context.
        super.attachBaseContext(context);
        // Must come before the tagMap entries below, since each entry names a class literal and
        // loading those classes may need the secondary dex files that this call makes available.
        MultiDex.install(this);
        // Log tags per class
        ThinkLog.tagMap.put(ErrorReporter.class, "3307060A342404061C070826131F041C");
        // tagMap is keyed by Class object, so a second put for the same class would replace the
        // first tag; the values are stored exactly as written and are not interpreted here.
        ThinkLog.tagMap.put(AppLog2.class, "33071D013E0326080003303E141D142A17013C1202081D");
        ThinkLog.tagMap.put(FileUtils.class, "210603010A131F0B1C");
        ThinkLog.tagMap.put(LoggerInitializerF.class, "37060103");
        ThinkLog.tagMap.put(LoggerInitializerG.class, "340A1D12360413341B0E162B0204");
        ThinkLog.tagMap.put(StringUtils.class, "341B1D0D31002313060317");
        ThinkLog.tagMap.put(MiuiPermissionUtil.class, "2A061A0D0F02040A061C17360818321B0608");
        ThinkLog.tagMap.put(VivoPermissionUtil.class, "3106190B0F02040A061C17360818321B0608");
        ThinkLog.tagMap.put(RuntimePermissionRequester.class, "351A0110360A13370A1D093614050E00012C3A0B06021D");
        ThinkLog.tagMap.put(RuntimePermissionGuideActivity.class, "351A0110360A13370A1D093614050E0001232A0E12022E0C1036111F1316");
        ThinkLog.tagMap.put(RuntimePermissionRequestActivity.class, "351A0110360A13370A1D093614050E0001363A1603021C1B253C131F11061B1D");
        ThinkLog.tagMap.put(MainRewardedVideoActivity.class, "2A0E060A0D0201061D0B013B311F030A00253C131F11061B1D");
        ThinkLog.tagMap.put(RewardedVideoActivity.class, "350A18052D0313033906003A0837041B061236130F");
        ThinkLog.tagMap.put(RewardedVideoHelper.class, "350A18052D0313033906003A083E02031F012D");
        // The startup and initializer classes get their tags here as well, so their entries are
        // present before onCreate starts any of them.
        ThinkLog.tagMap.put(AppStartupInitializer.class, "24000209300937171F2B01330211061B0A");
        ThinkLog.tagMap.put(LastSessionInitializer.class, "331D0E07340204261F1F203A0B13000E1B01");
        ThinkLog.tagMap.put(AppLauncher.class, "261F1F2D310E020E0E030D2502042F0A03143A15");
        ThinkLog.tagMap.put(AppInfo.class, "373B3A10360B05");
        ThinkLog.tagMap.put(DialogUtils.class, "32063A10360B05");
        ThinkLog.tagMap.put(DeleteTask.class, "230A0C16261702230E1B050B06050C");
        ThinkLog.tagMap.put(AppLifecycleCallback.class, "230A03012B0232061B0E303E141D");
        ThinkLog.tagMap.put(SaveImageTask.class, "34070E163A2804340E19011C081A081D0A000F0E15330E1C0F");
        ThinkLog.tagMap.put(ChallengeManager.class, "24070E08330218000A2C0B311304080303012D");
        ThinkLog.tagMap.put(VipUnlockTracker.class, "2400030B2D211F0B032C0B311304080303012D");
        ThinkLog.tagMap.put(GreetingCardController.class, "201D0A012B0E18002C0E163B2419091B1D0B330B1315");
        ThinkLog.tagMap.put(JigsawGroupManager.class, "2D0608173E103508011B16300B1A021D");
        ThinkLog.tagMap.put(MusicRepository.class, "2A1A1C0D3C2419091B1D0B330B1315");
        ThinkLog.tagMap.put(ColorApiClient.class, "340A1D123A15371706");
        ThinkLog.tagMap.put(PopPageHelper.class, "37001F343E00132F0A03143A15");
        ThinkLog.tagMap.put(ShareHelper.class, "34070E163A2419091B1D0B330B1315");
        ThinkLog.tagMap.put(ShareEntryHelper.class, "340700162B040313230E1131041E240001102D081A0B0A1D");
        ThinkLog.tagMap.put(PicDrawInfoDao.class, "37060C202D06012E01090B1B0619");
        ThinkLog.tagMap.put(DownloadManager.class, "2300180A33081703220E0A3E001315");
        ThinkLog.tagMap.put(DownloadTask.class, "2300180A330817033B0E1734");
        ThinkLog.tagMap.put(FileCallback.class, "210603011C061A0B2A01072D1E06132D0E0734");
        ThinkLog.tagMap.put(DeviceBootReceiver.class, "230A190D3C023408001B363A04130E190A16");
        ThinkLog.tagMap.put(FinishArtShowReceiver.class, "2106010D2C0F37151B3C0C301024020C0A0D290204");
        ThinkLog.tagMap.put(MusicPlayService.class, "2A1A1C0D3C371A06163C012D111F040A");
        ThinkLog.tagMap.put(AboutActivity.class, "260D00112B26151306190D2B1E");
        ThinkLog.tagMap.put(AcceptPolicyActivity.class, "21001D01360018371D06123E040F3700030D3C1E37041B061236130F");
        ThinkLog.tagMap.put(ChallengeDetailActivity.class, "24070E08330218000A2B012B061F0B2E0C1036111F1316");
        ThinkLog.tagMap.put(ColorFillActivity.class, "2400030B2D211F0B032E072B0E000E1B16");
        ThinkLog.tagMap.put(ExitingActivity.class, "22170610360911260C1B0D290E021E");
        ThinkLog.tagMap.put(ExploreDetailsActivity.class, "22171F08301513230A1B05360B05260C1B0D290E021E");
        ThinkLog.tagMap.put(GreetingCardMakeActivity.class, "201D0A012B0E18002C0E163B2A170C0A2E072B0E000E1B16");
        ThinkLog.tagMap.put(HonorActivity.class, "2F00010B2D26151306190D2B1E");
        ThinkLog.tagMap.put(LandingActivity.class, "2B0E0100360911260C1B0D290E021E");
        ThinkLog.tagMap.put(MainActivity.class, "2A0E060A1E04020E19061026");
        ThinkLog.tagMap.put(NoviceGuideActivity.class, "2900190D3C023112060B011E04020E19061026");
        ThinkLog.tagMap.put(PersonalPreferenceActivity.class, "370A1D173009170B3F1D0139020402010C011E04020E19061026");
        ThinkLog.tagMap.put(PrivacyPolicyActivity.class, "371D06123E040F3700030D3C1E37041B061236130F");
        ThinkLog.tagMap.put(ProLicenseUpgradeActivity.class, "371D0028360413091C0A312F0004060B0A253C131F11061B1D");
        ThinkLog.tagMap.put(SettingsActivity.class, "340A1B10360911142E0C1036111F1316");
        ThinkLog.tagMap.put(StoreActivity.class, "341B00163A26151306190D2B1E");
        ThinkLog.tagMap.put(TestShowActivity.class, "330A1C100C0F19102E0C1036111F1316");
        ThinkLog.tagMap.put(ExploreContentAdapter.class, "22171F08301513240001103A0902260B0E142B0204");
        ThinkLog.tagMap.put(FragmentAdapter.class, "211D0E03320218132E0B052F131315");
        ThinkLog.tagMap.put(GalleryContentAdapter.class, "200E03083A150F240001103A0902260B0E142B0204");
        ThinkLog.tagMap.put(MineContentAdapter.class, "2A0601011C0818130A01101E0317171B0A16");
        ThinkLog.tagMap.put(BaseRewardedDialogFragment.class, "250E1C010D0201061D0B013B231F0603000319151700020A0A2B");
        ThinkLog.tagMap.put(ChallengePrefixPlotDialogFragment.class, "24070E08330218000A3F163A011F1F3F030B2B231F0603000319151700020A0A2B");
        ThinkLog.tagMap.put(ChallengeSuffixPlotDialogFragment.class, "24070E08330218000A3C1139011F1F3F030B2B231F0603000319151700020A0A2B");
        ThinkLog.tagMap.put(DailyCheckInDialogFragment.class, "230E060826341F0001260A1B0E170B0008222D06110A0A0110");
        ThinkLog.tagMap.put(DailyRewardDialogFragment.class, "230E0608263513100E1D001B0E170B0008222D06110A0A0110");
        ThinkLog.tagMap.put(DeleteDialogFragment.class, "230A03012B02320E0E030B382104060802013113");
        ThinkLog.tagMap.put(FacebookBonusDialogFragment.class, "210E0C013D08190C2D000A2A14320E0E030B382104060802013113");
        ThinkLog.tagMap.put(FinishDialogFragment.class, "2106010D2C0F320E0E030B382104060802013113");
        ThinkLog.tagMap.put(JigsawCompleteDialogFragment.class, "2D0608173E103508021F083A131323060E08300030150E08093A0902");
        ThinkLog.tagMap.put(RestartDialogFragment.class, "350A1C103E150223060E08300030150E08093A0902");
        ThinkLog.tagMap.put(UnfinishDialogFragment.class, "3201090D310E050F2B0605330811211D0E0332021813");
        ThinkLog.tagMap.put(BaseFragment.class, "250E1C0119151700020A0A2B");
        ThinkLog.tagMap.put(DailyFragment.class, "230E0608262104060802013113");
        ThinkLog.tagMap.put(EventFragment.class, "22190A0A2B2104060802013113");
        ThinkLog.tagMap.put(ExploreFragment.class, "22171F08301513211D0E0332021813");
        ThinkLog.tagMap.put(GalleryContentFragment.class, "200E03083A150F240001103A0902211D0E0332021813");
        ThinkLog.tagMap.put(GalleryFragment.class, "200E03083A150F211D0E0332021813");
        ThinkLog.tagMap.put(MineContentFragment.class, "2A0601011C0818130A011019151700020A0A2B");
        ThinkLog.tagMap.put(MineFragment.class, "2A06010119151700020A0A2B");
        ThinkLog.tagMap.put(NoviceGuideFragment.class, "2900190D3C023112060B0119151700020A0A2B");
        ThinkLog.tagMap.put(NoviceVideoFragment.class, "2900190D3C02200E0B0A0B19151700020A0A2B");
        ThinkLog.tagMap.put(ChallengeDetailPresenter.class, "24070E08330218000A2B012B061F0B3F1D012C0218130A1D");
        ThinkLog.tagMap.put(ChallengePresenter.class, "24070E08330218000A3F163A1413091B0A16");
        ThinkLog.tagMap.put(ColorFillPresenter.class, "2400030B2D211F0B033F163A1413091B0A16");
        ThinkLog.tagMap.put(DailyPresenter.class, "230E0608263704021C0A0A2B0204");
        ThinkLog.tagMap.put(EventPresenter.class, "22190A0A2B3704021C0A0A2B0204");
        ThinkLog.tagMap.put(ExplorePresenter.class, "22171F08301513371D0A173A0902021D");
        ThinkLog.tagMap.put(GalleryPresenter.class, "200E03083A150F371D0A173A0902021D");
        ThinkLog.tagMap.put(GreetingCardPresenter.class, "201D0A012B0E18002C0E163B3704021C0A0A2B0204");
        ThinkLog.tagMap.put(MainPresenter.class, "2A0E060A0F1513140A01103A15");
        ThinkLog.tagMap.put(MinePresenter.class, "2A0601010F1513140A01103A15");
        ThinkLog.tagMap.put(NoviceGuidePresenter.class, "2900190D3C023112060B010F1513140A01103A15");
        ThinkLog.tagMap.put(StorePresenter.class, "341B00163A3704021C0A0A2B0204");
        ThinkLog.tagMap.put(ZoomImageView.class, "3D000009160A17000A390D3A10");
        ThinkLog.tagMap.put(FileDownloader.class, "2300180A330817033A1B0D33");
        ThinkLog.tagMap.put(ColorFillJsonParser.class, "2D1C000A0F0604140A3A10360B05");
        ThinkLog.tagMap.put(CacheFiles.class, "370E1B0C17021A170A1D");
        ThinkLog.tagMap.put(ColorFillUtil.class, "37060C312B0E1A14");
        ThinkLog.tagMap.put(PictureCache.class, "34001A0A3B371A06163A10360B05");
        ThinkLog.tagMap.put(VibrateHelper.class, "31060D163E131337030E1D0A131F0B1C");
        ThinkLog.tagMap.put(AdsRemoteConfigInitializer.class, "260B1C252F173202030A033E1313");
        // This is the last entry. attachBaseContext runs before Application.onCreate, so the whole
        // map is filled before ThinkLog is configured below.
        ThinkLog.tagMap.put(FinishArtShowDialogFragment.class, "2106010D2C0F37151B3C0C3010320E0E030B382104060802013113");
    }

    @Override
    public void onCreate() {
        AppInfo.isDebugBuild();
        // BaseApplication's setup runs before the static instance is published and before any
        // logging configuration below.
        super.onCreate();
        instance = this;

        //Log
        Class<ThinkLog> logClass = ThinkLog.class;
        AppInfo.isDebugBuild();
        // Takes the lock on ThinkLog's class object; the later block that sets the directories and
        // initializes the file log takes the same lock.
        synchronized (logClass) {
            ThinkLog.logTag = "Aldazo";
        }
        // Use <External Storage>/Android/data/applicationId/files/.log/
        String logDir = new File(getExternalFilesDir(null), ".log").getAbsolutePath();
        // If getExternalFilesDir returns null, File(null parent, ".log") behaves like
        // File(".log"), and getAbsolutePath then resolves it against the process's working
        // directory.
        synchronized (logClass) {
            // Plain and event logs share one folder.
            ThinkLog.logDir = logDir;
            ThinkLog.eventDir = logDir;
            ThinkLog.fileLogEnabled = true;
            // With file logging on and event logging off, the check below is true through its
            // first operand alone.
            ThinkLog.eventLogEnabled = false;
            if (ThinkLog.fileLogEnabled || ThinkLog.eventLogEnabled) {
                // Java monitors are reentrant, so taking the lock that this thread already holds
                // does not block.
                synchronized (logClass) {
                    // The flag lives in a static field, so ThinkLog.init runs at most once per
                    // process even if this path is reached again.
                    if (!ThinkLog.fileLogInitialized) {
                        ThinkLog.init(ThinkLog.logDir, ThinkLog.eventDir);
                        ThinkLog.fileLogInitialized = true;
                    }
                }
            }
        }
        ThinkLog.configs.put("Common", new ThinkLog.LogConfig(true));
        // The debug preference chooses the lower level value 1; otherwise the level is 4. This
        // check runs on every start, so a change to the preference takes effect only at the next
        // process start.
        if (PrefsStore.isDebugEnabled(this)) {
            ThinkLog.level = 1;
        } else {
            ThinkLog.level = 4;
        }
        ThinkLog.forTag("MainApplication");

        // This runs in every process, before the main-process check, so EasyTracker holds the
        // application object even in secondary processes.
        EasyTracker easyTracker = EasyTracker.getInstance();
        easyTracker.application = this;

        // Only the main process initializes the rest
        String currentProcessName = DeviceUtils.getProcessName(this);
        // The main process is named after the package, so any other process of the app skips
        // everything below. If getProcessName returns null, equals is false and setup is skipped
        // as well.
        if (getPackageName().equals(currentProcessName)) {
            // Receives this Application, false and a null third argument.
            AppLauncher.getInstance().checkPrivacyAndInit(this, false, null);

            // Called only for the side effect of creating the singleton; the returned instance is
            // not kept.
            LicenseManager.getInstance(this);
            BillingCallback callback = this.initParamsCallback;
            // ThemeHelper.mainApp receives whatever this field holds. A null here would otherwise surface
            // later, inside code that reads ThemeHelper.mainApp.
            if (callback == null) {
                throw new IllegalArgumentException("InitParamsCallback shouldn't be null");
            }
            ThemeHelper.mainApp = callback;

            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            if (PermissionState.instance == null) {
                synchronized (PermissionState.class) {
                    if (PermissionState.instance == null) {
                        PermissionState.instance = new PermissionState();
                    }
                }
            }
            PermissionState permissionState = PermissionState.instance;
            // Built from this Context and stored as the permission manager's config, unless a
            // config is already present.
            PermissionGuard.PermissionSlides slides = new PermissionGuard.PermissionSlides(this);
            int[] allPermissionTypes = PermissionGuard.allPermissionTypes;
            int[] requiredPermissionTypes = PermissionGuard.requiredPermissionTypes;
            // Only the full list is checked here; a null required list is tolerated and is handled
            // by the length check further down.
            if (allPermissionTypes == null) {
                throw new IllegalStateException("allPermissionTypes can not be null");
            }
            PermissionManager permissionManager = permissionState.manager;
            if (permissionManager.config != null) {
                // A repeated init is only reported, the first config is kept
                ErrorReporter.getInstance();
                new IllegalStateException("Avoid call init multiple times!");
            } else {
                permissionManager.config = slides;
            }
            // The required list is stored unfiltered; it is matched against the supported guide
            // items afterwards.
            permissionState.requiredTypes = requiredPermissionTypes;
            ArrayList<Integer> types = new ArrayList<>();
            // Boxes each type into the list in array order, keeping any duplicates.
            for (int type : allPermissionTypes) {
                types.add(Integer.valueOf(type));
            }
            // The checker's getPermissionIds set decides which of the app's permission types this
            // device's checker can handle.
            PermissionBase permissionBase = PermissionManager.getChecker();
            ArrayList<Integer> supportedTypes = new ArrayList<>();
            Set<Integer> availableTypes = permissionBase.getPermissionIds();
            // Keeps the order of allPermissionTypes and drops the types the checker lacks; for
            // example, all {1, 2, 3} with available {2, 3, 5} gives supportedTypes [2, 3].
            if (types.size() > 0) {
                for (Integer type : types) {
                    int intValue = type;
                    if (availableTypes.contains(intValue)) {
                        supportedTypes.add(Integer.valueOf(intValue));
                    }
                }
            }
            // One guide item per supported type, in the same order, so guideItems lines up index
            // for index with supportedTypes.
            ArrayList<GuideItem> guideItems = new ArrayList<>();
            if (!supportedTypes.isEmpty()) {
                for (Integer type : supportedTypes) {
                    guideItems.add(permissionBase.getGuideItem(type.intValue()));
                }
            }
            permissionState.guideItems = guideItems;
            // A fresh empty list each time, so requiredGuideItems holds only the matches found
            // below and stays empty when the required array is null or empty.
            permissionState.requiredGuideItems = new ArrayList<>();
            int[] requiredTypes = permissionState.requiredTypes;
            // Each guide item is cast to TypedGuideItem to read its typeId, so an item of any
            // other class throws ClassCastException. For example, items with typeIds 2 and 3 and
            // required {3, 7} yield only the item for 3; type 7 is dropped because no guide item
            // exists for it.
            if (requiredTypes != null && requiredTypes.length > 0) {
                for (GuideItem item : permissionState.guideItems) {
                    for (int type : permissionState.requiredTypes) {
                        if (((TypedGuideItem) item).typeId == type) {
                            permissionState.requiredGuideItems.add(item);
                            // Stops at the first matching type, so an item is added once even if
                            // the required array lists its type twice.
                            break;
                        }
                    }
                }
            }

            // Runs after the permission setup, only in the main process.
            DownloadManager.init(this);

            // Sound effects
            if (PictureCache.instance == null) {
                // Same double-checked creation as for PermissionState; the static fields set below
                // are assigned whether or not a new instance was made here.
                synchronized (PictureCache.class) {
                    if (PictureCache.instance == null) {
                        PictureCache.instance = new PictureCache();
                    }
                }
            }
            // Must be set before the audio manager lookup below, which goes through this static
            // context rather than through this.
            PictureCache.context = this;
            (PictureCache.soundPool = new SoundPool(10, 1, 5)).load(this, R.raw.pop_pitchy, 1);
            // The pool allows 10 simultaneous streams on stream type 1,
            // AudioManager.STREAM_SYSTEM. The sound IDs returned by load are not kept. Loading is
            // asynchronous, so these sounds may not be playable the moment onCreate returns.
            PictureCache.soundPool.load(this, R.raw.awesome, 2);
            PictureCache.soundPool.load(this, R.raw.finish, 3);
            // "audio" is the value of Context.AUDIO_SERVICE, so the result can be cast to
            // AudioManager.
            PictureCache.audioManager = (AudioManager) PictureCache.context.getSystemService("audio");

            // Guards creation the same way as the other singletons here, so only one VibrateHelper
            // is made even under concurrent access.
            if (VibrateHelper.instance == null) {
                synchronized (VibrateHelper.class) {
                    if (VibrateHelper.instance == null) {
                        VibrateHelper.instance = new VibrateHelper();
                    }
                }
            }
            // "vibrator" is the value of Context.VIBRATOR_SERVICE; the field is reassigned on each
            // main-process start, whether or not the instance already existed.
            VibrateHelper.vibrator = (Vibrator) getSystemService("vibrator");
        }
    }

}
