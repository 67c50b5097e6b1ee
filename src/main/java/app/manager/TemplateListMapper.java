package app.manager;

import com.soldalin.intmpa.model.Response;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Puts the filtered template list back into the remote response and returns that response.
 */
public final class TemplateListMapper implements Function {
  private final Response response;

  public TemplateListMapper(Response response) {
    this.response = response;
  }

  @Override
  public final Object apply(Object value) throws Exception {
    return ApiRepository.applyTemplateList(response, (List) value);
  }
}
