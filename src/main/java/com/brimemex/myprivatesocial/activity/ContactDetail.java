/*
 * Shows one contact's tagged photos and videos and runs the edits made on them. onCreate reads the
 * contact from the launching intent and fills the header. It then adds the toolbar, media and menu
 * fragments, or finds them again by tag after recreation. Toolbar, menu and back actions become
 * loader calls on MediaFragment. Adding, removing and syncing run in MediaIntentService through
 * lunchMediaIntentService, which opens a progress dialog; the callbacks dismiss it and reload the
 * grid. The contact, chosen bucket and selected media travel in one shared MyParcelable, and the
 * firstOpening and restartLoader flags decide who starts the next load.
 */
package com.brimemex.myprivatesocial.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.brimemex.myprivatesocial.BroadcastReceiver.HorizontalProgressBroadcastReceiver;
import com.brimemex.myprivatesocial.BroadcastReceiver.MediaBroadcastReceiver;
import com.brimemex.myprivatesocial.Interface.IContentObserver;
import com.brimemex.myprivatesocial.Manager.BannerManager;
import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.Manager.MenuManager;
import com.brimemex.myprivatesocial.Manager.ProgressDialogManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ActionBarUtility;
import com.brimemex.myprivatesocial.Utility.ContactViewHolderUtility;
import com.brimemex.myprivatesocial.Utility.MediaUtility;
import com.brimemex.myprivatesocial.Utility.MyContactUtility;
import com.brimemex.myprivatesocial.Utility.ServiceUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.constant.LoaderID;
import com.brimemex.myprivatesocial.enums.BundleKey;
import com.brimemex.myprivatesocial.enums.DataOrder;
import com.brimemex.myprivatesocial.enums.FragmentType;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.enums.Outcome;
import com.brimemex.myprivatesocial.enums.Result;
import com.brimemex.myprivatesocial.exception.MyCustomException;
import com.brimemex.myprivatesocial.fragment.BannerFragment;
import com.brimemex.myprivatesocial.fragment.MediaFragment;
import com.brimemex.myprivatesocial.fragment.MediaToolBarFragment;
import com.brimemex.myprivatesocial.fragment.MenuFragment;
import com.brimemex.myprivatesocial.fragment.ToolbarFragment;
import com.brimemex.myprivatesocial.service.MediaIntentService;

import java.util.ArrayList;
import java.util.List;

