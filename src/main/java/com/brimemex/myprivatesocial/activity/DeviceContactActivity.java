/*
 * Lets the user pick device contacts from a list that loads in the background, then returns the
 * ones picked and unpicked to the calling activity. onCreate sets up the progress dialog, the
 * recycler view fragment and an observer on the device contacts URI, then calls buildContactList,
 * which shows the dialog and asks ContactsManager to run a ContactLoader through the
 * LoaderManager. onLoadFinished hides the dialog and refreshes the adapter, title and menu. When
 * device contacts change, restartLoader is set and the load runs again; the flag is cleared after
 * the next result. Menu items select or deselect all, or send the choices back in a ContactsBundle
 * with RESULT_OK, while home and back return RESULT_CANCELED.
 */
package com.brimemex.myprivatesocial.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brimemex.myprivatesocial.Async.ContactLoader;
import com.brimemex.myprivatesocial.Interface.IContentObserver;
import com.brimemex.myprivatesocial.Manager.BannerManager;
import com.brimemex.myprivatesocial.Manager.ContactsManager;
import com.brimemex.myprivatesocial.Manager.ContactsRecyclerViewManager;
import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.Manager.MenuManager;
import com.brimemex.myprivatesocial.Manager.ProgressDialogManager;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Serializable.ContactsBundle;
import com.brimemex.myprivatesocial.Utility.ActionBarUtility;
import com.brimemex.myprivatesocial.Utility.MyContactUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.Utility.Utility;
import com.brimemex.myprivatesocial.constant.Keys;
import com.brimemex.myprivatesocial.exception.ContactsException;
import com.brimemex.myprivatesocial.exception.MyCustomException;
import com.brimemex.myprivatesocial.fragment.BannerFragment;
import com.brimemex.myprivatesocial.fragment.ContactRecyclerViewFragment;
import com.brimemex.myprivatesocial.fragment.ToolbarFragment;
import com.brimemex.myprivatesocial.observer.StandardObserver;

import java.util.List;

public class DeviceContactActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<MyContact>> , IContentObserver, ToolbarFragment.OnFragmentInteractionListener, ContactRecyclerViewFragment.OnFragmentInteractionListener {

    /**
     * Bundle key for the progress dialog message, saved with its showing flag so a recreated
     * activity can show the same dialog again.
     */
    public final static String MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY = "messageSimpleProgressDialog";

    /**
     * Last list given to onLoadFinished; it is still null when onCreate builds the first title
     * from it.
     */
    List<MyContact> myContacts;

