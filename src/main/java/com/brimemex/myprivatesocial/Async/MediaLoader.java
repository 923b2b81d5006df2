/*
 * Loads a contact's media in one of two modes chosen by the loader id. SHOW reads the media
 * already stored in the app database for that contact. ADD queries the device media store, using
 * the stored media to build the selection, and can be narrowed to one bucket. The media type and
 * the contact come from a MyParcelable in the bundle. The result is cached in mediaList, which
 * onStartLoading sends again and deliverResult replaces. Messages for the screen go to getError
 * for failures and getInfo for empty results.
 */
package com.brimemex.myprivatesocial.Async;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.brimemex.myprivatesocial.DAO.MediaDAO;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.Manager.MediaManager;
import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MyContact;
import com.brimemex.myprivatesocial.Model.Photo;
import com.brimemex.myprivatesocial.Model.Video;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.DAOUtility;
import com.brimemex.myprivatesocial.Utility.MediaBucketUtility;
import com.brimemex.myprivatesocial.Utility.MediaUtility;
import com.brimemex.myprivatesocial.constant.LoaderID;
import com.brimemex.myprivatesocial.enums.BundleKey;
import com.brimemex.myprivatesocial.exception.MyCustomException;

import java.util.ArrayList;
import java.util.List;

/**
 * Media loader
 */
public class MediaLoader extends AsyncTaskLoader<List<Media>> {

	/**
	 * Set to null after a failed load, so the next start loads again instead of delivering a stale
	 * list.
	 */
	private List<Media> 	mediaList; // Media List
	private String			error 			= null;
	private String			info 			= null;
	private Bundle 			bundle;
	/**
	 * Prefix for unexpected failures; the code from ExceptionManager is appended to it.
	 */
	private String 			errorRadingStorage;

	/**
	 * Costruttore
	 */
    public MediaLoader( Context _context, Bundle _bundle ) {
		super(_context);
		this.bundle = _bundle;
		this.errorRadingStorage = getContext().getResources().getString( R.string.error_reading_storage );
	}

