/*
 * Shows a form to add, update or delete one contact and returns the outcome to its caller instead
 * of storing it itself. The operation type and contact come in through a MyParcelable extra. The
 * ContactFormFragment hands its name field and photo view back through setContactName and
 * setContactImageData. Tapping the photo opens a source dialog whose choice IntentManager
 * launches, and the picked image comes back in onActivityResult and waits in contactImageToSave
 * until save writes it through ContactPhotoManager. Save and the confirmed delete both end in
 * startService, which returns the contact in a ContactsBundle with the operation type, and
 * onSaveInstanceState keeps the camera state, pending photo, operation type and contact across
 * recreation.
 */
package com.brimemex.myprivatesocial.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brimemex.myprivatesocial.Interface.IMySimpleDialog;
import com.brimemex.myprivatesocial.Manager.BannerManager;
import com.brimemex.myprivatesocial.Manager.ContactPhotoManager;
import com.brimemex.myprivatesocial.Manager.IntentManager;
import com.brimemex.myprivatesocial.Manager.MenuManager;
import com.brimemex.myprivatesocial.Manager.MyDialog;
import com.brimemex.myprivatesocial.Manager.MySimpleDialogManager;
import com.brimemex.myprivatesocial.Manager.ProgressDialogManager;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Model.MyDialogOption;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Serializable.ContactsBundle;
import com.brimemex.myprivatesocial.Utility.ActionBarUtility;
import com.brimemex.myprivatesocial.Utility.ContactUtility;
import com.brimemex.myprivatesocial.Utility.ImageUtility;
import com.brimemex.myprivatesocial.Utility.MyContactUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.constant.Keys;
import com.brimemex.myprivatesocial.enums.BundleKey;
import com.brimemex.myprivatesocial.enums.ImageSource;
import com.brimemex.myprivatesocial.enums.MyDialogOptionEnum;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.exception.MyCustomException;
import com.brimemex.myprivatesocial.fragment.BannerFragment;
import com.brimemex.myprivatesocial.fragment.ContactFormFragment;
import com.brimemex.myprivatesocial.fragment.ToolbarFragment;
import com.brimemex.myprivatesocial.requestCode.RequestCode;

import java.io.File;

