/*
 * A Dialog that shows one native ad as a popup, with its picture, title, a close image and a logo.
 * loadInProcess requests the ad. AdListener.onSuccess stores the AdData and sets mIsReady. showAD
 * reports the impression and calls show(). The first show() runs onCreate, which sizes the popup
 * from the screen and builds the content in addView from the stored AdData. So showAD must follow
 * a successful load. Any dismiss, from the close image or cancleAD, reaches the dismiss listener,
 * which calls onADClosed.
 */
package com.norneVio.SogouNativeAD;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdData;
import com.sogou.feedads.api.AdRequestListener;

import java.io.IOException;
import java.io.InputStream;

public class NativeDialogView extends Dialog {

    private AdClient mAdClient;
    private AdData mAdData;
    private Context mContext;
    private Activity mActivity;

    // A flag for the view is loaded or not
    private boolean mIsReady = false;
    private DialogADListener mListener = null;
    private ImageView mCloseImgView;
    private FrameLayout frame;

    // the width of the view
    private int width = 0;
    /**
     * Set in onCreate to the shorter screen side divided by 350, then used to scale the close and
     * logo images. scaleY always equals scaleX.
     */
    private float scaleX = 0, scaleY = 0;

    public NativeDialogView(Context context, String pid, String mid) {
        super(context);

        mContext = context;
        mActivity = (Activity) context;

        // Built once per dialog, with the single ad template 103 at 680 by 410.
        if (mAdClient == null) {
            mAdClient = AdClient
                    .newClient(context)
                    .pid(pid)
                    .mid(mid)
                    .addAdTemplate(103, 680, 410)    
                    .create();
        }

        // Close image, cancleAD and the back key all end in dismiss, so each dismissal gives one
        // onADClosed.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onADClosed(NativeDialogView.this);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {

        // Every touch goes to the ad client before normal dispatch.
        if (mAdClient != null) {
            mAdClient.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads mAdData, width and the scale factors, so it must run after a successful load and after
     * onCreate has computed the sizes. Its result is kept in frame for onCreate to add.
     */
    private void addView() {

        RelativeLayout view = (RelativeLayout) mActivity.getLayoutInflater().inflate(
                mContext.getResources().getIdentifier("resource_common_dialog", "layout", mContext.getPackageName()),
                null);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onADClicked(NativeDialogView.this);
                }

                // No null check here: the dialog is only shown once mAdData is set.
                mAdData.onAdClick(getContext());
            }
        });

        ImageView img_pic = (ImageView) view.findViewById(mContext.getResources().getIdentifier("img_pic", "id", mContext
                .getPackageName()));

        TextView desc = (TextView) view.findViewById(mContext
                .getResources().getIdentifier("tv_dec", "id", mContext.getPackageName()));

        LinearLayout container = (LinearLayout) view.findViewById(mContext.getResources().getIdentifier("ll_contanier",
                "id", mContext.getPackageName()));

        RelativeLayout rl_pic = (RelativeLayout) view.findViewById(mContext.getResources().getIdentifier("rl_pic", "id", mContext
                .getPackageName()));


        //顯示廣告圖
        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
        // The container takes 92% of the popup width, for example 972 px gives (int) 894.24 = 894
        // px.
        containerParams.width = (int) (width * 0.92);
        container.setLayoutParams(containerParams);

        ViewGroup.LayoutParams picParams = img_pic.getLayoutParams();
        picParams.width = (int) (width * 0.92);
        // The height follows the width by a fixed ratio. For width 972: 894.24 × 0.60294116 ≈
        // 539.17, truncated to 539 px.
        picParams.height = (int) ((float) (width * 0.92) * 0.60294116F);
        img_pic.setLayoutParams(picParams);

        ViewGroup.LayoutParams rlPicParams = rl_pic.getLayoutParams();
        rlPicParams.width = (int) (width * 0.92);
        rlPicParams.height = (int) ((float) (width * 0.92) * 0.60294116F);
        rl_pic.setLayoutParams(rlPicParams);


        // The picture loads asynchronously, so the dialog may already be visible while img_pic is
        // still empty.
        new NormalLoadPictrue().getPicture(mAdData.getImglist()[0],

            new NormalLoadPictrue.PicLoadListener() {

                @Override
                public void onLoaded(Bitmap bitmap) {

                    img_pic.setImageBitmap(bitmap);
                }
            });

        desc.setText(mAdData.getTitle());

        // The close image is made in code and pinned to the bottom-right corner of the inflated
        // layout.
        mCloseImgView = new ImageView(mContext);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mCloseImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Draw the close image
        Bitmap closeBitmap = null;
        // If the asset is missing or cannot be decoded, closeBitmap stays null and the close view
        // is added without a picture.
        AssetManager assets = getContext().getResources().getAssets();
        try {
            InputStream inputStream = assets.open("bnclose.png");
            closeBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (closeBitmap != null) {

            Matrix matrix = new Matrix();
            // Shrinks to 90% of the screen scale. With scaleX ≈ 3.086 this gives ≈ 2.777, so a 20
            // px asset becomes about 56 px.
            matrix.postScale((float) (scaleX * 0.9), (float) (scaleY * 0.90));
            Bitmap newBm = Bitmap.createBitmap(closeBitmap, 0, 0, closeBitmap.getWidth(), closeBitmap.getHeight(),
                    matrix, true);

            mCloseImgView.setImageBitmap(newBm);
        }

        view.addView(mCloseImgView, closeParams);

        ImageView logoImgView = new ImageView(mContext);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Draw the logo image
        Bitmap logoBitmap = null;
        try {
            InputStream inputStream = assets.open("guanggao_logo.png");
            logoBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (logoBitmap != null) {

            Matrix matrix = new Matrix();
            // The logo is enlarged to 120% of the screen scale, bottom-left. Like the close image,
            // it is added even when the asset fails to load.
            matrix.postScale((float) (scaleX * 1.2), (float) (scaleY * 1.20));
            Bitmap newLogoBm = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(),
                    matrix, true);
            logoImgView.setImageBitmap(newLogoBm);
        }

        view.addView(logoImgView, logoParams);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A white FrameLayout wraps the layout; onCreate adds it to the window with the final
        // size.
        frame = new FrameLayout(getContext());
        frame.setLayoutParams(frameParams);
        frame.setBackgroundColor(Color.WHITE);     
        frame.addView(view);
    }

    /**
     * Only requests the ad; nothing is shown until showAD is called after onADLoaded.
     */
    public void loadInProcess(DialogADListener listener) {
        this.mListener = listener;

        if (mAdClient != null) {
            mAdClient.with(mActivity).getAd(new AdListener());
        }

        Log.d("SogouADAgent", "loadAD");
    }

    public void showAD() {

        // Without ad data nothing is shown, since addView needs it.
        if (mAdData == null) {
            return;
        }
        // The impression is reported before the dialog appears.
        mAdData.onAdImpression(getContext());

        // onCreate runs only on the first show of this dialog. So the content is built from the ad
        // data present at that moment.
        show();

        if (mListener != null) {
            mListener.onADPresent(NativeDialogView.this);
        }
    }


    public void cancleAD() {
        dismiss();
    }


    /**
     * Becomes true on the first successful load; nothing in this class sets it back to false.
     */
    public boolean isReady() {
        return mIsReady;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this runs before
        // addContentView below.
        requestFeature();

        super.onCreate(savedInstanceState);

        int deviceWidth = getScreenWidth(getContext());

        int deviceHeight = getScreenHeight(getContext());

        // The shorter side sets the size. Portrait 1080×1920 gives width = 108 × 9 = 972 and
        // scaleX = 1080 / 350 ≈ 3.086. Landscape uses 80% of the height instead.
        if (deviceWidth < deviceHeight) {
            width = (deviceWidth / 10) * 9;
            scaleX = (float) deviceWidth / 350;
        } else {
            width = (deviceHeight / 10) * 8;
            scaleX = (float) deviceHeight / 350;
        }

        scaleY = scaleX;

        addView();

        // The popup height is 80% of its width, for example 972 gives 777 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, (int) (width * 0.80));

        addContentView(frame, params);
        // Outside touches don't dismiss the dialog; only the close image, cancleAD or back do.
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();          
    }

    private void requestFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static int dpToPx(float dps) {
        // Uses the system display density, for example 10 dp at density 3.0 gives 30 px.
        return Math.round(dps * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's current size in pixels, which changes with orientation.
        windowManager.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    class AdListener implements AdRequestListener {

        @Override
        public void onSuccess(AdData adData) {

            Log.d("SogouADAgent", "onSuccess");

            mAdData = adData;
            // Lets isReady report true; showAD itself checks mAdData instead.
            mIsReady = true;

            Log.d("SogouADAgent", "onSuccess adData.getImglist()[0]:" +adData.getImglist()[0]);

            if (mListener != null) {
                mListener.onADLoaded(NativeDialogView.this);
            }

        }

        @Override
        public void onFailed(Exception e) {

            Log.d("SogouADAgent", "onFailed: " + e.getMessage());

            if (mListener != null) {
                // The error code is always 0; only the message carries detail.
                mListener.onADError(NativeDialogView.this, 0, e.getMessage());
            }
        }
    }

    public interface DialogADListener {

        // 廣告成功加載回調
        void onADLoaded(NativeDialogView view);

        // 廣告進入視窗回調
        void onADPresent(NativeDialogView view);

        // 廣告加載錯誤回調
        void onADError(NativeDialogView view, int code, String msg);

        // 廣告點擊回調
        void onADClicked(NativeDialogView view);

        // 廣告關閉回調
        void onADClosed(NativeDialogView view);
    }

}
