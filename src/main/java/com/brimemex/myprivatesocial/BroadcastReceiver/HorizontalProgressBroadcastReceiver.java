package com.brimemex.myprivatesocial.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// BroadcastReceiver che inoltra l'avanzamento della progress dialog orizzontale al contesto
public class HorizontalProgressBroadcastReceiver extends BroadcastReceiver {

    // Lo stati PROCESS_RESPONSE definisce lo stato del receiver
    // Questo receiver rispondera unicamente a quest
    public static final String PROCESS_RESPONSE = "com.brimemex.myprivatesocial.BroadcastReceiver.HorizontalProgressBroadcastReceiver.PROCESS_RESPONSE";

    // Interfaccia che i contesti che usano questo receiver devono implementare
    public interface HorizontalProgressBroadcastReceiverInterface {
        void horizontalProgressDialogBroadcastReceiverCallback(int totalStepNumber, int stepNumber);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // il contesto potrebbe non implementare l'interfaccia, quindi il cast e protetto da un costrutto try
        try {
            ((HorizontalProgressBroadcastReceiverInterface) context).horizontalProgressDialogBroadcastReceiverCallback(intent.getIntExtra("stepNumber", 0), intent.getIntExtra("currentStep", 0));
        }catch(ClassCastException e){
             // Only a failed cast is caught; other exceptions from the callback propagate.
             e.printStackTrace();
        }
    }
}
