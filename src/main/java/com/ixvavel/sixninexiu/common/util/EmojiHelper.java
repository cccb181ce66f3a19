/*
 * Finds emoticon text tokens in chat strings and lays image spans over them, for live rooms and
 * discussion groups. On first use the singleton reads two name arrays from resources. It pairs
 * each name by index with Constants.faceIconsAll into a name-to-resource map and compiles one
 * alternation pattern per list. Each replace method copies the text into a SpannableStringBuilder,
 * scans it, looks up every match in the matching map and attaches a BadgeSpan over it, leaving the
 * characters in place. The live-room variants differ only in whether BadgeSpan gets a decoded
 * bitmap or a resource id.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.view.BadgeSpan;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播房间及讨论组的表情替换
 */
public class EmojiHelper {
/**
 * getInstance creates this lazily without synchronization.
 */
private static EmojiHelper instance;
	
	/**
	 * Field initializers run before the constructor body, so the context and both name arrays are
	 * already loaded when the map and pattern builders read them.
	 */
	private final Context appContext = ZalvoTiaApplication.appContext;
	private String[] liveFaceNames = appContext.getResources().getStringArray(R.array.live_face_list);
	private String[] commentFaceNames = appContext.getResources().getStringArray(R.array.comment_face_list);
	public Integer[] faceIds = Constants.faceIconsAll;
	/**
	 * One options object is shared by every call to replaceWithScaledFaces, so its flags carry
	 * over from one decode to the next.
	 */
	BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/** 颜文字与Resource ID 的映射表 **/
	private final HashMap<String, Integer> liveFaceIdMap;
	private final HashMap<String, Integer> commentFaceIdMap;
	private final Pattern liveFacePattern;
	private Pattern commentFacePattern;
	
	public static EmojiHelper getInstance(){
		if(instance==null){
			instance = new EmojiHelper();
		}
		return instance;
	}
	
	private EmojiHelper(){
		liveFaceIdMap = buildLiveFaceIdMap();
		commentFaceIdMap = buildCommentFaceIdMap();
		liveFacePattern = buildLiveFacePattern();
		commentFacePattern = buildCommentFacePattern();
	}
	/**
	 * 直播房间的表情
	 */
	private HashMap<String, Integer> buildLiveFaceIdMap() {
		// Names and ids are paired by index, so both arrays must be the same length. A mismatch
		// throws from the constructor and so from the first getInstance.
		if (faceIds.length != liveFaceNames.length){
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}
		HashMap<String, Integer> faceIdMap = new HashMap<>(liveFaceNames.length);
		for (int i = 0; i < liveFaceNames.length; i++) {
			// If a name appears twice, the id of its last occurrence wins.
			faceIdMap.put(liveFaceNames[i], faceIds[i]);
		}
		return faceIdMap;
	}
	/**
	 * 讨论房间的表情
	 */
	private HashMap<String, Integer> buildCommentFaceIdMap() {
		if (faceIds.length != commentFaceNames.length){
			throw new IllegalStateException("Smiley resource ID/name mismatch");
		}
		HashMap<String, Integer> faceIdMap = new HashMap<>(liveFaceNames.length);
		for (int i = 0; i < liveFaceNames.length; i++) {
			faceIdMap.put(commentFaceNames[i], faceIds[i]);
		}
		return faceIdMap;
	}

