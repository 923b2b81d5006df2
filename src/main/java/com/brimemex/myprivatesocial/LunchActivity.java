/*
 * Start screen that gates the app on contact, storage and camera permissions. It then either shows
 * a wizard or goes straight to a data sync run by MediaIntentService, and opens ContactsActivity
 * once MediaBroadcastReceiverCallback reports the outcome. The sync is reached through appChecker
 * from the wizard's got-it button, from a saved preference that skips the wizard, and from a
 * SHOW_WIZARD activity result. appChecker shows a progress dialog that the callback dismisses. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.brimemex.myprivatesocial;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brimemex.myprivatesocial.BroadcastReceiver.MediaBroadcastReceiver;
import com.brimemex.myprivatesocial.DAO.ContactsDAO;
import com.brimemex.myprivatesocial.Interface.IMySimpleDialog;
import com.brimemex.myprivatesocial.Manager.DAOManager;
import com.brimemex.myprivatesocial.Manager.PermissionManager;
import com.brimemex.myprivatesocial.Manager.PreferencesManager;
import com.brimemex.myprivatesocial.Manager.ProgressDialogManager;
import com.brimemex.myprivatesocial.Utility.DAOUtility;
import com.brimemex.myprivatesocial.Utility.ScreenUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.activity.ContactsActivity;
import com.brimemex.myprivatesocial.enums.OperationType;
import com.brimemex.myprivatesocial.enums.Outcome;
import com.brimemex.myprivatesocial.requestCode.RequestCode;
import com.brimemex.myprivatesocial.service.MediaIntentService;
import com.facebook.stetho.Stetho;
import com.google.android.gms.ads.MobileAds;

public class LunchActivity extends AppCompatActivity implements IMySimpleDialog, MediaBroadcastReceiver.MediaBroadcastReceiverInterface {
	private PermissionManager permissionManager;
	/**
	 * showWizard runs only when PermissionManager reports these as granted, either at once in
	 * onCreate or later in the permission callback.
	 */
	private static String[] permissionList = { "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA" };
	private ProgressDialogManager simpleProgressDialogManager;
	private MediaBroadcastReceiver mediaBroadcastReceiver;
	private PreferencesManager userSettingspreferencesManager;
	private Button dontShowAgain;
	private LinearLayout wizardContainer;
	private Button goIt;
	private ImageView logo;
	private String genericError;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_lunch );
		if ( getResources().getBoolean( R.bool.developMode ) ) {
			Stetho.initializeWithDefaults( this );
			ToastUtility.generateToast( this, ScreenUtility.getScreenWidthPixels( this ) + "X" + ScreenUtility.getScreenHeightPixels( this ), Toast.LENGTH_LONG );
		}
		// Any failure while binding the views or asking for permissions shows a toast and closes
		// the activity.
		try {
			this.dontShowAgain = (Button)findViewById( R.id.dontShowAgain );
			// The wizard views and the logo all start invisible, and showWizard decides which of
			// them to show.
			this.dontShowAgain.setVisibility( View.INVISIBLE );
			this.wizardContainer = (LinearLayout)findViewById( R.id.wizardContainer );
			this.wizardContainer.setVisibility( View.INVISIBLE );
			this.goIt = (Button)findViewById( R.id.goIt );
			this.goIt.setVisibility( View.INVISIBLE );
			this.logo = (ImageView)findViewById( R.id.imageView );
			// The logo is a square a quarter of the screen width, e.g. 1080 px wide gives 270 x
			// 270.
			int width = ScreenUtility.getScreenWidthPixels( this ) / 4;
			this.logo.getLayoutParams().width = width;
			this.logo.getLayoutParams().height = width;
			this.logo.setVisibility( View.INVISIBLE );
			this.genericError = this.getResources().getString( R.string.generic_error );
			this.simpleProgressDialogManager = new ProgressDialogManager( this, ProgressDialogManager.ProgressDialogType.SIMPLE_LOADING );
			IntentFilter filter = new IntentFilter( MediaBroadcastReceiver.PROCESS_RESPONSE );
			filter.addCategory( Intent.CATEGORY_DEFAULT );
			mediaBroadcastReceiver = new MediaBroadcastReceiver();
			registerReceiver( mediaBroadcastReceiver, filter );
			permissionManager = new PermissionManager();
			// If permissions are still missing, the flow continues in onRequestPermissionsResult.
			if ( permissionManager.hasPermission( this, permissionList, RequestCode.PERMISSION_REQUEST_CODE ) ) {
				showWizard();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			Toast.makeText( this, this.getResources().getString( R.string.permission_request_error ), Toast.LENGTH_LONG ).show();
			finish();
		}
		// Opening and closing a readable database once lets the helper run its create or upgrade
		// step before later screens use it.
		SQLiteDatabase database = new ContactsDAO(this, DAOManager.getDbName( this ), null, DAOManager.getDbVersion( this )).getReadableDatabase();
		DAOUtility.closeSQLiteDatabase( database );
		if (this.getResources().getBoolean( R.bool.showBanner ) ) {
			// With banners on, the test ad id is used when showTestBanner is set and the app id
			// otherwise; with banners off, nothing is initialised.
			if (this.getResources().getBoolean( R.bool.showTestBanner ) ) {
				MobileAds.initialize(this, this.getResources().getString(R.string.adMobTestID) );
			} else {
				MobileAds.initialize(this, this.getResources().getString(R.string.adMobAppID) );
			}
		}
	}

	private void showWizard() {
		try {
			this.userSettingspreferencesManager = new PreferencesManager( this, "userSettings" );
			// The flag is stored as a string and defaults to "true", so the wizard shows on first
			// launch; any exception falls back to the sync.
			if ( Boolean.parseBoolean( this.userSettingspreferencesManager.readPreferences( "showWizard", "true" ) ) ) {
				this.dontShowAgain.setVisibility( View.VISIBLE );
				this.goIt.setVisibility( View.VISIBLE );
				this.wizardContainer.setVisibility( View.VISIBLE );
			} else {
				this.wizardContainer.setVisibility( View.GONE );
				this.logo.setVisibility( View.VISIBLE );
				this.appChecker();
			}
		} catch ( Exception e ) {
			this.appChecker();
		}
	}

	/**
	 * finish removes this screen, so back does not return to it.
	 */
	public void lunchHomeActivity() {
		startActivity( new Intent( this, ContactsActivity.class ) );
		finish();
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
		switch ( requestCode ) {
			case RequestCode.PERMISSION_REQUEST_CODE:
				Bundle infoBundle = new Bundle();
				infoBundle.putString( "bodyMessage", this.getResources().getString( R.string.permission_explenation ) );
				infoBundle.putString( "positiveButtonMessage", this.getResources().getString( R.string.ok ) );
				infoBundle.putString( "negativeButtonMessage", this.getResources().getString( R.string.no ) );
				// The bundle holds the texts for the explanation dialog, and this activity, as
				// IMySimpleDialog, receives the button the user presses.
				if ( permissionManager.onRequestPermissionsResult( requestCode, permissions, grantResults, this, infoBundle ) ) {
					showWizard();
				}
				break;
		}
	}

	@Override
	public void onPressedDialogButton( ButtonOption buttonOption ) {
		// OK asks again, which leads back to onRequestPermissionsResult; NO closes the activity
		// and shows a toast.
		if ( buttonOption == ButtonOption.OK ) {
			permissionManager.hasPermission( this, permissionList, RequestCode.PERMISSION_REQUEST_CODE );
		}
		if ( buttonOption == ButtonOption.NO ) {
			finish();
			Toast.makeText( this, this.getResources().getString( R.string.error_message_no_permission ), Toast.LENGTH_LONG ).show();
		}
	}

	public void appChecker() {
		try {
			this.simpleProgressDialogManager.setMessage( this.getResources().getString( R.string.configuration ) );
			this.simpleProgressDialogManager.show();
			Intent intent = new Intent( this, MediaIntentService.class );
			intent.putExtra( "requestType", OperationType.SYNCHRONIZE_DATA );
			intent.putExtra( "idContact", 0 );
			// The service answers later through MediaBroadcastReceiverCallback, which dismisses
			// the dialog shown above.
			startService( intent );
		} catch ( Exception e ) {
			this.simpleProgressDialogManager.dismiss();
		}
	}

	@Override
	public void MediaBroadcastReceiverCallback( Outcome outcome, Intent intent ) {
		this.simpleProgressDialogManager.dismiss();
		// Both handled outcomes open the contacts screen, and ERROR also shows a toast; any other
		// outcome only dismisses the dialog.
		switch ( outcome ) {
			case RELOAD_DATA:
				this.lunchHomeActivity();
				break;
			case ERROR:
				ToastUtility.generateToast( this, genericError, Toast.LENGTH_LONG );
				this.lunchHomeActivity();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver( mediaBroadcastReceiver );
		super.onDestroy();
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		if ( requestCode == RequestCode.SHOW_WIZARD ) {
			this.appChecker();
		}
		super.onActivityResult( requestCode, resultCode, data );
	}

	public void dontShowAgain( View v ) {
		try {
			// Only the preference is written; the wizard stays open until gotIt is pressed.
			this.userSettingspreferencesManager.writePreference( "showWizard", "false" );
			this.dontShowAgain.setVisibility( View.INVISIBLE );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	public void gotIt( View v ) {
		this.logo.setVisibility( View.VISIBLE );
		this.wizardContainer.setVisibility( View.GONE );
		this.appChecker();
	}
}
