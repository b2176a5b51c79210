/*
 * Lets the user write a message, optionally attach a picture from the gallery or the camera, and
 * post it to a URL passed in the starting intent. The URL, the chosen picture path and the last
 * error code are saved across recreation, while the submit listener is handed to the new instance
 * so that a running submission reports to it. Dialogs are managed by id through showDialog and
 * onCreateDialog. The listener classes in this package reach back into the package-private fields
 * to read input and update views. cameraFile is recomputed on each creation and deleted only when
 * the screen is finishing.
 */
package com.cyvotia.app528034.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.cachedir.ExternalFilesSupport;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
  /**
   * Request codes for startActivityForResult, matched in onActivityResult to tell a gallery pick
   * from a camera shot.
   */
  static final int GALLERY_REQUEST_CODE = 1;
  static final int CAMERA_REQUEST_CODE = 0;
  /**
   * Error codes set by MessageSubmitTask and mapped to messages in onCreateDialog; 0, the field's
   * default, gets the general error message.
   */
  static final int ERROR_SERVICE_UNAVAILABLE = 1;
  static final int ERROR_SECURE_CONNECTION = 2;
  static final int ERROR_NETWORK_UNAVAILABLE = 3;
  static final int ERROR_FILE_MISSING = 4;
  /**
   * Dialog ids for showDialog; onCreateDialog builds each one the first time it is shown.
   */
  static final int DIALOG_ATTACHMENT_SOURCE = 2;
  static final int DIALOG_PROGRESS = 3;
  static final int DIALOG_SUCCESS = 4;
  static final int DIALOG_ERROR = 5;
  private static final String URL_EXTRA = "com.cyvotia.app528034.UiExtra.URL";
  private static final String ATTACHMENT_PICTURE_FILE_PATH_KEY = "attachment_picture_file_path";
  /**
   * Target of the post, taken from the intent extra on a fresh start and from saved state after
   * that; onCreate refuses null or blank.
   */
  String url;
  boolean useCustomHttpClient;
  /**
   * Picture to send, or null for none; set in onActivityResult and cleared after a successful
   * submission.
   */
  File attachmentFile;
  /**
   * Fixed path the camera app writes to; recomputed in onCreate rather than saved.
   */
  File cameraFile;
  EditText messageEditor;
  Button submitButton;
  ImageView attachmentIndicator;
  /**
   * Last failure code, saved with the instance state so that a recreated error dialog shows the
   * same message.
   */
  int errorCode;
  // The listener whose submission may still be running; a configuration change hands it on to the
  // recreated screen, so that the outcome reaches that one.
  SubmitButtonListener submitListener;

  private Button attachmentButton;

  static {
    // Runs once when the class loads, before any onCreate calls isExternalFilesDirAvailable.
    ExternalFilesSupport.preload();
  }

  //===========================================
  // Android Activity life cycle
  //===========================================

  @Override
   protected void onCreate(final Bundle bundle) {
    super.onCreate(bundle);

    // A null bundle means a fresh start, so the URL must come from the intent; a missing extra
    // fails at once.
    if (bundle == null) {
      final Intent intent = this.getIntent();
      if (intent.hasExtra(URL_EXTRA)) {
        this.url = intent.getStringExtra(URL_EXTRA);
      } else {
        throw new InvalidParameterException();
      }
    } else {
      // Recreation restores the URL, the chosen picture path if one was saved, and the error code,
      // which reads 0 if absent.
      this.url = bundle.getString(URL_EXTRA);
      final String attachmentFilePath = bundle.getString(ATTACHMENT_PICTURE_FILE_PATH_KEY);
      if (attachmentFilePath != null) {
        this.attachmentFile = new File(attachmentFilePath);
      }
      this.errorCode = bundle.getInt("errorCode");
    }

    // Covers both sources: a passed or restored URL of "" or "   " is refused.
    if (this.url == null || this.url.trim().length() == 0) {
      throw new InvalidParameterException();
    }

    // Read once per creation; SubmitButtonListener uses it to pick the HTTP client.
    this.useCustomHttpClient = ServiceManager.getInstance().getConfigModule().getConfig().getAllowUntrustedSsl();

    // Uses the app's external pictures directory when available; otherwise builds an app-specific
    // path under external storage by hand, e.g. package com.example.app gives
    // <storage>/Android/data/com.example.app/files/camera_picture.jpg.
    if (ExternalFilesSupport.isExternalFilesDirAvailable()) {
      this.cameraFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
    } else {
      final File sdCardRoot = Environment.getExternalStorageDirectory();
      this.cameraFile = new File(sdCardRoot, String.format("/Android/data/%s/files/camera_picture.jpg", this.getPackageName()));
    }

    this.setContentView(R.layout.message_postage_activity);

    this.messageEditor = (EditText) this.findViewById(R.id.message_postage_activity_text_editor);
    this.attachmentButton = (Button) this.findViewById(R.id.message_postage_activity_attachment_button);
    this.attachmentIndicator = (ImageView) this.findViewById(R.id.message_postage_activity_attachment_indicator);
    this.submitButton = (Button) this.findViewById(R.id.message_postage_activity_submission_button);

    this.messageEditor.addTextChangedListener(new MessageTextWatcher(this));
    this.attachmentButton.setOnClickListener(new AttachButtonListener(this));
    // After a configuration change the previous instance's listener, possibly with a submission in
    // flight, is reused; on a first start there is none, so a new one is made.
    this.submitListener = (SubmitButtonListener) this.getLastNonConfigurationInstance();
    if (this.submitListener == null) {
      this.submitListener = new SubmitButtonListener(this);
    }
    // Needed on both paths: a reused listener still points at the destroyed instance and its
    // views.
    this.submitListener.activity = this;
    this.submitButton.setOnClickListener(this.submitListener);
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    // Picked up by the next instance through getLastNonConfigurationInstance in onCreate.
    return this.submitListener;
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // cameraFile is not saved because onCreate derives it again.
    outState.putString(URL_EXTRA, this.url);
    if (this.attachmentFile != null) {
      outState.putString(ATTACHMENT_PICTURE_FILE_PATH_KEY, this.attachmentFile.getPath());
    }
    outState.putInt("errorCode", this.errorCode);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Passing 0 for both animations closes the screen without a transition.
    this.overridePendingTransition(0, 0);
  }

  //===========================================
  // UI workflow management
  //===========================================

  @Override
  protected Dialog onCreateDialog(final int id) {
    // Stays null for an id that no case below handles.
    Dialog dialog = null;

    switch (id) {
      // Built once and then cached by the managed-dialog mechanism, so the choices and listener
      // are fixed at the first show.
      case DIALOG_ATTACHMENT_SOURCE: {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String galleryItem = this.getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
        final String cameraItem = this.getString(R.string.message_postage_activity_attachment_dialog_camera_item_name);
        final CharSequence[] choices = { galleryItem, cameraItem };

        builder
            .setCancelable(true)
            .setTitle(this.getString(R.string.message_postage_activity_attachment_dialog_title))
            .setItems(choices, new AttachmentSourceListener(this, choices, galleryItem));
        dialog = builder.create();
        break;
      }
      case DIALOG_PROGRESS: {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getString(R.string.message_postage_activity_progress_dialog_notification));
        // Not cancelable, so only removeDialog in SubmissionCallback takes it away.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        dialog = progressDialog;
        break;
      }
      case DIALOG_SUCCESS: {
        dialog = this.buildMessageDialog(this.getString(R.string.message_postage_activity_success_notification));
        break;
      }
      case DIALOG_ERROR: {
        String errorMessage;
        // E.g. errorCode 3 (ERROR_NETWORK_UNAVAILABLE) selects the network error text; 0 or any
        // unknown value falls to the general text.
        switch (this.errorCode) {
          case ERROR_SERVICE_UNAVAILABLE: {
            errorMessage = this.getString(R.string.message_postage_activity_server_error_notification);
            break;
          }
          case ERROR_SECURE_CONNECTION: {
            errorMessage = this.getString(R.string.message_postage_activity_secure_connection_error_notification);
            break;
          }
          case ERROR_NETWORK_UNAVAILABLE: {
            errorMessage = this.getString(R.string.message_postage_activity_network_error_notification);
            break;
          }
          case ERROR_FILE_MISSING: {
            errorMessage = this.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
            break;
          }
          default: {
            errorMessage = this.getString(R.string.message_postage_activity_general_error_notification);
            break;
          }
        }
        dialog = this.buildMessageDialog(errorMessage);
        break;
      }
    }

    return dialog;
  }

  /**
   * Builds the success and error dialogs: the back key cannot cancel them, and one neutral button
   * dismisses them.
   */
  private AlertDialog buildMessageDialog(final String message) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder
        .setCancelable(false)
        .setMessage(message)
        .setNeutralButton(this.getString(R.string.outcome_dialog_single_button_caption), new DismissDialogListener(this));

    return builder.create();
  }

  // Invoked when user selects either a picture from gallery or takes a picture with a camera
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    // A cancelled picker or camera leaves the previous attachment and indicator as they were.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case CAMERA_REQUEST_CODE: {
          // The camera wrote to cameraFile through EXTRA_OUTPUT, so the returned intent is not
          // read.
          this.attachmentFile = this.cameraFile;
          break;
        }
        case GALLERY_REQUEST_CODE: {
          final Uri pictureUri = intent.getData();
          // The content URI is resolved to a file path through the DATA column, since
          // MessageSubmitTask needs a File.
          final String[] fileNameColumn = { MediaStore.MediaColumns.DATA };
          final Cursor cursor = this.managedQuery(pictureUri, fileNameColumn, null, null, null);
          // With no row or a null path the method returns early, leaving the attachment and
          // indicator unchanged.
          if (!cursor.moveToFirst()) {
            return;
          }

          final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
          final String fileName = cursor.getString(columnIndex);
          if (fileName == null) {
            return;
          }
          this.attachmentFile = new File(fileName);
          break;
        }
      }
      // SubmissionCallback hides the indicator again after a successful post.
      this.attachmentIndicator.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    // A screen only recreated (e.g. rotated) keeps the picture that its saved state points to.
    if (this.isFinishing()) {
      // delete returns false if the camera was never used, so a gallery-only session passes
      // through harmlessly.
      this.cameraFile.delete();
    }
    super.onDestroy();
  }
}
