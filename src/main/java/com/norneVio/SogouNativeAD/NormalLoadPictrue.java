/*
 * Downloads one image over HTTP on a new thread and hands the decoded Bitmap to a listener.
 * getPicture stores the URL and listener in fields and starts a thread running runnable. On a 200
 * response, that thread reads the whole body into picByte and sends message 0x01 to mHandler.
 * MyHandler decodes the bytes on the handler's thread and calls onLoaded. The fields are shared,
 * so a second getPicture on the same instance replaces the URL and listener of a download still
 * running.
 */
package com.norneVio.SogouNativeAD;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class NormalLoadPictrue {

    private String uri;
    private byte[] picByte;
    PicLoadListener mLoadListener;

    public void getPicture(String url, PicLoadListener listener) 
    {
        this.uri = url;
        this.mLoadListener = listener;
        
        new Thread(runnable).start();
    }

    /**
     * Created with the instance, so messages run on the Looper of the thread that constructed this
     * loader.
     */
    private final MyHandler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the loader alive.
         */
        private final WeakReference<NormalLoadPictrue> mLoader;

        public MyHandler(NormalLoadPictrue loader) {
            mLoader = new WeakReference<NormalLoadPictrue>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x01:
                    NormalLoadPictrue loader = mLoader.get();
                    // decodeByteArray returns null for bytes that are not an image, and the
                    // listener then receives null.
                    if (loader != null && loader.picByte != null) {
                        Bitmap resultBitmap = BitmapFactory.decodeByteArray(loader.picByte, 0, loader.picByte.length);

                        if (loader.mLoadListener != null) {
                            loader.mLoadListener.onLoaded(resultBitmap);
                        }
                    }


                    break;

                default:
                    break;
            }
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection con = null;
            try {
                URL picUrl = new URL(uri);
                con = (HttpURLConnection) picUrl.openConnection();
                con.setRequestMethod("GET");
                // A read that stalls for 10 seconds throws, and the catch below handles it.
                con.setReadTimeout(10*1000);

                // Any status other than 200 ends without a callback.
                if (con.getResponseCode() == 200) {
                    InputStream is = con.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }
                    picByte = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    is.close();

                    Message m = new Message();
                    m.what = 0x01;
                    // picByte is written before the message is sent, so the handler sees the full
                    // body.
                    mHandler.sendMessage(m);
                }
            } catch (IOException ie) {
                // On failure the error is only logged; the listener is never called.
                ie.printStackTrace();
                Log.d("SogouADAgent", "NormalLoadPictrue: " + ie.toString());
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
    };

    public interface PicLoadListener {
        void onLoaded(Bitmap bitmap);
    }
}
