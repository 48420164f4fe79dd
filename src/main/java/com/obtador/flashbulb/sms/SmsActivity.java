/*
 * Registers an SMS receiver for the lifetime of this activity. Each received broadcast is decoded
 * from its PDUs into message bodies, which are joined into a local builder inside onReceive.
 */
package com.obtador.flashbulb.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.appcompat.app.AppCompatActivity;

import com.obtador.flashbulb.R;

public class SmsActivity extends AppCompatActivity {
    IntentFilter filter ;

    SmsReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        receiver = new SmsReceiver();
        // Paired with the unregister in onDestroy; the receiver is active only between the two.
        registerReceiver(receiver,filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public static class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent Receivedintent) {
            // 获得短信内容
            StringBuilder content = new StringBuilder();// 用于存储短信内容
            Bundle bundle = Receivedintent.getExtras();// 接收传递过来的数据
            // The PDU encoding that SmsMessage.createFromPdu needs to decode each entry.
            String format = Receivedintent.getStringExtra("format");
            if (bundle != null) {
                // 获取短信
                Object[] pduses = (Object[]) bundle.get("pdus");// pdus为手机短信的协议数据单元

                // 逐条解析短信
                for (Object pdus : pduses) {
                    // A long message arrives as several PDUs; their bodies are appended in array
                    // order to form the full text.
                    byte[] pdusmessage = (byte[]) pdus;
                    // 生成SmsMessage对象
                    SmsMessage sms = SmsMessage.createFromPdu(pdusmessage, format);
                    // 追加短信内容
                    content.append(sms.getMessageBody());
                }
            }

        }
    }
}
