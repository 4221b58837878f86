/*
 * A RelativeLayout banner that requests one native ad through the feed-ads AdClient and shows its
 * title and first image. loadInProcess stores the listener and calls loadAD. The request result
 * arrives in AdListener: onSuccess stores the AdData, shows a placeholder icon, starts the image
 * download through NormalLoadPictrue and calls onADLoaded. showAD then reports the impression,
 * fills the title, makes the view visible and posts this Runnable, so run() requests a fresh ad 30
 * seconds later. cancleAD removes that pending request.
 */
package com.norneVio.SogouNativeAD;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdData;
import com.sogou.feedads.api.AdRequestListener;

public class NativeBannerView extends RelativeLayout implements Runnable{

    private Context mContext;
    private Activity mActivity;
    private AdClient mAdClient;
    private AdData mAdData;

    /**
     * Holds the title and icon views found once in the constructor, so the ad callbacks can fill
     * them later.
     */
    ViewHolder holder = new ViewHolder();
    BannerADListener mListener = null;
    /**
     * Drives the 30-second reload: showAD posts this view as a Runnable here, and cancleAD removes
     * it.
     */
    Handler mHandler = new Handler();

    public NativeBannerView(Context context, String pid, String mid) {
        super(context);
        Log.d("SogouADAgent", "NativeBannerView()");

        mContext = context;
        // The context must be an Activity; any other context fails this cast.
        mActivity = (Activity) context;
        // The layout and the ids below are looked up by name at runtime, so the host app must ship
        // resources with these exact names.
        View view = mActivity.getLayoutInflater().inflate(context
                .getResources()
                .getIdentifier("resource_common_item", "layout", context.getPackageName()), null);
        addView(view);
        // The view stays hidden until showAD runs with loaded ad data.
        setVisibility(INVISIBLE);

        //顯示廣告的title
        holder.desc = (TextView) view.findViewById(context
                .getResources()
                .getIdentifier("app_category_size", "id", context
                        .getPackageName()));

        //顯示廣告圖
        holder.icon = (ImageView) view.findViewById(context
                .getResources()
                .getIdentifier("resource_icon", "id", context
                        .getPackageName()));

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before any ad has loaded are ignored. The listener hears of the click
                // before it is reported to the ad data.
                if (mAdData != null) {
                    if (mListener != null) {
                        mListener.onADClicked(NativeBannerView.this);
                    }
                    mAdData.onAdClick(context);
                }
            }
        });

        if (mAdClient == null) {
            mAdClient = AdClient
                    .newClient(context)
                    .pid(pid)
                    .mid(mid)
                    .addAdTemplate(101, 480, 360)  
                    .addAdTemplate(104, 480, 360)  
                    .create();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is first handed to the ad client and then dispatched as usual, so the
        // children still receive it.
        if (mAdClient != null) {
            mAdClient.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener; all later callbacks go to this one.
     */
    public void loadInProcess(BannerADListener listener) {
        this.mListener = listener;
        loadAD();
    }

     //請求廣告

    private void loadAD() {

        if (mAdClient != null) {
            // The result arrives asynchronously in a new AdListener, not as a return value.
            mAdClient.with(mActivity).getAd(new AdListener());
        }

        Log.d("SogouADAgent", "loadAD");
    }

    // 手動展示廣告

    public void showAD() {

        Log.d("SogouADAgent", "showAD");

        // With no ad loaded, nothing happens: no impression, no visibility change, no callback and
        // no reload.
        if (mAdData != null) {
            //上報廣告展示
            mAdData.onAdImpression(getContext());

            holder.desc.setText(mAdData.getTitle());

            setVisibility(VISIBLE);

            if (mListener != null) {
                mListener.onADPresent(NativeBannerView.this);
            }

            // 30秒自動更新
            mHandler.postDelayed(this, 30*1000);
        }
    }

    //手動關閉廣告

    public void cancleAD() {
        Log.d("SogouADAgent", "cancleAD");

        if (mListener != null) {
            mListener.onADClosed(NativeBannerView.this);
        }

        // Removes every pending reload; the view's visibility is left as it was.
        mHandler.removeCallbacks(this);
    }

    public static class ViewHolder {
        public TextView desc;
        public ImageView icon;
    }

    @Override
    public void run() {
        loadAD();
    }

    class AdListener implements AdRequestListener {

        @Override
        public void onSuccess(AdData adData) {
            Log.d("SogouADAgent", "onSuccess: " + adData.toString());

            // Replaces any earlier ad; the next showAD reports and shows this one.
            mAdData = adData;
            // The placeholder shows until the picture below arrives.
            holder.icon.setImageResource(mContext.getResources().getIdentifier("software_icon_bg", "drawable", mContext
                    .getPackageName()));

            // Only the first image URL is used. The picture arrives later, after the download
            // thread finishes.
            new NormalLoadPictrue().getPicture(adData.getImglist()[0], new NormalLoadPictrue.PicLoadListener() {

                public void onLoaded(Bitmap bitmap) {
                    holder.icon.setImageBitmap(bitmap);
                }

            });

            // Fires right after the download starts, so the icon may still show the placeholder.
            if (mListener != null) {
                mListener.onADLoaded(NativeBannerView.this);
            }
        }

        @Override
        public void onFailed(Exception e) {
            Log.d("SogouADAgent", "onFailed: " + e.getMessage());
            if (mListener != null) {
                // The error code is always 0; only the message carries detail.
                mListener.onADError(NativeBannerView.this, 0, e.getMessage());
            }
        }
    }

    public interface BannerADListener {
        // 廣告成功加載回調
        void onADLoaded(NativeBannerView view);

        // 廣告進入視窗回調
        void onADPresent(NativeBannerView view);

        // 廣告加載錯誤回調
        void onADError(NativeBannerView view, int code, String msg);

        // 廣告點擊回調
        void onADClicked(NativeBannerView view);

        // 廣告關閉回調
        void onADClosed(NativeBannerView view);
    }

}
