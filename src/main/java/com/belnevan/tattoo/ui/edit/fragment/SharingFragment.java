/*
 * Sharing tab with two buttons. One saves the provider's save bitmap to public picture storage,
 * once per fragment instance. The other sends the share bitmap to another app chosen by the user.
 * The host activity supplies both bitmaps through SharingBitmapProvider, captured in onAttach, and
 * the buttons are wired in onViewCreated.
 */
package com.belnevan.tattoo.ui.edit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.belnevan.tattoo.R;
import com.belnevan.tattoo.TattooApp;
import com.belnevan.tattoo.util.CameraFileCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SharingFragment extends BaseEditorTabFragment {

    public interface SharingBitmapProvider {

        Bitmap getShareBitmap();
        Bitmap getSaveBitmap();
    }

    private SharingBitmapProvider bitmapProvider;

    /**
     * Set only after a successful write, so a failed save can be retried, while a finished one is
     * ignored for the life of this instance.
     */
    private boolean saved = false;

    private AppCompatTextView saveButton;

    private void bindViews(View view) {

        saveButton = view.findViewById(R.id.btn_save_locally);
        saveButton.setOnClickListener(v -> saveLocally());
        view.findViewById(R.id.btn_standard_share).setOnClickListener(v -> shareImage());
    }

    // Writes the image as JPEG into Pictures/Tattoo and registers it with the media scanner.
    private void saveLocally() {

        if(saved)
            return;

        TattooApp.logEvent("share", "destination", "More");

        FileOutputStream out = null;
        File file;

        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + File.separator + "Tattoo" + File.separator);

        // mkdir creates only the last directory level.
        if (!directory.exists())
            directory.mkdir();

        // The name is the locale's date-time text with colons removed and slashes turned to dashes,
        // so two saves within the same displayed time share one name.
        file = new File(directory, SimpleDateFormat.getDateTimeInstance().format(new Date()).replace(":", "").replace("/", "-") + ".jpg");

        try {
            out = new FileOutputStream(file);
            // Saved as JPEG at quality 100 even though the file is opened for any image; a failed
            // compress or close is a failed save.
            if (!bitmapProvider.getSaveBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out))
                throw new IOException();
            // Closing inside the try makes a failed close count as a failed save; finally closes
            // again if compress threw first, ignoring any error there.
            out.close();

        } catch (IOException e) {
            // On failure, nothing is broadcast and saved stays false.
            Toast.makeText(getContext(), R.string.save_image_error_message, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {

            }
        }

        // The scan broadcast makes the new file visible to gallery apps; the button then shows the
        // saved state in green with the saved icon.
        getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(file)));
        saveButton.setText(R.string.saved);
        saveButton.setTextColor(Color.parseColor("#39D300"));
        ((AppCompatImageView)getView().findViewById(R.id.ic_save_locally)).setImageResource(R.drawable.ic_saved);
        saved = true;
    }

    private void shareImage() {

        TattooApp.logEvent("share", "destination", "Library");

        // The stream extra is whatever CameraFileCreator's save returns for the share bitmap.
        Intent share = new Intent().setAction(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, CameraFileCreator.getInstance(getAppContext()).save(bitmapProvider.getShareBitmap(), true));

        // The chooser asks the user for a target app each time, titled with share_image.
        startActivity(Intent.createChooser(share, getText(R.string.share_image)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host without SharingBitmapProvider makes this cast throw ClassCastException.
        bitmapProvider = (SharingBitmapProvider) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_tab_sharing;
    }
}
