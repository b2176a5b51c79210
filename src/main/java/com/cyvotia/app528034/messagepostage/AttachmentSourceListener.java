/*
 * Handles a pick from the attachment-source list: the gallery entry starts an image picker, any
 * other entry starts the camera, and each returns to the activity's onActivityResult under its own
 * request code.
 */
package com.cyvotia.app528034.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentSourceListener implements DialogInterface.OnClickListener {
  final MessagePostageActivity activity;
  final CharSequence[] choices;
  final String galleryLabel;

  AttachmentSourceListener(final MessagePostageActivity activity, final CharSequence[] choices, final String galleryLabel) {
    this.activity = activity;
    this.choices = choices;
    this.galleryLabel = galleryLabel;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // The pick is matched by label rather than by position, so choices must hold the same strings
    // onCreateDialog gave setItems; with gallery first, which 0 means gallery and 1 means camera.
    if (this.choices[which].equals(this.galleryLabel)) {
      this.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
          MessagePostageActivity.GALLERY_REQUEST_CODE);
    } else {
      final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The camera app writes the photo to cameraFile instead of returning it, so onActivityResult
      // only has to point attachmentFile at that file.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.activity.cameraFile));
      this.activity.startActivityForResult(intent,
          MessagePostageActivity.CAMERA_REQUEST_CODE);
    }
  }
}