public class ContactActivity extends AppCompatActivity implements ContactFormFragment.OnFragmentInteractionListener,
        ToolbarFragment.OnFragmentInteractionListener,IMySimpleDialog,MyDialog.IMyDialog {

    /**
     * Tag used to find the restored ContactFormFragment after recreation.
     */
    private static final String CONTACT_FORM_FRAGMENT_KEY = "ContactActivityContactFormFragment";

    /**
     * Key for the contact in the saved instance state.
     */
    public static final String CONTACT_KEY = "ContactActivityContact";

    //tag of the confirm dialog
    public static final String SIMPLE_DIALOG_KEY = "simpleDialog";

    /**
     * capturedFile and uriImageCaptured are set when the camera is launched and read back in
     * onActivityResult. They are saved across recreation so the capture target is still known if
     * the activity is rebuilt while the camera is open.
     */
    private File capturedFile;

    private Uri uriImageCaptured;

    /**
     * ADD unless the incoming parcelable or saved state says otherwise; UPDATE enables the options
     * menu and prefills the name, and DELETE is set only by the confirm dialog.
     */
    private OperationType operationType = OperationType.ADD;
    /**
     * Replaced with an empty MyContact in onCreate when none was supplied, so save and
     * startService can write to it.
     */
    private MyContact myContact;

    //fragment

    private ContactFormFragment contactFormFragment;

    //ui
    private ImageView contactImage;
    private EditText contactName;
    /**
     * Square side in pixels from ContactUtility; zero until setContactImageData gets a non-null
     * size.
     */
    private int contactImageBitmapSize;




    private MenuManager.MenuType menuType = MenuManager.MenuType.MENU_CONTACT;

    /**
     * Messages loaded in onCreate; errorInitActivity is also used by onCreate's own catch block.
     */
    private String errorInitActivity;
    private String errorAddingContact;
    private String errorEditingThisContact;
    private String errorEmptyFieldX;
    private String genericError;

    private ProgressDialogManager horizontalProgressDialogManager;

    private ContactPhotoManager contactPhotoManager;
    /**
     * URI of a newly chosen photo not yet written; null means save keeps the contact's current
     * photo.
     */
    private Uri contactImageToSave = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        BannerManager.generateBanner(this, BannerFragment.BannerSize.BANNER, R.id.bannerContainer);


        try{

            //init the progressDialogManager
            horizontalProgressDialogManager = new ProgressDialogManager(
                    this,
                    ProgressDialogManager.ProgressDialogType.TAGGING_MEDIA
            );

            //set extra from intent

            if(getIntent().getParcelableExtra(BundleKey.MY_PARCELABLE.getValue()) != null) {
                MyParcelable myParcelable = getIntent().getParcelableExtra(BundleKey.MY_PARCELABLE.getValue());

                // Each value is taken only when present, so a parcelable without an operation type
                // keeps ADD.
                if(myParcelable.getOperationType() != null)
                    operationType = myParcelable.getOperationType();

                if (myParcelable.getContact() != null)
                    myContact = myParcelable.getContact();
            }


            errorInitActivity = getResources().getString(R.string.error_init_activity);
            errorAddingContact = getResources().getString(R.string.error_adding_contact);
            errorEditingThisContact = getResources().getString(R.string.error_editing_this_contact);
            errorEmptyFieldX = getResources().getString(R.string.error_empty_field_x);
            genericError = getResources().getString(R.string.generic_error);

            new ActionBarUtility().showDisplayHomeButton(this, true);

            // On a fresh start the form fragment is created here; on recreation the fragment
            // manager has restored it, and the pending photo, camera and contact state are read
            // back from the bundle.
            if (savedInstanceState == null) {
                //contact fragment set
                FragmentTransaction contactFormFragmentTransaction = getSupportFragmentManager().beginTransaction();
                contactFormFragment = ContactFormFragment.newInstance(new Bundle());
                contactFormFragmentTransaction.add(R.id.contactForm, contactFormFragment, CONTACT_FORM_FRAGMENT_KEY);
                contactFormFragmentTransaction.commit();
            }
            else{
                // Photo and camera URIs are saved as strings and parsed back here.
                if (savedInstanceState.get(Keys.URI_LAST_SELECTED_CONTACT_PHOTO_KEY) != null)
                    contactImageToSave = Uri.parse(savedInstanceState.getString(Keys.URI_LAST_SELECTED_CONTACT_PHOTO_KEY));

                if (savedInstanceState.get(Keys.URI_IMAGE_CAPTURED_KEY) != null)
                    uriImageCaptured = Uri.parse(savedInstanceState.getString(Keys.URI_IMAGE_CAPTURED_KEY));

                if (savedInstanceState.get(Keys.SERIALIZED_FILE_IMAGE_CAPTURED_KEY) != null)
                    capturedFile = (File) savedInstanceState.getSerializable(Keys.SERIALIZED_FILE_IMAGE_CAPTURED_KEY);

                //restore the contact form fragment
                contactFormFragment = (ContactFormFragment) getSupportFragmentManager().findFragmentByTag(CONTACT_FORM_FRAGMENT_KEY);

                // Saved values override the intent extras read above.
                operationType = (OperationType) savedInstanceState.getSerializable(Keys.OPERATION_TYPE_KEY);

                myContact = savedInstanceState.getParcelable(CONTACT_KEY);
            }

            //setTitle
            ContactUtility.generateToolbarTitle(operationType, this,myContact != null ? myContact.getName():null);

            if(myContact == null)
                myContact = new MyContact();

            //set contact photo manager
            contactPhotoManager = new ContactPhotoManager(this,myContact,contactImage,contactImageBitmapSize);

        }
        catch (Exception e){
            ToastUtility.generateToast(this, errorInitActivity, Toast.LENGTH_LONG);
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Writes each field that onCreate restores, the optional ones only when set, matching the
        // null checks on restore.
        outState.putSerializable(Keys.OPERATION_TYPE_KEY, operationType);

        if (contactImageToSave != null)
            outState.putString(Keys.URI_LAST_SELECTED_CONTACT_PHOTO_KEY, contactImageToSave.toString());

        if (uriImageCaptured != null)
            outState.putString(Keys.URI_IMAGE_CAPTURED_KEY, uriImageCaptured.toString());

        if (capturedFile != null)
            outState.putSerializable(Keys.SERIALIZED_FILE_IMAGE_CAPTURED_KEY, capturedFile);

        outState.putParcelable(CONTACT_KEY, myContact);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        try {


            if (itemId == android.R.id.home)
                //homeButton
                endProcedure();
            else if (itemId == MenuManager.ItemId.ITEM_CANCEL.getValue()) {

                Bundle b = new Bundle();
                // Dialog arguments use plain string keys; the user's answer comes back through
                // onPressedDialogButton.
                b.putString("bodyMessage", getResources().getString(R.string.confirm_deleting_contact) + " " + ContactUtility.getContactName(this, myContact) + "?");
                b.putString("positiveButtonMessage", getResources().getString(R.string.ok));
                b.putString("negativeButtonMessage", getResources().getString(R.string.no));

                MySimpleDialogManager.newInstance(b).show(getSupportFragmentManager(), SIMPLE_DIALOG_KEY);
            }

        } catch (Exception e) {
            ToastUtility.generateToast(this, getResources().getString(R.string.error_deleting_contacts), Toast.LENGTH_LONG);
        }

        return super.onOptionsItemSelected(item);
    }


    public void cancel(View view) {
        endProcedure();
    }

    public void save(View view) {
        try {

            // A null or whitespace-only name such as two spaces stops here with a toast and leaves
            // the form open.
            if (contactName.getText() == null || String.valueOf(contactName.getText()).trim().equals("")) {
                ToastUtility.generateToast(this, errorEmptyFieldX + " '" + getResources().getString(R.string.name) + "'", Toast.LENGTH_LONG);
                return;
            }

            // With a null operation type the catch below returns without any toast or result.
            if(operationType == null)
                throw new Exception();

                myContact.setName(String.valueOf(contactName.getText()));

                if(contactImageToSave != null) {
                    // The picked image is read as a bitmap, written by the photo manager and its
                    // URI stored on the contact; only then is the previous photo deleted, so a
                    // failed write leaves the old one in place.
                    myContact.setPhotoUri(this.contactPhotoManager.createContactImage(MediaStore.Images.Media.getBitmap(getContentResolver(), contactImageToSave)).toString());

                    //delete the previus contact image if present
                    contactPhotoManager.deletePreviusContactPhoto();
                }

                //send the result back
                startService();
        }
        catch (MyCustomException mce){
            // A MyCustomException ends the activity with RESULT_CANCELED and its own message,
            // while other exceptions below set RESULT_CANCELED but leave the form open for another
            // try.
            ToastUtility.generateToast(this,mce.getMessage(),Toast.LENGTH_LONG);
            mce.printStackTrace();

            setResult(RESULT_CANCELED);
            finish();
        }
        catch (Exception e){

            if(operationType == null)
                return;

            String errorMessage = errorAddingContact;

            // Only UPDATE changes the message; ADD and DELETE both report errorAddingContact.
            switch (operationType)
            {
                case UPDATE:
                    errorMessage = errorEditingThisContact + " " + ContactUtility.getContactName(this,myContact);
                    break;
            }

            ToastUtility.generateToast(this, errorMessage, Toast.LENGTH_LONG);

            e.printStackTrace();
            setResult(RESULT_CANCELED);//send back the right result code
        }
    }




    /**
     * Shared exit for the home button, the cancel button and the back key; nothing is returned but
     * RESULT_CANCELED.
     */
    public void endProcedure(){
        setResult(RESULT_CANCELED);//send back the right result code
        finish();
    }

    @Override
    public void onBackPressed() {
        endProcedure();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void setContactImageData(ImageView contactImage) {
        this.contactImage = contactImage;
        this.contactPhotoManager.setContactImageView(contactImage);

        //integer for bitmap size
        Integer sideSize = ContactUtility.getContactPhotoSideSize(this);

        // A null size returns early, before the layout size, picture and click listener are set,
        // so the photo cannot be tapped.
        if(sideSize == null)
            return;

        contactImageBitmapSize = sideSize;
        // Gives the manager the size it lacked at construction. Below, the stored contact photo is
        // shown unless a newly picked image is pending, for example after recreation, and then
        // that image is shown instead.
        contactPhotoManager.setImageSideSize(contactImageBitmapSize);

        //set style imageview size cause is a squere
        contactImage.getLayoutParams().height = sideSize;
        contactImage.getLayoutParams().width = sideSize;

        //set picture into the view

        //case from preview activity
        if(contactImage != null && myContact != null && contactImageToSave == null)
            MyContactUtility.setPic(this, myContact.getPhotoUri(), contactImage, sideSize);

        //case taken from camera or galleries
        if(contactImageToSave != null)
            MyContactUtility.setPic(this, contactImageToSave.toString(), contactImage, sideSize);

        //set onClickListener

        contactImage.setOnClickListener(new onContactImageClick());
    }

    @Override
    public void setContactName(EditText contactName) {
        this.contactName = contactName;

        // Only UPDATE prefills the name; ADD starts with an empty field.
        if(contactName != null && operationType != null && myContact != null && operationType == OperationType.UPDATE)
            contactName.setText(myContact.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            Uri uri = null;

            switch (requestCode) {

                //gallery image selecting

                case RequestCode.SELECT_CONTACT_PHOTO_REQUEST_CODE:

                    // A cancelled pick leaves contactImageToSave unchanged, so the earlier choice
                    // or the stored photo stays.
                    if (resultCode == RESULT_OK) {
                        uri = data.getData();

                        this.contactImageToSave = uri;

                        //set the picture in to image view
                        MyContactUtility.setPic(this, uri != null ? uri.toString() : null, contactImage, contactImageBitmapSize);
                    }

                    break;

                //app camera image

                case RequestCode.OPEN_CAMERA_REQUEST_CODE:

                    // The returned data is not read for the camera; the URI stored when the camera
                    // was launched in onSelectedItem is shown, and capturedFile is passed to
                    // ImageUtility as new media.
                    if (resultCode == RESULT_OK) {

                        //use the uri of the captured image

                        if (uriImageCaptured != null)
                            uri = uriImageCaptured;


                        MyContactUtility.setPic(this, uri != null ? uri.toString() : null, contactImage, contactImageBitmapSize);


                        ImageUtility imageManager = new ImageUtility(this);
                        imageManager.notifyNewMediaTaken(capturedFile);

                        this.contactImageToSave = uri;
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

            ToastUtility.generateToast(this, genericError, Toast.LENGTH_LONG);
        }
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try {

            // Only UPDATE gets the menu with the delete item; the method returns true in every
            // case so the menu is displayed.
            if(operationType == OperationType.UPDATE)
                MenuManager.generateMenu(menuType, menu);
        }
        catch (Exception e){
            e.printStackTrace();
            ToastUtility.generateToast(this, errorInitActivity, Toast.LENGTH_LONG);
        }

        return  true;
    }



    @Override
    public void onPressedDialogButton(ButtonOption b) {

        //perform  action according with parameters
        if(b == ButtonOption.OK){
            // Only OK acts; any other button does nothing here.
            try{
                //delete contact list
                operationType = OperationType.DELETE;

                //send the result back
                startService();

            }
            catch (Exception e){
                e.printStackTrace();

                setResult(RESULT_CANCELED);
                ToastUtility.generateToast(this, getResources().getString(R.string.error_deleting_contacts), Toast.LENGTH_LONG);
                finish();
            }
        }

    }


    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog created in onCreate.
        horizontalProgressDialogManager.dismiss();
        super.onDestroy();
    }

    /**
     * Returns the contact to the caller rather than storing it here: a ContactsBundle holding only
     * myContact, plus the operation type, set with RESULT_OK before finishing.
     */
    public void startService() throws MyCustomException {

        Intent resultIntent = new Intent();

        ContactsBundle contactsBundle = new ContactsBundle();

        contactsBundle.getSelectedContacts().add(myContact);

        resultIntent.putExtra(Keys.CONTACTS_BUNDLE_KEY, contactsBundle);
        resultIntent.putExtra(Keys.OPERATION_TYPE_KEY, operationType);

        setResult(RESULT_OK, resultIntent);
        finish();
    }


    @Override
    public void onSelectedItem(MyDialogOption[] availableOptions, int optionIndex) {

        //generate the intent for the selected options
        String errorMessage = null;
        try {
            IntentManager intent = new IntentManager(this);
            // Launches the chosen image source through IntentManager; its result is handled in
            // onActivityResult.
            intent.lunchMediaIntent(availableOptions[optionIndex]);

            // For the camera, the target URI and file are kept so onActivityResult can show and
            // register the capture.
            if (availableOptions[optionIndex].getMyDialogOption() == MyDialogOptionEnum.ACTION_CAMERA) {
                uriImageCaptured = intent.getUriImageCaptured();
                capturedFile = intent.getCapturedFile();
            }
        }
        catch (MyCustomException mce){
            errorMessage = mce.getMessage();
        }
        catch (Exception e){
            errorMessage = genericError;
        }

        // One toast covers both kinds of failure; on success nothing is shown.
        if(errorMessage != null)
            ToastUtility.generateToast(this,errorMessage,Toast.LENGTH_LONG);
    }

    /***********************************************************************************************
     ------------------------------------- private inner classes ----------------------------------
     *********************************************************************************************/

    private class onContactImageClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Opens the image-source dialog; the picked option arrives in onSelectedItem.
            MyDialog.newInstance(ImageSource.ImageSourceOptions(ContactActivity.this)).show(getSupportFragmentManager(), Keys.SELECT_IMAGE_SOURCE_KEY);
        }
    }

}
