/*
 * Turns fatal errors into JSON payloads, keeps them in the given storage and uploads them with a
 * background task. The constructor makes the given ErrorHandler the default uncaught exception
 * handler for the process and registers this object as its notifier, so notifyError is reached
 * from there. Each setter changes user ids, breadcrumbs or foreground state that are read into the
 * next Event. Both start() and every stored payload lead to sendUnsentPayloads, which keeps at
 * most one UploadTask running.
 */
package com.pelvotix.services.erroranalytics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvotix.services.erroranalytics.datastore.IPayloadStorage;
import com.pelvotix.services.erroranalytics.globalerrorhandling.EAStackTraceElement;
import com.pelvotix.services.erroranalytics.globalerrorhandling.ErrorHandler;
import com.pelvotix.services.erroranalytics.payload.ErrorPayload;
import com.pelvotix.services.erroranalytics.payload.data.AppInfo;
import com.pelvotix.services.erroranalytics.payload.data.AppState;
import com.pelvotix.services.erroranalytics.payload.data.Breadcrumbs;
import com.pelvotix.services.erroranalytics.payload.data.DeviceInfo;
import com.pelvotix.services.erroranalytics.payload.data.Event;
import com.pelvotix.services.erroranalytics.payload.data.SBSInfo;
import com.pelvotix.services.erroranalytics.remoteservice.IRemoteService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ErrorAnalytics implements IErrorNotifier {
    private final Context context;
    private final IRemoteService remoteService;
    private final IPayloadStorage storage;
    private final AppInfo appInfo;
    /**
     * Built from the game id; its user and device ids stay unset until setSBSUserId and
     * setSBSDeviceId are called.
     */
    private SBSInfo sbsInfo;
    private Breadcrumbs breadcrumbs;
    private ErrorHandler errorHandler;

    /**
     * The most recently started upload, null before the first send and checked so that two uploads
     * never overlap.
     */
    private UploadTask uploadTask;

    /**
     * These values are read when an error happens, so an error raised before setGameUserId carries
     * a null user id, and isInForeground defaults to false.
     */
    private String gameUserId;
    private boolean isInForeground;

    public ErrorAnalytics(Context context,
                          AppInfo appInfo,
                          String gameId,
                          IPayloadStorage storage,
                          IRemoteService remoteService,
                          ErrorHandler errorHandler) {

        this.context = context;
        this.remoteService = remoteService;
        this.sbsInfo = new SBSInfo(gameId);
        this.storage = storage;
        this.appInfo = appInfo;
        this.breadcrumbs = new Breadcrumbs();
        this.errorHandler = errorHandler;
        this.errorHandler.setNotifier(this);

        Thread.setDefaultUncaughtExceptionHandler(errorHandler);
    }

    public void start() {
        // Uploads any payloads stored earlier that have not been sent yet.
        this.sendUnsentPayloads();
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setBreadcrumbBufferSize(int size) {
        this.breadcrumbs.setBufferSize(size);
    }

    public void addBreadcrumb(String breadcrumb) {
        this.breadcrumbs.add(breadcrumb);
    }

    public void setIsInForeground(boolean isInForeground) {
        this.isInForeground = isInForeground;
    }

    public void setSBSUserId(String userId) {
        sbsInfo.setUserId(userId);
    }

    public void setSBSDeviceId(String deviceId) {
        sbsInfo.setDeviceId(deviceId);
    }

    @Override
    public void notifyError(String errorType,
                                 String message,
                                 List<EAStackTraceElement> stackTraceElements,
                                 String rawStackTrace) {

        // Meta data is sent as an empty map.
        Map<String, String> metaDataInfo = new HashMap<>();
        // A JSONException thrown while building the Event or the JSON goes to the catch below, so
        // nothing is stored or sent for that error.
        try {
            Event event = new Event(
                    errorType,
                    message,
                    gameUserId,
                    Event.Severity.Fatal,
                    appInfo,
                    stackTraceElements,
                    rawStackTrace,
                    breadcrumbs,
                    metaDataInfo,
                    new DeviceInfo(context),
                    new AppState(context, isInForeground));

            File fatalMarker = new File(context.getApplicationInfo().dataDir +
                    File.separator +"files" + File.separator + ".last_fatal_marker");
            try {
                // createNewFile does nothing when the marker already exists, so the explicit
                // timestamp is what records the time of the latest fatal error.
                fatalMarker.createNewFile();
                fatalMarker.setLastModified(System.currentTimeMillis());
            }
            catch(Exception e) {
                // A failure here is only logged, so the error payload is still built and stored.
                Log.i("SDK-EA-Android", "xception received when writing marker file " + fatalMarker.toString() + " " + e.toString());
            }

            String rawJSON = new ErrorPayload(event, sbsInfo).toJSON().toString();

            this.storeAndSend(rawJSON, Endpoint.Error);
        } catch (JSONException e) {
            Log.e("SDK-EA-Android", "JSON Error: " + e.toString());
        }


    }

    private void storeAndSend(String payload, Endpoint endpoint) {
        // The payload goes to storage first, so it is stored even when sendUnsentPayloads starts
        // no new task.
        this.storage.store(payload, endpoint);
        this.sendUnsentPayloads();
    }

    private void sendUnsentPayloads(){

        // An AsyncTask runs only once, so each round builds a fresh UploadTask; while one is
        // PENDING or RUNNING, this call starts nothing.
        if( uploadTask == null || uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
            Log.d("SDK-EA-Android", "Starting to send unsent payloads");
            this.uploadTask = new UploadTask(remoteService, storage);
            uploadTask.execute();
        }
        else {
            Log.d("SDK-EA-Android", "Unsent payloads are currently being sent, waiting for next round");
        }
    }
}
