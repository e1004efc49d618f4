/*
 * Base for image, video and web ads. Subclasses build the view in createView and handle taps in
 * handleClick, while the shared coordinates object collects touch positions. The two final report
 * methods each send their tracking only once.
 */
package ads.view;

import android.content.Context;
import android.view.View;

import com.obtador.ads.NathAdListener;

import sdk.ads.core.ad.click.ClickPoint;
import ad.response.bid.Bid;
import app.main.glide.DateUtils2;
import common.util.NetworkUtil;

import java.util.ArrayList;

/**
 * 自定义广告类型的基类，用于封装通用逻辑。
 */
public abstract class BaseAdView {

    /** 上下文。 */
    public Context context;
    /** 判断是否已经上报了展现信息。 */
    public boolean reportedImpression;
    /** 判断是否已经上报了点击信息。 */
    public boolean reportedClick;
    public int position;
    public Bid adData;
    public NathAdListener listener;
    /** 用户点击坐标。 */
    public ClickPoint coordinates = new ClickPoint();

    /**
     * adData supplies the tracking URLs and goes along with each reported event.
     */
    public BaseAdView(final Context context, final Bid adData) {
        this.context = context;
        this.adData = adData;
    }

    /**
     * 创建广告视图。
     *
     * @param ad 广告内容源
     *
     * @return 广告视图，可能为 null
     */
    public abstract View createView(String ad);

    /**
     * 上报展现信息。
     *
     * @param urls 上报地址集
     */
    public final void reportImpression(final ArrayList<String> urls) {
        // The flag makes repeated impression callbacks on this instance report only once; nothing
        // here resets it.
        if (!reportedImpression) {
            // 发送展示事件。
            DateUtils2.reportEvent(context, 340, null, adData);
            DateUtils2.reportEvent(context, 350, null, 0L, adData);

            NetworkUtil.trackUrls(context, urls);
            reportedImpression = true;
        }
    }

    /**
     * 上报点击信息。
     *
     * <p>生成点击地址集后上报数据。</p>
     *
     * @param urls    点击地址集
     * @param coInfos 坐标信息
     */
    public final void reportClick(final ArrayList<String> urls, final ClickPoint coInfos) {
        if (!reportedClick) {
            DateUtils2.reportEvent(context, 360, null, adData);
            // The recorded tap coordinates are merged into the click URLs before tracking. Later
            // clicks skip reporting, but subclasses may still open the target.
            NetworkUtil.trackUrls(context, DateUtils2.applyCoordinates(urls, coInfos));
            reportedClick = true;
        }
    }

    /**
     * 处理点击逻辑。
     *
     * @param info 集成坐标信息
     */
    public abstract void handleClick(final ClickPoint info);
}
