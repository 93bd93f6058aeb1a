/*
 * Jackson type token that keeps Collection<HelpData> at runtime, so JSON can be deserialized into
 * that generic type.
 */
package app.ui;

import com.bratelor.meditationchallenge.FragmentHelp;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.HelpData;
import com.fasterxml.jackson.core.type.TypeReference;

public class HelpPlatformTypeReference extends TypeReference<Collection<HelpData>> {

  public HelpPlatformTypeReference(FragmentHelp fragmentHelp) {
  }
}
