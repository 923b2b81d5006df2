/*
 * Orders media by date off the main thread. loadInBackground copies the Media array from the
 * bundle into a list and passes it to DateTimeUtility.order, together with the click flag, the
 * current order and the toolbar button type, then returns the order it reports. The list is kept
 * so the caller can read it through getOrderedMedias after delivery. An order already computed is
 * delivered again on restart instead of loading again.
 */
package com.brimemex.myprivatesocial.Async;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.AsyncTaskLoader;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.Utility.DateTimeUtility;
import com.brimemex.myprivatesocial.enums.DataOrder;
import com.brimemex.myprivatesocial.fragment.MediaToolBarFragment;

import java.util.ArrayList;
import java.util.List;

public class DataOrderLoader extends AsyncTaskLoader<DataOrder> {
	public static final String DATA_ORDER_MEDIA_BUNDLE_KEY = "dataOrderBundle";
	public static final String DATA_ORDER_ORDER_AFTER_USER_CLICK_BUNDLE_KEY = "dataOrderOrderAfterUserClickBundle";
	public static final String CURRENT_DATA_ORDER_KEY = "currentDataOrderBundle";
	public static final String DATA_ORDER_BUTTON_TYPE_BUNDLE_KEY = "dataOrderButtonTypeBundle";

	private DataOrder 		currentDataOrder = null;
	private Bundle 			bundle;

	private List<Media> orderedMedias;


	public DataOrderLoader( Context _context, Bundle _bundle ) {
		super(_context);

		this.bundle = _bundle;

	}

	@Override
	public DataOrder loadInBackground() {
		// Set before the try so a failure while unpacking or ordering still returns DISCENDENT
		// instead of null.
		this.currentDataOrder = DataOrder.DISCENDENT;
		try {
			this.orderedMedias = new ArrayList<>();
			// A missing array makes the for-each throw, and the catch below then leaves the
			// DISCENDENT default.
			for ( Parcelable parcelable : bundle.getParcelableArray( DATA_ORDER_MEDIA_BUNDLE_KEY ) ) this.orderedMedias.add( ( Media ) parcelable );
			currentDataOrder = DateTimeUtility.order( orderedMedias, bundle.getBoolean( DATA_ORDER_ORDER_AFTER_USER_CLICK_BUNDLE_KEY ), ( DataOrder)bundle.getSerializable( CURRENT_DATA_ORDER_KEY ), ( MediaToolBarFragment.ButtonType)bundle.getSerializable( DATA_ORDER_BUTTON_TYPE_BUNDLE_KEY ) );
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		return this.currentDataOrder;
	}

	@Override
	protected void onStartLoading() {
		super. onStartLoading();
        // currentDataOrder is null only before the first load, so later starts hand back the
        // cached order without sorting again.
        if( this.currentDataOrder == null ) forceLoad();
        else super.deliverResult( currentDataOrder );
	}

	/**
	 * recupero la lista ordinata
	 * @return
	 */
	public List<Media> getOrderedMedias() {
		// Holds the list that loadInBackground passed to DateTimeUtility.order; it is null until
		// the first load runs.
		return orderedMedias;
	}
}
