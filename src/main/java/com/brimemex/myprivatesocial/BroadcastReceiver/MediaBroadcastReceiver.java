package com.brimemex.myprivatesocial.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brimemex.myprivatesocial.enums.Outcome;

// BroadcastReceiver che permette di gestire le risposte ottenute da gestoione del gallery

public class MediaBroadcastReceiver extends BroadcastReceiver {

    // Lo stati PROCESS_RESPONSE definisce lo stato del receiver
    // Questo receiver rispondera unicamente a quest
    public static final String PROCESS_RESPONSE = "com.brimemex.myprivatesocial.BroadcastReceiver.MediaBroadcastReceiver.PROCESS_RESPONSE";

    // Riferimento al contesto che implementa l'interfaccia
    private MediaBroadcastReceiverInterface mediaBroadcastReceiverInterface;

    // Interfaccia che i contesti che usano questo receiver devono implementare
    public interface MediaBroadcastReceiverInterface{
        /**
         * The whole intent is passed, so the context can read extras beyond the outcome.
         */
        void MediaBroadcastReceiverCallback(Outcome outcome, Intent intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "responde" extra gives a null outcome, which is passed on as is. A value of
        // another type fails this cast outside the try.
        Outcome outcome = (Outcome) intent.getSerializableExtra("responde");

        // il contesto potrebbe non implementare l'interfaccia, quindi il cast e protetto da un costrutto try
        try {
            // The field keeps the last context that received a broadcast.
            mediaBroadcastReceiverInterface = (MediaBroadcastReceiverInterface) context;
            mediaBroadcastReceiverInterface.MediaBroadcastReceiverCallback(outcome, intent);
        }catch(ClassCastException e){
            e.printStackTrace();
        }
    }
}
