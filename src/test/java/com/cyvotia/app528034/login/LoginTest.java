/*
 * Tests the login screen against a StubBackend, using TestSupport helpers to start the backend,
 * change config, fetch the intent the app started for a given screen, and read the last outcome
 * message shown. The first test goes through the splash with login enabled, then checks
 * invalid-credential, network-failure and success outcomes on one screen. The second holds the
 * login's AsyncTask, recreates the screen, and then runs the task. The third points the screen at
 * URLs that give malformed or non-TLS answers. Each test gets a fresh backend, and tearDown stops
 * both the backend and the ServiceManager singleton so that modules started by one test do not
 * carry into the next.
 */
package com.cyvotia.app528034.login;

import static com.cyvotia.app528034.TestSupport.answerOnce;
import static com.cyvotia.app528034.TestSupport.outcomeMessage;
import static com.cyvotia.app528034.TestSupport.setConfig;
import static com.cyvotia.app528034.TestSupport.startBackend;
import static com.cyvotia.app528034.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import backend.StubBackend;
import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.MainActivity;
import com.cyvotia.app528034.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  /**
   * Intent extra carrying the login URL. Tests that skip the splash set it themselves.
   */
  private static final String URL_EXTRA = "com.cyvotia.app528034.UiExtra.URL";
  private final Application app = RuntimeEnvironment.getApplication();
  private StubBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
  }

  @After
  public void tearDown() {
    backend.stop();
    ServiceManager.getInstance().stop(app);
  }

  @Test
  public void splashOpensLoginThatRejectsWrongAndAcceptsGoodCredentials() throws Exception {
    // Enables login in the config, so the splash opens the login screen.
    setConfig("setLoginEnabled", boolean.class, true);
    Robolectric.buildActivity(SplashActivity.class).setup();
    // The login screen is built from the intent the splash started.
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class))
        .setup().get();
    Button submit = login.findViewById(R.id.login_activity_submission_button);
    EditText password = login.findViewById(R.id.login_activity_password_field);
    // Submit stays disabled until both username and password are filled.
    assertFalse(submit.isEnabled());
    ((EditText) login.findViewById(R.id.login_activity_username_field)).setText("alice");
    assertFalse("password still blank", submit.isEnabled());

    password.setText("wrong");
    submit.performClick();
    assertEquals(login.getString(R.string.login_activity_invalid_credentials_error_notification),
        outcomeMessage());
    // A rejected login clears the password, which disables submit again.
    assertEquals("", password.getText().toString());
    assertFalse(submit.isEnabled());

    // The server goes away: a second failure in the same screen shows its own message.
    backend.stop();
    // Submit is clicked with the backend stopped, so this second failure must show the
    // network-error message rather than repeat the invalid-credentials one.
    password.setText("secret");
    submit.performClick();
    assertEquals(login.getString(R.string.login_activity_network_error_notification), outcomeMessage());

    // With a fresh backend the same screen succeeds: MainActivity is started and the login screen
    // finishes.
    backend = startBackend();
    submit.performClick();
    started(MainActivity.class);
    assertTrue(login.isFinishing());
  }

  /** The screen turns while the login runs: the outcome reaches the new screen, which then closes. */
  @Test
  public void loginRunningWhileTheScreenTurnsEndsOnTheNewScreen() throws Exception {
    // Skipping the splash means its config start must be done here.
    ServiceManager.getInstance().getConfigModule().start(app); // as the splash does
    ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
        new Intent(app, LoginActivity.class).putExtra(URL_EXTRA, "http://localhost:8089/accounts/login")).setup();
    LoginActivity login = controller.get();
    ((EditText) login.findViewById(R.id.login_activity_username_field)).setText("alice");
    ((EditText) login.findViewById(R.id.login_activity_password_field)).setText("secret");
    List<Runnable> running = new ArrayList<>();
    // Queues AsyncTask work instead of running it, so the login request is held until after the
    // screen is recreated.
    ShadowPausedAsyncTask.overrideExecutor(running::add);
    login.findViewById(R.id.login_activity_submission_button).performClick();
    // recreate stands for a rotation and yields a new LoginActivity instance.
    LoginActivity turned = controller.recreate().get();
    running.get(0).run(); // the request ends after the turn
    started(MainActivity.class);
    // The new instance receives the outcome and closes itself.
    assertTrue(turned.isFinishing());
  }

  @Test
  public void serverErrorsAndHttpsFailureShowTheirOwnMessages() throws Exception {
    ServiceManager.getInstance().getConfigModule().start(app); // as the splash does
    // A raw HTTP response whose HTML body is not a valid login answer.
    String junk = "HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n<html>busy</html>";
    // Cases: an unknown backend path and a junk answer both give the server-error message. HTTPS
    // against a listener that answers in plain HTTP gives the secure-connection message. Resource
    // ids are stored as strings so they fit the String[][] array and are parsed back when
    // asserting.
    String[][] cases = {
        {"http://localhost:8089/accounts/none", "" + R.string.login_activity_server_error_notification},
        {"http://localhost:" + answerOnce(junk) + "/", "" + R.string.login_activity_server_error_notification},
        {"https://localhost:" + answerOnce(junk) + "/", "" + R.string.login_activity_secure_connection_error_notification},
    };
    for (String[] c : cases) {
      LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
          new Intent(app, LoginActivity.class).putExtra(URL_EXTRA, c[0])).setup().get();
      ((EditText) login.findViewById(R.id.login_activity_username_field)).setText("alice");
      ((EditText) login.findViewById(R.id.login_activity_password_field)).setText("secret");
      login.findViewById(R.id.login_activity_submission_button).performClick();
      // The URL is the assertion message, so a failure names its case.
      assertEquals(c[0], login.getString(Integer.parseInt(c[1])), outcomeMessage());
    }
  }
}
