/*
 * First step of the help refresh: it compares the server's help version with the one the fragment
 * passed in. A larger server value starts the categories request, and later the items request,
 * carrying the new value. An equal or smaller value, or any error, calls reloadHelpData with the
 * local version instead. helpVersionLoaded is set after a response but not after an error.
 */
package app.ui;

import com.bratelor.meditationchallenge.FragmentHelp;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.HelpVersion;
import com.bratelor.meditationchallenge.rest.model.IdentifiedData;

import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.ApiError;

public class HelpVersionCallback extends ApiCallback<HelpVersion> {

  public final FragmentHelp help;
  public final int version;

  public HelpVersionCallback(FragmentHelp help, int version) {
    this.help = help;
    this.version = version;
  }

  @Override public void onResponse(HelpVersion response) {
    // For example, with local version 3, a server value of 4 fetches fresh data, while 3 or 2
    // reloads what is stored locally.
    if (response.getValue() > version) {
      ApiClient.getInstance();
      // The server's value, not the local one, is handed on, so it is what finally gets stored.
      ApiCallback<Collection<IdentifiedData>> callback = new HelpCategoriesCallback(help, response.getValue());
      ApiClient.api.helpCategories().enqueue(callback.toRetrofitCallback());
    } else {
      FragmentHelp.reloadHelpData(help, version);
    }
    help.helpVersionLoaded = true;
  }

  @Override public void onErrorResponse(ApiError error) {
    FragmentHelp.reloadHelpData(help, version);
  }
}
