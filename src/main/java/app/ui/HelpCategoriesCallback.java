/*
 * Handles the help-categories reply: the categories go to the help fragment and are cached as JSON
 * under "HelpCategories" in its preferences. It then requests the help items through a
 * HelpPlatformCallback that holds this callback, so the next step reaches the same fragment and
 * version. It is created by HelpVersionCallback only when the server's help version is newer than
 * the local one.
 */
package app.ui;

import com.bratelor.meditationchallenge.FragmentHelp;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.HelpData;
import com.bratelor.meditationchallenge.rest.model.IdentifiedData;

import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;
import app.network.JsonMapper;

public class HelpCategoriesCallback extends ApiCallback<Collection<IdentifiedData>> {

  public final FragmentHelp help;
  /**
   * The server help version this fetch belongs to. Only HelpPlatformCallback stores it, once the
   * items have arrived, so a stop at this step leaves the previously stored version in place.
   */
  public final int version;

  public HelpCategoriesCallback(FragmentHelp help, int version) {
    this.help = help;
    this.version = version;
  }

  @Override public void onResponse(Collection<IdentifiedData> response) {
    help.addCategories(response);
    help.preferences.edit()
        .putString("HelpCategories", JsonMapper.toJson(response)).apply();

    // The return value is unused; the request goes through the static ApiClient.api field.
    ApiClient.getInstance();
    ApiCallback<Collection<HelpData>> callback = new HelpPlatformCallback(this);
    ApiClient.api.helpPlatform().enqueue(callback.toRetrofitCallback());
  }

  /**
   * On error nothing is cached and the items request is not sent.
   */
  @Override public void onErrorResponse(ApiError error) {
  }
}
