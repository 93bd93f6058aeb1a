/*
 * Jackson type token that keeps the generic type Collection<IdentifiedData> at runtime, so JSON
 * can be deserialized into that exact type.
 */
package app.ui;

import com.bratelor.meditationchallenge.FragmentHelp;
import com.bratelor.meditationchallenge.rest.model.Collection;
import com.bratelor.meditationchallenge.rest.model.IdentifiedData;
import com.fasterxml.jackson.core.type.TypeReference;

public class HelpCategoriesTypeReference extends TypeReference<Collection<IdentifiedData>> {

  public HelpCategoriesTypeReference(FragmentHelp fragmentHelp) {
  }
}
