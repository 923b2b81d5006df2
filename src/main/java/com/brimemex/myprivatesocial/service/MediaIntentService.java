package com.brimemex.myprivatesocial.service;

import android.app.IntentService;
import android.content.Intent;

import com.brimemex.myprivatesocial.BroadcastReceiver.HorizontalProgressBroadcastReceiver;
import com.brimemex.myprivatesocial.BroadcastReceiver.MediaBroadcastReceiver;
import com.brimemex.myprivatesocial.DAO.MediaDAO;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.Manager.MediaManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.MediaUtility;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.enums.Outcome;
import com.brimemex.myprivatesocial.exception.MyCustomException;

import java.util.List;

/**
 * The service is its own ScanMediaStoreInterface: it receives the DAO result callback and progress
 * steps.
 */
public class MediaIntentService extends IntentService implements MediaManager.ScanMediaStoreInterface {

    /**
     * These key strings match ContactIntentService. Receivers tell the two services apart only by
     * the broadcast action.
     */
    public static final String OUTCOME_KEY = "responde";
    public static final String REQUEST_TYPE_KEY = "requestType";
    public static final String MY_PARCELABLE_KEY = "myparcelableKey";
    public static final String ID_CONTACT_KEY = "idContact";
    public static final String STEP_NUMBER = "stepNumber";
    public static final String CURRENT_NUMBER = "currentStep";
    public static final String IS_THERE_ERROR_KEY = "isThereError";
    public static final String ERROR_MESSAGE_KEY = "errorMessage";
    /**
     * Only SYNCHRONIZE_DATA changes this from NULL. For the other operations the catch blocks pass
     * NULL, and only the error broadcast goes out.
     */
    private Outcome outcome = Outcome.NULL;
    private MyParcelable myParcelable;
    private MediaDAO mediaDAO;
    private boolean isThereError = false;
    private String errorMessage = null;
    private boolean isThereErrorOnHandleIntent = false;
    private String errorMessageOnHandleIntent = null;
    private String genericError = null;


    public MediaIntentService() {
        super("MediaIntentService");
    }

    @Override
    public void onCreate() {
        // Loaded before any intent is handled, so both catch blocks can use it.
        genericError =  getResources().getString(R.string.generic_error);
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each intent starts without the outcome and errors of an earlier one on this instance.
        outcome = Outcome.NULL;
        isThereError = false;
        errorMessage = null;
        isThereErrorOnHandleIntent = false;
        errorMessageOnHandleIntent = null;

        try {
            //get the request type from the intent passed to the service
            OperationType operationType = (OperationType)intent.getSerializableExtra(REQUEST_TYPE_KEY);
            // A missing id defaults to 0, which REMOVE and ADD treat as "no database change".
            int idContact = intent.getIntExtra(ID_CONTACT_KEY, 0);
            mediaDAO = new MediaDAO(this, DAOManager
                    .getDbName(this), null, DAOManager.getDbVersion(this));
            // A null intent or operation type throws NullPointerException, which the generic catch
            // reports with genericError.
            switch (operationType){
                case REMOVE:
                      //check that the idContact from the intent is greater than zero
                      //it checks that a real app's database update must be done
                      if(idContact >= 1) {
                                        myParcelable = intent.getParcelableExtra(MediaIntentService.MY_PARCELABLE_KEY);
                                        // Returning here sends no broadcast at all.
                                        if (null == myParcelable) return;
                              //check that there are medias to remove from the app's database
                              if(myParcelable.getElementToManipulate() != null && myParcelable.getElementToManipulate().size() > 0){
                                    //call the delete method of the necessary medias to the app's database
                                    mediaDAO.deleteMedia(idContact, (List<Media>)myParcelable.getElementToManipulate());
                              }
                      }
                      // Same effect as the return in ADD, since nothing follows the switch.
                      break;
                case ADD:
                        //check that the idContact from the intent is greater than zero
                        //it checks that a real app's database update must be done
                        if(idContact >= 1){
                                myParcelable =
                                        intent.getParcelableExtra(MediaIntentService.MY_PARCELABLE_KEY);
                                //check that there are medias to add to the app's database
                                if(null == myParcelable) return;
                                // Unlike REMOVE, this does not check for an empty list. This
                                // branch sends no broadcast itself.
                                mediaDAO.add((List<Media>)myParcelable.getElementToManipulate(), myParcelable.getContact());
                        }
                      return;
                case SYNCHRONIZE_DATA:
                        // build an instance of a mediaManger: it is responsible to manipulate the medias retrieved from the smartphone
                        MediaManager mediaManager = new MediaManager(this);
                        //retrieve from the app's media table in the database all the media for a specific contact
                        List<Media> mediaList = mediaDAO.findAllMediasOnDbByContactID(Media.class, idContact);
                        //retrieve the medias from the smartphone
                        List<Media> list = mediaManager.getFilledMedia(mediaManager.getMedias(Media.MediaType.MEDIA, null, null));
                        //get the medias that must be deleted from the app's db because they doesn't exist on the smartphone
                        //anymore
                        List<Media> orphanList = MediaUtility.getOrphanMedia(list, mediaList);
                        //delete the medias that must be deleted from the app's db because they doesn't exist on the smartphone
                        //anymore
                        if(null != orphanList && orphanList.size() > 0){
                                mediaDAO.deleteMedia(idContact, orphanList);
                        }
                        // RELOAD_DATA is sent even when no orphans were deleted, so the UI reloads
                        // after every sync.
                        this.outcome = Outcome.RELOAD_DATA;
                        this.outCome(this.outcome);
                        break;
            }
        } catch (MyCustomException myCustomException){
            this.isThereErrorOnHandleIntent = true;
            errorMessageOnHandleIntent = myCustomException.getMessage();
            myCustomException.printStackTrace();
            // This passes the outcome field. If a sync already set it to RELOAD_DATA, a reload
            // broadcast goes out beside the error one.
            this.outCome(this.outcome);
        } catch (Exception e){
            isThereErrorOnHandleIntent = true;
            errorMessageOnHandleIntent = genericError;
            e.printStackTrace();
            this.outCome(this.outcome);
        }
    }

