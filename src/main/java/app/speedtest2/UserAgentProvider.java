/*
 * Builds a speed-test user-agent string of six underscore-joined fields: app name, platform, app
 * version, manufacturer, model and Android release. Each field passes through sanitize, which
 * strips underscores, spaces and both kinds of apostrophe, so the result always splits back into
 * exactly six fields.
 */
package app.speedtest2;

import android.content.Context;
import android.os.Build;

import app.speedtest.callback.SpeedTestConfig;
import app.network.AppInfo;
import app.auth.AuthenticationManager;
import app.settings.SettingsConfigManager;

public final class UserAgentProvider {

  public final String separator;
  public final Context context;
  public final SpeedTestConfig speedTestConfig;
  public String platform;

  public UserAgentProvider(Context ctx, SpeedTestConfig speedTestConfig) {
    this.context = ctx;

    this.speedTestConfig = speedTestConfig;

    this.separator = "_";

    this.platform = "Android";
  }

  public String getAppName() {
    return AppInfo.appName;
  }

  public boolean isAuthenticated() {
    return AuthenticationManager.getInstance().getSdkIdentity() != null;
  }

  public String getAppVersion() {
    // Comes from SettingsConfigManager's cached version name, which is null if never stored, so
    // that field then reads "ND".
    return SettingsConfigManager.getInstance().getVersionName();
  }

  public String getUserAgent() {

    // Example: name "My App", version "2.1", manufacturer "Foo Bar", model "X_1", release "13"
    // give "MyApp_Android_2.1_FooBar_X1_13".
    return sanitize(getAppName()) + this.separator + sanitize(this.platform) + this.separator
        + sanitize(getAppVersion()) + this.separator + sanitize(Build.MANUFACTURER)
        + this.separator + sanitize(Build.MODEL) + this.separator + sanitize(Build.VERSION.RELEASE);
  }

  public final String sanitize(String value) {
    // Null or empty input becomes "ND"; otherwise "it's" becomes "its" and "a`b" becomes "axb".
    if (value != null && !(value.length() == 0)) {
      String sanitized = value.replace("_", "");
      sanitized = sanitized.replace(" ", "").replace("'", "").replace("’", "");
      return sanitized.replace("`", "x");
    } else {
      return "ND";
    }
  }
}
