package com.brimemex.myprivatesocial.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brimemex.myprivatesocial.enums.Outcome;

// BroadcastReceiver che permette di gestire le risposte ottenute dalla classe ContactIntentService

public class ContactBroadcastReceiver extends BroadcastReceiver {

    // Lo stati PROCESS_RESPONSE definisce lo stato del receiver
    // Questo receiver rispondera unicamente a quest
    public static final String PROCESS_RESPONSE = "com.brimemex.myprivatesocial.BroadcastReceiver.ContactBroadcastReceiver.PROCESS_RESPONSE";

    private IContactBroadcastReceiver iContactBroadcastReceiver;

    // Interfaccia che i contesti che usano questo receiver devono implementare
    public interface IContactBroadcastReceiver{
        /**
         * The callback also receives the whole intent, so the context can read extras beyond the
         * three passed separately.
         */
        void contactBroadcastReceiverCallback(Intent intent, Outcome outcome, boolean isThereAnError, String errorMessage);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // Extras are read by the keys "responde", "isThereError" and "errorMessage". A missing
            // error flag counts as no error.
            Outcome outcome = (Outcome) intent.getSerializableExtra("responde");
            boolean isError = intent.getBooleanExtra("isThereError", false);
            String errorMessage = intent.getStringExtra("errorMessage");
            // Any failure is printed and the broadcast is dropped, including a context that does
            // not implement the interface.
            iContactBroadcastReceiver = (IContactBroadcastReceiver) context;
            iContactBroadcastReceiver.contactBroadcastReceiverCallback(intent, outcome, isError, errorMessage);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
