package app.rocket;

import java.util.Map;

/**
 * What the rocket asks of the app that hosts it: extra parameters for its reports, and, when the
 * caller kills (CallerKillType.SELF_KILL), the kill itself, answered with the keys
 * KILL_RESULT_KEY_KILLED_APP_COUNT (Integer) and KILL_RESULT_KEY_FREED_MEMORY_COUNT (Long).
 */
public interface RocketListener {
  Map<String, Object> getExtraParams();

  Map<String, Object> onKill();
}
