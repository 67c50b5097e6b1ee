/*
 * Function step that stores a home data response through ApiRepository.cacheHomeData and passes
 * the same response on.
 */
package app.manager;

import com.soldalin.intmpa.model.Response;

import io.reactivex.functions.Function;

public final class HomeDataMapper implements Function {
  public static final HomeDataMapper INSTANCE = new HomeDataMapper();

  private HomeDataMapper() {
  }

  @Override
  public final Object apply(Object value) throws Exception {
    Response response = (Response) value;
    ApiRepository.cacheHomeData(response);
    return response;
  }
}
