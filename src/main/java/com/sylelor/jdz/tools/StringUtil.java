/*
 * Formats money and timestamps for display. It uses BigDecimal so that rounding acts on decimal
 * digits rather than on binary doubles.
 */
package com.sylelor.jdz.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 金额、时间的显示格式
 */
public class StringUtil {

	/**
	 * 金额保留 digits 位小数（四舍五入），空串按 0
	 */
	public static String formatNumber(String number, int digits) {
		// Text that BigDecimal cannot parse, such as "1,000", throws NumberFormatException;
		// "2.345" with digits 2 gives "2.35".
		return new BigDecimal(Tools.isEmpty(number) ? "0" : number.trim())
				.setScale(digits, RoundingMode.HALF_UP).toPlainString();
	}

	public static String formatNumber(double number, int digits) {
		// valueOf goes through Double.toString, so 2.675 is rounded from the text 2.675 and gives
		// 2.68.
		return BigDecimal.valueOf(number).setScale(digits, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 余额保留两位小数，多出的舍去（不显示比实际多的钱）
	 */
	public static String formatNumberDigits(double number) {
		// DOWN cuts toward zero: 1.239 gives 1.23 and -1.239 gives -1.23.
		return BigDecimal.valueOf(number).setScale(2, RoundingMode.DOWN).toPlainString();
	}

	/**
	 * 秒级时间戳转 yyyy-MM-dd HH:mm；不是数字的原样返回
	 */
	public static String formatDatetime2(String time) {
		// A null time throws inside the try and comes back as null; the date is formatted in the
		// device's default time zone.
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new Date(Long.parseLong(time.trim()) * 1000));
		} catch (Exception e) {
			return time;
		}
	}
}