public class ContactDetail extends AppCompatActivity
        implements  ToolbarFragment.OnFragmentInteractionListener, MediaFragment.OnMediaFragmentInteractionListener,
                    MediaToolBarFragment.OnFragmentInteractionListener, IContentObserver, MediaBroadcastReceiver.MediaBroadcastReceiverInterface,
                    MenuFragment.OnFragmentInteractionListener, HorizontalProgressBroadcastReceiver.HorizontalProgressBroadcastReceiverInterface {

    /**
     * Read from the "tagMyContact" extra; its name and photo fill the header, and its id is sent
     * to the service for ADD, REMOVE and ADD_REMOVE_MEDIA.
     */
    private MyContact currentContact;
    private MediaToolBarFragment mediaToolBarFragment;
    private MediaFragment mediaFragment;
    private MenuFragment menuFragment;
    /**
     * The horizontal dialog counts items during tagging and removal; the simple one below covers
     * sync and ADD_REMOVE_MEDIA.
     */
    private ProgressDialogManager horizontalProgressDialogManager;
    private ProgressDialogManager simpleProgressDialogManager;
    /**
     * Carries the contact, the selected bucket id and the media chosen for manipulation to
     * MediaFragment, BucketActivity and the service; after recreation it is taken back from
     * MediaFragment.
     */
    private MyParcelable myParcelable;
    private String genericError;
    private String errorInitActivity;

    private HorizontalProgressBroadcastReceiver horizontalProgressBroadcastReceiver;

    public final static String RESTART_LOADER_KEY = "restartLoader";
    private final static String MEDIA_FRAGMENT_KEY = "mediaFragment";
    private final static String MEDIA_TOOLBAR_FRAGMENT_KEY = "mediaToolBarFragment";
    private final static String MENU_FRAGMENT_KEY = "menuFragment";
    public final static String MESSAGE_HORIZONTAL_PROGRESS_DIALOG_KEY = "messageHorizontalProgressDialog";
    public final static String MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY = "messageSimpleProgressDialog";
    private static final String FIRST_OPENING_KEY = "firstOpening";
    private static final String MEDIA_FRAGMENT_TYPE_KEY = "mediaFragmentType";
    private static final String LAST_URI_CHANGED_KEY = "lastUriChanged";

    /**
     * Stays true until onFrameCreated runs the first load; it is saved in the bundle, so after a
     * rotation onCreate does the reload instead.
     */
    private boolean firstOpening = true;
    /**
     * Matches the BucketActivity result in onActivityResult.
     */
    private static final int SELECT_BUCKET_REQUEST_CODE = 1;
    private FragmentType currentMediaFragmentType = FragmentType.MEDIA;
    /**
     * Holds the URI of the last content change seen while not in VIEW mode; cleared on each
     * onResume and kept across recreation.
     */
    private String lastUriChanged = "";
    /**
     * Set when the service starts after the first opening; onCreate passes it as the reset flag on
     * recreation, and the service callback clears it.
     */
    private boolean restartLoader = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);

        // Built outside the try, so an exception here is not caught by this method's handlers.
        BannerManager.generateBanner(this, BannerFragment.BannerSize.BANNER, R.id.bannerContainer);
        boolean isThereAnError = false;
        String errorMessage = null;

        try {

            errorInitActivity = getResources().getString(R.string.error_init_activity);
            genericError = getResources().getString(R.string.generic_error);

            // Both managers exist before the saved-state block below, which may show them again.
            horizontalProgressDialogManager = new ProgressDialogManager(this, ProgressDialogManager.ProgressDialogType.TAGGING_MEDIA);
            simpleProgressDialogManager = new ProgressDialogManager(this, ProgressDialogManager.ProgressDialogType.SIMPLE_LOADING);

            // Listens for PROCESS_RESPONSE in the default category; onDestroy unregisters it, so
            // each create pairs with one destroy.
            IntentFilter intentFilter = new IntentFilter(HorizontalProgressBroadcastReceiver.PROCESS_RESPONSE);
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            horizontalProgressBroadcastReceiver = new HorizontalProgressBroadcastReceiver();
            registerReceiver(horizontalProgressBroadcastReceiver, intentFilter);

            if (savedInstanceState != null) {

                // Each key is checked with get() first, because getBoolean returns false for a
                // missing key, which would wrongly clear firstOpening's default of true.
                if (savedInstanceState.get(RESTART_LOADER_KEY) != null)
                    restartLoader = savedInstanceState.getBoolean(RESTART_LOADER_KEY);

                if (savedInstanceState.get(FIRST_OPENING_KEY) != null)
                    firstOpening = savedInstanceState.getBoolean(FIRST_OPENING_KEY);

                if (savedInstanceState.get(MEDIA_FRAGMENT_TYPE_KEY) != null)
                    currentMediaFragmentType = (FragmentType) savedInstanceState.getSerializable(MEDIA_FRAGMENT_TYPE_KEY);

                if (simpleProgressDialogManager != null) {

                    // Literal key written by onSaveInstanceState; if the dialog was showing it is
                    // shown again with its saved message.
                    if (savedInstanceState.getBoolean("simpleProgressDialogManager")) {

                        if (savedInstanceState.getString(MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY) != null)
                            simpleProgressDialogManager.setMessage(savedInstanceState.getString(MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY));

                        simpleProgressDialogManager.show();
                    }

                }

                if (horizontalProgressDialogManager != null) {

                    if (savedInstanceState.getBoolean("horizontalProgressDialogManager")) {

                        //Evito che se il servizio è stato stoppato dal sistema operativo, la progressdialog sia comunque visibile
                        if (ServiceUtility.isServiceRunning(this, MediaIntentService.class.getCanonicalName())) {

                            if (savedInstanceState.getString(MESSAGE_HORIZONTAL_PROGRESS_DIALOG_KEY) != null)
                                horizontalProgressDialogManager.setMessage(savedInstanceState.getString(MESSAGE_HORIZONTAL_PROGRESS_DIALOG_KEY));

                            horizontalProgressDialogManager.show();
                            // Max and progress come from onSaveInstanceState; for example, a saved
                            // max of 10 and progress of 4 reopen the bar at 4 of 10.
                            horizontalProgressDialogManager.setMax(savedInstanceState.getInt("horizontalProgressDialogMax"));
                            horizontalProgressDialogManager.setProgress(savedInstanceState.getInt("horizontalProgressDialogProgress"));
                        }

                    }
                }

                if (savedInstanceState.getString(LAST_URI_CHANGED_KEY) != null)
                    lastUriChanged = savedInstanceState.getString(LAST_URI_CHANGED_KEY);

            }


            ContactViewHolderUtility contactAdaptorHelper = new ContactViewHolderUtility(this);
            // This image view receives the contact photo through MyContactUtility.setPic below.
            ImageView contactImage = contactAdaptorHelper.getContactImage();

            //Nascondo il nome del contatto perchè viene visualizzato nella actionbar (vdi dopo)
            contactAdaptorHelper.setContactNameVisible(false);
            contactAdaptorHelper.setMediaDataContainer(false);

            Intent intent = getIntent();
            // If the extra is missing, currentContact is null and getName throws; the generic
            // catch then shows errorInitActivity plus an error code.
            currentContact = (MyContact) intent.getSerializableExtra("tagMyContact");

            // Used when the contact's name is null or empty.
            String contactName  = getResources().getString(R.string.unknow_user);

            if (currentContact.getName() != null && !currentContact.getName().equals(""))
            {
                contactName = currentContact.getName();
            }


            MyContactUtility.setPic(this, currentContact.getPhotoUri(), contactImage);

            //Questo bundle serve per pssare l'oggetto MyParcebale ai frammenti
            Bundle bundleForFragments = new Bundle();
            // A fresh instance is built on every create, but on recreation it is replaced by the
            // one MediaFragment kept.
            myParcelable = new MyParcelable();
            /*indipendentemente da quale sarà il bucket selezionato, il contatto rimane sempre lo stesso.
              Per questo, ho deciso di memoizzarlo all'interno dell'oggetto parcelable
              In questo modo potrò passare una unica istanza dell'oggetto a tutti i frammenti figli.
            */
            myParcelable.setContact(currentContact);

            //Solo se il frammento principale non è stato distrutto, evito di istanziare altri frammenti
            //Se non faccio così in ogni caso, va a sovrapporre i frammenti figli dell'activity
            //onRotetion dopo onRotetion
            if (savedInstanceState == null) {

                // All three fragments are committed in one transaction; the menu fragment has no
                // container view and is found later only by its tag.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                mediaToolBarFragment = mediaToolBarFragment.newInstance("standardBundlKey", null);
                fragmentTransaction.add(R.id.mediaToolBarFragmentContainer, mediaToolBarFragment, MEDIA_TOOLBAR_FRAGMENT_KEY);

                // Only MediaFragment receives the parcelable bundle; the toolbar and menu
                // fragments get null.
                bundleForFragments.putParcelable(BundleKey.MY_PARCELABLE.getValue(), myParcelable);

                mediaFragment = MediaFragment.newInstance("standardBundlKey", bundleForFragments);
                fragmentTransaction.add(R.id.mediaFragmentContainer, mediaFragment, MEDIA_FRAGMENT_KEY);

                menuFragment = MenuFragment.newInstance("standardBundlKey", null);
                fragmentTransaction.add(menuFragment, MENU_FRAGMENT_KEY);

                fragmentTransaction.commit();

            }
            else
            {
                //Recupero i frammenti già esistenti tramite il loro tag
                mediaToolBarFragment = (MediaToolBarFragment)getSupportFragmentManager().findFragmentByTag(MEDIA_TOOLBAR_FRAGMENT_KEY);
                mediaFragment = (MediaFragment) getSupportFragmentManager().findFragmentByTag(MEDIA_FRAGMENT_KEY);
                // Using the fragment's parcelable keeps the bucket and selection it held before
                // recreation instead of the empty one built above.
                myParcelable = mediaFragment.getMyParcelable();
                menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag(MENU_FRAGMENT_KEY);
            }

            // Runs on both paths, so the subtitle matches the fragment's media and operation type
            // after a rotation too.
            generateActionbarSubtitleFromFragment(mediaFragment.getCurrentMediaType(), mediaFragment.getCurrentOperationType());

            new ActionBarUtility().showDisplayHomeButton(this, true);
            new ActionBarUtility().generateActionbarTitle(contactName, this);

            //Lancio il loader nella onCreate solo in alcne condizioni, perchè da questo momento in poi si occupa di fare tutto il frammento
            if (!firstOpening && !ServiceUtility.isServiceRunning(this,   MediaIntentService.class.getCanonicalName())) {
                // First launch: firstOpening is true, so this is skipped and onFrameCreated loads.
                // After a rotation with no service running, the fragment's own loader id and types
                // are reused, resetting if a service run set restartLoader; clearing it stops the
                // next recreation from resetting again.
                startMediaFragmentLoader(mediaFragment.getCurrentIdLoader(), restartLoader, mediaFragment.getCurrentMediaType(), mediaFragment.getCurrentOperationType());
                restartLoader = false;
            }

        } catch (MyCustomException myCustomException) {
            myCustomException.printStackTrace();

            // A MyCustomException already carries a message meant for the user, so it is shown
            // unchanged.
            isThereAnError = true;
            errorMessage = myCustomException.getMessage();

            simpleProgressDialogManager.dismiss();
            horizontalProgressDialogManager.dismiss();

        } catch (Exception ex) {
            ex.printStackTrace();

            isThereAnError = true;
            // Other failures show the init error text followed by a code from ExceptionManager.
            errorMessage = errorInitActivity +  new ExceptionManager().getErrorCode(ex, this.getClass());
            simpleProgressDialogManager.dismiss();
            horizontalProgressDialogManager.dismiss();
        }

        // The toast is raised after both catches, and only when a non-empty message was collected.
        if (isThereAnError && errorMessage != null && !errorMessage.equals(""))
            ToastUtility.generateToast(this, errorMessage, Toast.LENGTH_LONG);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Every key written here is read back in onCreate under the same name.
        outState.putBoolean(RESTART_LOADER_KEY, restartLoader);
        outState.putBoolean(FIRST_OPENING_KEY, firstOpening);
        outState.putSerializable(MEDIA_FRAGMENT_TYPE_KEY, currentMediaFragmentType);

        // A null manager is saved as not showing, so onCreate will not try to reopen it.
        outState.putBoolean("simpleProgressDialogManager", (simpleProgressDialogManager != null ? simpleProgressDialogManager.isShowing() : false));
        outState.putBoolean("horizontalProgressDialogManager", (horizontalProgressDialogManager != null ? horizontalProgressDialogManager.isShowing() : false));

        outState.putInt("horizontalProgressDialogMax", horizontalProgressDialogManager.getMax());
        outState.putInt("horizontalProgressDialogProgress", horizontalProgressDialogManager.getProgress());
        outState.putString(LAST_URI_CHANGED_KEY, lastUriChanged);

        outState.putString(MESSAGE_HORIZONTAL_PROGRESS_DIALOG_KEY, horizontalProgressDialogManager.getMessage());
        outState.putString(MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY, simpleProgressDialogManager.getMessage());

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            // Items are tested one after another; the ones that return true stop here, while home,
            // add, save and remove fall through to super.
            int menuItemSelected = item.getItemId();
            if (menuItemSelected == android.R.id.home) {

                try {

                    // Home uses the same back logic as the hardware button, with its own catch so
                    // a custom message is still shown.
                    backButtonmanager();

                } catch (MyCustomException myCustomException) {
                    myCustomException.printStackTrace();
                    //messaggio personalizzato
                    ToastUtility.generateToast(ContactDetail.this, myCustomException.getMessage(), Toast.LENGTH_LONG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtility.generateToast(ContactDetail.this, genericError + new ExceptionManager().getErrorCode(ex, getClass()), Toast.LENGTH_LONG);
                }
            }


            if (menuItemSelected == MenuManager.ItemId.ITEM_SELECT_ALL_ITEM.getValue()) {
                mediaFragment.selectAll(true);
                return true;
            }

            if (menuItemSelected == MenuManager.ItemId.ITEM_SHARE.getValue()) {
                mediaFragment.enabledSelectionMode(true, OperationType.SHARE);
                return true;
            }

            if (menuItemSelected == MenuManager.ItemId.ITEM_SHARE_SELECTED.getValue()) {

                // The selection comes from MediaFragment; null or empty selections reach the toast
                // branch below.
                List<Media> mediaSelected = mediaFragment.getMediaToManipulate();

                if (mediaSelected != null && mediaSelected.size() > 0) {
                    ArrayList<Uri> uriList = new ArrayList();
                    // A selection with videos is shared as any type, since image/* would not
                    // cover them.
                    String shareType = "image/*";

                    for (Media media : mediaSelected) {

                        // Each item becomes a MediaStore content URI from its device id, using the
                        // image collection unless the item is a video.
                        Uri mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                        if (media.getMediaType() == Media.MediaType.VIDEO.getValue()) {
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            shareType = "*/*";
                        }

                        Uri uri = ContentUris.withAppendedId(mediaContentUri, media.getIdMediaOnDevice());
                        uriList.add(uri);
                    }


                    // Sent as ACTION_SEND_MULTIPLE with the URI list in EXTRA_STREAM, wrapped in a
                    // chooser titled from share_to.
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND_MULTIPLE);
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                    share.setType(shareType);

                    String titleIntent = getResources().getString(R.string.share_to);
                    startActivity(Intent.createChooser(share, titleIntent));

                } else {
                    String messageNoElementSelected = getResources().getString(R.string.select_element_for_sharing);
                    ToastUtility.generateToast(this, messageNoElementSelected, Toast.LENGTH_LONG);
                }

                return true;
            }

            if (menuItemSelected == MenuManager.ItemId.ITEM_DESELECT_ALL_ITEM.getValue()) {
                mediaFragment.selectAll(false);
                return true;
            }

            if (menuItemSelected == MenuManager.ItemId.ITEM_ADD.getValue()) {
                // Opens BucketActivity; the chosen bucket comes back through onActivityResult.
                selectBucket();
            }

            if (menuItemSelected == MenuManager.ItemId.ITEM_SAVE.getValue()) {
                // The selection is stored in myParcelable before launch because the service
                // receives the parcelable in its intent extras.
                List<Media> mediaSelected = mediaFragment.getMediaToManipulate();

                if (mediaSelected != null && mediaSelected.size() > 0)
                    myParcelable.setElementToManipulate(mediaSelected);

                if (mediaSelected != null && mediaSelected.size() > 0)
                    lunchMediaIntentService(mediaFragment.getCurrentOperationType());
                else
                {
                    String messageNoElementSelected = getResources().getString(R.string.select_element_for_tagging);

                    // With no selection, the toast asks for items to tag, or items to remove in
                    // REMOVE mode.
                    if (mediaFragment.getCurrentOperationType() == OperationType.REMOVE)
                        messageNoElementSelected = getResources().getString(R.string.select_element_for_removing);

                    ToastUtility.generateToast(this, messageNoElementSelected, Toast.LENGTH_LONG);
                }
            }

            if (menuItemSelected == MenuManager.ItemId.ITEM_REMOVE.getValue()) {
                // Enters selection mode for removal; the selection is then submitted by ITEM_SAVE.
                mediaFragment.enabledSelectionMode(true, OperationType.REMOVE);
            }


        }  catch (Exception ex) {
            ex.printStackTrace();
            // Any failure in the item handling shows the generic error and still reaches super.
            ToastUtility.generateToast(this, genericError, Toast.LENGTH_LONG);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        // Dialogs are dismissed before the activity goes so none stays attached to it.
        if (horizontalProgressDialogManager != null)
            horizontalProgressDialogManager.dismiss();

        if (simpleProgressDialogManager != null)
            simpleProgressDialogManager.dismiss();

        unregisterReceiver(horizontalProgressBroadcastReceiver);

        super.onDestroy();
    }

    /**
     * Shows the dialog suited to the operation and starts MediaIntentService with the request
     * type, contact id and, for contact operations, the shared parcelable.
     */
    public void lunchMediaIntentService(OperationType operationType) {

        //Se è la prima volta che viene aperto questo acitivy, non ho la necessità di fare il refresh dei dati, perchè già si occupa di farlo
        //il primo loader che sarà eseguito dal frammento
        if (!firstOpening)
            restartLoader = true;

        if (mediaFragment != null)
        {
            //Non ho avviato la procedura dal frammento perchè quest'ultimo non ne aveva bisogno, ma solo l'activity si occupa di caricare nuovamente
            //i dati dopo i cambiamenti applicati al singolo elemento
            mediaFragment.setCurrentIdLoader(LoaderID.SHOW);
            mediaFragment.setCurrentMediaType(Media.MediaType.MEDIA);
            mediaFragment.setCurrentOperationType(OperationType.VIEW);
        }

        try {

            // Stays 0 for SYNCHRONIZE_DATA and any other type without a case, which also send no
            // parcelable.
            int currentContactId = 0;

            Intent intent = new Intent(this,  MediaIntentService.class);
            intent.putExtra("requestType", operationType);

            switch (operationType) {

                case SYNCHRONIZE_DATA:
                    simpleProgressDialogManager.setMessage(getResources().getString(R.string.removing_orphan_tags));
                    simpleProgressDialogManager.show();
                    break;
                case ADD_REMOVE_MEDIA:
                    simpleProgressDialogManager.show();

                    currentContactId = currentContact.get_ID();
                    intent.putExtra("myparcelableKey", myParcelable);
                    break;
                case REMOVE:
                    horizontalProgressDialogManager.setMessage(getResources().getString(R.string.removing_tag));
                    horizontalProgressDialogManager.show();
                    // The bar's maximum is the number of selected items, so five selected items
                    // give a max of 5, advanced by
                    // horizontalProgressDialogBroadcastReceiverCallback.
                    horizontalProgressDialogManager.setMax(myParcelable.getElementToManipulate().size());

                    currentContactId = currentContact.get_ID();
                    intent.putExtra("myparcelableKey", myParcelable);
                    break;
                case ADD:
                    currentContactId = currentContact.get_ID();

                    horizontalProgressDialogManager.setMessage(getResources().getString(R.string.tagging));
                    horizontalProgressDialogManager.show();
                    horizontalProgressDialogManager.setMax(myParcelable.getElementToManipulate().size());

                    intent.putExtra("myparcelableKey", myParcelable);
                    break;
            }

            // The extras "requestType", "myparcelableKey" and "idContact" are the names the
            // service is sent.
            intent.putExtra("idContact", currentContactId);
            startService(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtility.generateToast(ContactDetail.this, genericError, Toast.LENGTH_LONG);

            // On a failed start both dialogs are closed so none is left waiting for a service that
            // never ran.
            horizontalProgressDialogManager.dismiss();
            simpleProgressDialogManager.dismiss();

        }
    }

    @Override
    public void MediaBroadcastReceiverCallback(Outcome outcome, Intent intent) {

        //Se qualcosa é andato storto nel service, va resettato a false, altrimenti al prossimo giro della onResume del frammento,
        // si scatena nuovamente il caricamento dei dati dal service
        restartLoader = false;

        Log.i("MediaBroadcastReceiver", "MediaBroadcastReceiverCallback");
        simpleProgressDialogManager.dismiss();
        horizontalProgressDialogManager.dismiss();

        switch (outcome) {
            case LOAD_DATA:
                // LOAD_DATA reloads without reset and RELOAD_DATA with reset, both using the
                // loader values that lunchMediaIntentService set on the fragment.
                startMediaFragmentLoader(mediaFragment.getCurrentIdLoader(), false, mediaFragment.getCurrentMediaType(), mediaFragment.getCurrentOperationType());
                break;
            case RELOAD_DATA:
                startMediaFragmentLoader(mediaFragment.getCurrentIdLoader(), true, mediaFragment.getCurrentMediaType(), mediaFragment.getCurrentOperationType());
                break;
            case RELOAD_DATA_AFTER_ADD_REMOVE_OPERATON_ON_APP_DB:
                OperationType currentOperationType = OperationType.VIEW;
                // After an add or remove, the grid returns to the full view of all media and
                // selection mode is turned off.
                startMediaFragmentLoader(LoaderID.SHOW, true, Media.MediaType.MEDIA, currentOperationType);

                try {
                    mediaFragment.enabledSelectionMode(false, currentOperationType);

                    // The service reports its own error through the "isThereError" and
                    // "errorMessage" extras, shown here.
                    if (intent.getBooleanExtra("isThereError", false)) {
                        String messageError = intent.getStringExtra("errorMessage");
                        ToastUtility.generateToast(this, messageError, Toast.LENGTH_LONG);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case ERROR:
                // On ERROR the full view is reloaded with reset and a generic message is shown.
                startMediaFragmentLoader(LoaderID.SHOW, true, Media.MediaType.MEDIA, OperationType.VIEW);
                ToastUtility.generateToast(this, genericError, Toast.LENGTH_LONG);
                break;
        }
    }

    @Override
    public void contentObserverOnChange(Uri uri) {

        //Nella content observer, mi occupo io di lanciare azioni sull'activity, poichè quest'ultima é l'unica che può controllare se é in esecuzione il service
        //Se esegue il check dentro al frammento, il service può essere cestore dopo il check e prima dell'esecuzione oppure durante l'esecuzione, quindi di fatro il check non serve a niente.
        if (mediaFragment.getCurrentOperationType() != OperationType.VIEW) {

            /*
            * It is possibile for the onChange method to be called twice in the following cases:
            * For devices running OS versions between Jelly Bean and KitKat - if a given media file matches more than one content URI pattern (for example, it’s both an image and a thumbnail image)
            * For devices running OS version Marshmallow and above  - due to delays in updating the MediaStore.
            * To avoid the scenario of getting the same current running operation done twice, for the secondo time a change is executed on content provider, we put away the execution of the service because it is currently running.
            * */

            lastUriChanged = uri.toString();

            // A sync runs only when the service is idle, so a second onChange for the same change
            // starts no new run.
            if (!ServiceUtility.isServiceRunning(this, MediaIntentService.class.getCanonicalName()))
                lunchMediaIntentService(OperationType.SYNCHRONIZE_DATA);

            // The current menu is rebuilt so its items match the state after the change.
            generateMenu(menuFragment.getCurrentMenuType());
        }

    }

    /**
     * Maps the fragment's operation type to a back step: REMOVE leaves selection mode and reloads
     * everything, ADD reopens the bucket chooser, SELECT and SHARE reload the full view, VIEW
     * opens ContactsActivity. Other types do nothing.
     */
    public void backButtonmanager() throws MyCustomException {

        switch (mediaFragment.getCurrentOperationType()) {

            case REMOVE:
                mediaFragment.enabledSelectionMode(false, OperationType.VIEW);
                startMediaFragmentLoader(LoaderID.SHOW, true, Media.MediaType.MEDIA, OperationType.VIEW);

                break;
            case ADD:
                selectBucket();


                break;
            case SELECT:
                startMediaFragmentLoader(LoaderID.SHOW, true, Media.MediaType.MEDIA, OperationType.VIEW);
                break;
            case SHARE:
                startMediaFragmentLoader(LoaderID.SHOW, true, Media.MediaType.MEDIA, OperationType.VIEW);
                break;
            case VIEW:
                Intent contactsIntent = new Intent(ContactDetail.this, ContactsActivity.class);
                startActivity(contactsIntent);
                //Arrestando questa activity, evito che al ritorno all'activity precendete, venga nuovamente triggerato
                //l'evento di sincronizzazione scatenato dial content provider e quindi ho anche il problema che il back button
                //richiede validazione dell'utente
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {

        try {

            // super.onBackPressed is never called, so this activity only closes through the VIEW
            // branch of backButtonmanager.
            backButtonmanager();

        } catch (MyCustomException myCustomException) {
            myCustomException.printStackTrace();
            //messaggio personalizzato
            ToastUtility.generateToast(this, myCustomException.getMessage(), Toast.LENGTH_LONG);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtility.generateToast(this, genericError + new ExceptionManager().getErrorCode(ex, this.getClass()), Toast.LENGTH_LONG);
        }
    }


    public void startMediaFragmentLoader(int idLoader, boolean resetLoader, Media.MediaType mediaType, OperationType operationType) {
        // Single route by which this activity asks MediaFragment to load; mediaFragment must
        // already be assigned.
        mediaFragment.startLoader(idLoader, resetLoader, mediaType, operationType);
    }

    @Override
    public void upGradeMediaData(int numberOfImages, int numberOfMovies) {
        try {
            // Image and video counts go to the toolbar; a failure is only printed, not shown.
            mediaToolBarFragment.upDateMediaDataInfo(numberOfImages, numberOfMovies);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMediaToolbarFragmentButtonPressed(MediaToolBarFragment.ButtonType buttonType, Object data) {

        // ALL_MEDIA, PHOTO and VIDEO filter the grid, DATA_ORDER changes the sort, and the
        // subtitle is refreshed after any button.
        switch (buttonType) {

            case ALL_MEDIA:
                mediaFragment.showOnlyThisMedia(Media.MediaType.MEDIA, true, buttonType);
                break;
            case PHOTO:
                mediaFragment.showOnlyThisMedia(Media.MediaType.PHOTO, true, buttonType);
                break;
            case VIDEO:
                mediaFragment.showOnlyThisMedia(Media.MediaType.VIDEO, true, buttonType);
                break;
            case DATA_ORDER:
                mediaFragment.dataOrder(buttonType);
                break;
        }

        generateActionbarSubtitleFromFragment(mediaFragment.getCurrentMediaType(), mediaFragment.getCurrentOperationType());
    }

    @Override
    public MediaToolBarFragment getMediaToolBarFragment() {
        return mediaToolBarFragment;
    }

    @Override
    public void generateMenu(MenuManager.MenuType menuType) {
        menuFragment.generateMenu(menuType);
    }

    @Override
    public void removeMenuItem(MenuFragment.RemoveMenuType removeMenuType) {
        menuFragment.removeMenuItem(removeMenuType);
    }

    @Override
    protected void onResume() {

        // Cleared on every resume, so only changes seen since the last resume are kept.
        lastUriChanged = "";

        super.onResume();
    }

    @Override
    public void generateMenuFromMediaFragment(MenuManager.MenuType menuType)
    {
        generateMenu(menuType);
    }

    @Override
    public void generateActionbarSubtitleFromFragment(Media.MediaType mediaType, OperationType operationType) {
        try {
            new ActionBarUtility().generateActionbarSubtitle(MediaUtility.getTitle(mediaType, operationType, this), this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public DataOrder getCurrentDataOrder() {
        // Returns null while the media fragment is not yet assigned.
        if (mediaFragment != null)
            return mediaFragment.getCurrentDataOrder();
        else
            return null;
    }


    public void selectBucket() {

            Intent selectBucketIntent = new Intent(ContactDetail.this, BucketActivity.class);
            // BucketActivity gets the current action bar title and the shared parcelable; its
            // answer returns under SELECT_BUCKET_REQUEST_CODE.
            selectBucketIntent.putExtra(BucketActivity.TOOLBAR_TITLE_KEY, new ActionBarUtility().getActionBarTitle(ContactDetail.this));
            selectBucketIntent.putExtra(BucketActivity.MY_PARCELABLE_KEY, myParcelable);
            startActivityForResult(selectBucketIntent, SELECT_BUCKET_REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {

            if (requestCode == SELECT_BUCKET_REQUEST_CODE) {

                // RESULT_OK with a non-empty bucket id opens that bucket in ADD mode;
                // Result.BACKBUTTON reloads the full view; any other result is ignored.
                if (resultCode == RESULT_OK) {

                    String bucketId = intent.getStringExtra(BucketActivity.SELECTED_BUCKET_ID_KEY);
                    if (bucketId != null && !bucketId.equals("")) {
                        lunchLoaderAfterSelectingBucket(bucketId);
                    }

                } else if (resultCode == Result.BACKBUTTON) {
                    startMediaFragmentLoader(LoaderID.SHOW, true, Media.MediaType.MEDIA, OperationType.VIEW);
                }

            }

            super.onActivityResult(requestCode, resultCode, intent);

        } catch (MyCustomException myCustomException) {
            myCustomException.printStackTrace();
            // A failed bucket load arrives as a MyCustomException and its message is shown
            // unchanged.
            ToastUtility.generateToast(this, myCustomException.getMessage(), Toast.LENGTH_LONG);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtility.generateToast(this, genericError + new ExceptionManager().getErrorCode(ex, this.getClass()), Toast.LENGTH_LONG);
        }
    }


    public void lunchLoaderAfterSelectingBucket(String bucketId) throws MyCustomException {

        try {

            if (mediaFragment != null && mediaFragment.getMyParcelable() != null) {
                // The fragment's parcelable is used so the bucket id lands in the same object the
                // fragment loads from.
                myParcelable = mediaFragment.getMyParcelable();
                myParcelable.setIdBucket(bucketId);
                // Loads the chosen bucket in ADD mode with a reset, so the contact's media can be
                // picked from it.
                startMediaFragmentLoader(LoaderID.ADD, true, Media.MediaType.MEDIA, OperationType.ADD);
            } else {
                // A missing fragment or parcelable is turned into a MyCustomException with the
                // generic message and an error code.
                throw new Exception();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new MyCustomException(genericError + new ExceptionManager().getErrorCode(ex, this.getClass()));
        }
    }

    @Override
    public void horizontalProgressDialogBroadcastReceiverCallback(int stateOperation, int currentProgressValue) {

        if (horizontalProgressDialogManager != null)
            horizontalProgressDialogManager.setProgress(currentProgressValue);

    }

    @Override
    public void switchDataOrderIcon(DataOrder currentDataOrder) {
        // The toolbar swaps its order icon each time this is called.
        mediaToolBarFragment.switchOrderIcon();
    }

    @Override
    public void onFrameCreated() {
        // Runs the first load once; after this, onCreate handles reloads on recreation.
        if (firstOpening)
        {
            startMediaFragmentLoader(LoaderID.SHOW, true, Media.MediaType.MEDIA, OperationType.VIEW);
            firstOpening = false;
        }
    }
}
