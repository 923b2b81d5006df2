/*
 * Shows the app's stored contacts in a recycler list and lets the user add contacts (created in
 * another screen or imported from the device), edit them, and delete a selection of them. Contacts
 * are read through a loader that menageContact starts. Add, delete and update work goes to
 * ContactIntentService, which reports back through two registered broadcast receivers: one drives
 * a horizontal progress dialog, and the other, on a RELOAD_DATA outcome, restarts the loader. A
 * mode field (SHOW or SELECT_AND_SHOW_DATA) decides the action bar text, the menu built by a
 * headless menu fragment, and how the list is filled. The mode, menu type, loader state, pending
 * result intent and both dialogs' visibility are saved and restored when the activity is
 * recreated.
 */
package com.brimemex.myprivatesocial.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.brimemex.myprivatesocial.Async.ContactLoader;
import com.brimemex.myprivatesocial.BroadcastReceiver.ContactBroadcastReceiver;
import com.brimemex.myprivatesocial.BroadcastReceiver.HorizontalProgressBroadcastReceiver;
import com.brimemex.myprivatesocial.Interface.IMySimpleDialog;
import com.brimemex.myprivatesocial.Manager.BannerManager;
import com.brimemex.myprivatesocial.Manager.ContactsManager;
import com.brimemex.myprivatesocial.Manager.ContactsRecyclerViewManager;
import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.Manager.MenuManager;
import com.brimemex.myprivatesocial.Manager.MySimpleDialogManager;
import com.brimemex.myprivatesocial.Manager.ProgressDialogManager;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Serializable.ContactsBundle;
import com.brimemex.myprivatesocial.Utility.ActionBarUtility;
import com.brimemex.myprivatesocial.Utility.ContactUtility;
import com.brimemex.myprivatesocial.Utility.DialogUtility;
import com.brimemex.myprivatesocial.Utility.MyContactUtility;
import com.brimemex.myprivatesocial.Utility.ServiceUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.Utility.Utility;
import com.brimemex.myprivatesocial.constant.Keys;
import com.brimemex.myprivatesocial.enums.BundleKey;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.enums.Outcome;
import com.brimemex.myprivatesocial.exception.ContactsException;
import com.brimemex.myprivatesocial.fragment.BannerFragment;
import com.brimemex.myprivatesocial.fragment.ContactRecyclerViewFragment;
import com.brimemex.myprivatesocial.fragment.MenuFragment;
import com.brimemex.myprivatesocial.fragment.ToolbarFragment;
import com.brimemex.myprivatesocial.requestCode.RequestCode;
import com.brimemex.myprivatesocial.service.ContactIntentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the activity lifecycle, it acts as loader callback, dialog button listener, listener for
 * the toolbar, list and menu fragments, and target of the two broadcast receivers' callbacks.
 */
