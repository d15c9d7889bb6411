/*
 * Sends WeChat share requests through the WeChat open SDK: either a web link with a thumbnail, or
 * a full image with a thumbnail. Calls must come in order: initWX stores the context, registerWX
 * uses it to create and register the shared api client, and only then can the share methods or
 * isInstallWX use api. shareWX loads images from app assets and always posts to the timeline.
 * shareWeixin reads its settings from a JSON object, registers with its appId, checks that WeChat
 * is installed and picks chat or timeline from its scene. Both turn each bitmap into PNG bytes
 * through bmpToByteArray.
 */
package com.platform.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.platform.main.sdk.base.InterfaceAndroid;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ShareHelper {

    /**
     * Used to create the api client, read assets and show toasts; it stays null until initWX runs.
     */
    private static Context ct=null;
    /**
     * Read by shareWeixin to decide whether to call registerWX before sending.
     */
    private static boolean isRegister = false;
    /**
     * Created by registerWX; every send and the install check dereference it, so registerWX must
     * have succeeded first.
     */
    private static IWXAPI api;
    /** Side of an image share's thumbnail in pixels: 80 x 80 x 4 bytes keeps its PNG under 32K. */
    private static final int THUMB_SIZE = 80;

    public static void initWX(InterfaceAndroid in){
        ct = in;
    }

    /**
     * Stores APP_ID in the shared Constants field, then builds and registers the client with the
     * context from initWX. Any exception is printed and swallowed, so a failure leaves api as it
     * was, which is null if no earlier call succeeded.
     */
    public static void registerWX(String APP_ID){
        try {
            Constants.APP_ID = APP_ID;
            System.out.println("registerWX");
            System.out.println(Constants.APP_ID);
            if(ct!=null){
                System.out.println("Context exist");
            }
            api = WXAPIFactory.createWXAPI(ct, Constants.APP_ID, true);
            api.registerApp(Constants.APP_ID);
        }catch (Exception e){
            System.out.println("yc-exception");
            System.out.println(e.toString());
        }

    }

    /***
     * 分享微信
     * @param type  1 链接 2 图片
     * @param title  固定是标题
     * @param subTitle  附标题
     * @param iconImg 小图
     * @param bigImg 大图
     * @param url 链接
     */
    public static void shareWX(int type,String title,String subTitle,String iconImg,String bigImg,String url) throws IOException {
        // Types other than 1 and 2 send nothing, and asset read errors reach the caller as
        // IOException instead of being caught here.
        System.out.println("type");
        System.out.println(type);
        WXTextObject textObj = new WXTextObject();
        textObj.text = title;

        if(type == 1){
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = subTitle;
            // Here iconImg and bigImg are asset paths; shareWeixin reads file-system paths
            // instead.
            InputStream in = ct.getAssets().open(iconImg);
            Bitmap imgCode = BitmapFactory.decodeStream(in);
            in.close();
            // bmpToByteArray recycles imgCode after encoding it, and this thumbnail is not scaled
            // first.
            msg.thumbData = bmpToByteArray(imgCode, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as a string, serves as the request's transaction
            // id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }else if(type == 2){
            InputStream in = ct.getAssets().open(bigImg);
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            InputStream in2 = ct.getAssets().open(iconImg);
            Bitmap imgCode = BitmapFactory.decodeStream(in2);
            in2.close();
            msg.thumbData = bmpToByteArray(imgCode, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }

    }


    public static void shareWeixin(JSONObject jsonObj){
        try{
            // While isRegister is false, each call registers again with the appId from this JSON.
            String appId  = jsonObj.optString("appId");
            if(!isRegister){
                registerWX(appId);
            }

            // Stops with a short toast before any file is read when the WeChat app is missing.
            if(!isInstallWX()){
                Toast.makeText(ct, "未安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            // optInt yields 0 for a missing key, so a missing scene sends to a chat, and a missing
            // type matches neither branch and sends nothing.
            int scene  = jsonObj.optInt("scene");
            int type  = jsonObj.optInt("type");
            //pDes 对 URL 时 为副标题
            //pLink 对应URL

            String mimg  = jsonObj.optString("pIcon");
            String content  = jsonObj.optString("pTitle");

            if(type==1){
                String pLink  = jsonObj.optString("pLink");
                String pDes  = jsonObj.optString("pDes");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = pLink;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = content;
                msg.description = pDes;
                File imgFile = new File(mimg);
                // 32 * 1024 = 32768 bytes; a larger file is only logged, and decoding and sending
                // go ahead anyway.
                if(imgFile.length() > 32 * 1024) {
                    Log.e("sdklib", "icon size can't lager 32K");
                }
                FileInputStream in = new FileInputStream(imgFile);
                Bitmap imgCode = BitmapFactory.decodeStream(in);
                in.close();
                msg.thumbData = bmpToByteArray(imgCode, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction =   String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Only scene 0 picks a chat; 1, 2 or any other value goes to the timeline.
                if(scene == 0) {// 发给朋友
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }else {// 发给朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
                System.out.println("share sending");

            }else if(type == 2){
                File imgFile = new File(mimg);
                // 1024 * 1024 = 1048576 bytes; going over it also only writes a log line.
                if(imgFile.length() > 1024 * 1024) {
                    Log.e("sdklib", "icon size can't lager 1M");
                }
                FileInputStream in = new FileInputStream(imgFile);
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // The thumbnail reads the same pIcon file as the full image, scaled down to stay
                // within the 32K thumbnail limit.
                File imgIconFile = new File(mimg);
                if(imgIconFile.length() > 32 * 1024) {
                    Log.e("sdklib", "icon size can't lager 32K");
                }
                FileInputStream in2 = new FileInputStream(imgIconFile);
                Bitmap imgCode = BitmapFactory.decodeStream(in2);
                in2.close();
                // bmpToByteArray recycles the bitmap that createScaledBitmap returns, which is
                // imgCode itself only when the icon is already 80 x 80.
                msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(imgCode, THUMB_SIZE, THUMB_SIZE, true), true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction =   String.valueOf(System.currentTimeMillis());
                req.message = msg;
                if(scene == 0) {// 发给朋友
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }else {// 发给朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
            }
        }catch (Exception e){
            // Any failure, such as an unreadable file or a null api, is only printed, and the
            // caller gets no signal.
            e.printStackTrace();
        }

    }

    public static boolean isInstallWX(){
        // Throws NullPointerException if registerWX has not yet created api.
        return api.isWXAppInstalled();
    }

    /**
     * Compresses the bitmap to PNG in memory and returns the bytes. With needRecycle true, the
     * bitmap is recycled after compressing, so callers must not use it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
