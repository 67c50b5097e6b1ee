package app.manager;

import com.soldalin.intmpa.model.Response;

import io.reactivex.functions.Function;

/**
 * Stateless shared instance that stores a successful app config, then passes the response through.
 */
public final class AppConfigMapper implements Function {
  public static final AppConfigMapper INSTANCE = new AppConfigMapper();

  private AppConfigMapper() {
  }

  @Override
  public final Object apply(Object value) throws Exception {
    return ApiRepository.cacheAppConfig((Response) value);
  }
}
