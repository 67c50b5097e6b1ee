package app.manager;

import com.soldalin.intmpa.model.Response;

import e.b.e0.n;

/**
 * Stateless shared instance that caches home data, then passes the response through.
 */
public final class HomeDataMapper implements n {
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
