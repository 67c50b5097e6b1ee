/*
 * Function step that writes a filtered template list into the response it was built with, and
 * returns that response instead of its input.
 */
package app.manager;

import com.soldalin.intmpa.model.Response;

import io.reactivex.functions.Function;

import java.util.List;

public final class ToolTemplateMapper implements Function {
  /**
   * The response whose list is replaced on each apply call.
   */
  private final Response local;

  public ToolTemplateMapper(Response local) {
    this.local = local;
  }

  @Override
  public final Object apply(Object value) throws Exception {
    Response response = this.local;
    ApiRepository.applyToolTemplateList(response, (List) value);
    return response;
  }
}
