package com.brimemex.myprivatesocial.Async;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.brimemex.myprivatesocial.DAO.ContactsDAO;
import com.brimemex.myprivatesocial.Manager.ContactsManager;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ContactUtility;
import com.brimemex.myprivatesocial.exception.ContactsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Ids 1 and 4 load the contacts stored by the app, and id 2 loads device contacts. Any other id
 * loads nothing and returns the list kept from an earlier load.
 */
public class ContactLoader extends AsyncTaskLoader<List<MyContact>> {
	public static final int LOADER_APP_DATA 				= 1;
	public static final int LOADER_DEVICE_DATA 				= 2;
	public static final int LOADER_ADD_CONTACT_FROM_DEVICE 	= 3;
	public static final int LOADER_EDIT_CONTACT_FROM_APP 	= 4;

	public static final String LOADER_ID_NAME = "idLoader";


	private List<MyContact> 	myContacts;
	private String 			errorMessage;
	private	boolean 		error		= false;
	private	Bundle 			bundle;

	private ContactsManager contactsManager;
	private ContactsDAO contactsDAO;

	private String noContactFoundOnDevice;
	private String errorInitActivity;

	/**
	 * costruttore
	 * @param _context
	 * @param _bundle
	 */
    public ContactLoader( Context _context, Bundle _bundle ) {
		super(_context);

		this.bundle = _bundle;
		this.noContactFoundOnDevice = getContext().getResources().getString( R.string.error_no_contacts_on_device );
		this.errorInitActivity = getContext().getResources().getString( R.string.error_init_activity );

		this.contactsManager = new ContactsManager( getContext() );
		this.contactsDAO = new ContactsDAO( getContext(), DAOManager.getDbName( getContext() ), null, DAOManager.getDbVersion( getContext() ) );
	}

	@Override
	public List<MyContact> loadInBackground() {
		try {

			// getInt returns 0 when the key is missing, which matches no branch. A null bundle
			// ends up in the generic error.
			int loaderID = bundle.getInt( LOADER_ID_NAME );

			// These are reset on every load, so an earlier failure is not reported for this one.
			error 			= false;
			errorMessage 	= null;

			// carico solamente i contatti che possiedo io dal database interno dell'app. Mi basta solamente sapere l'id del contatto.
			if( loaderID == LOADER_APP_DATA || loaderID == LOADER_EDIT_CONTACT_FROM_APP ) {
				this.myContacts = getAppContacts();
			}

			if( loaderID == LOADER_DEVICE_DATA ) {
				// carico i contatti del telefono.
				this.myContacts = this.contactsManager.getContacts( ContactsContract.Contacts.CONTENT_URI, new String[]{ ContactsContract.Contacts.PHOTO_URI, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts._ID }, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE" );
				// An empty device address book is reported as an error with its own message.
				if( this.myContacts == null || this.myContacts.size() == 0 ) {
					throw new ContactsException( this.noContactFoundOnDevice );
				}

				// verifico i contatti che possiedo nel database dell'app e setto il booleano di riferimento. In questo modo riesco a capire se sono 
				// dei contatti salvati sul db dell'app e mi riferisco ai contatti trovati sul telefono. Questo serve per un avviso grafico che all'utente 
				// farà capire che quel contatto e' gia' salvato nel device.
				List<MyContact> myContactsOnDB = this.contactsDAO.findAllMyContacts();
				if( myContactsOnDB != null && myContactsOnDB.size() > 0 ) {
					for( MyContact contactFromApp : myContactsOnDB ) {
						for( MyContact contactFromDevice : myContacts ) {
							if( ContactUtility.isSameContactFromAppAndDevice( contactFromApp, contactFromDevice ) ) {
								this.contactsDAO.setSavedOnDB( contactFromDevice, true );
							}
						}
					}
				}
			}
		} catch ( ContactsException e ) {
			this.error 			= true;
			this.errorMessage 	= e.getMessage();
		} catch( Exception e ) {
			e.printStackTrace();
			this.error 			= true;
			this.errorMessage 	= this.errorInitActivity;
		}

		return this.myContacts;
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Any running load is cancelled before the held list is dropped.
		onStopLoading();

		releaseResources();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();

        // Only a null list triggers a load. An empty list still counts as cached and is
        // redelivered.
        if( myContacts == null ) forceLoad();
        else super.deliverResult( myContacts );
	}

	@Override
	public void deliverResult( List<MyContact> _data ) {
        super.deliverResult( _data );
	}

	/*
	 * ****************************** GETTER SETTER ***********************************************
	 */

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isError() {
		return this.error;
	}

	/**
	 * Recupero tutti i contatti dell'app
	 */
	private List<MyContact> getAppContacts() throws ContactsException {

		// A failure is reported with the init-activity message, so the caller sets error.
		List<MyContact> myContacts = new ArrayList<MyContact>();
		try {
			myContacts = this.contactsDAO.findAllMyContacts();
		} catch ( Exception e ) {
			e.printStackTrace();
			throw new ContactsException( this.errorInitActivity );
		}

		return myContacts;
	}

	/**
	 * The list is dropped, not cleared, so the list already delivered stays whole and the next
	 * start loads again.
	 */
	private void releaseResources() {
		// rilascio le liste
		this.myContacts = null;
	}
}
