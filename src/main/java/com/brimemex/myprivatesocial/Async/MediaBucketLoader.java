/*
 * Loads the media buckets for the contact held in a MyParcelable under BundleKey.MY_PARCELABLE,
 * using MediaBucketUtility with MediaType.MEDIA. Failures are reported through isError and
 * getErrorMessage, not through the returned list.
 */
package com.brimemex.myprivatesocial.Async;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Model.MediaBucket;
import com.brimemex.myprivatesocial.Parcelable.MyParcelable;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.MediaBucketUtility;
import com.brimemex.myprivatesocial.enums.BundleKey;

import java.util.List;

/**
 * Dato un media passato tramite il bundle recupero tutti i buckets
 */
public class MediaBucketLoader extends AsyncTaskLoader<List<MediaBucket>> {
	private boolean 		isError;
	private String 			errorMessage;
	private List<MediaBucket> mediaBuckets;
	private Bundle myBundle;

	public MediaBucketLoader( Context _context, Bundle _bundle ) {
		super(_context);
		this.myBundle = _bundle;
	}

	@Override
	public List<MediaBucket> loadInBackground() {
		try {
			// The generic message is set on every run, so getErrorMessage returns it even when no
			// error occurred; check isError first.
			this.errorMessage = getContext().getResources().getString( R.string.generic_error );
			this.isError = false;

			// A null bundle or a missing parcelable sets the flag and leaves mediaBuckets as it
			// was, which is null on a first load.
			if( this.myBundle == null || this.myBundle.getParcelable( BundleKey.MY_PARCELABLE.getValue() ) == null ) {
				this.isError = true;
			} else {
				MyParcelable myParcelable = myBundle.getParcelable( BundleKey.MY_PARCELABLE.getValue() );
				// A parcelable without a contact is not an error: the flag stays false and the
				// previous list, possibly null, is returned.
				if( myParcelable != null && myParcelable.getContact() != null ) {
					this.mediaBuckets = MediaBucketUtility.getMediaBucketList( getContext(), Media.MediaType.MEDIA, myParcelable.getContact() );
				}
			}
		} catch( Exception e ) {
			// Any exception only sets the flag; the message stays the generic one.
			this.isError = true;
		}

		return mediaBuckets;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();

        if( this.mediaBuckets == null ) forceLoad();
        else super.deliverResult( this.mediaBuckets );
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isError() {
		return isError;
	}

}