	@Override
	public List<Media> loadInBackground() {
		try {
			// Instantiate the list of Media
			this.mediaList = new ArrayList<Media>();

			this.error = null;
			this.info = null;
			// inizializzo
			Media.MediaType mediaType = Media.MediaType.MEDIA;
			MyParcelable myParcelable = null;
			MyContact myContact = null;
			// The mode comes from the id the loader was created with, not from the bundle.
			int loaderID = getId();
			if( bundle != null ) {
				if( bundle.get( BundleKey.MY_PARCELABLE.getValue() ) != null ) myParcelable = (MyParcelable)bundle.get( BundleKey.MY_PARCELABLE.getValue() );
				// Without a parcelable or a media type, MEDIA is kept and the query covers every
				// kind of media.
				if( myParcelable != null && myParcelable.getMediaType() != null ) mediaType = myParcelable.getMediaType();
				if( myParcelable != null && myParcelable.getContact() != null ) myContact = myParcelable.getContact();
			}

			// imposto il tipo di media e la query che va a buon fine.
			Class mediaClass = Media.class;
			// Picks the class that the DAO receives for the stored-media lookups below.
			switch( mediaType ) {
				case MEDIA:
					mediaClass = Media.class;
				break;
				case PHOTO:
					mediaClass = Photo.class;
				break;
				case VIDEO:
					mediaClass = Video.class;
				break;
			}

			// verifico quale loader ho eseguito
			switch( loaderID ) {
				// SHOW without a contact returns the empty list created at the start.
				case LoaderID.SHOW:
					if( myContact != null ) {
						this.mediaList = new MediaDAO( getContext(), DAOManager.getDbName( getContext() ), null, DAOManager.getDbVersion( getContext() ) ).findAllMediasOnDbByContactID( mediaClass, myContact.get_ID() );
					}

				break;
				case LoaderID.ADD:
					if( myContact != null ) {
						// if bucket
						String idBucketFilter = "";
						// The _id selection is built only for a non-empty bucket id, from the ids
						// of the media inside that bucket.
						if( myParcelable.getIdBucket() != null && !myParcelable.getIdBucket().equals( "" ) ){						
							String idBucket = myParcelable.getIdBucket();
							// recupero tutti i media del bucket selezionato
							idBucketFilter = DAOUtility.getSelectionString_ID( new MediaBucketUtility( getContext() ).get_IDInsideBucket( idBucket, Media.MediaType.MEDIA ), true, "_id" );
						}

						// Recupero tutti i media salvati su db
						MediaDAO mediaDAO = new MediaDAO( getContext(), DAOManager.getDbName( getContext() ), null, DAOManager.getDbVersion( getContext() ) );
						// The stored media are read first because their ids feed the selection
						// passed to the device query.
						List<Media> mediaListOnDB = mediaDAO.findAllMediasOnDbByContactID( mediaClass, myContact.get_ID() );

						// carico da memoria interna
						Cursor cursor = new MediaManager( getContext() ).getMedias( mediaType, MediaUtility.getSelectionStringOn_ID( mediaListOnDB, false, Media.MediaType.MEDIA ), idBucketFilter );
						this.mediaList = new MediaManager( getContext() ).getFilledMedia( cursor );
						// Both cases are info, not errors. Nothing stored and nothing found gives
						// the no-media message. Stored media with an empty device result means all
						// are already added, e.g. 3 stored and 0 returned gives
						// all_media_already_added.
						if( mediaListOnDB.size() == 0 && this.mediaList.size() == 0 ) {
							this.info = getContext().getResources().getString( R.string.error_no_media_on_device );
						} else if ( mediaListOnDB.size() > 0 && this.mediaList.size() == 0 ) {
							this.info = getContext().getResources().getString( R.string.all_media_already_added );
						}
					}
				break;
			}

		} catch ( MyCustomException e ) {
			// A custom exception carries a message for the user, and nulling mediaList makes
			// onStartLoading load again.
			this.error = e.getMessage();
			this.mediaList = null;
		} catch( Exception e ) {
			e.printStackTrace();
			this.error = this.errorRadingStorage + new ExceptionManager().getErrorCode( e, this.getClass() );
			this.mediaList = null;
		}

		return this.mediaList;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();

        // A cached list goes through this class's deliverResult, which stores it again and passes
        // it on only while the loader is started.
        if( this.mediaList == null ) forceLoad();
        else deliverResult( mediaList );
	}

	public String getError() {
		return error;
	}
	
	public String getInfo() {
		return info;
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
	}

	@Override
	protected void onReset() {
		// Reset only cancels a running load; the cached list is kept.
		onStopLoading();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	/**
	 * rilascio le risorse eventuali
	 */
	@Override
	public void onCanceled( List<Media> _data ) {
		super.onCanceled( _data );
		
		releaseResources( _data );
	}

	/**
	 * rilascio le risorse
	 * @param _data
	 */
	private void releaseResources( List<Media> _data ) {
		_data = new ArrayList<Media>();
	}

	@Override
	public void deliverResult( List<Media> data ) {
		//This method returns the load, which may be cancelled
	    if ( isReset() ) {
	        //The loader was reset: release the incoming data
	        releaseResources( data );
	        return;
	    }

	    // The previous list is set aside so it can go to releaseResources after the new one is in
	    // place.
	    List<Media> oldList = mediaList;
	    mediaList = data;

	    // A result that arrives while stopped is stored but not delivered; the next onStartLoading
	    // delivers it.
	    if ( isStarted() ) {
	        super.deliverResult( data );
	    }

	    //This is required to release the resources allocated by the old list
	    if ( oldList != null && oldList != data ) {
	        releaseResources( oldList );
	    }
	}
}