    @Override
    public void operationDoneMediaCallback(boolean hasError, String errorMessage) {
        //it is for reporting any error that happen while manipulating the database
        if(hasError){
            this.isThereError = true;
            this.errorMessage = errorMessage;
        }
        // This outcome passes the first test in outCome. On error the broadcast still carries it,
        // and the failure shows only through IS_THERE_ERROR_KEY and ERROR_MESSAGE_KEY.
        outCome(Outcome.RELOAD_DATA_AFTER_ADD_REMOVE_OPERATON_ON_APP_DB);
    }

    //dispatch a broadcast action
    //the App's UI component can register a receiver object for intent having an action name equal
    //to "com.brimemex.myprivatesocial.BroadcastReceiver.MediaBroadcastReceiver.PROCESS_RESPONSE"
    //typically the UI component is a Broadcast Receiver instance.
    private void outCome(Outcome outCome) {
        //  if the operation was successfull and you need to reload the data into the databse's UI
        // cursor then dispatch a broadcast action using  sendBroadcast method of the
        // ContextWrapper class to send the broadcast intent returned by this class
        if(outCome == Outcome.RELOAD_DATA || outCome == Outcome.LOAD_DATA ||
                outCome == Outcome.RELOAD_DATA_AFTER_ADD_REMOVE_OPERATON_ON_APP_DB){
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MediaBroadcastReceiver.PROCESS_RESPONSE);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra(OUTCOME_KEY, outCome);
            broadcastIntent.putExtra(IS_THERE_ERROR_KEY, this.isThereError);
            broadcastIntent.putExtra(ERROR_MESSAGE_KEY, this.errorMessage);
            sendBroadcast(broadcastIntent);
        }
       // if not is possible that an error has occured
        if(this.isThereErrorOnHandleIntent){
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(MediaBroadcastReceiver.PROCESS_RESPONSE);
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra(OUTCOME_KEY, Outcome.ERROR);
            broadcastIntent.putExtra(IS_THERE_ERROR_KEY, this.isThereErrorOnHandleIntent);
            broadcastIntent.putExtra(ERROR_MESSAGE_KEY, this.errorMessageOnHandleIntent);
            sendBroadcast(broadcastIntent);
        }
    }

    //Callback method. It is part of the ScanMediaStoreInterface implementation.
    //It's responsible to notify to the progress bar component the progress of the operation
    //this method sends a brodcast to the instance of the progress bar
    // The name of the intent action is "com.brimemex.myprivatesocial.BroadcastReceiver.HorizontalProgressBroadcastReceiver.PROCESS_RESPONSE"
    @Override
    public void showProgressDialogStep(int stepNumber, int currentStep) {
        // This uses the same action as ContactIntentService's progress broadcast, so one receiver
        // gets progress from both services.
        Intent intent = new Intent();
        intent.setAction(HorizontalProgressBroadcastReceiver.PROCESS_RESPONSE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(STEP_NUMBER, stepNumber);
        intent.putExtra(CURRENT_NUMBER,currentStep);
        sendBroadcast(intent);
    }
}
