package com.dalvovex.smartime.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.dalvovex.smartime.device.DeviceManager;
import com.dalvovex.smartime.manager.MtkDataManager;

/**
 * Tells the watch of an incoming SMS or ringing call; only MTK watches (brand 2) have a command for it.
 */
public class CallAndSmsReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceManager.getInstance().getBrand() != 2) {
            return;
        }
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            StringBuilder text = new StringBuilder();
            for (SmsMessage part : parts) {
                text.append(part.getMessageBody());
            }
            if (parts.length > 0) {
                MtkDataManager.getInstance().notifySms(parts[0].getOriginatingAddress(), text.toString());
            }
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            // The number comes only with the call log permission.
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            MtkDataManager.getInstance().notifyIncomingCall(number == null ? "" : number);
        }
    }
}
