/*
 * Last step of the help refresh chain. It passes the help items to FragmentHelp, caches them as
 * JSON under "HelpItems" together with the new version under "HelpVersionV2", then refreshes the
 * help list. It reaches the fragment and the version through the HelpCategoriesCallback that
 * created it.
 */
package app.ui;

import com.bratelor.meditationchallenge.FragmentHelp;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.HelpData;

import app.network.ApiCallback;
import app.network.ApiError;
import app.network.JsonMapper;

public class HelpPlatformCallback extends ApiCallback<Collection<HelpData>> {

  public final HelpCategoriesCallback owner;

  public HelpPlatformCallback(HelpCategoriesCallback owner) {
    this.owner = owner;
  }

  @Override public void onResponse(Collection<HelpData> response) {
    FragmentHelp.onHelpItemsLoaded(owner.help, response);

    // Items and version go into one edit, so the version is recorded only together with the items
    // it belongs to.
    owner.help.preferences.edit()
        .putString("HelpItems", JsonMapper.toJson(response))
        .putInt("HelpVersionV2", owner.version)
        .apply();

    owner.help.refreshList();
  }

  @Override public void onErrorResponse(ApiError error) {
  }
}
