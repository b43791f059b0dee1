/*
 * Static helpers that move theme and emoji data between JSON text, model objects and files in the
 * app's private files directory. Responses with a top-level "data" array become lists of
 * CustomThemeInfo, EmojiGroup or GroupThemeItem, while CustomThemeItem lists round-trip through
 * toJsonString and parseCustomThemeItems using the same key names. saveJsonToFile writes
 * "<name>.json" into the files directory, and readThemeJson and readSavedJson read that same name
 * back, with readThemeJson falling back to an asset of that name. Other methods copy assets or
 * images, decode bitmaps, look up resources, open web links and match locale codes. Most methods
 * catch their own exceptions and print or drop them, leaving partial, empty, zero or null results.
 */
package com.elrolia.emoji.keyboard.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import cz.msebera.android.httpclient.util.EncodingUtils;

import com.elrolia.emoji.keyboard.ImeApplication;
import com.elrolia.emoji.keyboard.custom.model.CustomThemeInfo;
import com.elrolia.emoji.keyboard.emoji.model.EmojiGroup;
import com.elrolia.emoji.keyboard.emoji.model.EmojiItem;
import com.elrolia.emoji.keyboard.theme.bean.CustomThemeItem;
import com.elrolia.emoji.keyboard.ui.picture.AssetTextReader;
import com.elrolia.emoji.keyboard.utils.BitmapUtils;
import com.elrolia.emoji.keyboard.utils.PrefKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDataHelper {
	/**
	 * Tag used by openUrlInBrowser when logging a failed activity start.
	 */
	public static final String logTag = ThemeDataHelper.class.getSimpleName();

	/**
	 * Builds one CustomThemeInfo per element of the "data" array, copying themeId, themePreview
	 * and background only when present, so missing keys leave those fields at their defaults. Any
	 * exception is dropped silently; elements parsed before the failure are still returned, and
	 * input without "data" gives an empty list.
	 */
	public static ArrayList<CustomThemeInfo> parseCustomThemeList(String jsonString) {
		ArrayList<CustomThemeInfo> downloadedCustomThemes = new ArrayList<CustomThemeInfo>();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("data")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					CustomThemeInfo item = new CustomThemeInfo();
					JSONObject object = jsonArray.getJSONObject(i);
					if (object.has("themeId")) {
						item.themeId = object.getString("themeId");
					}

					if (object.has("themePreview")) {
						item.themePreview = object.getString("themePreview");
					}

					if (object.has("background")) {
						item.background = object.getString("background");
					}

					downloadedCustomThemes.add(item);
				}
			}
		} catch (Exception e) {
		}

		return downloadedCustomThemes;
	}

	public static String getFilesDirPath() {
		// Concatenating with an empty string turns the File into its path string without a
		// trailing separator, which is why copyAssetToFiles appends "/" itself.
		return ImeApplication.getInstance().getFilesDir() + "";
	}

	/**
	 * Returns an empty list for null input. Each "data" element becomes an EmojiGroup whose emojis
	 * come from "emojiGroupEmojis"; an exception stops the whole parse, returning only the groups
	 * completed before it.
	 */
	public static ArrayList<EmojiGroup> parseEmojiGroups(String jsonString) {
		ArrayList<EmojiGroup> mEmojiGroups = new ArrayList<EmojiGroup>();

		if (jsonString == null) {
			return mEmojiGroups;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("data")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					EmojiGroup group = new EmojiGroup();
					JSONObject object = jsonArray.getJSONObject(i);
					if (object.has("emojiGroupName")) {
						group.setName((object.getString("emojiGroupName")));
					}

					if (object.has("emojiGroupType")) {
						// optInt yields 0 when the value is present but not numeric, so a bad type
						// silently becomes group type 0.
						group.setGroupType(object.optInt("emojiGroupType"));
					}

					if (object.has("emojiGroupEmojis")) {
						ArrayList<EmojiItem> emojiItems = new ArrayList<EmojiItem>();
						JSONArray emojiJsonNodes = object.getJSONArray("emojiGroupEmojis");
						for (int j = 0; j < emojiJsonNodes.length(); j++) {
							JSONObject emjItemNode = emojiJsonNodes.getJSONObject(j);
							EmojiItem emojiItem = new EmojiItem();
							if (emjItemNode.has("emojiId")) {
								// getString returns the text form of a number too, so both 12 and
								// "12" give id 12; a non-numeric id throws NumberFormatException,
								// which the outer catch turns into an early return.
								emojiItem.setId(Integer.parseInt(emjItemNode.getString("emojiId")));
							}

							if (emjItemNode.has("emojiName")) {
								emojiItem.setName(emjItemNode.getString("emojiName"));
							}

							if (emjItemNode.has("emojiPicture")) {
								emojiItem.setPreviewPhotoPath(emjItemNode.getString("emojiPicture"));
							}

							emojiItems.add(emojiItem);

						}
						group.setEmojiItems(emojiItems);
					}

					mEmojiGroups.add(group);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mEmojiGroups;
	}

	/**
	 * Copies an asset into the files directory under the same relative name, overwriting any
	 * existing file. No directories are created, so an asset name containing a subdirectory fails
	 * when that directory is absent there, and the error is only printed.
	 */
	public static void copyAssetToFiles(String sourceFileName) {
		InputStream is = null;
		FileOutputStream fos = null;
		AssetManager assets = ImeApplication.getInstance().getAssets();
		try {
			is = assets.open(sourceFileName);
			String dstFile = getFilesDirPath() + "/" + sourceFileName;
			fos = new FileOutputStream(dstFile);

			// Reads in 1 KiB chunks until read returns -1, writing only the bytes actually read so
			// the final short chunk is not padded.
			byte[] buffer = new byte[1024];
			int length;

			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}

			is.close();

			fos.flush();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces "<filename>.json" in the files directory with the given text. The bytes use the
	 * platform default charset, which on Android is UTF-8, matching the UTF-8 decoding in
	 * readThemeJson and readSavedJson.
	 */
	public static void saveJsonToFile(String filename, String json) {
		File file = new File(ImeApplication.getInstance().getFilesDir(), filename + ".json");
		if (file.exists())
			file.delete();
		FileOutputStream outputStream = null;
		try {
			outputStream = ImeApplication.getInstance().openFileOutput(filename + ".json", Context.MODE_PRIVATE);
			outputStream.write(json.getBytes(Charset.defaultCharset()));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Copies the given file to a fixed name appended directly to BitmapUtils.getStoragePath(), so
	 * each call overwrites the previous copy. Errors are printed and the copy may be left partial.
	 */
	public static void copyFileToBackground(File imgOriginal) {
		FileOutputStream out = null;
		InputStream is = null;
		File output = null;
		try {
			output = new File(BitmapUtils.getStoragePath() + "foto_online_theme_background");
			out = new FileOutputStream(output);
			is = new FileInputStream(imgOriginal);
			byte[] buffer = new byte[1024];
			int length;

			while ((length = is.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, length);
				out.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
					if (is != null) {
						is.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the theme json saved in the files directory, or from the assets
	 * if it was not saved there.
	 * 
	 * @param filename
	 * @return json content
	 */
	public static String readThemeJson(Context context, String filename) {
		// The saved copy in the files directory takes precedence; the asset is read only when no
		// saved file exists.
		File file = new File(getFilesDirPath(), filename + ".json");
		if (!file.exists()) {
			return AssetTextReader.readAssetText(context, filename + ".json");
		}

		FileInputStream inputStream = null;
		String json = "";
		try {
			inputStream = ImeApplication.getInstance().openFileInput(filename + ".json");
			// The whole content is taken from a single read into a buffer sized by available(); if
			// opening or reading fails the method returns the empty string.
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			json = EncodingUtils.getString(buffer, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return json;
	}

	/**
	 * Same read as readThemeJson but without the asset fallback, so a missing file yields the
	 * empty string rather than null.
	 */
	public static String readSavedJson(String filename) {
		String json = "";
		File file = new File(getFilesDirPath(), filename + ".json");
		if (file.exists()) {
			FileInputStream inputStream = null;
			try {
				inputStream = ImeApplication.getInstance().openFileInput(filename + ".json");
				int length = inputStream.available();
				byte[] buffer = new byte[length];
				inputStream.read(buffer);
				json = EncodingUtils.getString(buffer, "UTF-8");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return json;
	}

	/**
	 * Returns null when the file does not exist, when BitmapFactory cannot decode it, or when
	 * decoding runs out of memory, since that error is caught and ignored.
	 */
	public static Bitmap decodeBitmapFile(String absolutePath) {
		Bitmap bitmap = null;
		File imgFile = new File(absolutePath);
		if (imgFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(imgFile);
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return bitmap;
	}

	public static int getDrawableId(Context mContext, String strName) {
		int id = 0;
		try {
			// The identifier is looked up in a fixed package name rather than the context's own
			// package; getIdentifier returns 0 when no drawable of that name exists, and 0 is also
			// returned on any exception.
			id = mContext.getResources().getIdentifier(strName, "drawable",
					"com.elrolia.emoji.wallpaper.photo.gifkeyboard");
		} catch (Exception e) {
		}

		return id;
	}

	public static void openUrlInBrowser(Context context, String urlString) {
		// Strings that do not fully match Patterns.WEB_URL are ignored without any feedback to the
		// caller.
		Pattern patternUrl = Patterns.WEB_URL;
		Matcher matcher = patternUrl.matcher(urlString);
		if (!matcher.matches()) {
			return;
		}
		Uri uri = Uri.parse(urlString);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
		// an Activity, such as a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// If no activity can handle the link, the exception is logged and the call returns
			// normally.
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(logTag, "cannot open brower download application");
		}
	}

	/**
	 * Serialises each item into a JSON object under the keys parseCustomThemeItems reads, storing
	 * the origin theme id as "parentId". Null values are not stored, because JSONObject.put
	 * removes the key for null, and an item whose put fails is left out of the array.
	 */
	public static String toJsonString(ArrayList<CustomThemeItem> items) {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < items.size(); i++) {
			CustomThemeItem item = items.get(i);
			JSONObject itemJson = new JSONObject();
			try {
				itemJson.put("themeName", item.getThemeName());
				itemJson.put("themeId", item.getThemeId());
				itemJson.put("parentId", item.getOriginThemeId());
				itemJson.put("picbackground", item.getBackgroundPhotoPath());
				itemJson.put("picMenu", item.getMenuPreviewPotoPath());
				itemJson.put("picPre", item.getPreviewPhotoPath());
				itemJson.put("type", item.getType());
				jsonArray.put(itemJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonArray.toString();
	}

	/**
	 * Inverse of toJsonString: each element becomes a CustomThemeItem with only the present keys
	 * set. getInt also accepts numeric strings, so "7" and 7 both give 7; a JSONException skips
	 * only the current element.
	 */
	public static List<CustomThemeItem> parseCustomThemeItems(JSONArray data) {
		List<CustomThemeItem> items = new ArrayList<CustomThemeItem>();

		for (int i = 0; i < data.length(); i++) {

			JSONObject object;
			try {
				object = (JSONObject) data.get(i);
				CustomThemeItem item = new CustomThemeItem();
				if (object.has("picbackground")) {
					item.setBackgroundPhotoPath(object.getString("picbackground"));
				}
				if (object.has("picPre")) {
					item.setPreviewPhotoPath(object.getString("picPre"));
				}

				if (object.has("picMenu")) {
					item.setMenuPreviewPotoPath(object.getString("picMenu"));
				}

				if (object.has("themeName")) {
					item.setThemeName((object.getString("themeName")));
				}

				if (object.has("parentId")) {
					item.setOriginThemeId((object.getInt("parentId")));
				}

				if (object.has("themeId")) {
					item.setThemeId((object.getInt("themeId")));
				}
				if (object.has("type")) {
					item.setType((object.getInt("type")));
				}
				items.add(item);
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}

		return items;
	}

	/**
	 * Returns a context for another installed package, or null when the name is null or the
	 * package is not installed.
	 */
	public static android.content.Context getPackageContext(String packageName) {
		Context context = null;
		if (packageName != null) {
			try {
				context = ImeApplication.getInstance().createPackageContext(
						packageName, Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return context;
	}

	/**
	 * Builds label groups from "data". Entries without "labelType" or with a type other than
	 * "theme" or "ad" are skipped. Theme groups collect items from "subThemes" by "themeType": "0"
	 * reuses an existing item looked up by id, "3" and "10" build package-style items, "4" builds
	 * an online item, and other types are ignored.
	 */
	public static ArrayList<GroupThemeItem> parseLabelGroups(String jsonString) {
		ArrayList<GroupThemeItem> mLabelGroups = new ArrayList<GroupThemeItem>();
		if (jsonString == null) {
			return mLabelGroups;
		}
		ArrayList<CustomThemeItem> allItems = CustomThemeManager.getInstance()
				.getThemeItems();
		// Returns an empty list when the manager's item list is null or has fewer entries than the
		// length of the array it is compared with.
		if (allItems == null || allItems.size() < com.android.inputmethod.keyboard.h.a.length) {
			return mLabelGroups;
		}

		// Keys are the decimal string of each theme id, for example id 5 becomes "5", so they can
		// be matched against "themeId" read as a string; with duplicate ids the later item wins.
		HashMap<String, CustomThemeItem> itemsById = new HashMap<String, CustomThemeItem>();
		for (int i = 0; i < allItems.size(); i++) {
			CustomThemeItem item = allItems.get(i);
			itemsById.put("" + item.getThemeId(), item);
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("data")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					GroupThemeItem group = new GroupThemeItem();
					JSONObject object = jsonArray.getJSONObject(i);
					if (object.has("labelName")) {
						group.setGroupName((object.getString("labelName")));
					}

					if (object.has("labelType")) {
						String labelType = object.getString("labelType");
						if ("theme".equals(labelType)) {
							if (object.has("subThemes")) {
								ArrayList<CustomThemeItem> groupItems = new ArrayList<CustomThemeItem>();
								JSONArray subThemes = object
										.getJSONArray("subThemes");
								for (int j = 0; j < subThemes.length(); j++) {
									JSONObject theme = subThemes
											.getJSONObject(j);
									if (theme.has("themeType")) {
										String themeType = theme
												.getString("themeType");
										// Types are compared as strings; getString turns a numeric
										// 0 into "0", so numeric and quoted forms both match.
										if (String.valueOf(0)
												.equals(themeType)) {
											// An embedded id not present in the map is dropped.
											// "themeId" is read without a presence check, so when
											// it is absent the JSONException ends the whole parse
											// and only groups added earlier are returned.
											CustomThemeItem embeddedTheme = itemsById
													.get(theme
															.getString("themeId"));
											if (embeddedTheme != null) {
												groupItems.add(embeddedTheme);
											}

										} else if (String.valueOf(3).equals(
												themeType)) {
											CustomThemeItem packageItem = new CustomThemeItem();
											packageItem.setType(3);
											if (theme.has("themeId")) {
												// A non-numeric id makes Integer.valueOf throw
												// NumberFormatException, caught by the outer catch,
												// which also ends the parse.
												packageItem.setThemeId(Integer.valueOf(theme
														.getString("themeId")));
											}
											if (theme.has("themeName")) {
												packageItem.setThemeName(theme
														.getString("themeName"));
											}
											if (theme.has("themePreview")) {
												packageItem.setPreviewPhotoPath(theme
														.getString("themePreview"));
												// The same preview path serves as both the preview
												// and the menu preview.
												packageItem.setMenuPreviewPotoPath(theme
														.getString("themePreview"));
											}
											if (theme.has("themePackageName")) {
												packageItem.setThemePackageName(theme
														.getString("themePackageName"));
											}
											if (theme.has("themeApkAdress")) {
												packageItem.setDownloadUrl(theme
														.getString("themeApkAdress"));
											}
											groupItems.add(packageItem);
										} else if(String.valueOf(10).equals(
												themeType)) {
											CustomThemeItem imageItem = new CustomThemeItem();
											imageItem.setType(10);
											if (theme.has("themeId")) {
												imageItem.setThemeId(Integer.valueOf(theme
														.getString("themeId")));
											}
											if (theme.has("themeName")) {
												imageItem.setThemeName(theme
														.getString("themeName"));
											}
											if (theme.has("themePreview")) {
												imageItem.setPreviewPhotoPath(theme
														.getString("themePreview"));
												imageItem.setMenuPreviewPotoPath(theme
														.getString("themePreview"));
											}
											if (theme.has("themePackageName")) {
												imageItem.setThemePackageName(theme
														.getString("themePackageName"));
											}
											if (theme.has("themeApkAdress")) {
												imageItem.setDownloadUrl(theme
														.getString("themeApkAdress"));
											}
											groupItems.add(imageItem);
										} else if (String.valueOf(4).equals(
												themeType)) {
											// Online items get no theme id or package name, and
											// their download link comes from "themeDownloadUrl"
											// rather than "themeApkAdress".
											CustomThemeItem onlineItem = new CustomThemeItem();
											onlineItem.setType(4);
											if (theme.has("themeName")) {
												onlineItem.setThemeName(theme
														.getString("themeName"));
											}
											if (theme.has("themePreview")) {
												onlineItem.setPreviewPhotoPath(theme
														.getString("themePreview"));
											}
											if (theme
													.has("themeDownloadUrl")) {
												onlineItem
														.setDownloadUrl(theme
																.getString("themeDownloadUrl"));
											}

											groupItems.add(onlineItem);
										}
									}
								}

								group.setCustomThemeItems(groupItems);
							}

							// A theme group is added even when "subThemes" is absent; its item
							// list is then never set.
							mLabelGroups.add(group);
						} else if ("ad".equals(object.getString("labelType"))) {
							// Ad groups carry only the label name.
							mLabelGroups.add(group);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLabelGroups;
	}

	/**
	 * Resolves a string resource by name in the context's own package; returns null when context
	 * or name is null, when no string of that name exists (identifier 0), or on any exception.
	 */
	public static String getStringResource(Context context, String name) {
		String result = null;
		if (context == null || name == null) {
			return result;
		}
		Resources res;
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			res = pm.getResourcesForApplication(packageName);
			int resID = res.getIdentifier(name, "string",
					context.getPackageName());
			if (resID != 0) {
				result = res.getString(resID);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Lower-cases the input and returns it when it equals an entry of PrefKeys.localeCodes;
	 * otherwise, if it contains an underscore, the part before the first underscore is tried, so
	 * "pt_BR" becomes "pt_br" and then "pt" if only "pt" is listed. Returns null when neither form
	 * matches.
	 */
	public static String extractLanguageCode(String str) {
		String lowerCase = str.toLowerCase();
		for (int i = 0; i < PrefKeys.localeCodes.length; i++) {
			if (PrefKeys.localeCodes[i].equals(lowerCase)) {
				return lowerCase.toLowerCase();
			}
		}
		if (lowerCase.contains("_")) {
			String substring = lowerCase.substring(0, lowerCase.indexOf('_'));
			for (int i = 0; i < PrefKeys.localeCodes.length; i++) {
				if (PrefKeys.localeCodes[i].equals(substring)) {
					return substring;
				}
			}
		}
		return null;
	}

}
