/*
 * A full-screen SurfaceView preview driven by EventBus commands. The camera opens when the surface
 * is created and is released when it is destroyed, so camera is non-null only while the surface
 * exists; the event handler checks for that before shooting. Each shot is written to a timestamped
 * JPEG, then the preview is restarted.
 */
package com.dalvovex.smartime.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvovex.smartime.manager.MessageEvent;
import com.dalvovex.smartime.util.Log;

import org.greenrobot.eventbus.*;

import java.io.*;

/**
 * The camera the watch shoots with: a preview; "take_photo" saves a JPEG to the app's pictures, "exit_camera" closes.
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CameraActivity";

    private Camera camera;

    public static void start(Context context) {
        // NEW_TASK lets it start from a context that is not an activity.
        context.startActivity(new Intent(context, CameraActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
        // Registered for the activity's whole life, until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // A preview failure is only logged, and the camera stays open.
            Log.logErrorWithTag(TAG, "preview " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Tied to the surface, not the activity, so hiding the activity frees the camera.
        camera.release();
        camera = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("exit_camera".equals(event.getMessage())) {
            finish();
        } else if ("take_photo".equals(event.getMessage()) && camera != null) {
            // Only the JPEG callback is given, so the saved bytes are the encoded picture.
            camera.takePicture(null, null, (data, cam) -> {
                // The millisecond timestamp keeps names apart between shots, in the app-specific
                // pictures folder.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    Log.logErrorWithTag(TAG, "save " + e.getMessage());
                }
                // The preview stops after takePicture, so it is restarted here to allow the next
                // "take_photo".
                cam.startPreview();
            });
        }
    }
}
