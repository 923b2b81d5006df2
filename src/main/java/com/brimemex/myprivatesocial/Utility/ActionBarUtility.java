/*
 * Sets and reads the title, subtitle and up-button state of an AppCompatActivity's support action
 * bar. When the activity has no support action bar, every call does nothing and the getters return
 * null. The three setters turn any exception into a MyCustomException whose message is the toolbar
 * error string followed by the code from ExceptionManager. The getters swallow exceptions and
 * return null instead.
 */
package com.brimemex.myprivatesocial.Utility;

import android.support.v7.app.AppCompatActivity;

import com.brimemex.myprivatesocial.Manager.ExceptionManager;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.exception.MyCustomException;

public class ActionBarUtility {

    public void generateActionbarTitle(String title, AppCompatActivity activity) throws MyCustomException {
        try{
            if(activity.getSupportActionBar()!= null){
                activity.getSupportActionBar().setTitle(title);
            }
        } catch (Exception e) {
            // The message is the localized toolbar error text with the error code appended
            // directly, with no separator between them.
            throw new MyCustomException(activity.getResources().getString(R.string.error_toolbar)
                    + new ExceptionManager().getErrorCode(e, this.getClass()));
        }
    }


    /**
     * Passing true for show displays the up arrow in the action bar, and false hides it.
     */
    public void showDisplayHomeButton(AppCompatActivity activity, boolean show) throws MyCustomException {
        try{
            if(activity.getSupportActionBar()!= null){
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(show);
            }
        } catch (Exception e) {
            throw new MyCustomException(activity.getResources().getString(R.string.error_toolbar)
                    + new ExceptionManager().getErrorCode(e, this.getClass()));
        }
    }

    public void generateActionbarSubtitle(String subtitle, AppCompatActivity activity) throws MyCustomException {
        try{
            if(activity.getSupportActionBar()!= null){
                activity.getSupportActionBar().setSubtitle(subtitle);
            }
        } catch (Exception e) {
            throw new MyCustomException(activity.getResources().getString(R.string.error_toolbar)
                    + new ExceptionManager().getErrorCode(e, this.getClass()));
        }
    }

    public String getActionBarTitle(AppCompatActivity activity){
        String actionBarTitle= null;
        try{
            if(activity.getSupportActionBar()!= null){
                // String.valueOf on a null title yields the text "null", not a null reference, so
                // callers get null only when the bar is missing or a call threw; the subtitle
                // getter behaves the same.
                actionBarTitle= String.valueOf(activity.getSupportActionBar().getTitle());
            }
        }catch (Exception e){
        }
        return actionBarTitle;
    }

    public String getActionBarSubtitle(AppCompatActivity activity){
        String actionBarSubtitle= null;
        try{
            if(activity.getSupportActionBar()!= null){
                actionBarSubtitle= String.valueOf(activity.getSupportActionBar().getSubtitle());
            }
        }catch (Exception e){
        }
        return actionBarSubtitle;
    }
}
