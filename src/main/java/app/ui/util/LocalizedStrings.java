/*
 * Holds the app's user-facing text in nine in-memory tables, one per language, each mapping the
 * same constant keys to a translation. The tables are static and start empty. getInstance fills
 * every one of them on its first call and only then creates the shared instance, so callers must
 * obtain the object through it. getString then picks a table from the device's default locale on
 * each call, so a locale change is picked up on the next lookup without rebuilding anything. A key
 * missing from the chosen table yields null rather than falling back to English.
 */
package app.ui.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedStrings
{
  /**
   * Each map is keyed by the same constant names. The values are plain text or, for one key, a
   * format pattern.
   */
  private static Map<String, String> chineseSimplified;
  private static Map<String, String> chineseTraditional;
  private static Map<String, String> english;
  /**
   * Stays null until all nine tables have been filled, so a non-null value means initialization
   * has finished.
   */
  private static LocalizedStrings instance;
  private static Map<String, String> indonesian;
  private static Map<String, String> japanese;
  private static Map<String, String> korean;
  private static Map<String, String> portuguese;
  private static Map<String, String> russian;
  private static Map<String, String> spanish;

  /**
   * Only allocates the maps when the class loads; they stay empty until getInstance runs the init
   * methods.
   */
  static
  {
    english = new HashMap<>();
    chineseSimplified = new HashMap<>();
    chineseTraditional = new HashMap<>();
    japanese = new HashMap<>();
    korean = new HashMap<>();
    russian = new HashMap<>();
    spanish = new HashMap<>();
    indonesian = new HashMap<>();
    portuguese = new HashMap<>();
  }

  /**
   * Synchronized so a second caller waits while the first fills the tables, instead of seeing them
   * half built. After that, every call returns the same stored instance.
   */
  public static synchronized LocalizedStrings getInstance()
  {
    if (instance == null)
    {
      // The order of these calls does not matter, since each method writes only its own map. All
      // of them must complete before instance is assigned below.
      initEnglish();
      initPortuguese();
      initKorean();
      initJapanese();
      initChineseSimplified();
      initRussian();
      initSpanish();
      initIndonesian();
      initChineseTraditional();
      // Assigned last, so if any init method throws, instance stays null and the next call retries
      // initialization.
      instance = new LocalizedStrings();
    }
    return instance;
  }

  /**
   * Each init method must put the same set of keys. A key left out of one table makes getString
   * return null for that language only.
   */
  private static void initChineseSimplified()
  {
    chineseSimplified.put("FREE_MEMORY_ALL_CLEAR_FROM_HERE", "手机已达到最佳状态!");
    // Unlike the matching entry in every other table, this value has no leading space, so text
    // placed before it is joined without a gap.
    chineseSimplified.put("FREE_MEMORY_N_APPS_KILLED", "个进程被清理\n");
    chineseSimplified.put("FREE_MEMORY_MEMORY_OPTIMISED", "内存清理成功!\n");
    chineseSimplified.put("FREE_MEMORY_OF_MEMORY_FREED", "内存被释放");
    chineseSimplified.put("WHY_KILL_ME", "你为什么要抛弃我?");
    chineseSimplified.put("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW", "内存不足时再启动");
    chineseSimplified.put("REMOVE_THE_ROBOT_FORVER", "永久删除");
    chineseSimplified.put("KEEP_THE_ROBOT", "把我留在桌面上");
    chineseSimplified.put("KILL_ME", "抛弃我");
    chineseSimplified.put("KEEP_ME", "继续使用");
    chineseSimplified.put("DO_YOU_WANT_TO_KILL_ME", "你是要抛弃我吗?");
    chineseSimplified.put("ARE_YOU_SURE", "你确定吗?");
    chineseSimplified.put("YES", "确定");
    chineseSimplified.put("NO", "取消");
    // The %1$s marker is a positional format slot. String.format with one argument replaces it;
    // without formatting, the marker shows up literally.
    chineseSimplified.put("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY", "%1$s 内存被占用，请立即发射火箭人进行优化！");
  }

  private static void initChineseTraditional()
  {
    chineseTraditional.put("FREE_MEMORY_ALL_CLEAR_FROM_HERE", "您剛剛已完成優化!");
    chineseTraditional.put("FREE_MEMORY_N_APPS_KILLED", " 个程式已关闭\n");
    chineseTraditional.put("FREE_MEMORY_MEMORY_OPTIMISED", "內存優化!\n");
    chineseTraditional.put("FREE_MEMORY_OF_MEMORY_FREED", " 已釋放");
    chineseTraditional.put("WHY_KILL_ME", "為什麼呢?");
    chineseTraditional.put("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW", "僅在記憶體不足時顯示");
    chineseTraditional.put("REMOVE_THE_ROBOT_FORVER", "移除");
    chineseTraditional.put("KEEP_THE_ROBOT", "總是顯示");
    chineseTraditional.put("KILL_ME", "移除");
    chineseTraditional.put("KEEP_ME", "保持");
    chineseTraditional.put("DO_YOU_WANT_TO_KILL_ME", "你真的要\u62cb棄我嗎？");
    chineseTraditional.put("ARE_YOU_SURE", "你確定嗎?");
    chineseTraditional.put("YES", "是");
    chineseTraditional.put("NO", "否");
    chineseTraditional.put("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY", "%1$s 內存被佔用，請立即發射火箭人進行優化！");
  }

  private static void initEnglish()
  {
    english.put("FREE_MEMORY_ALL_CLEAR_FROM_HERE", "You have just optimized your phone!");
    // The leading space and trailing newline let a number and a following line sit around it. For
    // example, concatenating 5 with this value gives "5 apps killed" followed by a line break.
    english.put("FREE_MEMORY_N_APPS_KILLED", " apps killed\n");
    english.put("FREE_MEMORY_MEMORY_OPTIMISED", "Memory Optimized!\n");
    // The leading space allows joining after a size value; for example, "12 MB" plus this value
    // gives "12 MB of memory freed".
    english.put("FREE_MEMORY_OF_MEMORY_FREED", " of memory freed");
    english.put("WHY_KILL_ME", "Why do you want to abandon me?");
    english.put("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW", "Show only when memory is low");
    english.put("REMOVE_THE_ROBOT_FORVER", "Remove the rocket man forever");
    english.put("KEEP_THE_ROBOT", "Always on the screen");
    english.put("KILL_ME", "Kill me");
    english.put("KEEP_ME", "Keep");
    english.put("DO_YOU_WANT_TO_KILL_ME", "Do you really want to abandon me?");
    english.put("ARE_YOU_SURE", "Are you sure?");
    english.put("YES", "Yes");
    english.put("NO", "No");
    english.put("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY", "%1$s memory occupied, launch rocket immediately to optimize!");
  }

  private static void initIndonesian()
  {
    indonesian.put("FREE_MEMORY_ALL_CLEAR_FROM_HERE", "Anda baru saja mengoptimalkan ponsel Anda!");
    indonesian.put("FREE_MEMORY_N_APPS_KILLED", " aplikasi dihilangkan\n");
    indonesian.put("FREE_MEMORY_MEMORY_OPTIMISED", "Memori Dioptimalkan!\n");
    indonesian.put("FREE_MEMORY_OF_MEMORY_FREED", " dari memori yang dikosongkan");
    indonesian.put("WHY_KILL_ME", "Kenapa Anda ingin membuang saya?");
    indonesian.put("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW", "Tampilkan hanya jika memori penuh");
    indonesian.put("REMOVE_THE_ROBOT_FORVER", "Hapus manusia roket selamanya");
    indonesian.put("KEEP_THE_ROBOT", "Selalu di layar");
    indonesian.put("KILL_ME", "Matikan saya");
    indonesian.put("KEEP_ME", "Biarkan");
    indonesian.put("DO_YOU_WANT_TO_KILL_ME", "Anda benar-benar ingin membuang saya?");
    indonesian.put("ARE_YOU_SURE", "Anda yakin?");
    indonesian.put("YES", "Ya");
    indonesian.put("NO", "Tidak");
    indonesian.put("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY", "%1$s memori penuh, segera luncurkan roket untuk mengoptimalkan!");
  }

  private static void initJapanese()
  {
    japanese.put("FREE_MEMORY_ALL_CLEAR_FROM_HERE", "ご使用の携帯電話が最適化されました!");
    japanese.put("FREE_MEMORY_N_APPS_KILLED", "  アプリが中止されました\n");
    japanese.put("FREE_MEMORY_MEMORY_OPTIMISED", "メモリーが最適化されました!\n");
    japanese.put("FREE_MEMORY_OF_MEMORY_FREED", " のメモリーが解放されました");
    japanese.put("WHY_KILL_ME", "なぜ中止したいのですか?");
    japanese.put("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW", "メモリが少ない場合のみ表示する");
    japanese.put("REMOVE_THE_ROBOT_FORVER", "ロケットマンを永久に削除する");
    japanese.put("KEEP_THE_ROBOT", "常に画面に表示");
    japanese.put("KILL_ME", "中止する");
    japanese.put("KEEP_ME", "維持する");
    japanese.put("DO_YOU_WANT_TO_KILL_ME", "ロケットマンを本当に削除しますか？");
    japanese.put("ARE_YOU_SURE", "本当にそうしますか?");
    japanese.put("YES", "はい");
    japanese.put("NO", "いいえ");
    japanese.put("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY", "%1$s メモリーを占有。ロケットマンをすぐに起動して最適化してください!");
  }

  private static void initKorean()
  {
    korean.put("FREE_MEMORY_ALL_CLEAR_FROM_HERE", "당신은 최적화를 완료 한!");
    korean.put("FREE_MEMORY_N_APPS_KILLED", " 종료된 앱\n");
    korean.put("FREE_MEMORY_MEMORY_OPTIMISED", "메모리 최적화!\n");
    korean.put("FREE_MEMORY_OF_MEMORY_FREED", " 확보했습니다");
    korean.put("WHY_KILL_ME", "왜?");
    korean.put("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW", "메모리가 낮은 경우에만 표시");
    korean.put("REMOVE_THE_ROBOT_FORVER", "제거");
    korean.put("KEEP_THE_ROBOT", "항상 표시");
    korean.put("KILL_ME", "제거");
    korean.put("KEEP_ME", "유지");
    korean.put("DO_YOU_WANT_TO_KILL_ME", "당신은 정말 저를 포기 하시겠습니까?");
    korean.put("ARE_YOU_SURE", "당신은 확신?");
    korean.put("YES", "예");
    korean.put("NO", "없음");
    korean.put("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY", "%1$s 메모리 사용, 즉시 로켓을 실행하여 최적화하십시오!");
  }

  private static void initPortuguese()
  {
    portuguese.put("FREE_MEMORY_ALL_CLEAR_FROM_HERE", "Você otimizou seu telefone!");
    portuguese.put("FREE_MEMORY_N_APPS_KILLED", " aplicativos inovadores\n");
    portuguese.put("FREE_MEMORY_MEMORY_OPTIMISED", "Memória otimizada!\n");
    portuguese.put("FREE_MEMORY_OF_MEMORY_FREED", " de memória liberada");
    portuguese.put("WHY_KILL_ME", "Por que você quer sair?");
    portuguese.put("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW", "Exibir somente se a memória estiver baixa");
    portuguese.put("REMOVE_THE_ROBOT_FORVER", "Remover o rocket man definitivamente");
    portuguese.put("KEEP_THE_ROBOT", "Sempre na tela");
    portuguese.put("KILL_ME", "Inovar");
    portuguese.put("KEEP_ME", "Manter");
    portuguese.put("DO_YOU_WANT_TO_KILL_ME", "Você deseja realmente sair?");
    portuguese.put("ARE_YOU_SURE", "Tem certeza?");
    portuguese.put("YES", "Sim");
    portuguese.put("NO", "Não");
    portuguese.put("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY", "%1$s memória ocupada, lançar o rocket imediatamente para otimização!");
  }

  private static void initRussian()
  {
    russian.put("FREE_MEMORY_ALL_CLEAR_FROM_HERE", "Вы оптимизировали свой телефон!");
    russian.put("FREE_MEMORY_N_APPS_KILLED", " Закрытые приложения\n");
    russian.put("FREE_MEMORY_MEMORY_OPTIMISED", "Оптимизированная памяти!\n");
    russian.put("FREE_MEMORY_OF_MEMORY_FREED", " Освобождено");
    russian.put("WHY_KILL_ME", "Почему?");
    russian.put("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW", "Показать только при нехватке памяти");
    russian.put("REMOVE_THE_ROBOT_FORVER", "Убрать");
    russian.put("KEEP_THE_ROBOT", "Всегда показывать");
    russian.put("KILL_ME", "Убрать");
    russian.put("KEEP_ME", "держать");
    russian.put("DO_YOU_WANT_TO_KILL_ME", "Вы действительно хотите отказаться от меня?");
    russian.put("ARE_YOU_SURE", "Ты уверен?");
    russian.put("YES", "да");
    russian.put("NO", "Нет");
    russian.put("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY", "%1$s : занято памяти. Для оптимизации немедленно запустите ракету!");
  }

  private static void initSpanish()
  {
    spanish.put("FREE_MEMORY_ALL_CLEAR_FROM_HERE", "Acaba de optimizar el teléfono");
    spanish.put("FREE_MEMORY_N_APPS_KILLED", "  aplic. detenidas\n");
    spanish.put("FREE_MEMORY_MEMORY_OPTIMISED", "Se optimizó la memoria\n");
    spanish.put("FREE_MEMORY_OF_MEMORY_FREED", "  de memoria liberada");
    spanish.put("WHY_KILL_ME", "¿Por qué desea abandonarme?");
    spanish.put("SHOW_ONLY_WHEN_THE_MEMORY_IS_LOW", "Mostrarme solo cuando memoria baja");
    spanish.put("REMOVE_THE_ROBOT_FORVER", "Eliminar rocket man definitivamente");
    spanish.put("KEEP_THE_ROBOT", "Siempre en pantalla");
    spanish.put("KILL_ME", "Detenerme");
    spanish.put("KEEP_ME", "Conservar");
    spanish.put("DO_YOU_WANT_TO_KILL_ME", "¿Está seguro de que desea abandonarme?");
    spanish.put("ARE_YOU_SURE", "¿Está seguro?");
    spanish.put("YES", "Sí");
    spanish.put("NO", "No");
    spanish.put("LAUNCH_THE_ROCKET_TO_CLEAN_UP_MEMORY", "%1$s memoria ocupada, lance rocket de inmediato para optimizar");
  }

  // Picks the table for the default locale; unknown languages fall back to English
  public String getString(String key)
  {
    // Returns null if getInstance has never been called, because the tables are only filled there.
    String language = Locale.getDefault().getLanguage();
    // Country is consulted only for Chinese and Indonesian. For every other language it is
    // ignored, so es_MX and es_ES both get the Spanish table.
    String country = Locale.getDefault().getCountry();
    // equalsIgnoreCase keeps the checks working whatever case the locale reports; for example,
    // "ZH" still matches.
    if (language.equalsIgnoreCase("zh"))
    {
      // Only mainland China (CN) gets the simplified table. zh_TW, zh_HK, zh_SG and a bare zh with
      // an empty country all fall through to the traditional table.
      if (country.equalsIgnoreCase("cn"))
        return chineseSimplified.get(key);
      return chineseTraditional.get(key);
    }
    // These checks test distinct codes, so their order does not change the result; each one
    // returns on its first match.
    if (language.equalsIgnoreCase("ko"))
      return korean.get(key);
    if (language.equalsIgnoreCase("ja"))
      return japanese.get(key);
    if (language.equalsIgnoreCase("ru"))
      return russian.get(key);
    if (language.equalsIgnoreCase("es"))
      return spanish.get(key);
    // Locale.getLanguage() has long reported Indonesian under the legacy code "in", so that is the
    // code tested here. A locale reporting "id" falls through to English.
    if (language.equalsIgnoreCase("in"))
    {
      // Only in_ID selects Indonesian. "in" with any other country, or with an empty country,
      // returns the English text.
      if (country.equalsIgnoreCase("id"))
        return indonesian.get(key);
      return english.get(key);
    }
    if (language.equalsIgnoreCase("pt"))
      return portuguese.get(key);
    return english.get(key);
  }
}
