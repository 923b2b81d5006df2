/*
 * Plays one device video full screen, chosen by a Media item in the Intent whose device id is
 * appended to the MediaStore external video URI. The playback position is saved in onPause and in
 * the instance state, read back in onCreate, and used when the player is ready. The prepared
 * listener sets orientation, anchors the controller and sizes the view, then starts from that
 * position. Errors show a toast and finish; when the video ends, the activity waits one second and
 * finishes.
 */
package com.brimemex.myprivatesocial.activity;

import android.content.ContentUris;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.brimemex.myprivatesocial.Model.Media;
import com.brimemex.myprivatesocial.R;
import com.brimemex.myprivatesocial.Utility.ScreenUtility;
import com.brimemex.myprivatesocial.Utility.ToastUtility;
import com.brimemex.myprivatesocial.Utility.VideoUtility;

public class VideoActivity extends FragmentActivity{

    public final static String MEDIA_BUNDLE_KEY = "mediaToPlay";

    /**
     * Bundle key for the playback position in milliseconds, kept across recreation.
     */
    public final static String VIDEO_CURRENT_POSITION_KEY = "videoCurrentPosition";

    private VideoView videoView;
    private MediaController mediaController;
    /**
     * Milliseconds into the video; 0 starts from the beginning.
     */
    private int videoCurrentPosition = 0;
    private TextView mediaControllerAnchor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ScreenUtility.hideNavigation(this);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            if(savedInstanceState != null){
                // A stored 0 is treated as missing, which has the same effect as keeping the
                // default.
                if(savedInstanceState.getInt(VIDEO_CURRENT_POSITION_KEY,0) != 0)
                    videoCurrentPosition = savedInstanceState.getInt(VIDEO_CURRENT_POSITION_KEY);
            }
            videoView = (VideoView) findViewById(R.id.videoContainer);
            mediaControllerAnchor = (TextView) findViewById(R.id.mediaControllerAnchor);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    VideoActivity.this.onCompletion();
                }
            });

            //Check video
            if(getIntent().getParcelableExtra(MEDIA_BUNDLE_KEY) != null) {
                Media media = getIntent().getParcelableExtra(MEDIA_BUNDLE_KEY);
                if(videoView != null){
                    mediaController = new VideoUtility(this).getMediaController(this, videoView);
                    new VideoUtility(this).setMediaControllerAnchorPosition(mediaController, this, mediaControllerAnchor, videoView);
                    videoView.setVideoPath((ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.getIdMediaOnDevice())).toString());
                }else{throw new Exception();}
                // Preparing happens after the path is set and completes later, so the steps that
                // need the MediaPlayer wait here.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        VideoUtility.changeScreenOrientation(mp, VideoActivity.this);
                        // The anchor is set again now that the player is prepared and the view has
                        // its final layout.
                        mediaController.setAnchorView(mediaControllerAnchor);
                        try {
                            VideoUtility.setVideoViewSize(videoView, mp, VideoActivity.this);
                        } catch (Exception e) {
                            // finish() is requested, so the video is not started.
                            VideoActivity.this.onErrorOccurred(e);
                            return;
                        }
                        // Starts from the restored position, or from 0 on a fresh launch.
                        VideoUtility.startVideo(videoView, videoCurrentPosition);
                    }
                });
            }else{
                throw new Exception();
            }
        }catch (Exception e){
            onErrorOccurred(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the position captured in onPause.
        outState.putInt(VIDEO_CURRENT_POSITION_KEY, videoCurrentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Pausing first keeps the position read next from moving.
        videoView.pause();
        videoCurrentPosition = videoView.getCurrentPosition();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The first back press while playing only pauses; a back press while paused leaves the
        // activity.
        if(videoView.isPlaying())
            videoView.pause();
        else
            super.onBackPressed();
    }

    /**
     * Shared failure path: logs the error, shows a generic toast and closes the activity.
     */
    public void onErrorOccurred(Exception e){
        e.printStackTrace();
        ToastUtility.generateToast(this, getResources().getString(R.string.generic_error), Toast.LENGTH_LONG);
        finish();
    }

    /**
     * Called when playback ends. It sleeps one second on the calling thread, ignoring any
     * exception, then closes the activity.
     */
    public void onCompletion(){
        try{
            Thread.sleep(1000);
        }catch (Exception e){}
        finish();
    }

}
