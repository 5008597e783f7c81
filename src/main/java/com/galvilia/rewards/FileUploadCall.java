/*
 * Sends a video message to a fixed server endpoint as a multipart HTTP POST on a background
 * thread, then passes the reply to the video list on the handler's thread. The constructor stores
 * the upload, recipient ID, file name, progress dialog and context. run calls postPage, dismisses
 * the dialog and sends message code 2 to mHandler, which lowercases the stored response and hands
 * it, with the context, to TextSmart_DisplayVideoList.value. The response field is the state
 * shared by the two threads: run writes it before sending the message, and the handler reads it
 * afterwards.
 */
package com.galvilia.rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.welcomeScreen;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Uploads a video file together with its message fields in a background
 * thread, dismisses the progress dialog and hands the server response to the
 * video list.
 */
public class FileUploadCall extends Thread {
    private UploadListener uploadListener = null;
    private String url = null;
    private String tag = getClass().getSimpleName();
    private int index = 0;
    Upload upload = null;
    String toDevcieid, filePath, location;
    /**
     * Stays empty when the request fails, because postPage then returns its initial empty body.
     */
    public String response = "";

    public FileUploadCall(Upload upload, String toDevcieId, String filePath,
                          ProgressDialog progressSign, Context cont) {
        url = url;
        this.upload = upload;
        this.toDevcieid = toDevcieId;
        this.filePath = filePath;
        this.progressSign = progressSign;
        this.context = cont;
    }

    // Upload Call
    public void run() {
        // The blocking network call runs on this thread only when the caller uses start; calling
        // run directly would block the caller.
        response = postPage(upload, toDevcieid, filePath, location);
        progressSign.dismiss();
        Log.e("Response ============ ", response);
        // response is written before this send, so the handler sees the finished body. The code 2
        // must match the case in handleMessage, or the message is ignored.
        mHandler.sendEmptyMessage(2);
        super.run();
    }

    // Posts the file and message fields as a multipart request
    public String postPage(Upload upload, String toDevcieId, String filePath,
                           String location) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(
                "http://upload.example/Android/SendAndroidVideoMessage.aspx");
        new BasicResponseHandler();
        String responseBody = "";
        try {
            MultipartEntity multipartEntity = new MultipartEntity();
            // Fields are added only when the upload holds an existing regular file; otherwise an
            // empty multipart body is still posted.
            if (upload.getFileAudio() != null && upload.getFileAudio().isFile()) {
                // The part is labelled with filePath as its file name and sent as video/3gpp with
                // charset UTF-8.
                ContentBody contentAudioFile = new FileBody(upload.getFileAudio(), filePath,
                        "video/3gpp", "UTF-8");
                // The sender, message, status and store IDs come from static fields of other
                // screens, so they must be set before this thread starts.
                StringBody FromDeviceID = new StringBody(welcomeScreen.deviceID);
                StringBody ToDeviceID = new StringBody(toDevcieId);
                multipartEntity.addPart("MessageType", new StringBody("Video"));
                multipartEntity.addPart("FromDeviceID", FromDeviceID);
                multipartEntity.addPart("ToDeviceID", ToDeviceID);
                multipartEntity.addPart("Msg", contentAudioFile);
                multipartEntity.addPart("MsgSubject", new StringBody(
                        "MessageSubject"));
                multipartEntity.addPart("CurMsgStatus", new StringBody(
                        "0"));
                multipartEntity.addPart("intMessageID", new StringBody(
                        TextSmart_DisplayText.messageId));
                multipartEntity.addPart("PrevMsgStatus", new StringBody(
                        TextSmart_AdminLogin.messageStatus));
                multipartEntity.addPart("EStoreID", new StringBody(
                        TextSmart_GetEstablish.EstablishMentId));
                Log.e("DataSending==============", contentAudioFile
                        .getFilename());
                Log.e("Request === ", multipartEntity.toString());
            }
            httpPost.setEntity(multipartEntity);
            // Blocks until the server replies; the whole reply body is then read into a string.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity resEntity = httpResponse.getEntity();
            responseBody = EntityUtils.toString(resEntity);
            Log.e("Response =============", responseBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            Log.i("tag", "ClientProtocolException : " + e);
        } catch (IOException e) {
            Log.i("tag", "IOException : " + e);
        }
        // Reached after success and after any caught exception, releasing the client's
        // connections.
        httpClient.getConnectionManager().shutdown();
        return responseBody;
    }

    // Passes the server response to the video list
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    TextSmart_DisplayVideoList
                            .value(response.toLowerCase(), context);
                    break;
            }
            // Returning true marks every message as handled, including codes other than 2, which
            // do nothing.
            return true;
        }
    });
    /**
     * Assigned in the constructor, after the field initializers have run; the handler reads
     * context only later, when a message arrives.
     */
    private Context context;
    private ProgressDialog progressSign;
}