    private ContactsRecyclerViewManager adapter;
    private Menu menu;
    private ProgressDialogManager simpleProgressDialogManager;
    private LoaderManager loaderManager;
    /**
     * One result Intent, used for both the OK and the CANCELED result.
     */
    private Intent intentForCallingActivity;
    /**
     * Message prefixes read once in onCreate; the catch blocks add an ExceptionManager error code
     * to them.
     */
    private String loadDeviceContactsError, errorInitActivity, errorAddingContact;
    /**
     * restartLoader is true only between a contacts change and the next onLoadFinished. showMenu
     * keeps the last load's menu state so onCreateOptionsMenu can apply it whether it runs before
     * or after the load.
     */
    private boolean restartLoader = false, showMenu = false;
    private ContactRecyclerViewFragment myFragment;
    private RecyclerView recyclerView;
    private StandardObserver standardObserver;
    /**
     * Argument bundle for the loader, carrying the loader id under ContactLoader.LOADER_ID_NAME.
     */
    private Bundle contactBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_contact);
        loadDeviceContactsError = getString(R.string.load_contacts_error);
        errorInitActivity = getResources().getString(R.string.error_init_activity);
        errorAddingContact = getResources().getString(R.string.error_adding_contact);
        BannerManager.generateBanner(this, BannerFragment.BannerSize.BANNER, R.id.bannerContainer);
        try {
            new ActionBarUtility().generateActionbarTitle(getResources().getString(R.string.toolbar_title_select_contacts)+" "+ Utility.getElementNumber(myContacts), this);
            new ActionBarUtility().showDisplayHomeButton(this,true);
            simpleProgressDialogManager = new ProgressDialogManager(this, ProgressDialogManager.ProgressDialogType.SIMPLE_LOADING);

            // If the dialog was showing when state was saved, show it again with the saved
            // message, if there is one.
            if(savedInstanceState != null && simpleProgressDialogManager != null)
                if(savedInstanceState.getBoolean("simpleProgressDialogManager")) {
                    if(savedInstanceState.getString(MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY) != null)
                        simpleProgressDialogManager.setMessage(savedInstanceState.getString(MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY));
                    simpleProgressDialogManager.show();
                }
            loaderManager = getLoaderManager();
            contactBundle = new Bundle();
            intentForCallingActivity = new Intent();
            // The fragment comes from the inflated layout; the recycler view and adapter used by
            // later callbacks are taken from it. Any failure here falls into the catch below and
            // shows a toast.
            myFragment = (ContactRecyclerViewFragment) getSupportFragmentManager().findFragmentById(R.id.contactRecyclerViewFragment);
            recyclerView = myFragment.getRecyclerView();
            adapter = myFragment.getAdapter();
            standardObserver = new StandardObserver(new Handler(), this);
            // The observer gets this activity as its callback target. true also reports changes
            // under descendant URIs, and each change leads to contentObserverOnChange.
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, standardObserver);
            // Runs last because buildContactList needs the dialog, the bundle and the loader
            // manager set up above.
            buildContactList();
        }catch (Exception e){
            e.printStackTrace();
            ToastUtility.generateToast(this, (errorInitActivity+ new ExceptionManager().getErrorCode(e,this.getClass())), Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A null manager is saved as not showing, so onCreate will not show the dialog again.
        outState.putBoolean("simpleProgressDialogManager", (simpleProgressDialogManager == null) ? false : simpleProgressDialogManager.isShowing());
        outState.putString(MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY, simpleProgressDialogManager.getMessage());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the loading dialog and starts the device contacts load. The result comes back later in
     * onLoadFinished. On failure the dialog is dismissed and a toast is shown.
     */
    public void buildContactList(){
        try {
            simpleProgressDialogManager.show();
            ContactsManager contactsManager = new ContactsManager(this);
            contactBundle.putInt(ContactLoader.LOADER_ID_NAME, ContactLoader.LOADER_DEVICE_DATA);
            // restartLoader is passed as it stands: true only when a contacts change triggered
            // this call.
            contactsManager.buildContactList(this, contactBundle, loaderManager, restartLoader);
        }catch(ContactsException e){
            simpleProgressDialogManager.dismiss();
            ToastUtility.generateToast(this, e.getMessage(), Toast.LENGTH_LONG);
            e.printStackTrace();
        }catch(Exception e){
            simpleProgressDialogManager.dismiss();
            ToastUtility.generateToast(this, (loadDeviceContactsError+ new ExceptionManager().getErrorCode(e,this.getClass())), Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    @Override
    public Loader<List<MyContact>> onCreateLoader(int id, Bundle bundle) {
        // The loader gets the same bundle, so it can read the device-data loader id.
        return new ContactLoader(this, bundle);
    }

    @Override
    public void onLoadFinished(Loader<List<MyContact>> loader, List<MyContact> contacts) {
        this.myContacts = contacts;
        String message = "";
        // Dismissed before the try block, so the dialog closes even if the work below throws.
        simpleProgressDialogManager.dismiss();
        try {
            ContactLoader myLoader = (ContactLoader) loader;
            // A null or empty list hides the menu items. showLetterContainer is called only for a
            // non-empty list.
            if(contacts != null && contacts.size() > 0) {
                showMenu = true;
                myFragment.showLetterContainer(true);
            }else{
                showMenu = false;
            }
            // onCreateOptionsMenu applies showMenu again if the menu is built after this load.
            MenuManager.fillMenu(menu, MenuManager.MenuType.MENU_SELECT_CONTACTS, showMenu);
            ActionBarUtility actionBarUtility = new ActionBarUtility();
            actionBarUtility.generateActionbarTitle(getResources().getString(R.string.toolbar_title_select_contacts)+" "+ Utility.getElementNumber(contacts), this);
            ContactsRecyclerViewManager.fillRecyclerViewManagerWithContacts(adapter, contacts, ContactsRecyclerViewManager.Type.SELECT, recyclerView);
            // A loader error is checked after the list is shown, so the rows it returned are
            // displayed together with the error toast.
            if (myLoader.isError())
                message = myLoader.getErrorMessage();
        }catch(MyCustomException e){
            message = e.getMessage();
        }catch(Exception e){
            e.printStackTrace();
            message = errorInitActivity + new ExceptionManager().getErrorCode(e,this.getClass());
        }
        // An empty message means the load and display succeeded, so no toast is shown.
        if(!message.equals(""))
            ToastUtility.generateToast(this, message, Toast.LENGTH_LONG);
        // Cleared so later calls do not restart the loader unless another contacts change happens.
        if(restartLoader)
            restartLoader = false;
    }

    @Override
    public void onLoaderReset(Loader <List<MyContact>> loader) {
       //Nothing to do
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try{
            // Kept so onLoadFinished can update the items once contacts arrive.
            this.menu = menu;
            MenuManager.generateMenu(MenuManager.MenuType.MENU_SELECT_CONTACTS, menu);
            MenuManager.fillMenu(menu, MenuManager.MenuType.MENU_SELECT_CONTACTS, showMenu);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtility.generateToast(this, (errorInitActivity+ new ExceptionManager().getErrorCode(e,this.getClass())), Toast.LENGTH_LONG);
        }
        // Returns true so the menu is shown even when building it threw.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
       return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void contentObserverOnChange(Uri uri) {
        // Set before the reload so buildContactList passes true to ContactsManager.
        restartLoader = true;
        buildContactList();
    }

    @Override
    protected void onDestroy() {
        // Stops watching contacts and closes the dialog so neither stays tied to the destroyed
        // activity.
        getContentResolver().unregisterContentObserver(standardObserver);
        if(simpleProgressDialogManager != null)
            simpleProgressDialogManager.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try{
            int idItem = item.getItemId();
            // The checks are separate ifs on the item id, so at most one branch runs for a given
            // item.
            if(idItem == MenuManager.ItemId.ITEM_SELECT_ALL_ITEM.getValue()) {
                // Updates the full list and both selection collections, then redraws every row.
                MyContactUtility.selectAll(adapter.getMyContacts(), adapter.getSelectedContacts(), adapter.getDeselectedContacts());
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            if(idItem == MenuManager.ItemId.ITEM_DESELECT_ALL_ITEM.getValue()) {
                MyContactUtility.deselectAll(adapter.getMyContacts(), adapter.getSelectedContacts(), adapter.getDeselectedContacts());
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            if(idItem == MenuManager.ItemId.ITEM_SAVE.getValue()){
                // Saving needs at least one change in either direction. For example, 0 selected
                // and 2 deselected still returns RESULT_OK.
                if((adapter.getSelectedContacts() != null && adapter.getSelectedContacts().size() > 0) || (adapter.getDeselectedContacts() != null && adapter.getDeselectedContacts().size() > 0)){
                    ContactsBundle bundle = new ContactsBundle(adapter.getSelectedContacts(), adapter.getDeselectedContacts());
                    intentForCallingActivity.putExtra(Keys.CONTACTS_BUNDLE_KEY, bundle);
                    setResult(Activity.RESULT_OK, intentForCallingActivity);
                    finish();
                }else{
                    ToastUtility.generateToast(this, getResources().getString(R.string.select_element_for_import), Toast.LENGTH_LONG);
                }
            }
            // The toolbar home arrow cancels, the same as back.
            if (idItem == android.R.id.home) {
                setResult(Activity.RESULT_CANCELED, intentForCallingActivity);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtility.generateToast(this, errorAddingContact + new ExceptionManager().getErrorCode(e, this.getClass()), Toast.LENGTH_LONG);
        }
        // The superclass result is returned even after finish was called above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, intentForCallingActivity);
        finish();
    }
}