	private Pattern buildLiveFacePattern() {
		// Joins every quoted name with '|' and swaps the trailing '|' for ')', so names "[a]" and
		// "[b]" give (\Q[a]\E|\Q[b]\E). Alternatives are tried in array order, so a name that is a
		// prefix of a later name wins when it is listed first.
		StringBuilder patternString = new StringBuilder(liveFaceNames.length * 3);
		patternString.append('(');
		for (String s : liveFaceNames) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}
	/**
	 * Built the same way as buildLiveFacePattern, over the discussion-group names.
	 */
	private Pattern buildCommentFacePattern() {
		StringBuilder patternString = new StringBuilder(commentFaceNames.length * 3);
		patternString.append('(');
		for (String s : commentFaceNames) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * デコードしたBitmapファイルで直接置き換える。
	 */
	public CharSequence replaceWithBitmapFaces(CharSequence text) {
		// Null or empty input returns a plain empty string, not a Spannable.
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = liveFacePattern.matcher(text);
		while (matcher.find()) {
			// Every match is one of the map's keys, since the pattern and the map come from the
			// same names, so the lookup yields a value that unboxes to int.
			int resId = liveFaceIdMap.get(matcher.group());
			
			// Each match decodes and scales its own bitmap, so repeated faces cost one decode
			// apiece. The target is 40 dp square, which is 120 px at density 3.0.
			Bitmap smily = BitmapFactory.decodeResource(appContext.getResources(), resId); 
			float density = appContext.getResources().getDisplayMetrics().density;
			int size = (int)(density * 40);
			Bitmap smilySizedOne = Bitmap.createScaledBitmap(smily, size, size, true);
			builder.setSpan(new BadgeSpan(appContext, smilySizedOne, 0), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return builder;
	}
	
	/**
	 * リソースIDで直接置き換える。
	 */
	public CharSequence replaceWithResourceFaces(CharSequence text) {
		// Passes only the resource id, with 1 as the third BadgeSpan argument, and leaves loading
		// the image to BadgeSpan.
		if (TextUtils.isEmpty(text)) return "";
		
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = liveFacePattern.matcher(text);
		while (matcher.find()) {
			int resource = liveFaceIdMap.get(matcher.group());
			builder.setSpan(new BadgeSpan(appContext, resource, 1), 
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return builder;
	}
	
	/**
	 * Same as replaceWithResourceFaces, but passes an extra true argument to BadgeSpan.
	 */
	public CharSequence replaceWithAnimatedFaces(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = liveFacePattern.matcher(text);
		while (matcher.find()) {
			int resource = liveFaceIdMap.get(matcher.group());
            builder.setSpan(new BadgeSpan(
                            appContext,
                            resource,
                            1,
                            true
                    ),
                    (matcher.start()), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return builder;
	}
	/**
	 * 讨论组聊天的表情
	 */
	public CharSequence replaceCommentFaces(CharSequence text) {
		if (TextUtils.isEmpty(text)) return "";
		
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Uses the discussion-group pattern and map, with 0 as the third BadgeSpan argument.
		Matcher matcher = commentFacePattern.matcher(text);
		while (matcher.find()) {
			int resource = commentFaceIdMap.get(matcher.group());
			builder.setSpan(new BadgeSpan(appContext, resource, 0), 
					matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
	/**
	 * 不存储对象，采用采样的bitmap
	 */
	public CharSequence replaceWithScaledFaces(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = liveFacePattern.matcher(text);
		while (matcher.find()) {
			int resId = liveFaceIdMap.get(matcher.group());
			
			// The first pass with inJustDecodeBounds fills only outWidth and outHeight and
			// allocates no pixels. The flag is then cleared so the second call returns a real
			// bitmap.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(appContext.getResources(), resId, decodeOptions);
			
			int origWidth = decodeOptions.outWidth;
			int origHeight = decodeOptions.outHeight;
			
			decodeOptions.inJustDecodeBounds = false;
			// BitmapFactory treats an inSampleSize of 1 or less as 1, so the image decodes at full
			// size before it is scaled to 40 dp.
			decodeOptions.inSampleSize = 0;
			Bitmap smily = BitmapFactory.decodeResource(appContext.getResources(), resId, decodeOptions);
			
			float density = appContext.getResources().getDisplayMetrics().density;
			int size = (int)(density * 40);
			Bitmap smilySizedOne = Bitmap.createScaledBitmap(smily, size, size, true);
			builder.setSpan(new BadgeSpan(appContext, smilySizedOne, 0), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return builder;
	}
	/**
	 * Returns the internal array itself. The maps and patterns already built from it do not
	 * change.
	 */
	public String[] getLiveFaceNames() {
		return liveFaceNames;
	}
	/**
	 * Thin wrapper over Bitmap.createBitmap. The rectangle must lie inside source, or the call
	 * throws IllegalArgumentException.
	 */
	public Bitmap cropBitmap(Bitmap source, int x, int y, int width, int height){
		return Bitmap.createBitmap(source, x, y, width, height);
	}
}
