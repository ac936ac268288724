/*
 * Turns an SMS-received or phone-state broadcast into a watch notification. An SMS gives a sender
 * and the joined body; a ringing call gives a number with null text; any other broadcast returns
 * early. The brand from DeviceManager then picks the route, and a null text is what marks a call
 * rather than an SMS.
 */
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
 * Tells the watch of an incoming SMS or ringing call: MTK watches (brand 2) by text frame, BLE
 * watches by CommandSender's frame; brand 4's SDK has no command for it.
 */
public class CallAndSmsReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number;
        String text = null;
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            // An SMS with no parts sends nothing.
            if (parts.length == 0) {
                return;
            }
            StringBuilder body = new StringBuilder();
            // A long SMS arrives in several parts, joined here in order.
            for (SmsMessage part : parts) {
                body.append(part.getMessageBody());
            }
            // The sender is taken from the first part.
            number = parts[0].getOriginatingAddress();
            text = body.toString();
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            // The number comes only with the call log permission.
            number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // A missing number becomes "", so the call is still reported.
            number = number == null ? "" : number;
        } else {
            return;
        }
        int brand = DeviceManager.getInstance().getBrand();
        if (brand == 2) {
            if (text == null) {
                MtkDataManager.getInstance().notifyIncomingCall(number);
            } else {
                MtkDataManager.getInstance().notifySms(number, text);
            }
        } else if (brand != 4) {
            // 1 marks a call and 2 an SMS: an SMS from "123" saying "hi" sends notifyPhone(2,
            // "123: hi"), and a call sends notifyPhone(1, "123").
            DeviceManager.getInstance().getCommandSender().notifyPhone(text == null ? 1 : 2, text == null ? number : number + ": " + text);
        }
    }
}
