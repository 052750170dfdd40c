/*
 * Builds styled text by putting color, relative-size and bold spans on the first occurrence of a
 * substring, and removes substrings from plain strings. Both highlight methods need subject to
 * occur in message; otherwise indexOf returns -1 and setSpan rejects the range.
 */
package com.jallaren.mobileguard.util;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

@SuppressWarnings("unused")
public class SpannableTextUtils {

  /**
   *
   *
   * <pre>
   *   highLightStyled(recentBlockedNumber,message,Color.RED,2,true);
   * </pre>
   *
   * @param subject 需要高亮加粗的文本
   * @param message 原文本
   * @param color 高亮的颜色
   * @param proportion 字体变化比例
   * @param isBold 是否加粗
   */
  public static SpannableStringBuilder highlightStyled(
      String subject, String message, int color, float proportion, boolean isBold) {
    SpannableStringBuilder spannable = new SpannableStringBuilder(message);
    // Spans cover [start, end) of the first match: for message "Blocked 123 today" and subject
    // "123", start is 8 and end is 11.
    int start = message.indexOf(subject);
    int end = start + subject.length();
    // A color of 0 or a proportion of 0 skips that span, so fully transparent black cannot be
    // applied this way.
    if (color != 0) {
      // 停止文字的颜色
      spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    if (proportion != 0) {
      // 字体大小
      spannable.setSpan(new RelativeSizeSpan(proportion), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    if (isBold) {
      // 字体样式
      spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    return spannable;
  }

  public static SpannableStringBuilder highlightColorBold(
      String subject, String message, int color, boolean isBold) {
    SpannableStringBuilder spannable = new SpannableStringBuilder(message);
    int start = message.indexOf(subject);
    int end = start + subject.length();
    if (color != 0) {
      // 停止文字的颜色
      spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    if (isBold) {
      // 字体样式
      spannable
          .setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    return spannable;
  }

  public static String removeSubstring(String str, String target) {
    // Removes every occurrence, so ("a-b-c", "-") gives "abc"; a null or empty str is returned as
    // is.
    if (!TextUtils.isEmpty(str) && str.contains(target)) {
      return str.replace(target, "");
    }
    return str;
  }
}
