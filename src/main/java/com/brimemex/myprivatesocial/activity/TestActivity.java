package com.brimemex.myprivatesocial.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.exception.MyCustomException;

/**
 * Scratch activity for exception propagation, orientation locking and the document picker.
 */
public class TestActivity extends AppCompatActivity {

    private Button mButtonDo;
    private Activity mActivity;
    private Context mContext;
    private CoordinatorLayout mCLayout;
    private AsyncTask mMyTask;
    private static final int READ_REQUEST_CODE = 42;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        try{
            // add calls due, which calls uno, which always throws. So the first catch always runs
            // and shows "MyCustomException:custom exception".
            add();
        }catch(MyCustomException e){
            ToastUtility.generateToast(this, "MyCustomException:"+e.getMessage(), Toast.LENGTH_LONG);
        }catch (Exception e){
            ToastUtility.generateToast(this, "Exception:"+e.getMessage(), Toast.LENGTH_LONG);
        }
    }
    public void add() throws MyCustomException{
        due();
    }
    public void uno() throws MyCustomException {
        throw new MyCustomException("custom exception");
    }
    public void due() throws MyCustomException{
        uno();
    }

    /**
     * Takes a View so it can be bound as an onClick handler from the layout. It locks the current
     * orientation until unlock restores the user setting.
     */
    public void lock(View view) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public void unlock(View view) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    public void performFileSearch() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Filter to show only images, using the image MIME data type.
        // If one wanted to search for ogg vorbis files, the type would be "audio/ogg".
        // To search for all documents available via installed storage providers,
        // it would be "*/*".
        intent.setType("image/*");

        // The result arrives in onActivityResult under READ_REQUEST_CODE.
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        // The ACTION_OPEN_DOCUMENT intent was sent with the request code
        // READ_REQUEST_CODE. If the request code seen here doesn't match, it's the
        // response to some other intent, and the code below shouldn't run at all.

        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                try {
                    Uri uri = resultData.getData();
                    // Asks the document's provider to delete the picked item. Failures are only
                    // logged.
                    getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();

                }

            }
        }
    }
}
