package app.manager;

import com.soldalin.intmpa.model.Response;

import io.reactivex.functions.Function;

/**
 * Mirrors the notice switch that was sent onto the local user, then passes the response through.
 */
public final class NoticeSwitchMapper implements Function {
  private final boolean check;

  public NoticeSwitchMapper(boolean check) {
    this.check = check;
  }

  @Override
  public final Object apply(Object value) throws Exception {
    return ApiRepository.applyNoticeSwitch(check, (Response) value);
  }
}