public class ContactsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<MyContact>>, IMySimpleDialog, ToolbarFragment.OnFragmentInteractionListener, ContactRecyclerViewFragment.OnFragmentInteractionListener
                                             , ContactBroadcastReceiver.IContactBroadcastReceiver, HorizontalProgressBroadcastReceiver.HorizontalProgressBroadcastReceiverInterface, MenuFragment.OnFragmentInteractionListener {
    /**
     * Keys for the saved-instance bundle, written in onSaveInstanceState and read back in
     * onCreate; the progress dialogs' visibility, max and progress use inline string literals
     * instead.
     */
    public static final String CONTACT_TYPE_MODE_KEY = "contactTypeMode";
    private static final String CONFIRM_DELETE_DIALOG_KEY = "confirmDeleteDialog";
    private static final String MENU_FRAGMENT_KEY = "menuFragment";
    public static final String IS_CONFIRM_DELETE_DIALOG_OPEN_KEY = "isConfirmDeleteDialogOpen";
    public static final String MENU_TYPE_MODE_KEY = "menuType";
    private static final String DATA_FROM_LUNCHED_ACTIVITY_KEY = "dataFromLunchedActivity";
    private static final String CURRENT_LOADER_KEY = "currentLoader";
    public static final String RESTART_LOADER_KEY = "restartLoader";
    public static final String MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY = "messageSimpleProgressDialog";
    public static final String MESSAGE_HORIZONTAL_PROGRESS_DIALOG_KEY = "messageHorizontalProgressDialog";

    /**
     * Last list delivered by the loader; null until the first load finishes, which is why the
     * title set in onCreate is built from a null list.
     */
    private List<MyContact> myContacts;
    private RecyclerView recyclerView;
    private ContactRecyclerViewFragment myFragment;

    private MenuFragment menuFragment;

    private ContactsRecyclerViewManager adapter;
    private LoaderManager loaderManager;
    /**
     * Set when a service operation starts, so the next menageContact asks ContactsManager to
     * restart the loader rather than reuse cached data; cleared once passed on and again when a
     * load finishes.
     */
    private boolean restartLoader = false;
    /**
     * Loader id sent to ContactLoader inside contactBundle; reset to LOADER_APP_DATA after a
     * cancelled create or a reload broadcast.
     */
    private int currentLoader = ContactLoader.LOADER_APP_DATA;

    /**
     * Current list mode; change it only through setActivityMode so the title, menu and list are
     * rebuilt together.
     */
    private ContactsRecyclerViewManager.Type contactTypeMode = ContactsRecyclerViewManager.Type.SHOW;
    private MenuManager.MenuType menuType = MenuManager.MenuType.MENU_DEFAULT_CONTACTS;

    /**
     * Tells onPressedDialogButton which dialog answered: true means the delete confirmation opened
     * from ITEM_SAVE, false means the close confirmation from onBackPressed.
     */
    private boolean isConfirmDeleteDialogOpen = false;
    private ProgressDialogManager horizontalProgressDialogManager;
    private ProgressDialogManager simpleProgressDialogManager;

    private String errorInitActivity;
    private String noContactFoundInApp;
    private String errorAddingContact;

    private String genericError;
    private String errorImportingContacts;
    private String errorEditingThisContact;
    private String actionBarTitleShow;
    private String actionBarTitleDelete;
    private String actionBarSubTitleDelete;

    /**
     * Arguments bundle reused for every load; menageContact overwrites the loader id in it before
     * each call.
     */
    private Bundle contactBundle;
    /**
     * Intent holding a ContactsBundle under Keys.CONTACTS_BUNDLE_KEY, taken from a child
     * activity's result or built in ITEM_SAVE. contactMediaIntentService reads it, and it is saved
     * across recreation so a pending delete confirmation keeps its selection.
     */
    private Intent dataFromLunchedActivity;
    private ContactBroadcastReceiver contactBroadcastReceiver;
    private HorizontalProgressBroadcastReceiver horizontalProgressBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Puts a banner fragment into the layout's banner container.
        BannerManager.generateBanner(this, BannerFragment.BannerSize.BANNER, R.id.bannerContainer);

        try {
            // Both managers are created before anything else that can throw, because the catch
            // block at the end of onCreate dismisses both.
            horizontalProgressDialogManager = new ProgressDialogManager(ContactsActivity.this, ProgressDialogManager.ProgressDialogType.TAGGING_MEDIA);
            simpleProgressDialogManager = new ProgressDialogManager(ContactsActivity.this, ProgressDialogManager.ProgressDialogType.SIMPLE_LOADING);

            // HorizontalProgressDialogBroadcastReceiver
            IntentFilter horizontalProgressFilter = new IntentFilter(HorizontalProgressBroadcastReceiver.PROCESS_RESPONSE);
            // Registered before state is restored, so progress broadcasts from a service still
            // running after rotation reach the restored dialog.
            horizontalProgressFilter.addCategory(Intent.CATEGORY_DEFAULT);
            horizontalProgressBroadcastReceiver = new HorizontalProgressBroadcastReceiver();
            registerReceiver(horizontalProgressBroadcastReceiver, horizontalProgressFilter);

            if (savedInstanceState != null) {
                // The get() != null checks leave the field defaults in place when a key is absent.
                if (savedInstanceState.get(IS_CONFIRM_DELETE_DIALOG_OPEN_KEY) != null) {
                    this.isConfirmDeleteDialogOpen = savedInstanceState.getBoolean(IS_CONFIRM_DELETE_DIALOG_OPEN_KEY);
                }

                if (savedInstanceState.get(MENU_TYPE_MODE_KEY) != null) {
                    menuType = (MenuManager.MenuType) savedInstanceState.getSerializable(MENU_TYPE_MODE_KEY);
                }

                if (savedInstanceState.get(CONTACT_TYPE_MODE_KEY) != null) {
                    contactTypeMode = (ContactsRecyclerViewManager.Type) savedInstanceState.getSerializable(CONTACT_TYPE_MODE_KEY);
                }

                if (savedInstanceState.get(RESTART_LOADER_KEY) != null) {
                    restartLoader = savedInstanceState.getBoolean(RESTART_LOADER_KEY);
                }

                try {
                    // There is no presence check here; an absent key makes Bundle.getInt return 0.
                    currentLoader = savedInstanceState.getInt(CURRENT_LOADER_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    dataFromLunchedActivity = savedInstanceState.getParcelable(DATA_FROM_LUNCHED_ACTIVITY_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The horizontal dialog is shown again only if it was showing and the service is
                // still running; otherwise the operation has ended and the dialog stays hidden. It
                // is shown before max and progress are set, the same order
                // contactMediaIntentService uses.
                if (horizontalProgressDialogManager != null && savedInstanceState.getBoolean("horizontalProgressDialogManager")) {
                    if (ServiceUtility.isServiceRunning(this, ContactIntentService.class.getCanonicalName())) {
                        if (savedInstanceState.getString(MESSAGE_HORIZONTAL_PROGRESS_DIALOG_KEY) != null)
                            horizontalProgressDialogManager.setMessage(savedInstanceState.getString(MESSAGE_HORIZONTAL_PROGRESS_DIALOG_KEY));
                        horizontalProgressDialogManager.show();
                        horizontalProgressDialogManager.setMax(savedInstanceState.getInt("horizontalProgressDialogMax"));
                        horizontalProgressDialogManager.setProgress(savedInstanceState.getInt("horizontalProgressDialogProgress"));
                    }
                }

                // The simple loading dialog is shown again whenever it was showing, with its saved
                // message if one was stored.
                if (simpleProgressDialogManager != null && savedInstanceState.getBoolean("simpleProgressDialogManager")) {
                    if (savedInstanceState.getString(MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY) != null)
                        simpleProgressDialogManager.setMessage(savedInstanceState.getString(MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY));
                    simpleProgressDialogManager.show();
                }

                // On recreation the fragment manager has already restored the headless menu
                // fragment, so it is looked up by tag instead of adding a second copy.
                menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag(MENU_FRAGMENT_KEY);
            } else {
                // On first creation the menu fragment is added without a container and tagged so
                // later recreations can find it.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                menuFragment = MenuFragment.newInstance("standardBundlKey", null);
                ft.add(menuFragment, MENU_FRAGMENT_KEY);
                ft.commit();
            }

            // MY FRAGMENT
            myFragment = (ContactRecyclerViewFragment) getSupportFragmentManager().findFragmentById(R.id.contactRecyclerViewFragment);
            // The list fragment comes from the layout; its recycler view and adapter are cached
            // for the mode and selection handling below.
            recyclerView = myFragment.getRecyclerView();
            adapter = myFragment.getAdapter();

            errorInitActivity = getResources().getString(R.string.error_init_activity);
            noContactFoundInApp = getResources().getString(R.string.error_no_contacts);
            errorAddingContact = getResources().getString(R.string.error_adding_contact);
            genericError = getResources().getString(R.string.generic_error);
            errorImportingContacts = getResources().getString(R.string.error_importing_contacts);
            errorEditingThisContact = getResources().getString(R.string.error_editing_this_contact);
            actionBarTitleShow = getResources().getString(R.string.toolbar_title_your_contacts);
            actionBarTitleDelete = getResources().getString(R.string.menu_item_delete_contacts);
            actionBarSubTitleDelete = getResources().getString(R.string.select_friends);

            // myContacts is still null at this point, so the count part comes from
            // Utility.getElementNumber(null) until the first load finishes.
            new ActionBarUtility().generateActionbarTitle(actionBarTitleShow + " " + Utility.getElementNumber(myContacts), this);

            loaderManager = getLoaderManager();
            contactBundle = new Bundle();

            // Receiver for the service's completion broadcasts, which end in
            // contactBroadcastReceiverCallback.
            IntentFilter filter = new IntentFilter(ContactBroadcastReceiver.PROCESS_RESPONSE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            contactBroadcastReceiver = new ContactBroadcastReceiver();
            registerReceiver(contactBroadcastReceiver, filter);

            // While the service is running, no load starts here; the reload comes when the service
            // broadcasts RELOAD_DATA.
            if (!ServiceUtility.isServiceRunning(this, ContactIntentService.class.getCanonicalName())) {
                menageContact();
            }
        } catch (Exception e) {
            // Any failure during setup hides both dialogs and shows the init error with a code
            // from ExceptionManager.
            simpleProgressDialogManager.dismiss();
            horizontalProgressDialogManager.dismiss();

            ToastUtility.generateToast(this, getResources().getString(R.string.error_init_activity) + new ExceptionManager().getErrorCode(e, this.getClass()), Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_CONFIRM_DELETE_DIALOG_OPEN_KEY, isConfirmDeleteDialogOpen);
        outState.putSerializable(MENU_TYPE_MODE_KEY, menuType);
        outState.putSerializable(CONTACT_TYPE_MODE_KEY, contactTypeMode);
        outState.putBoolean(RESTART_LOADER_KEY, restartLoader);
        // Each dialog's visibility is saved with a null check; message, max and progress are read
        // from the managers directly.
        outState.putBoolean("simpleProgressDialogManager", (simpleProgressDialogManager != null) ? simpleProgressDialogManager.isShowing() : false);
        outState.putString(MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY, simpleProgressDialogManager.getMessage());
        outState.putInt(CURRENT_LOADER_KEY, currentLoader);
        outState.putParcelable(DATA_FROM_LUNCHED_ACTIVITY_KEY, dataFromLunchedActivity);
        outState.putBoolean("horizontalProgressDialogManager", (horizontalProgressDialogManager != null) ? horizontalProgressDialogManager.isShowing() : false);
        outState.putInt("horizontalProgressDialogMax", horizontalProgressDialogManager.getMax());
        outState.putInt("horizontalProgressDialogProgress", horizontalProgressDialogManager.getProgress());
        outState.putString(MESSAGE_HORIZONTAL_PROGRESS_DIALOG_KEY, horizontalProgressDialogManager.getMessage());

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button, shown only in select mode by generateContainer, goes back to SHOW. The
        // item checks below are separate ifs, so control still reaches super at the end.
        if (id == android.R.id.home) {
            setActivityMode(ContactsRecyclerViewManager.Type.SHOW);
        }

        //MENU DEFAULT
        if (id == MenuManager.ItemId.ITEM_SETTING_MENU_DEFAULT.getValue()) {
            // The settings item is consumed without doing anything.
            return true;
        }

        if (id == MenuManager.ItemId.ITEM_ADD_CONTACT_FROM_APP_MENU_DEFAULT.getValue()) {
            // Opens ContactActivity in ADD mode through a MyParcelable extra; the result comes
            // back in onActivityResult under CREATE_NEW_CONTACT_REQUEST_CODE.
            Intent intent = new Intent(ContactsActivity.this, ContactActivity.class);

            MyParcelable addOperation = new MyParcelable();
            addOperation.setOperationType(OperationType.ADD);
            intent.putExtra(BundleKey.MY_PARCELABLE.getValue(), addOperation);

            startActivityForResult(intent, RequestCode.CREATE_NEW_CONTACT_REQUEST_CODE);
        }

        if (id == MenuManager.ItemId.ITEM_LOAD_CONTACT_FROM_DEVICE_MENU_DEFAULT.getValue()) {
            openDeviceContactListActivity();
        }

        if (id == MenuManager.ItemId.ITEM_REMOVE.getValue()) {
            setActivityMode(ContactsRecyclerViewManager.Type.SELECT_AND_SHOW_DATA);
        }

        if (id == MenuManager.ItemId.ITEM_SELECT_ALL_ITEM.getValue()) {
            // Updates the adapter's contact, selected and deselected lists, then redraws so the
            // checkmarks match.
            MyContactUtility.selectAll(adapter.getMyContacts(), adapter.getSelectedContacts(), adapter.getDeselectedContacts());
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (id == MenuManager.ItemId.ITEM_DESELECT_ALL_ITEM.getValue()) {
            MyContactUtility.deselectAll(adapter.getMyContacts(), adapter.getSelectedContacts(), adapter.getDeselectedContacts());
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (id == MenuManager.ItemId.ITEM_SAVE.getValue()) {
            // In select mode, saving stores the selection in dataFromLunchedActivity and sets the
            // dialog flag before the dialog is shown, so the OK press is routed to the DELETE
            // service call.
            List<MyContact> selectedContacts = adapter.getSelectedContacts();
            if (selectedContacts != null && selectedContacts.size() > 0) {
                ContactsBundle bundle = new ContactsBundle(adapter.getSelectedContacts(), adapter.getDeselectedContacts());
                dataFromLunchedActivity = new Intent().putExtra(Keys.CONTACTS_BUNDLE_KEY, bundle);

                isConfirmDeleteDialogOpen = true;
                Bundle args = new Bundle();
                args.putString("bodyMessage", getResources().getString(R.string.confirm_deleting_contacts) + "?");
                args.putString("positiveButtonMessage", getResources().getString(R.string.ok));
                args.putString("negativeButtonMessage", getResources().getString(R.string.no));
                MySimpleDialogManager.newInstance(args).show(getSupportFragmentManager(), CONFIRM_DELETE_DIALOG_KEY);
            } else {
                // With nothing selected, no dialog opens and only a toast explains why.
                ToastUtility.generateToast(this, getResources().getString(R.string.select_element_for_removing), Toast.LENGTH_LONG);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers registered in onCreate and dismisses any visible dialog so it
        // is not left attached to the destroyed window.
        unregisterReceiver(contactBroadcastReceiver);
        if (horizontalProgressDialogManager != null) horizontalProgressDialogManager.dismiss();
        if (simpleProgressDialogManager != null) simpleProgressDialogManager.dismiss();
        unregisterReceiver(horizontalProgressBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In SHOW mode back asks to close, with the flag cleared so OK from that dialog calls
        // finish(). In select mode back only returns to SHOW.
        switch (contactTypeMode) {
            case SHOW: {
                isConfirmDeleteDialogOpen = false;
                DialogUtility.generateConfirmCloseDialog(ContactsActivity.this);

                break;
            }
            case SELECT_AND_SHOW_DATA: {
                setActivityMode(ContactsRecyclerViewManager.Type.SHOW);
                break;
            }
        }
    }

    @Override
    public Loader<List<MyContact>> onCreateLoader(int id, Bundle args) {
        // The args bundle is contactBundle as passed by ContactsManager, carrying the loader id
        // under ContactLoader.LOADER_ID_NAME.
        return new ContactLoader(ContactsActivity.this, args);
    }

    @Override
    public void onLoadFinished(Loader<List<MyContact>> loader, List<MyContact> data) {
        if (restartLoader) restartLoader = false;
        // Stores the result, dismisses the loading dialog, and rebuilds the container in the
        // current mode so the count, menu and list reflect the new data.
        myContacts = data;
        String errorLoadingContacts = "";

        try {
            ContactLoader myLoader = (ContactLoader) loader;
            simpleProgressDialogManager.dismiss();

            // RESET ACTIVITY MODE CONTAINER
            setActivityMode(contactTypeMode);

            if (myLoader.isError()) {
                errorLoadingContacts = myLoader.getErrorMessage();
            }

            // An empty or null list replaces any loader error message with noContactFoundInApp.
            // For example, a failed load that returns 0 contacts shows the no-contacts text, not
            // the loader's message.
            if (data != null && data.size() >= 1) {
                myFragment.showLetterContainer(true);
            } else {
                errorLoadingContacts = noContactFoundInApp;
                myFragment.showLetterContainer(false);
            }

            restartLoader = false;
        } catch (Exception e) {
            e.printStackTrace();
            errorLoadingContacts = errorInitActivity + new ExceptionManager().getErrorCode(e, this.getClass());
            simpleProgressDialogManager.dismiss();
        }

        // The toast appears only when a message exists and no service is running, so loads during
        // a running operation stay silent.
        if (!errorLoadingContacts.equals("") && !ServiceUtility.isServiceRunning(this, ContactIntentService.class.getCanonicalName()))
            ToastUtility.generateToast(ContactsActivity.this, errorLoadingContacts, Toast.LENGTH_LONG);
    }

    @Override
    public void onLoaderReset(Loader<List<MyContact>> loader) {

    }

    /**
     * Shows the loading dialog, puts currentLoader into contactBundle and hands the build to
     * ContactsManager with the restart flag. The dialog is dismissed in onLoadFinished or in the
     * catch blocks below.
     */
    public void menageContact() {
        Log.i("menageContact", "menageContact:" + restartLoader);
        try {
            simpleProgressDialogManager.show();

            // GET CONTACT LIST
            ContactsManager myContactsManager = new ContactsManager(this);
            contactBundle.putInt(ContactLoader.LOADER_ID_NAME, currentLoader);
            myContactsManager.buildContactList(ContactsActivity.this, contactBundle, loaderManager, restartLoader);

            // The flag is cleared once it has been passed on, so a later call such as after
            // rotation reuses the existing loader.
            if (restartLoader) restartLoader = false;
        } catch (ContactsException e) {
            simpleProgressDialogManager.dismiss();
            ToastUtility.generateToast(ContactsActivity.this, e.getMessage(), Toast.LENGTH_LONG);

            e.printStackTrace();
        } catch (Exception e) {
            simpleProgressDialogManager.dismiss();
            ToastUtility.generateToast(ContactsActivity.this, errorInitActivity + new ExceptionManager().getErrorCode(e, this.getClass()), Toast.LENGTH_LONG);

            e.printStackTrace();
        }
    }

    @Override
    public void onPressedDialogButton(IMySimpleDialog.ButtonOption buttonOption) {
        // FOR CONFIRM DELETE CONTACTS DIALOG
        if (isConfirmDeleteDialogOpen) {
            // The flag is reset first so a later dialog is not mistaken for the delete
            // confirmation.
            isConfirmDeleteDialogOpen = false;

            if (buttonOption == IMySimpleDialog.ButtonOption.OK) {
                // OK sends the selection saved in ITEM_SAVE to the service as DELETE; any other
                // button leaves select mode without deleting.
                contactMediaIntentService(OperationType.DELETE);
            } else {
                setActivityMode(ContactsRecyclerViewManager.Type.SHOW);
            }
        } else {
            if (buttonOption == IMySimpleDialog.ButtonOption.OK) {
                // For the close confirmation, only OK ends the activity.
                finish();
            }
        }
    }

    public void openDeviceContactListActivity() {
        Intent intent = new Intent(ContactsActivity.this, DeviceContactActivity.class);
        // The device contact picker's result returns under SELECT_CONTACT_FROM_DEVICE and is sent
        // to the service as ADD.
        startActivityForResult(intent, RequestCode.SELECT_CONTACT_FROM_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Declared outside the switch so the edit error toast can name the contact; it stays null
        // if the failure happens before it is assigned.
        MyContact contactTemp = null;
        switch (requestCode) {
            case RequestCode.CREATE_NEW_CONTACT_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {

                    try {
                        // SAVE RESULT
                        dataFromLunchedActivity = data;
                        contactMediaIntentService(OperationType.ADD);
                    } catch (Exception e) {
                        ToastUtility.generateToast(ContactsActivity.this, errorAddingContact, Toast.LENGTH_LONG);
                        e.printStackTrace();
                    }
                } else {
                    // A cancelled create resets the loader to app data without starting any load.
                    currentLoader = ContactLoader.LOADER_APP_DATA;
                }
                break;
            }
            case RequestCode.SELECT_CONTACT_FROM_DEVICE: {
                if (resultCode == RESULT_OK) {
                    try {
                        // SAVE RESULT
                        dataFromLunchedActivity = data;
                        // ADD CONTACTS
                        contactMediaIntentService(OperationType.ADD);
                    } catch (Exception e) {
                        ToastUtility.generateToast(ContactsActivity.this, errorImportingContacts, Toast.LENGTH_LONG);
                        e.printStackTrace();
                    }
                }
                break;
            }
            case RequestCode.EDIT_CONTACT: {
                if (resultCode == RESULT_OK) {
                    try {
                        ContactsBundle contactBundle = (ContactsBundle) data.getSerializableExtra(Keys.CONTACTS_BUNDLE_KEY);
                        // Only the first selected contact in the returned bundle is used, and only
                        // to name it in the error message.
                        contactTemp = contactBundle.getSelectedContacts().get(0);
                        // SAVE RESULT
                        dataFromLunchedActivity = data;

                        // The operation comes from the result intent, so the edit screen decides
                        // which OperationType the service performs.
                        OperationType currentOperation = (OperationType) data.getSerializableExtra(Keys.OPERATION_TYPE_KEY);
                        contactMediaIntentService(currentOperation);
                    } catch (Exception e) {
                        ToastUtility.generateToast(ContactsActivity.this, errorEditingThisContact + " " + ContactUtility.getContactName(this, contactTemp), Toast.LENGTH_LONG);
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    public void contactMediaIntentService(OperationType operationType) {
        // restartLoader and SHOW mode are set before anything can fail, so the reload after the
        // service's RELOAD_DATA broadcast rebuilds a fresh list in show mode.
        restartLoader = true;
        contactTypeMode = ContactsRecyclerViewManager.Type.SHOW;
        try {
            Intent intent = new Intent(ContactsActivity.this, ContactIntentService.class);

            intent.putExtra("requestType", operationType);
            // Forwards the ContactsBundle from the stored intent together with the operation under
            // "requestType".
            intent.putExtra(Keys.CONTACTS_BUNDLE_KEY, dataFromLunchedActivity.getSerializableExtra(Keys.CONTACTS_BUNDLE_KEY));

            // CONTATO LA DIMENSIONE DELLA LISTA DEI KEEP CONTACTS
            int listSize = ((ContactsBundle) dataFromLunchedActivity.getSerializableExtra(Keys.CONTACTS_BUNDLE_KEY)).getSelectedContacts().size();

            // TESTO DA MOSTRARE SULLA PROGRESS DIALOG
            String progressDialogMessage = getResources().getString(R.string.loading);
            // The generic loading text stays for any operation other than ADD, DELETE or UPDATE.
            switch (operationType) {
                case ADD: {
                    progressDialogMessage = getResources().getString(R.string.adding_friend);
                    break;
                }
                case DELETE: {
                    progressDialogMessage = getResources().getString(R.string.deleting_friend);
                    break;
                }
                case UPDATE: {
                    progressDialogMessage = getResources().getString(R.string.updating_friend);
                    break;
                }
            }

            horizontalProgressDialogManager.setMessage(progressDialogMessage);
            // The dialog is shown before setMax, the same order onCreate uses when restoring it.
            horizontalProgressDialogManager.show();
            horizontalProgressDialogManager.setMax(listSize);
            startService(intent);
        } catch (Exception e) {
            // Any exception here, such as a stored intent without a bundle, hides the dialog and
            // shows the generic error; the service is not started.
            horizontalProgressDialogManager.dismiss();
            e.printStackTrace();
            ToastUtility.generateToast(ContactsActivity.this, genericError, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void contactBroadcastReceiverCallback(Intent contactIntent, Outcome outcome, boolean isError, String errorMessage) {
        // Both dialogs are dismissed on every callback. Only RELOAD_DATA triggers a reload, with
        // the app-data loader and a forced restart.
        horizontalProgressDialogManager.dismiss();
        simpleProgressDialogManager.dismiss();

        // RELOAD DATA
        switch (outcome) {
            case RELOAD_DATA:
                currentLoader = ContactLoader.LOADER_APP_DATA;
                restartLoader = true;
                menageContact();
                break;
        }

        // NOTIFY ERROR MESSAGE IF EXISTS
        if (isError) {
            // The error toast is shown whatever the outcome.
            ToastUtility.generateToast(ContactsActivity.this, errorMessage, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void horizontalProgressDialogBroadcastReceiverCallback(int max, int progress) {
        // Only progress is applied; max was already set from the selection size in
        // contactMediaIntentService.
        if (horizontalProgressDialogManager != null) horizontalProgressDialogManager.setProgress(progress);
    }

    public void setActivityMode(ContactsRecyclerViewManager.Type contactType) {
        // The single entry point for mode changes: it stores the mode, then rebuilds the title,
        // menu and list through generateContainer.
        contactTypeMode = contactType;
        generateContainer();
    }

    private void generateContainer() {
        try {
            // Derives the title, subtitle and menu type from the mode. In SHOW the subtitle stays
            // the empty string; in select mode the title is actionBarTitleDelete plus a space and
            // the count string, with actionBarSubTitleDelete below it.
            String actionBarTitle = "";
            String actionBarSubTitle = "";

            String elementNumberString = Utility.getElementNumber(myContacts);

            switch (contactTypeMode) {
                case SHOW: {
                    actionBarTitle = actionBarTitleShow + " " + elementNumberString;
                    menuType = MenuManager.MenuType.MENU_DEFAULT_CONTACTS;
                    new ActionBarUtility().showDisplayHomeButton(ContactsActivity.this, false);

                    // SERVE A DESELEZIONARE TUTTI GLI ITEM DELLA LISTA
                    MyContactUtility.deselectAll(adapter.getMyContacts(), adapter.getSelectedContacts(), adapter.getDeselectedContacts());

                    adapter.setSelectedContacts(new ArrayList<MyContact>());
                    adapter.setDeselectedContacts(new ArrayList<MyContact>());

                    break;
                }
                case SELECT_AND_SHOW_DATA: {
                    actionBarTitle = actionBarTitleDelete + " " + elementNumberString;
                    actionBarSubTitle = actionBarSubTitleDelete;
                    menuType = MenuManager.MenuType.MENU_SELECT_CONTACTS;
                    new ActionBarUtility().showDisplayHomeButton(ContactsActivity.this, true);

                    break;
                }
            }

            // CONFIGURE ACTIONBAR AND MENU
            new ActionBarUtility().generateActionbarTitle(actionBarTitle, ContactsActivity.this);
            new ActionBarUtility().generateActionbarSubtitle(actionBarSubTitle, ContactsActivity.this);
            menuFragment.generateMenu(menuType);

            // With no contacts the remove item is dropped from the menu, so select mode cannot be
            // entered from an empty list.
            if (myContacts == null || myContacts.size() < 1) {
                menuFragment.removeMenuItem(MenuFragment.RemoveMenuType.REMOVE);
            }

            // FILL WITH LIST
            ContactsRecyclerViewManager.fillRecyclerViewManagerWithContacts(adapter, myContacts, contactTypeMode, recyclerView);
            recyclerView.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            // Failures are only logged, so the action bar, menu or list may be left partly
            // updated.
            e.printStackTrace();
        }
    }

    @Override
    public void generateMenu(MenuManager.MenuType menuType) {
        // Lets fragments ask for a menu rebuild through the shared menu fragment.
        menuFragment.generateMenu(menuType);
    }
}
