/*
 * Wraps one ProgressDialog for an activity. The constructor picks a spinner or a horizontal bar
 * from ProgressDialogType, makes the dialog non-cancelable and sets its starting text; the other
 * methods show, dismiss or update it. Nearly every call first checks that the context, cast to
 * Activity, is not finishing, and catches exceptions, so updates made while the screen is closing
 * are silently dropped. The isShowing flag and the cached message reflect only what passed through
 * this class.
 */
package com.brimemex.myprivatesocial.Manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.brimemex.myprivatesocial.R;

/*******************************************************************************
 * Class variables
 *******************************************************************************/

public class ProgressDialogManager extends ContextWrapper {
    /**
     * Kept as the raw context so each method can cast it to Activity and test isFinishing(); with
     * a non-Activity context those casts throw ClassCastException.
     */
    private Context context;
    public static final String IS_TAGGING_MEDIA_PROGRESS_DIALOG_RUNNING_KEY = "horizontalProgressDialogManager";
    public static final String IS_SIMPLE_PROGRESS_DIALOG_RUNNING_KEY = "simpleProgressDialogManager";

    private ProgressDialog progressDialog;

    //_________________________________________________________________
    //dialog param
    //_________________________________________________________________
    //init with false, it changes when the dialog is shown or dismissed
    private boolean isShowing = false;

    //dialog message
    private String message;
    public static final String MESSAGE_HORIZONTAL_PROGRESS_DIALOG_KEY = "messageHorizontalProgressDialog";
    public static final String MESSAGE_SIMPLE_PROGRESS_DIALOG_KEY = "messageSimpleProgressDialog";

    //dialog progress and max
    public static final String HORIZONTAL_PROGRESS_DIALOG_MAX = "horizontalProgressDialogMax";
    public static final String HORIZONTAL_PROGRESS_DIALOG_PROGRESS = "horizontalProgressDialogProgress";

    public enum ProgressDialogType {
        SIMPLE_LOADING,
        TAGGING_MEDIA
    }//end enum

    /*******************************************************************************
     * Methods
     *******************************************************************************/
    public ProgressDialogManager(Context context, ProgressDialogType progressDialogType) {
        // The dialog below is built with this wrapper as its context, which delegates to the
        // context passed here.
        super(context);

        //initializes the progress dialog
        this.progressDialog = new ProgressDialog(this);

        //based on the type of progress dialog we set the progress style
        if (progressDialogType == ProgressDialogType.SIMPLE_LOADING)
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Two separate ifs rather than if-else: with a null type neither runs and the dialog keeps
        // ProgressDialog's default style.
        if (progressDialogType == ProgressDialogType.TAGGING_MEDIA) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Determinate mode makes setMax and setProgress move the bar; for example, max 10 and
            // progress 5 shows it half full.
            progressDialog.setIndeterminate(false);
        }//end if

        //set it so the progress dialog cannot be closed from the user
        progressDialog.setCancelable(false);

        //saves the context so we can check inside every method if the activity is not finishing
        this.context = context;

        //sets the texts based on the progress type
        this.setTexts(progressDialogType);
    }//end constructor

    /**
     * Returns the local flag rather than asking the dialog, so it stays true if the dialog is
     * closed by any path other than dismiss() here.
     */
    public boolean isShowing() {
        return isShowing;
    }

    public void show() {

        try {
            if (progressDialog != null) {
                // An already visible dialog is dismissed first, so calling show() twice re-shows
                // it instead of stacking it, and the flag is cleared to match.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    isShowing = false;
                }//end if

                // Nothing is shown over a finishing activity; in that case isShowing stays false.
                if (!((Activity) context).isFinishing()) {
                    progressDialog.show();
                    isShowing = true;
                }//end if
            }//end if
        }
            catch(Exception e){
                e.printStackTrace();
            }//end catch
        }//end method

    public void dismiss() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                isShowing = false;
            }//end if
        } catch (Exception e) {
            e.printStackTrace();
        }

    }//end method

    /**
     * Only SIMPLE_LOADING gets a default message, the loading string; TAGGING_MEDIA starts without
     * text until the caller supplies it through setMessage.
     */
    private void setTexts(ProgressDialogType progressDialogType) {
        try {
            switch (progressDialogType) {
                case SIMPLE_LOADING:
                    if (progressDialog != null && !((Activity) context).isFinishing())
                        progressDialog.setMessage(getResources().getString(R.string.loading));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        try {
            // Title and progress changes apply only while the dialog is on screen, so calls made
            // before show() are dropped, unlike setMessage and setMax.
            if (progressDialog != null && progressDialog.isShowing())
                if (!((Activity) context).isFinishing())
                    progressDialog.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessage(String message) {
        try {
            if (progressDialog != null && !((Activity) context).isFinishing()) {
                progressDialog.setMessage(message);
                // The text is cached only once it has reached the dialog, so getMessage returns
                // the last applied message, or null before any.
                this.message = message;
            }//end if
        } catch (Exception e) {
            e.printStackTrace();
        }//end catch
    }//end method

    public void setMax(int max) {
        try {
            // Unlike setProgress, the maximum can be set before show(), so the bar's range can be
            // fixed first.
            if (progressDialog != null && !((Activity) context).isFinishing())
                progressDialog.setMax(max);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int progress) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                if (!((Activity) context).isFinishing())
                    progressDialog.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getProgress() {
        int progress = 0;

        // Returns 0 when the activity is finishing or the read fails, which callers cannot tell
        // apart from real zero progress.
        if (progressDialog != null && !((Activity) context).isFinishing()) {
            try {
                progress = progressDialog.getProgress();
            } catch (Exception e) {
            }//end catch
        }//end if

        return progress;
    }

    public int getMax() {
        int max = 0;

        // Same fallback as getProgress: 0 when the activity is finishing or on error.
        if (progressDialog != null && !((Activity) context).isFinishing())
            try {
                max = progressDialog.getMax();
            } catch (Exception e) {
            }//end catch

        return max;
    }

    public String getMessage() {
        return message;
    }
}
