/*
 * Runs the start screen, where the user picks a photo from the camera or an image picker and, once
 * it passes type and size checks, hands its Uri to EditActivity. onCreate binds the views and sets
 * up the social link, the poster button and the camera button's visibility. onResume starts a
 * cross-fading slideshow of bundled start screens, may offer the support mail dialog and asks for
 * storage permission; onStop stops the slideshow again. A click counter stored in preferences
 * under "poster_link_clicks" is shared by setupPosterLink, onPause and onPosterLinkClick and
 * decides when the poster button shows. Picked images come back through onActivityResult.
 */
package com.belnevan.tattoo.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.provider.PicassoProvider;
import com.belnevan.tattoo.R;
import com.belnevan.tattoo.TattooApp;
import com.belnevan.tattoo.transition.ActivityTransition;
import com.belnevan.tattoo.util.ImageSize;
import com.belnevan.tattoo.util.ImageTypeChecker;
import com.belnevan.tattoo.util.DialogUtils;
import com.belnevan.tattoo.util.SupportMailSender;
import com.belnevan.tattoo.util.CameraFileCreator;
import com.belnevan.tattoo.util.DisplayUtils;
import com.belnevan.tattoo.ui.edit.activity.EditActivity;
import com.belnevan.tattoo.view.WarpedTextImageButton;
import com.belnevan.tattoo.view.listener.AnimationListenerAdapter;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class MainActivity extends Activity {

    /**
     * Request code for the image picker; requestStoragePermission reuses it, so
     * onRequestPermissionsResult must treat it as the storage permission result.
     */
    private static final int GALLERY_REQUEST_IMAGE = 101;
    private static final int CAMERA_REQUEST_IMAGE = 102;
    private static final String CAMERA_URI_STATE = "camera_image_uri";

    /**
     * Slideshow images, taken in order and wrapping around by nextStartScreenId.
     */
    private static final int[] startScreenIds = {
            R.raw.start_screen_1,
            R.raw.start_screen_2,
            R.raw.start_screen_3,
            R.raw.start_screen_4,
            R.raw.start_screen_5,
            R.raw.start_screen_6,
            R.raw.start_screen_7,
            R.raw.start_screen_8,
            R.raw.start_screen_9,
            R.raw.start_screen_10

    };

    /**
     * Only ever grows; nextStartScreenId reduces it modulo the array length to pick an image.
     */
    private int startScreenIndex = 0;

    private SharedPreferences preferences;
    private Point screenSize;

    /**
     * Starts as Uri.EMPTY and is set by onCameraClick; it is kept in the saved instance state so a
     * recreated activity still knows it. A camera result arriving before any click would carry
     * this empty Uri.
     */
    private Uri cameraImageUri = Uri.EMPTY;
    /**
     * In-memory copy of the "poster_link_clicks" preference; stays 0 while that key is absent.
     */
    private int posterLinkClicks;

    @BindView(R.id.background_view)
    protected ImageView ivBackground;

    @BindView(R.id.fading_view)
    protected ImageView ivFading;

    @BindView(R.id.poster_link)
    protected WarpedTextImageButton btnPosterLink;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Storage permission is requested under GALLERY_REQUEST_IMAGE, so its result is handled
        // in this case.
        switch (requestCode) {
            case GALLERY_REQUEST_IMAGE:
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length == 0) || (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                    // can't save on SD card, closing app
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target Uri so a result arriving after the activity was recreated
        // still finds the photo.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable(CAMERA_URI_STATE);
        }

        setContentView(R.layout.activity_main);
        // Must follow setContentView, because binding looks up the views in the inflated layout;
        // the @BindView fields are null until then.
        ButterKnife.bind(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        screenSize = DisplayUtils.getScreenSize(this);

        // These setup calls rely on preferences and the bound views, so they must stay after the
        // two steps above.
        setupInstagramLink();
        setupPosterLink();
        hideCameraIfUnavailable();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CAMERA_URI_STATE, cameraImageUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Safe to call on every resume, since setBackgroundAnimating returns early while the fade
        // animation is still attached.
        setBackgroundAnimating(true);

        // Example: with rating not disabled, 2 recorded crashes and 15 sharing attempts, all three
        // tests pass and the mail dialog opens.
        if (shouldShowRateDialog()) {
            new SupportMailSender(this, R.string.app_name, R.string.support_mail, R.string.mail_title).show();
        }

        // check for permissions - SD.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Asks again on every resume while the permission is missing; the dialog's button
            // starts the request, and a denial closes the activity.
            showPermissionRationale();
        }
    }

    @Override
    protected void onPause() {
        // Re-reads the stored count, because a click may have raised it. Example: after one click
        // the stored value is 1, so the button stays; a second click stores 2 and the button is
        // hidden on the next pause.
        if (preferences.contains("poster_link_clicks")) {
            posterLinkClicks = preferences.getInt("poster_link_clicks", 0);
        }
        if (posterLinkClicks >= 2 && btnPosterLink.getVisibility() != View.GONE) {
            btnPosterLink.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stops the slideshow and drops its bitmaps while the activity is not visible; onResume
        // reloads them.
        setBackgroundAnimating(false);
        btnPosterLink.clearAnimation();
        super.onStop();
    }

    @SuppressLint("StringFormatInvalid")
    private void showPermissionRationale() {
        // no permission to write to SD. Show rationale dialog
        DialogUtils.showMessage(this,
                getString(R.string.permission_request_write_storage, getString(R.string.app_name)),
                (dialog, which) -> requestStoragePermission());
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, GALLERY_REQUEST_IMAGE);
    }

    private void setupInstagramLink() {
        String instagramMessage = getString(R.string.subscribe_our_instagram) + "\n" + getString(R.string.instagram_tag);

        SpannableString spannable = new SpannableString(instagramMessage);
        // Colours only the last ten characters grey. For example, a 30-character message gets the
        // span from index 20 to 30.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#AFAFAF")), spannable.length() - 10, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AppCompatTextView tvInstagram = findViewById(R.id.text_instagram);
        tvInstagram.setText(spannable);

        // Both the icon and the text open the same link.
        findViewById(R.id.btn_instagram).setOnClickListener(v -> openInstagram());
        findViewById(R.id.text_instagram).setOnClickListener(v -> openInstagram());
    }

    private void hideCameraIfUnavailable() {
        // resolveActivity returns null when no installed app handles image capture, so the camera
        // button would lead nowhere.
        if (new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(getPackageManager()) == null) {
            findViewById(R.id.btn_camera).setVisibility(View.GONE);
        }
    }

    private void openInstagram() {
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://instagram.com/example.studio")));
    }

    private void setupPosterLink() {
        if (preferences.contains("poster_link_clicks")) {
            posterLinkClicks = preferences.getInt("poster_link_clicks", 0);
        }

        // The button is offered only while the count is 0; after one click it is never shown again
        // on a later create.
        if (posterLinkClicks >= 1) {
            return;
        }

        TattooApp.logEvent("Poster_button", "action", "show");

        RequestCreator request = PicassoProvider.get().load(R.drawable.poster_link);
        request.resize((int) getResources().getDimension(R.dimen.poster_btn_size),
                (int) getResources().getDimension(R.dimen.poster_btn_size));
        // The button is made visible and animated only once the image has loaded; on a load error
        // it keeps the visibility set by the layout.
        request.into(btnPosterLink, new Callback() {

            @Override
            public void onSuccess() {
                btnPosterLink.setVisibility(View.VISIBLE);
                btnPosterLink.setAnimation(AnimationUtils.loadAnimation(MainActivity.this,
                        R.anim.poster_btn_appearance));
                btnPosterLink.getAnimation().start();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private boolean shouldShowRateDialog() {
        // True only when rating is not disabled, fewer than 3 crashes are recorded and there have
        // been at least 15 sharing attempts.
        return !preferences.getBoolean("com.belnevan.tatoo.utils.RateDialog.RATE_DISABLED", false)
                && preferences.getInt("com.belnevan.tatoo.utils.PreferencesLabels.CRASH_AMOUNT", 0) < 3
                && preferences.getInt("com.belnevan.tattoo.ui.edit.fragment.EditFragment.SHARING_ATTEMPT", 0) >= 15;
    }

    private void setBackgroundAnimating(boolean enabled) {
        if (enabled) {
            // The fade animation on ivFading marks a running slideshow; starting again would load
            // new images and stack listeners.
            if (ivFading.getAnimation() != null) {
                return;
            }

            RequestCreator request = PicassoProvider.get().load(nextStartScreenId());
            // A height of 0 lets Picasso scale the image to the screen width while keeping its
            // aspect ratio.
            request.resize(screenSize.x, 0);
            request.into(ivBackground);

            // The second image goes into the fading view, so the two views start with consecutive
            // screens from the cycle.
            request = PicassoProvider.get().load(nextStartScreenId());
            request.resize(screenSize.x, 0);
            request.into(ivFading);

            Animation fadeInOut = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);

            fadeInOut.setAnimationListener(new AnimationListenerAdapter() {

                // Chooses which view gets the next image on each repeat of the fade.
                boolean showBackground = true;

                @Override
                public void onAnimationRepeat(Animation animation) {
                    RequestCreator request = PicassoProvider.get().load(nextStartScreenId());
                    request.resize(screenSize.x, 0);

                    // The first repeat loads into the background view and the second into the
                    // fading view, alternating from then on, so each view's image is replaced in
                    // turn.
                    request.into(showBackground ? ivBackground : ivFading);

                    showBackground = !showBackground;
                }
            });
            ivFading.startAnimation(fadeInOut);
        } else {
            // Clearing the animation also lets the guard above start a fresh slideshow on the next
            // resume; alpha is reset so the fading view is not left half transparent.
            ivFading.clearAnimation();
            ivBackground.setImageBitmap(null);
            ivFading.setImageBitmap(null);
            ivFading.setAlpha(1.0f);
        }
    }

    private int nextStartScreenId() {
        // Example: when startScreenIndex is 11, 11 % 10 = 1 selects start_screen_2, and the index
        // becomes 12.
        return startScreenIds[startScreenIndex++ % startScreenIds.length];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture ends quietly, with no toast.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        Uri imageUri = Uri.EMPTY;

        if (requestCode == CAMERA_REQUEST_IMAGE) {
            // The camera saved its photo to the Uri passed in EXTRA_OUTPUT, so that stored Uri is
            // used instead of the result intent.
            imageUri = cameraImageUri;
        } else if (data != null) {
            imageUri = data.getData();
        }

        // Type is checked first, so only a supported image reaches the size checks.
        if (!isImageResultValid(resultCode, imageUri)) {
            Toast.makeText(getApplicationContext(), R.string.cannot_load_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // Width is tested before height, so an image that is both too wide and too tall reports
        // only the width message.
        if (isImageSizeExceeded(imageUri, true)) {
            Toast.makeText(getApplicationContext(), R.string.image_is_too_wide, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isImageSizeExceeded(imageUri, false)) {
            Toast.makeText(getApplicationContext(), R.string.image_is_too_long, Toast.LENGTH_SHORT).show();
            return;
        }

        // The source is logged only for images that passed every check.
        TattooApp.logEvent("Image_source", "source", requestCode == CAMERA_REQUEST_IMAGE ? "camera" : "library");
        startActivity(new Intent(getApplicationContext(), EditActivity.class)
                .putExtra("source_uri_extra", imageUri));
        new ActivityTransition(R.anim.fade_in, R.anim.fade_out).apply(this);
    }

    private boolean isImageResultValid(int resultCode, Uri imageUri) {
        // Needs both a RESULT_OK code and a Uri that ImageTypeChecker accepts as a supported
        // image.
        return resultCode == Activity.RESULT_OK
                && ImageTypeChecker.isSupportedImage(getApplicationContext().getContentResolver(), imageUri);
    }

    /**
     * Opens its own stream on each call; an unreadable Uri counts as not exceeding, so only
     * readable images can be rejected here.
     */
    private boolean isImageSizeExceeded(Uri uri, boolean isWidth) {
        try {
            InputStream is = getContentResolver().openInputStream(uri);
            if (is == null) {
                return false;
            }
            ImageSize size = new ImageSize(is);
            return isWidth ? size.isExtremelyWide() : size.isExtremelyTall();
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    @OnClick(R.id.btn_camera)
    protected void onCameraClick() {
        // Stored before the camera starts so onActivityResult and onSaveInstanceState can reach
        // it.
        cameraImageUri = CameraFileCreator.getInstance(getApplicationContext()).fileUri(true);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri), CAMERA_REQUEST_IMAGE);
        new ActivityTransition(R.anim.fade_in, R.anim.fade_out).apply(this);
    }

    @OnClick(R.id.btn_gallery)
    protected void onMediaClick() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), GALLERY_REQUEST_IMAGE);
        new ActivityTransition(R.anim.fade_in, R.anim.fade_out).apply(this);
    }

    @OnClick(R.id.poster_link)
    protected void onPosterLinkClick() {
        TattooApp.logEvent("Poster_button", "action", "click");
        // The raised count is written with apply, which saves in the background; onPause reads it
        // back to decide whether to hide the button.
        posterLinkClicks++;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("poster_link_clicks", posterLinkClicks);
        editor.apply();

        // Scales up to 130% around the button's centre; one reversed repeat of 150 ms brings it
        // back, 300 ms in all.
        Animation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            // The store page opens only after the pulse ends, so the click feedback is seen first.
            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.poster"));
                MainActivity.this.startActivity(intent);
            }
        });
        btnPosterLink.setAnimation(animation);
    }
}
