package com.ixraren.jixue.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese names as lower-case toneless pinyin, for sorting and filtering; and grade names.
 */
public class PinyinUtils {

	private static final String[] GRADES = {"", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
			"初一", "初二", "初三", "高一", "高二", "高三"};

	private static PinyinUtils instance;

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinUtils() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized PinyinUtils getInstance() {
		if (instance == null) {
			instance = new PinyinUtils();
		}
		return instance;
	}

	/**
	 * Each Chinese character becomes its first reading; anything else is kept as it is.
	 */
	public String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (char ch : text.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(ch, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(ch));
		}
		return sb.toString();
	}

	/**
	 * Grades 1 to 12 from 一年级 to 高三; "" for any other.
	 */
	public String getGradeText(int grade) {
		return grade > 0 && grade < GRADES.length ? GRADES[grade] : "";
	}
}
