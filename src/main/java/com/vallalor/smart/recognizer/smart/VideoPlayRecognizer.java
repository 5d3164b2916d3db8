/*
 * Turns a playback utterance into a VideoPlayOpt, or null when nothing applies. Code 0 is returned
 * for the bare 高清影院 or for a target word such as 电影. Code 3 is returned for the close phrases or a
 * negated request, and code 2 carries a title. recognize splits the text around the matched action
 * word: what follows is the theme, and what precedes it is the subject that hasNegation inspects.
 * Titles are resolved only when packageName is com.vallalor.community, trying MovieTitles aliases,
 * then an exact title, then a contained title, then the theme itself.
 */
package com.vallalor.smart.recognizer.smart;

import com.vallalor.lib.util.StringUtils;
import com.vallalor.smart.recognizer.smart.entity.VideoPlayOpt;
import com.vallalor.smart.recognizer.smart.titles.MovieTitles;

public class VideoPlayRecognizer extends BaseRecognizer {
	/**
	 * Compared against com.vallalor.community to decide whether close phrases and title lookups
	 * apply; null disables both.
	 */
	private String packageName;
	public VideoPlayRecognizer(String question, String packageName) {
		super(question);
		// Only the last character is parsed. If it yields anything but -1, it is replaced by the
		// number's digits. An empty question has no last character and is kept as it is.
		String lastWord = text.substring(Math.max(text.length() - 1, 0), text.length());
		int num = VoiceCommandDispatcher.parseNumberValue(lastWord);
		if (num != -1) {
			text = text.substring(0, text.length() - 1) + num;
		}
		targetWords = new String[] { "电影", "电视剧", "点播", "高清影院" };
		actionWords = new String[] { "看", "播放" };
		this.packageName = packageName;
	}

	/**
	 * Matched with findExactMatch against the whole text, so extra words around 退出点播 keep it from
	 * counting as a close request.
	 */
	private static final String[] stopPlayWords = new String[] { "退出点播",
			"关闭点播" };

	private boolean isClosePlay() {
		String word = VoiceCommandDispatcher.findExactMatch(stopPlayWords, text);
		return word != null ? true : false;
	}
	
	/**
	 * A theme exactly equal to one of these words gives null instead of being played as a title.
	 */
	private static final String[] categoryWords = new String[] { "书", "风景", "美女",
		"小说", "电视", "直播", "咨询", "新闻" };
	
	private boolean isCategory(String word) {
		String category = VoiceCommandDispatcher.findExactMatch(categoryWords, word);
		return category != null;
	}
	
	@Override
	protected boolean matchCondition() {
		return false;
	}

	@Override
	protected boolean matchAction() {
		matchedAction = VoiceCommandDispatcher.findContainedKeyword(actionWords, text);
		return matchedAction != null ? true : false;
	}

	@Override
	protected boolean hasSubject() {
		// Requires matchAction to have set matchedAction. The subject is the text before the first
		// occurrence of the action word; 看电影 gives an empty subject, while 不看电影 gives 不.
		subject = text.split(matchedAction)[0];
		return subject != null && !"".equals(subject);
	}

	@Override
	protected boolean hasNumber() {
		return false;
	}

	public VideoPlayOpt recognize() {
		if (text.equals("高清影院")) {
			return new VideoPlayOpt(0, null);
		}
		// Closing is honoured only for the app's own package (AppState.packageName); elsewhere the
		// close words fall through to normal matching.
		if (isClosePlay() && packageName != null && packageName.equals("com.vallalor.community")) {
			return new VideoPlayOpt(3, null);
		}
		// 如果看视频,播影片
		if (matchAction()) {
			// matchedAction is used as a split pattern; words[1] is the part after the first
			// occurrence and before any second one. For example, 播放电影了 splits into an empty string
			// and 电影了.
			String[] words = text.split(matchedAction);
			if (words.length > 1) {
				String theme = words[1];
				String word = VoiceCommandDispatcher.stripTrailingKeyword(particleWords, theme);
				// When the theme, with a trailing particle stripped, is exactly a target word, no
				// title is involved; 看电影了 returns code 0.
				if (word != null && VoiceCommandDispatcher.findExactMatch(targetWords, word) != null) {
					if (hasNegation()) {
						return new VideoPlayOpt(3, null);
					} else {
						return new VideoPlayOpt(0, null);
					}
				}
				// A leading target word is removed from the theme, so 看电影英雄 leaves 英雄 as the title
				// to look up.
				word = VoiceCommandDispatcher.findPrefixMatch(targetWords, theme);
				if (word != null) {
					theme = theme.replace(word, "");
				}
				// A blank theme, or any other package, falls through to the final null.
				if (StringUtils.isNotBlank(theme) && packageName != null
						&& packageName.equals("com.vallalor.community")) {
					if (hasNegation()) {
						return new VideoPlayOpt(3, null);
					} else {
						String movieName = null;
						// 别名库查找
						MovieTitles movieTitles = new MovieTitles();
						// Alias keys are compared for full equality; the first equal key supplies
						// the title.
						for (String key : movieTitles.aliases.keySet()) {
							if (theme.equals(key)) {
								movieName = movieTitles.aliases.get(key);
								break;
							}
						}
						if (StringUtils.isNotBlank(movieName)) {
							return new VideoPlayOpt(2, movieName);
						} else {
							// 片名库精准匹配查找
							movieName = VoiceCommandDispatcher.findTrimmedExactMatch(movieTitles.titles, theme);
							if (StringUtils.isNotBlank(movieName)) {
								return new VideoPlayOpt(2, movieName);
							}
							// Contained matching runs only for themes longer than two characters,
							// so short themes skip straight to the category check.
							if (theme.length() > 2) {								
								// 片名库包含匹配查找
								movieName = VoiceCommandDispatcher.findTrimmedContainedMatch(movieTitles.titles, theme);
								if (StringUtils.isNotBlank(movieName)) {
									return new VideoPlayOpt(2, movieName);
								}
							}
							// A theme found in no list is passed through as the title unless it is
							// a category word.
							if (!isCategory(theme)) {
								return new VideoPlayOpt(2, theme);
							} else {
								return null;
							}
						}
					}
				}

			}
		}

		return null;
	}

	@Override
	public Object parse() {
		return recognize();
	}
	@Override
	protected boolean hasNegation() {
		// Only a 不 before the action word counts. 看不见的客人 has an empty subject, so it is not
		// negated, and 不见的客人 becomes the theme.
		if (hasSubject() && VoiceCommandDispatcher.findContainedKeyword(negationWords, subject) != null) {
			return true;
		}
		return false;
	}
}
