package com.brimemex.myprivatesocial.service;

import android.app.IntentService;
import android.content.Intent;

import com.brimemex.myprivatesocial.BroadcastReceiver.ContactBroadcastReceiver;
import com.brimemex.myprivatesocial.BroadcastReceiver.HorizontalProgressBroadcastReceiver;
import com.brimemex.myprivatesocial.DAO.ContactsDAO;
import com.brimemex.myprivatesocial.Interface.IContactIntentService;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Serializable.ContactsBundle;
import com.brimemex.myprivatesocial.constant.Keys;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.enums.Outcome;
import com.brimemex.myprivatesocial.exception.MyCustomException;

//An implementation of an IntentService.
//it is used to delete, update, add contacts to the app's database.
public class ContactIntentService extends IntentService implements IContactIntentService {

    //brodcast key values
    //the brodcast action name is "com.brimemex.myprivatesocial.BroadcastReceiver.ContactBroadcastReceiver.PROCESS_RESPONSE"
    public static final String OPERATION_TYPE_KEY = "requestType";
    /**
     * Receivers read the outcome by this exact string, which MediaIntentService's OUTCOME_KEY
     * shares.
     */
    public static final String OUTCOME_KEY = "responde";
    public static final String IS_THERE_ERROR_KEY = "isThereError";
    public static final String ERROR_MESSAGE_KEY = "errorMessage";
    //the brodcast action name is "com.brimemex.myprivatesocial.BroadcastReceiver.HorizontalProgressBroadcastReceiver.PROCESS_RESPONSE"
    public static final String STEP_NUMBER = "stepNumber";
    /**
     * The key string is "currentStep", not "currentNumber", so receivers should use the constant.
     */
    public static final String CURRENT_NUMBER = "currentStep";

    private String errorMessage;
    private boolean isError = false;
    private String genericError;
    private boolean isThereErrorOnHandleIntent = false;
    private String errorMessageOnHandleIntent = null;

    /**
     * The name only labels the IntentService worker thread.
     */
    public ContactIntentService() {
        // it calls the super's class constructor
        super("ContactIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //retrieve the string that notify a generic error to the user and store it in a global variable.
        genericError =  getResources().getString(R.string.generic_error);
        // Each intent starts without the errors of an earlier one on this instance.
        isError = false;
        errorMessage = null;
        isThereErrorOnHandleIntent = false;
        errorMessageOnHandleIntent = null;
        try {
            // A null intent is reported with the generic message through the MyCustomException
            // path.
            if (null == intent) throw new MyCustomException(genericError);
            OperationType operationType = (OperationType) intent.getSerializableExtra(OPERATION_TYPE_KEY);
            //Crete an instance of the DAO object to perform the update against the app's database
            ContactsDAO contactsDAO = new ContactsDAO(this, DAOManager.getDbName(this), null, DAOManager.getDbVersion(this));
            //obtain the ContactBundle containing the information necessary to perform the operation
            ContactsBundle contactsBundle = (ContactsBundle)intent
                    .getSerializableExtra(Keys.CONTACTS_BUNDLE_KEY);

            // A null operation type or a missing bundle throws NullPointerException. The generic
            // catch turns that into an ERROR broadcast. Operation types other than these three
            // send nothing from here.
            switch (operationType){
                case DELETE:
                    contactsDAO.delete(contactsBundle.getSelectedContacts());
                    break;
                case UPDATE:
                    contactsDAO.update(contactsBundle.getSelectedContacts());
                    break;
                case ADD:
                    contactsDAO.add(contactsBundle.getSelectedContacts());
                    break;
            }
        } catch (MyCustomException myCustomException){
            // outCome(ERROR) matches neither RELOAD_DATA test, so the broadcast depends on this
            // flag being set before the call.
            isThereErrorOnHandleIntent = true;
            errorMessageOnHandleIntent = myCustomException.getMessage();
            myCustomException.printStackTrace();
            this.outCome(Outcome.ERROR);
        }catch (Exception e){
            isThereErrorOnHandleIntent = true;
            // Only the generic message reaches the user; the detail goes to the stack trace.
            errorMessageOnHandleIntent = genericError;
            e.printStackTrace();
            this.outCome(Outcome.ERROR);
        }
    }

    //callback of the DAO class method
    @Override
    public void operationDone(String errorMessage, boolean isError) {
        if(isError){
            this.isError = true;
            this.errorMessage = errorMessage;
        }
        // RELOAD_DATA is sent even when isError is true, so receivers must check
        // IS_THERE_ERROR_KEY rather than the outcome alone.
        this.outCome(Outcome.RELOAD_DATA);
    }

    //dispatch a broadcast action
    //the App's UI component can register a receiver object for intent having an action name equal
    //to "com.brimemex.myprivatesocial.BroadcastReceiver.ContactBroadcastReceiver.PROCESS_RESPONSE"
    //typically the UI component is a Broadcast Receiver instance.
    private void outCome(Outcome outCome){
        // if the operation was successfull and you need to reload the data into the databse's UI
        // cursor then dispatch a broadcast action using  sendBroadcast method of the
        // ContextWrapper class to send the broadcast intent returned by this class
        if(outCome == Outcome.RELOAD_DATA){
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(ContactBroadcastReceiver.PROCESS_RESPONSE);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra(IS_THERE_ERROR_KEY, this.isError);
            broadcastIntent.putExtra(OUTCOME_KEY, outCome);
            // This is null unless operationDone reported an error.
            broadcastIntent.putExtra(ERROR_MESSAGE_KEY, errorMessage);
            sendBroadcast(broadcastIntent);
        }
        //in case of an error to perform the operation then send a broadcast to publish the error
        if(isThereErrorOnHandleIntent){
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(ContactBroadcastReceiver.PROCESS_RESPONSE);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The error broadcast always carries Outcome.ERROR, whatever outcome was passed in.
            broadcastIntent.putExtra(OUTCOME_KEY, Outcome.ERROR);
            broadcastIntent.putExtra(IS_THERE_ERROR_KEY, this.isThereErrorOnHandleIntent);
            broadcastIntent.putExtra(ERROR_MESSAGE_KEY, errorMessageOnHandleIntent);
            sendBroadcast(broadcastIntent);
        }
    }

    //Callback method. It is part of the IContactIntentService implementation.
    //It's responsible to notify to the progress bar component the progress of the operation
    //this method sends a brodcast to the instance of the progress bar
    // The name of the intent action is "com.brimemex.myprivatesocial.BroadcastReceiver.HorizontalProgressBroadcastReceiver.PROCESS_RESPONSE"
    @Override
    public void showProgressDialogStep(int stepNumber, int currentStep) {
        Intent intent = new Intent();
        intent.setAction(HorizontalProgressBroadcastReceiver.PROCESS_RESPONSE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(STEP_NUMBER, stepNumber);
        intent.putExtra(CURRENT_NUMBER,currentStep);
        sendBroadcast(intent);
    }
}
