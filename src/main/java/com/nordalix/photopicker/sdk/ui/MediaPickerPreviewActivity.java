/*
 * Shows a full-screen preview of one picked photo or video. The static launcher packs the media
 * type and path into intent extras, and onCreate reads them back. onCreate closes the screen when
 * the path is empty, then shows either a Glide-loaded image or a VideoView with a MediaController.
 * The completion callback restarts the clip, so video loops. onPause and onResume pause and resume
 * playback as the screen leaves and returns.
 */
package com.nordalix.photopicker.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.nordalix.photopicker.sdk.R;
import com.nordalix.photopicker.sdk.utils.Color.ColorUtils;
import com.nordalix.photopicker.sdk.utils.system.SystemUtils;

public class MediaPickerPreviewActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {
    private ImageView imageView;
    private VideoView videoView;
    private ImageButton backButton;

    private int mediaType;
    private String filePath;

    /**
     * The extra keys used here must match the ones onCreate reads, or the preview opens with type
     * 0 and closes on a null path.
     */
    public static void startMediaPickerPreview(Context context, int mediaType, String filePath) {
        Intent intent = new Intent(context, MediaPickerPreviewActivity.class);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_activity_media_preview_layout);
        adaptationStatusBar();

        imageView = findViewById(R.id.media_image_preview);
        videoView = findViewById(R.id.media_video_preview);
        backButton = findViewById(R.id.media_preview_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> finish());

        // A missing type defaults to 0, so it is shown as a photo; a value other than 0 or 1
        // leaves both views as the layout set them.
        mediaType = getIntent().getIntExtra("mediaType", 0);
        filePath = getIntent().getStringExtra("filePath");
        // A null or empty path finishes before either view is set up, so nothing is loaded.
        if(StringUtils.isEmpty(filePath)) {
            finish();
            return;
        }

        // 0 = photo, 1 = video
        if(mediaType == 0) {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);

            Glide.with(MediaPickerPreviewActivity.this).load(filePath).into(imageView);
        } else if (mediaType == 1) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(filePath);
            videoView.setOnCompletionListener(this);
            MediaController mediaController = new MediaController(MediaPickerPreviewActivity.this);
            mediaController.setPadding(15, 0, 15, 20);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
        }
    }

    private void adaptationStatusBar() {
        // Only on API 23 and later: an unset color of 0 falls back to colorPrimaryDark, and a
        // white bar gets dark status icons so they stay readable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = getWindow().getStatusBarColor();
            if(color == 0) {
                color = ContextCompat.getColor(this, R.color.colorPrimaryDark);
            }
            if(ColorUtils.isWhiteColor(color)) {
                SystemUtils.getInstance().setStatusDark(this, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Starting the player again once the clip ends makes the video loop until the screen is
        // left.
        mediaPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is what first starts a video.
        if(!videoView.isPlaying()) {
            videoView.start();
        }
    }
}
