/*
 * Tests the message posting screen against a StubBackend whose data folder is a temporary
 * directory, so each posted message can be read back from data/messages as a .properties file plus
 * its stored photo. Gallery is registered under the "media" authority and answers the content URI
 * that attachFromGallery returns from the pick intent with a file path set per call. The device id
 * is fixed so the posted fields can be checked. The tests cover a full post from the main screen's
 * message section, one failure message per cause on a single screen, empty gallery answers, and a
 * camera picture and pending send that survive two recreations.
 */
package com.cyvotia.app528034.messagepostage;

import static com.cyvotia.app528034.TestSupport.answerOnce;
import static com.cyvotia.app528034.TestSupport.outcomeMessage;
import static com.cyvotia.app528034.TestSupport.pickSection;
import static com.cyvotia.app528034.TestSupport.startBackend;
import static com.cyvotia.app528034.TestSupport.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import backend.StubBackend;
import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.MainActivity;
import com.cyvotia.app528034.config.ModuleInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MessagePostageTest {
  private static final String URL_EXTRA = "com.cyvotia.app528034.UiExtra.URL";
  /**
   * The attached picture, and also the bytes the server must store.
   */
  private static final File PICTURE = new File("stubs/backend/content/images/photo1.png").getAbsoluteFile();
  private final Application app = RuntimeEnvironment.getApplication();
  private File data;
  private StubBackend backend;

  /** The gallery's content provider: each picture's file path under _data. */
  public static class Gallery extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance. attachFromGallery sets it before
     * each pick.
     */
    static String path;
    @Override public boolean onCreate() { return true; }
    /**
     * Ignores the query's arguments. A null path still adds a row, whose _data value is null.
     */
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
      if (!"".equals(path)) { // "": the gallery has no such picture
        cursor.addRow(new Object[] {path});
      }
      return cursor;
    }
    @Override public String getType(Uri uri) { return "image/png"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
  }

  @Before
  public void setUp() throws Exception {
    data = Files.createTempDirectory("backend").toFile();
    backend = startBackend(data);
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-7");
    // Registers Gallery under "media", the authority of the content URI in attachFromGallery.
    Robolectric.buildContentProvider(Gallery.class).create("media");
  }

  @After
  public void tearDown() {
    backend.stop();
    ServiceManager.getInstance().stop(app);
  }

  @Test
  public void messageSectionPostsTextAndGalleryPicture() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Opening the message section must start MessagePostageActivity with that section's URL.
    ModuleInfo section = pickSection(main, "message");
    Intent intent = started(MessagePostageActivity.class);
    assertEquals(section.getUrl(), intent.getStringExtra(URL_EXTRA));
    MessagePostageActivity screen = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
    EditText editor = screen.findViewById(R.id.message_postage_activity_text_editor);
    View indicator = screen.findViewById(R.id.message_postage_activity_attachment_indicator);
    View send = screen.findViewById(R.id.message_postage_activity_submission_button);
    // Send is disabled while the text is empty, and the indicator is hidden without an attachment.
    assertTrue(!send.isEnabled() && indicator.getVisibility() == View.GONE);

    editor.setText("Hello there");
    attachFromGallery(screen, PICTURE.getPath());
    assertEquals(View.VISIBLE, indicator.getVisibility());
    send.performClick();
    assertEquals(screen.getString(R.string.message_postage_activity_success_notification), outcomeMessage());
    // A successful send clears both the text and the attachment.
    assertEquals("", editor.getText().toString());
    assertEquals(View.GONE, indicator.getVisibility());

    // The backend keeps each message as one .properties file; exactly one must exist.
    File[] stored = new File(data, "messages").listFiles((d, n) -> n.endsWith(".properties"));
    assertEquals(1, stored.length);
    Properties fields = new Properties();
    try (InputStream in = new FileInputStream(stored[0])) {
      fields.load(in);
    }
    assertEquals("device-7", fields.getProperty("device_id"));
    assertEquals("528034", fields.getProperty("application_id"));
    assertEquals(ServiceManager.getInstance().getConfigModule().getConfig().getDisplayName(),
        fields.getProperty("application_name"));
    assertEquals("Hello there", fields.getProperty("message"));
    // The photo field names the uploaded file, whose bytes must equal the original.
    assertArrayEquals(Files.readAllBytes(PICTURE.toPath()),
        Files.readAllBytes(new File(data, "messages/" + fields.getProperty("photo")).toPath()));
  }

  @Test
  public void eachFailureShowsItsOwnMessage() throws Exception {
    ServiceManager.getInstance().getConfigModule().start(app); // as the splash does
    MessagePostageActivity screen = Robolectric.buildActivity(MessagePostageActivity.class,
        new Intent(app, MessagePostageActivity.class).putExtra(URL_EXTRA, "http://localhost:8089/messages/post"))
        .setup().get();
    ((EditText) screen.findViewById(R.id.message_postage_activity_text_editor)).setText("Hi");
    // Each case changes screen.url before sending. An unknown path gives a server error. HTTPS
    // against a plain-HTTP listener gives the secure-connection error. Port 1 gives a network
    // error. The good URL with a missing attachment file gives the absent-picture error.
    Object[][] cases = { // one screen, as a user retrying: each message is its own
        {"http://localhost:8089/messages/none", R.string.message_postage_activity_server_error_notification},
        {"https://localhost:" + answerOnce("HTTP/1.0 200 OK\r\n\r\nOK") + "/",
            R.string.message_postage_activity_secure_connection_error_notification},
        {"http://localhost:1/", R.string.message_postage_activity_network_error_notification},
        {"http://localhost:8089/messages/post",
            R.string.message_postage_activity_attachment_picture_absense_error_notification},
    };
    for (Object[] c : cases) {
      screen.url = (String) c[0];
      // Identity comparison: only the last case attaches the missing file.
      if (c == cases[3]) {
        attachFromGallery(screen, new File(PICTURE.getParentFile(), "gone.png").getPath());
      }
      screen.findViewById(R.id.message_postage_activity_submission_button).performClick();
      // The URL is the assertion message, so a failure names its case.
      assertEquals(screen.url, screen.getString((Integer) c[1]), outcomeMessage());
    }
  }

  /**
   * A camera picture, and a message being sent, outlive turning the screen; a gallery answer with
   * no row or no path attaches nothing.
   */
  @Test
  public void cameraPictureAndSendingOutliveRotationAndEmptyGalleryAnswersAttachNothing() throws Exception {
    ServiceManager.getInstance().getConfigModule().start(app); // as the splash does
    ActivityController<MessagePostageActivity> controller = Robolectric.buildActivity(MessagePostageActivity.class,
        new Intent(app, MessagePostageActivity.class).putExtra(URL_EXTRA, "http://localhost:8089/messages/post")).setup();
    MessagePostageActivity screen = controller.get();
    // "" gives a cursor with no row, and null a row with no path. Neither may attach anything.
    for (String path : new String[] {"", null}) {
      attachFromGallery(screen, path);
      assertEquals(View.GONE, screen.findViewById(R.id.message_postage_activity_attachment_indicator).getVisibility());
    }
    ((EditText) screen.findViewById(R.id.message_postage_activity_text_editor)).setText("Hi");
    // The camera (its intent needs the platform's media scanner) saves to the screen's picture file.
    screen.cameraFile.getParentFile().mkdirs();
    // Puts a real picture where the camera would write, then reports the camera result as
    // successful.
    Files.copy(PICTURE.toPath(), screen.cameraFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    screen.onActivityResult(MessagePostageActivity.CAMERA_REQUEST_CODE, Activity.RESULT_OK, new Intent());

    // The attachment must survive the first recreation.
    screen = controller.recreate().get();
    List<Runnable> running = new ArrayList<>();
    // Holds the send's AsyncTask so it runs only after the next recreation.
    ShadowPausedAsyncTask.overrideExecutor(running::add);
    screen.findViewById(R.id.message_postage_activity_submission_button).performClick();
    screen = controller.recreate().get();
    running.get(0).run(); // the message is sent after the second turn
    // The outcome reaches the newest screen, whose editor is cleared.
    assertEquals(screen.getString(R.string.message_postage_activity_success_notification), outcomeMessage());
    assertEquals("", ((EditText) screen.findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
  }

  /** Attach button, the dialog's gallery item, and the gallery's answer (the picture's content uri). */
  private static void attachFromGallery(Activity screen, String path) {
    // Set before clicking so the provider's query returns this path.
    Gallery.path = path;
    screen.findViewById(R.id.message_postage_activity_attachment_button).performClick();
    // Item 0 of the attach dialog is the gallery choice.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    // The gallery must be opened for a result with ACTION_PICK.
    Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_PICK, pick.getAction());
    // The returned content URI is resolved by the screen through Gallery's query.
    shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://media/external/images/media/1")));
  }
}
