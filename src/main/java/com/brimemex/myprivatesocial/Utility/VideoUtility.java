/*
 * Sets up video playback around a VideoView: attaches a MediaController, places a one-pixel anchor
 * so the controller sits above the navigation bar, requests an orientation matching the video's
 * shape, sizes the view to the real screen and starts playback from a saved position. The instance
 * anchoring method stores the controller, activity, anchor and video view in fields. It then waits
 * for the controller's first layout pass to learn its height before positioning the anchor through
 * the static overload. If anchoring fails, the controller is anchored to the video view itself.
 */
package com.brimemex.myprivatesocial.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brimemex.myprivatesocial.exception.MyCustomException;

public class VideoUtility extends ContextWrapper {

    /**
     * The instance setMediaControllerAnchorPosition writes these fields, and its layout listener
     * reads them in the fallback path.
     */
    private MediaController mediaController = null;

    private View mediaControllerAnchor;

    private Activity activity;

    private VideoView defaultViewForAnchor;

    public VideoUtility(Context base) {
        super(base);
    }

    public MediaController getMediaController(Context context, VideoView videoView){

        MediaController mediaController = null;

        if(context != null && videoView != null){

            try{

                // Creates a new controller on each call and attaches it to the view; it is
                // returned for later anchoring, or null on null input or failure, and is not
                // stored in the field.
                mediaController = new MediaController(context);
                videoView.setMediaController(mediaController);
            }
            catch (Exception e){

                e.printStackTrace();
                mediaController = null;
            }
        }

        return mediaController;
    }

