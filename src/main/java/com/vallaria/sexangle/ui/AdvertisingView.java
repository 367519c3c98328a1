/*
 * Wraps one banner ad and decides when to show, hide and reload it, using an ad strategy kept by
 * TrackerManager. show() creates the banner once, sets visibility from adLoaded and queues message
 * 4 on handler. The package-private handle methods react to load results, close clicks and reload
 * time. Each of them either shows the ad, or hides it and queues the next message 4 through
 * scheduleReload. In strategy mode, showing and hiding go through slide animations held in
 * strategy; otherwise they only toggle this view's visibility.
 */
package com.vallaria.sexangle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vallaria.config.TrackerManager;
import com.vallaria.sexangle.R;
import com.vallaria.sexangle.StyleableIds;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

public class AdvertisingView extends RelativeLayout {

    View anchor;

    /**
     * The current slide animation, or null before the first one; each new animation replaces it.
     */
    AdAnimation strategy;
    //true -表示使用动画策略显示，false -正常情况下显示广告
    boolean strategyMode;
    //广告类型
    private int adType;
    //加载广告成功标识
    boolean adLoaded = false;
    //广告view
    private BannerView banner;
    //异步处理事件
    Handler handler = new AdvertisingHandler(this);

    /**
     * Leaves strategyMode false and adType 0. The framework calls onFinishInflate only for views
     * inflated from XML, so a view built here never inflates the ad layout.
     */
    public AdvertisingView(Context context) {
        super(context);
    }

    public AdvertisingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.AdvertisingView);
        // closeable also decides, in onFinishInflate, whether the close button is shown; that
        // method runs after this constructor has set the flag.
        strategyMode = typedArray.getBoolean(StyleableIds.AdvertisingView_closeable, false);
        // Defaults to 1 when unset; the type is the key passed to every ad-strategy call.
        adType = typedArray.getInt(StyleableIds.AdvertisingView_type, 1);
        if (adType <= 0) {
            throw new IllegalArgumentException("invalid ad type " + adType);
        }
        typedArray.recycle();
    }

    /**
     * 获取信息失败，计划重新加载广告
     */
    final void handleLoadFail(int code) {
        SexangleBase.debug("AdvertisingView", "handle on load ad fail code:" + code);
        // Hides before scheduling, so the next load attempt starts from a hidden ad.
        hideAd();
        scheduleReload();
    }

    /**
     * 初始化广告
     */
    private void initBanner(Activity act) {
        if (banner == null) {
            banner = new BannerView(act, ADSize.BANNER, "YOUR_QQ_APP_ID", "YOUR_BANNER_POS_ID");
            banner.setRefresh(30);
            banner.setADListener(new BannerAdListener(this));
            //广告显示的内容
            ViewGroup pl = (ViewGroup) findViewById(R.id.ll_banner);
            // Needs the ll_banner container from the advertising layout, so show() must come after
            // onFinishInflate.
            pl.addView(banner);
        }
    }

    /**
     * 获取广告信息成功。计划查看是否有必要显示广告
     */
    final void handleLoadOk() {
        // Shows only when the strategy reports this type as expired; otherwise the ad stays as it
        // is and another load is scheduled.
        boolean enable = TrackerManager.getInstance().getAdStrategy().isExpired(adType);
        SexangleBase.debug("AdvertisingView", "handle on load ad ok enable:" + enable);
        if (enable) {
            showAd();
        } else {
            scheduleReload();
        }
    }

    /**
     * 用户点击关闭广告
     */
    final void handleCloseClick() {
        SexangleBase.debug("AdvertisingView", "handle on close click");
        TrackerManager.getInstance().getAdStrategy().disable(adType);//通知策略管理中心
        // disable runs before scheduleReload, so the getRemainingSeconds call there reads the
        // strategy after the close.
        hideAd();
        scheduleReload();
    }

    /**
     * 计划操作时间到，需要去加载广告信息
     */
    final void handleReload() {
        SexangleBase.debug("AdvertisingView", "handle reload ad");
        // After destroyAd the banner is null, so a queued message does nothing until show() builds
        // a new banner.
        if (banner != null) {
            banner.loadAD();
        }
    }

    /**
     * 隔一段时间后，去加载广告信息
     */
    private void scheduleReload() {
        // Integer.MAX_VALUE means no reload is queued at all. Example delays: 0 or less gives 20
        // 000 ms; 5 s is raised to 20 000 ms; 90 s stays 90 000 ms; 1000 s is cut to 300 000 ms.
        int sec = TrackerManager.getInstance().getAdStrategy().getRemainingSeconds(adType);
        if (sec != Integer.MAX_VALUE) {
            if (sec <= 0) {
                handler.sendEmptyMessageDelayed(4, 20 * 1000);
            } else {
                int delay = Math.max(Math.min(sec * 1000, 5 * 60 * 1000), 20 * 1000);//最小20秒，最多5分钟
                handler.sendEmptyMessageDelayed(4, delay);
            }
        }
    }

    /**
     * 显示广告封面
     */
    private void showAd() {
        if (banner != null) {
            // In strategy mode, an animation that reports itself visible is left running; any
            // other one is cancelled before a slide-in may start.
            if (strategyMode) {
                if (strategy != null) {//判断是否是显示状态
                    if (strategy.isVisible()) {
                        return;
                    } else {
                        strategy.cancel();
                    }
                }
                if (!adLoaded) {//广告没有显示
                    strategy = new AdvertisingSlideIn(this);//显示滑动广告
                    strategy.start();
                }
            } else {//显示广告
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏广告封面
     */
    private void hideAd() {
        if (banner != null) {
            if (strategyMode) {
                // Mirror of showAd: an animation that is not visible makes this return with
                // nothing to hide; a visible one is cancelled, and a slide-out starts only when
                // adLoaded is true.
                if (strategy != null) {
                    if (!strategy.isVisible()) {
                        return;
                    } else {
                        strategy.cancel();
                    }
                }
                if (adLoaded) {
                    strategy = new SlideOutAnimation(this);
                    strategy.start();
                }
            } else {
                // INVISIBLE keeps the view's layout space, unlike GONE.
                setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 取消重新加载的调度本地异步消息
     */
    public void cancelReload() {
        // A null token removes every pending message and callback, so all queued reloads are
        // dropped.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 广告开始显示
     */
    public void show(Activity act) {
        // initBanner builds the banner only once, so repeated show() calls reuse it; message 4 is
        // then queued right away, with no delay.
        initBanner(act);
        setVisibility(adLoaded ? View.VISIBLE : View.INVISIBLE);
        handler.sendEmptyMessage(4);
    }

    public void destroyAd() {
        // Removes and destroys the banner and clears the field, so a later show() creates a new
        // one and the other methods skip banner work meanwhile.
        if (banner != null) {
            ViewGroup pl = (ViewGroup) findViewById(R.id.ll_banner);
            pl.removeView(banner);
            banner.destroy();
            banner = null;
        }
    }

    /**
     * 子控件加载完毕，调用该方法，加载指定的内容
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this view as the root attaches the layout's children to it, which
        // supplies ll_banner and close_banner.
        LayoutInflater.from(getContext()).inflate(R.layout.advertising, this);
        findViewById(R.id.close_banner).setOnClickListener(new AdvertisingClickListener(this));
        // The close button is shown only in strategy mode.
        findViewById(R.id.close_banner).setVisibility(strategyMode ? VISIBLE : GONE);
    }

    public void setAnchor(View v) {
        anchor = v;
    }
}
