/*
 * Drives a cold start under Robolectric with a finished, signed-in user already stored, so the
 * launcher intent opens MainActivity directly. Every service the start asks for is then created
 * and given one start command, and the visible tabs, open dialogs and services are printed.
 * Assertions run afterwards, and teardown stops the activity and then each service in the order
 * they were built.
 */
package com.dalvovex.smartime;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.dalvovex.smartime.http.bean.ServerUserInfo;
import com.dalvovex.smartime.mvp.view.activity.MainActivity;
import com.dalvovex.smartime.mvp.view.service.CalypsoService;
import com.dalvovex.smartime.util.SpUtils;
import com.dalvovex.smartime2.R;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (the manifest's launcher intent, a signed-in user stored), runs
 * the services it starts, and prints what the screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsOnTheHomeScreenWithItsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerUserInfo user = new ServerUserInfo();
        user.setId(1);
        user.setLoginType(1);
        user.setWxOpenid("wx-openid-1");
        user.setName("Ada");
        user.setFinishBaseSetting(true);
        // The user must be stored before the activity is built, since MainActivity reads it when
        // created; finishBaseSetting true keeps it from asking for the base-setting screen first.
        SpUtils.put(app, "user_info", new Gson().toJson(user));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher is resolved by name, and asSubclass throws at once if it is not
        // a MainActivity.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(launcher.asSubclass(MainActivity.class), launch).setup();
        MainActivity activity = controller.get();

        List<String> services = new ArrayList<>();
        List<ServiceController<? extends Service>> controllers = new ArrayList<>();
        Intent started;
        CalypsoService calypso = null;
        // The queue is drained until empty; services started while another service is created or
        // started join the same queue and are handled in later turns.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            // A class is matched by its simple name inside the printed list, so each service class
            // is built only once.
            if (services.toString().contains(cls.getSimpleName())) {
                continue; // Android delivers a second start to the running service.
            }
            // Flags 0 and start id 1 stand for the first start the system would deliver.
            ServiceController<? extends Service> serviceController = Robolectric.buildService(cls, started).create().startCommand(0, 1);
            controllers.add(serviceController);
            Service service = serviceController.get();
            // A nonzero last foreground notification id marks a service that called
            // startForeground.
            services.add(cls.getSimpleName() + (shadowOf(service).getLastForegroundNotificationId() != 0 ? " (foreground)" : ""));
            if (service instanceof CalypsoService) {
                calypso = (CalypsoService) service;
            }
        }
        // Work posted to the main looper by the activity and services runs here, so the tabs and
        // dialogs are final before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        CommonTabLayout tabs = activity.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTitleView(i)).getText().toString());
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", tabs " + titles
                + ", selected " + titles.get(tabs.getCurrentTab()));
        // The shown-dialog list keeps dialogs that were later dismissed, so only those still
        // showing are printed; a dialog without a standard message view is named by its class.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("Dialog: " + (message != null ? message.getText() : dialog.getClass().getSimpleName()));
            }
        }
        System.out.println("Services: " + services);

        assertEquals(4, titles.size());
        assertEquals(activity.getString(R.string.string_health), titles.get(0));
        // CalypsoService must both have been started and be in the foreground under that
        // notification id.
        assertTrue(calypso != null && shadowOf(calypso).getLastForegroundNotificationId() == 2324);
        controller.pause().stop().destroy();
        for (ServiceController<? extends Service> serviceController : controllers) {
            serviceController.destroy();
        }
    }
}