    public static void setMediaControllerAnchorPosition(int mediaControllerHeight, View mediaControllerAnchor, Activity activity) throws Exception {

        try{

            //base margin with navigation bar air
            int marginBottom = 0;

            //add a little margin for taking in consideration the navigation bard
            if(ScreenUtility.getAppliedScreenOrientation(activity) != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){

                // The requested orientation decides: only an explicit landscape request skips the
                // bar height, so requests such as UNSPECIFIED or SENSOR still add it.
                marginBottom = ScreenUtility.getSoftButtonsBarHeight(activity);
            }

            // The anchor is a full-width strip one pixel tall. Its bottom margin is the controller
            // height plus the bar height minus that pixel: 144 + 126 - 1 = 269.
            FrameLayout.LayoutParams anchorLayout = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    1
            );

            //put the layout to the bottom
            anchorLayout.gravity = Gravity.BOTTOM;

            //set the margin for fixing to the navigation bar
            anchorLayout.setMargins(0, 0, 0, mediaControllerHeight + marginBottom - 1);

            //set the new anchor to the anchor layout
            mediaControllerAnchor.setLayoutParams(anchorLayout);
        }
        catch(Exception e){

            e.printStackTrace();
            // Any failure is rethrown as a plain Exception, which sends the listener to its
            // video-view fallback; the original cause is only printed.
            throw new Exception();
        }
    }

    public void setMediaControllerAnchorPosition(MediaController mediaController, final Activity activity,  View mediaControllerAnchor, VideoView videoView) {

        try {

            // Kept in fields so the listener's fallback can reach the controller and video view.
            this.mediaController = mediaController;
            this.activity = activity;
            this.mediaControllerAnchor = mediaControllerAnchor;
            this.defaultViewForAnchor = videoView;

            //get the media controller height
            mediaController.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Removed on the first call, so the anchor is positioned once, after the
                    // controller has a measured height; getHeight before layout would be 0.
                    mediaController.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    try {

                        VideoUtility.setMediaControllerAnchorPosition(mediaController.getHeight(), mediaControllerAnchor, activity);
                    } catch (Exception e) {

                        // When positioning fails, the controller is anchored to the stored video
                        // view instead.
                        if (defaultViewForAnchor != null && VideoUtility.this.mediaController != null) {
                            VideoUtility.this.mediaController.setAnchorView(defaultViewForAnchor);
                        }

                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

            // If registering the listener fails, the same fallback runs using the parameters
            // directly.
            if (videoView != null && mediaController != null) {
                mediaController.setAnchorView(videoView);
            }

            e.printStackTrace();
        }
    }

    public static void changeScreenOrientation(MediaPlayer mediaPlayer, Activity activity){

        if(mediaPlayer == null || activity == null){

            return;
        }

        // Square videos count as landscape, because equal sides fall into the first branch.
        if (mediaPlayer.getVideoWidth() >= mediaPlayer.getVideoHeight()) {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (mediaPlayer.getVideoWidth() < mediaPlayer.getVideoHeight()) {

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * @param videoView view to resize
     */
    public static void setVideoViewSize(VideoView videoView, MediaPlayer mediaPlayer, Activity activity) throws MyCustomException {

        // Missing inputs leave the view as it is; errors during sizing are printed, not thrown.
        if(videoView==null || mediaPlayer==null || activity==null){
            return;
        }

        try {
            //use the full screen height
            int maxHeight = ScreenUtility.getFullScreenHeight(activity);
            //use the full screen width
            int maxWidth = ScreenUtility.getFullScreenWidth(activity);

            int newHeight = 0;
            int newWidth = 0;

            int videoHeight = mediaPlayer.getVideoHeight();
            int videoWidth = mediaPlayer.getVideoWidth();

            if(videoHeight > videoWidth){

                // Tall video: on a 1080 × 1920 screen (1.78) with a 720 × 1440 video (2.0), the
                // screen ratio is not larger, so height becomes 1920 and width 720 × 1920 / 1440 =
                // 960.
                if(ScreenUtility.getScreenProportion(activity) > ((double)videoHeight / (double)videoWidth)){
                    //keep the max width
                    newWidth = maxWidth;
                    //derive the height from the max width
                    newHeight = (int) ( videoHeight * (maxWidth/(double)videoWidth));
                }
                else{
                    //keep the max height
                    newHeight = maxHeight;
                    //derive the width from the max height
                    newWidth = (int) ( videoWidth * (maxHeight/(double)videoHeight));
                }
            }
            else if(videoHeight < videoWidth){

                // Wide video: on a landscape 1920 × 1080 screen (1.78) with a 1280 × 720 video
                // (1.78), the ratio is not larger, so width is 1920 and height 720 × 1920 / 1280 =
                // 1080.
                if(ScreenUtility.getScreenProportion(activity) > ((double)videoWidth / (double)videoHeight)){
                    //keep the max height
                    newHeight = maxHeight;
                    //derive the width from the max height
                    newWidth = (int) ( videoWidth * ((double)ScreenUtility.getFullScreenHeight(activity)/(double)videoHeight));
                }
                else{
                    //keep the max width
                    newWidth = maxWidth;
                    //derive the height from the max width
                    newHeight = (int) ( videoHeight * ((double)ScreenUtility.getFullScreenWidth(activity)/(double)videoWidth));
                }
            }
            else{//square proportion

                // Square video is sized by the requested orientation, not by the configuration:
                // portrait or reverse portrait takes the width as the side, anything else the
                // height.
                if(ScreenUtility.getAppliedScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || ScreenUtility.getAppliedScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
                    newHeight = ScreenUtility.getFullScreenWidth(activity);
                    newWidth = newHeight;
                }
                else{
                    newHeight = ScreenUtility.getFullScreenHeight(activity);
                    newWidth = newHeight;
                }
            }

            // The existing layout params are changed in place; requestLayout applies them.
            videoView.getLayoutParams().height = newHeight;
            videoView.getLayoutParams().width = newWidth;

            videoView.requestLayout();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * start the specified video
     * @param currentPosition current position
     */
    public static void startVideo(VideoView videoView, int currentPosition){

        if(videoView == null)
            return;

        // Zero means start from the beginning, so no seek is made; a failed seek is printed and
        // playback still starts.
        if(currentPosition != 0){

            try {
                videoView.seekTo(currentPosition);
            }
            catch (Exception e) {

                e.printStackTrace();
            }
        }

        videoView.start();
    }
}
